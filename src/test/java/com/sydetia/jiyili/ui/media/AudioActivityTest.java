/*
 * Checks a level's audio page: the headers and episode lists of the free and paid tabs, and
 * episodes added to the shared state only after the page is open. It also covers buying one
 * episode or a whole level with iv_bankpay. Screens are opened through MediaTestBase.open, which
 * tears them down after the test. Each test then reaches the nested list fragments:
 * FreeAudioFragment holds AudioFreeListFragment, and ChargeAudioFragment holds
 * AudioChargeListFragment. A payment is completed by setting paySts 1 on the newest media order
 * under the state lock and then posting a LianLianPayResult event on the default EventBus.
 * lastMediaOrder reads that order.
 */
package com.sydetia.jiyili.ui.media;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.common.android.utils.CommonUtils;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.model.AudioListModel;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.ui.media.fragment.AudioChargeListFragment;
import com.sydetia.jiyili.ui.media.fragment.AudioFreeListFragment;
import com.sydetia.jiyili.ui.media.fragment.ChargeAudioFragment;
import com.sydetia.jiyili.ui.media.fragment.FreeAudioFragment;
import com.sydetia.jiyili.ui.media.mediaplay.MediaPlayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A level's page (AudioActivity): its free and paid tabs, and buying an episode or the whole level. */
public class AudioActivityTest extends MediaTestBase {

    /** Home tab → a level: both tabs' headers, last played episodes and episode lists. */
    @Test
    public void levelShowsFreeAndPaidTabs() {
        Activity main = loginMember();
        main.findViewById(R.id.ll_junior).performClick();
        AudioActivity audio = open(main);
        FreeAudioFragment free = fragment(audio, FreeAudioFragment.class);
        ChargeAudioFragment charge = fragment(audio, ChargeAudioFragment.class);
        AudioFreeListFragment freeList = fragment(free, AudioFreeListFragment.class);
        AudioChargeListFragment paidList = fragment(charge, AudioChargeListFragment.class);
        // Both lists must hold three rows and both headers must show their last played items
        // before any text is checked, since the tabs load separately.
        waitUntil(() -> rows(freeList).size() == 3 && rows(paidList).size() == 3
                && texts(free.getView()).contains("第2集 联想法") && texts(charge.getView()).contains("第1课 联想训练"));

        assertTrue(texts(free.getView()).containsAll(Arrays.asList("记忆力入门（免费）", "初级", "共3集",
                "00:24", "01:00", "认识记忆的规律，学会联想法。", "建议家长陪同收听，每天一集。")));
        assertTrue(texts(charge.getView()).containsAll(Arrays.asList("初级记忆训练营", "99", "共3集", "整套购买",
                "系统训练联想与串联。")));
        // 第1课已买并播完: 购买图标, 付费课只能播一次; 第2课未买, 点了选支付方式
        ImageView icon = (ImageView) row(paidList, 0).findViewById(R.id.iv_img);
        // getCreatedFromResId compares the drawable's resource id, so the check does not depend on
        // image pixels.
        assertEquals(R.mipmap.ic_buy, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        clickRow(paidList, 0);
        assertEquals("暂时不能播放", ShadowToast.getTextOfLatestToast());
        clickRow(paidList, 1);
        assertTrue(dialogTexts().containsAll(Arrays.asList("第2课 串联训练", "￥19.9")));
    }

    /** A level whose episodes come out while its page is open: they show once the page is back in front. */
    @Test
    public void episodesPublishedLaterShowOnReturn() {
        JSONArray medias;
        List<Object> junior = new ArrayList<>();
        synchronized (sServer.state()) {
            medias = sServer.state().getJSONArray("medias");
            // Every item with mediaLevel 1 is moved from the shared medias array into junior under
            // the lock. So ll_junior opens a level with no episodes until they are put back.
            for (Object m : medias) {
                if (((JSONObject) m).getIntValue("mediaLevel") == 1) {
                    junior.add(m);
                }
            }
            medias.removeAll(junior);
        }
        Activity main = loginMember();
        main.findViewById(R.id.ll_junior).performClick();
        AudioActivity audio = open(main);
        AudioFreeListFragment freeList = fragment(fragment(audio, FreeAudioFragment.class), AudioFreeListFragment.class);
        AudioChargeListFragment paidList = fragment(fragment(audio, ChargeAudioFragment.class), AudioChargeListFragment.class);
        // no request left in flight: an empty answer must not come after the episodes are back
        waitUntil(() -> freeList.getView().findViewById(R.id.layout_rv).getVisibility() == View.GONE
                && paidList.getView().findViewById(R.id.layout_rv).getVisibility() == View.GONE
                && CommonUtils.getHttpClient().dispatcher().runningCallsCount() == 0);

        synchronized (sServer.state()) {
            // The episodes are put back at the end of the array. Pausing and resuming the last
            // opened controller brings the page back to front, which must reload both lists to
            // three rows and show layout_rv again.
            medias.addAll(junior);
        }
        mOpened.get(mOpened.size() - 1).pause().resume();
        waitUntil(() -> rows(freeList).size() == 3 && rows(paidList).size() == 3);
        assertEquals(View.VISIBLE, freeList.getView().findViewById(R.id.layout_rv).getVisibility());
        assertEquals(View.VISIBLE, paidList.getView().findViewById(R.id.layout_rv).getVisibility());
    }

    /** An episode bought with LianLian: the stand-in answers unpaid; once the test has paid the order it unlocks. */
    @Test
    public void episodeBoughtEndsUnpaidThenPaidByTest() {
        Activity main = loginMember();
        main.findViewById(R.id.ll_middle).performClick();
        AudioActivity audio = open(main);
        ((TabLayout) audio.findViewById(R.id.id_tablayout)).getTabAt(1).select();
        AudioChargeListFragment list = fragment(fragment(audio, ChargeAudioFragment.class), AudioChargeListFragment.class);
        waitUntil(() -> rows(list).size() == 2);

        clickRow(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_bankpay).performClick();
        // The new media order lists media id 14 for row 0 and stays unpaid (paySts 0) after the
        // bank-pay answer, which shows the failure text in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        waitUntil(() -> dialogTexts().contains("支付失败"));
        JSONObject order = lastMediaOrder();
        assertEquals(Arrays.asList(14), order.getJSONArray("mediaIds"));
        assertEquals(0, order.getIntValue("paySts"));

        // LianLian 说已付而服务端未付：查单后提示同步中
        EventBus.getDefault().post(new EventModel(EventModel.Event.LianLianPayResult, true));
        // With paySts still 0, the query after a paid event gives only the syncing message, not
        // success.
        waitUntil(() -> dialogTexts().contains("支付数据同步中，请稍后查看"));

        // 测试代码付款，再由 LianLian 的支付结果（替身从不答已付）触发查单
        synchronized (sServer.state()) {
            // Once paySts is 1, the same event leads to a dialog naming the episode at ￥39.9 and
            // marks row 0 purchased. Its next tap starts MediaPlayActivity instead of the pay
            // dialog.
            order.put("paySts", 1);
        }
        EventBus.getDefault().post(new EventModel(EventModel.Event.LianLianPayResult, true));
        waitUntil(() -> dialogTexts().containsAll(Arrays.asList("第1课 定桩法", "共1集", "￥39.9")));
        waitUntil(() -> ((AudioListModel) rows(list).get(0)).getIsPurchased() == 1);
        clickRow(list, 0);
        assertEquals(MediaPlayActivity.class.getName(),
                Shadows.shadowOf(audio).getNextStartedActivity().getComponent().getClassName());
    }

    /** The whole level bought: its status check asks for the media order (payTargetType 1). */
    @Test
    public void levelBoughtEndsUnpaidThenPaidByTest() {
        loginMember();
        // Opened directly with media_level 3 and media_type 2; its paid list holds one row.
        AudioActivity audio = open(AudioActivity.class, intent(AudioActivity.class)
                .putExtra("media_level", 3).putExtra("media_type", 2));
        ChargeAudioFragment charge = fragment(audio, ChargeAudioFragment.class);
        waitUntil(() -> rows(fragment(charge, AudioChargeListFragment.class)).size() == 1);

        charge.getView().findViewById(R.id.btn_packagebuy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_bankpay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit_buy).performClick();
        waitUntil(() -> dialogTexts().contains("支付失败"));
        JSONObject order = lastMediaOrder();
        // btn_packagebuy buys the whole level, which the order records as orderType 1.
        assertEquals(1, order.getIntValue("orderType"));

        synchronized (sServer.state()) {
            order.put("paySts", 1);
        }
        EventBus.getDefault().post(new EventModel(EventModel.Event.LianLianPayResult, true));
        waitUntil(() -> dialogTexts().containsAll(Arrays.asList("高级记忆训练营", "共1集", "￥299")));
        // After payment the package button stops being visible, and row 0 is marked purchased with
        // the lock icon.
        waitUntil(() -> charge.getView().findViewById(R.id.btn_packagebuy).getVisibility() != android.view.View.VISIBLE);
        // 已买未播：锁形图标，点了就播
        AudioChargeListFragment list = fragment(charge, AudioChargeListFragment.class);
        waitUntil(() -> ((AudioListModel) rows(list).get(0)).getIsPurchased() == 1);
        ImageView icon = (ImageView) row(list, 0).findViewById(R.id.iv_img);
        assertEquals(R.mipmap.ic_lock, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        clickRow(list, 0);
        Intent started;
        // Earlier starts may still be queued, so intents are taken off until the player's. If none
        // of them is the player, started becomes null and the loop throws.
        do {
            started = Shadows.shadowOf(audio).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(MediaPlayActivity.class.getName()));
        // The player is started for media id 16, the level's only episode; 0 as the default makes
        // a missing extra fail.
        assertEquals(16, started.getIntExtra("media_id", 0));
    }

    private static JSONObject lastMediaOrder() {
        // Same pattern as CheckoutTest.lastOrder, but on mediaOrders. The last element is taken as
        // the newest, and an empty array makes the index -1.
        synchronized (sServer.state()) {
            JSONArray orders = sServer.state().getJSONArray("mediaOrders");
            return orders.getJSONObject(orders.size() - 1);
        }
    }
}
