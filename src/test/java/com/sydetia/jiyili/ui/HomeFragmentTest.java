/*
 * Drives the member's Home tab under Robolectric against the shared test server sServer, using a
 * shadowed geocoder and a faked GPS fix so the store list reloads by the device's position. setUp
 * grants location permission and plants the last known location before loginMember. It then waits
 * for two stores, three hot shares and the nearest store in the first row, and every test starts
 * from that loaded state. Tests click rows, banners and buttons, then check which activity each
 * one starts through started, or read the server's JSON state through count to confirm likes and
 * reports reached it. Reads and edits of that shared state lock on sServer.state().
 */
package com.sydetia.jiyili.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.sydetia.jiyili.ui.active.ActiveDetailActivity;
import com.sydetia.jiyili.ui.media.AudioActivity;
import com.sydetia.jiyili.ui.media.SearchMediaActivity;
import com.sydetia.jiyili.ui.message.MessageActivity;
import com.sydetia.jiyili.ui.usercenter.UserActiveListActivity;
import com.sydetia.jiyili.utils.SystemPlugin;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Home tab of the main screen, as a member reaches it by logging in, with the device in Futian, Shenzhen.
 */
@Config(shadows = HomeFragmentTest.ShadowCityGeocoder.class)
public class HomeFragmentTest extends AppTestBase {

    /** The device's geocoder: answers Futian district for any place. */
    @Implements(Geocoder.class)
    public static class ShadowCityGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every test in this class: whatever the
         * coordinates, and ignoring max, it returns a one-element list whose address has a fixed
         * province, city and district, so the app's reverse lookup gives the same district on each
         * run.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("福田区");
            return Collections.singletonList(address);
        }
    }

    /**
     * Set in setUp to the main screen returned by loginMember; the list fields below are found in
     * its view tree.
     */
    private Activity mMain;
    private RecyclerView mStores;
    private RecyclerView mShares;

    @Before
    public void setUp() {
        // Permission and last known fix must be in place before loginMember creates the screen, or
        // the wait at the end of setUp, which expects the stores reloaded by position, would not
        // be met.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.08);
        // Looks the LocationManager up by the "location" service name and gives its GPS provider
        // the fix built above.
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        mMain = loginMember();
        mStores = (RecyclerView) mMain.findViewById(R.id.recyclerview_understore);
        mShares = (RecyclerView) mMain.findViewById(R.id.recycler_share);
        // 定位后按当前位置重新加载的门店：福田店最近
        waitUntil(() -> mStores.getChildCount() == 2 && mShares.getChildCount() == 3
                && "记忆力体验中心（福田店）".equals(text(row(mStores, 0), R.id.tv_storetitle)));
    }

    /**
     * Asks the layout manager rather than the list's children, so position is the adapter
     * position; the result is null when that position is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The hot share row showing the given text. */
    private View share(String content) {
        // Scans only attached children, so a share scrolled out of view is not found; instead of
        // returning null it throws an AssertionError naming the text, so a missing row fails with
        // a readable message.
        for (int i = 0; i < mShares.getChildCount(); i++) {
            if (content.equals(text(mShares.getChildAt(i), R.id.tv_content))) {
                return mShares.getChildAt(i);
            }
        }
        throw new AssertionError("no hot share " + content);
    }

    /**
     * Pops the next started intent from the activity's queue, so each call consumes one start and
     * a following call sees the next; if nothing was started, intent is null and the getComponent
     * call throws.
     */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Counts rows of one server table matching two integer columns, e.g. praises with userId 1 and
     * tidingId 3 gives 1 after a like and 0 after it is undone; fastjson's getIntValue reads a
     * missing column as 0.
     */
    private static int count(String table, String key1, int value1, String key2, int value2) {
        // Holds the server state's monitor for the whole scan, the same lock the tests take when
        // they edit that state.
        synchronized (sServer.state()) {
            int n = 0;
            JSONArray rows = sServer.state().getJSONArray(table);
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                n += row.getIntValue(key1) == value1 && row.getIntValue(key2) == value2 ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void showsBannersStoresAndHotSharesFromTheServer() {
        // The Banner's first child is taken as its ViewPager; waiting for three pages covers the
        // banners arriving from the server after the screen opens.
        ViewPager pager = (ViewPager) ((Banner) mMain.findViewById(R.id.banner_view)).getChildAt(0);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("悦读书店（海岸城店）", text(row(mStores, 1), R.id.tv_storetitle));
        assertEquals(View.VISIBLE, row(mStores, 1).findViewById(R.id.ll_store_type).getVisibility());
        View top = row(mShares, 0);
        assertEquals("孩子今天背下了整首《将进酒》，记忆宫殿真好用！", text(top, R.id.tv_content));
        assertEquals("阳光妈妈", text(top, R.id.tv_username));
        assertEquals("2", text(top, R.id.tv_zan));
        assertEquals("举报", text(top, R.id.tv_accusation));
        // Searches the texts of every attached share row, since the member's own share is not at a
        // fixed position.
        assertTrue(texts(mShares).contains("删除"));    // 自己的动态
    }

    @Test
    public void bannerOpensItsLinkOrLoadsItsContent() {
        ViewPager pager = (ViewPager) ((Banner) mMain.findViewById(R.id.banner_view)).getChildAt(0);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Page 0 carries a link, so its click starts WebViewActivity at once and next can take it
        // without waiting.
        pager.getChildAt(0).performClick();    // 链接型
        Activity web = next(mMain);
        assertTrue(web instanceof WebViewActivity);
        ShadowWebView webView = Shadows.shadowOf((WebView) web.findViewById(R.id.webView));
        assertEquals(sServer.origin() + "/files/helpRule.html", webView.getLastLoadedUrl());
        // The page's JavaScript bridge registered as "sys" hands over the logged-in user, here
        // with user_id 1.
        assertTrue(((SystemPlugin) webView.getJavascriptInterface("sys")).get_user_info().contains("\"user_id\":1"));

        pager.getChildAt(1).performClick();    // 内容型：/api/main/bannerInfo
        // Page 1 first fetches its content from the server, so the web screen starts later;
        // peeking leaves the intent queued for next to take.
        waitUntil(() -> Shadows.shadowOf(mMain).peekNextStartedActivity() != null);
        web = next(mMain);
        assertEquals("名师公开课", ((TextView) web.findViewById(R.id.tv_title_title)).getText().toString());
        assertTrue(Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("名师公开课每周六晚八点开讲"));
    }

    @Test
    public void storeShowsItsRouteAndItsPage() {
        // Both the route button and the picture belong to the first store row, the nearest one
        // after setUp's reload.
        row(mStores, 0).findViewById(R.id.btn_route).performClick();
        Activity map = next(mMain);
        assertTrue(map instanceof BMapViewActivity);
        List<String> texts = texts(map.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("记忆力体验中心（福田店）"));
        assertTrue(texts.toString(), texts.contains("距您约0.63公里"));

        row(mStores, 0).findViewById(R.id.iv_storepic).performClick();
        // The picture opens the store's user page; the intent carries user_id 2 and flag 1.
        Intent page = started(mMain, UserActiveListActivity.class);
        assertEquals(2, page.getIntExtra("user_id", 0));
        assertEquals(1, page.getIntExtra("flag", 0));
    }

    @Test
    public void entriesOpenTheirScreens() {
        // Each click is followed by started, which consumes that intent, so the queue holds one
        // start at a time and every assertion reads the click just made.
        mMain.findViewById(R.id.ll_senior).performClick();
        assertEquals(3, started(mMain, AudioActivity.class).getIntExtra("media_level", 0));
        mMain.findViewById(R.id.ll_superfine).performClick();
        assertEquals(4, started(mMain, AudioActivity.class).getIntExtra("media_level", 0));
        row(mShares, 0).performClick();
        assertEquals(1, started(mMain, ActiveDetailActivity.class).getIntExtra("tiding", 0));
        row(mShares, 0).findViewById(R.id.ll_userinfo).performClick();
        assertEquals(4, started(mMain, UserActiveListActivity.class).getIntExtra("user_id", 0));
        mMain.findViewById(R.id.rl_search).performClick();
        started(mMain, SearchMediaActivity.class);
        mMain.findViewById(R.id.iv_message).performClick();
        assertEquals(0, started(mMain, MessageActivity.class).getIntExtra("selected_tab", -1));
    }

    @Test
    public void likeOnAHotShareReachesTheServer() {
        String video = "分享一段数字记忆训练的视频";
        // Finds the share by its text rather than by position, so the hot share order is not
        // relied on.
        assertEquals("1", text(share(video), R.id.tv_zan));
        share(video).findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> "2".equals(text(share(video), R.id.tv_zan)));
        // The like must reach the server, not just the counter: one praise row for user 1 on
        // tiding 3.
        assertEquals(1, count("praises", "userId", 1, "tidingId", 3));

        share(video).findViewById(R.id.ll_zan).performClick();    // 再点取消
        waitUntil(() -> "1".equals(text(share(video), R.id.tv_zan)));
        assertEquals(0, count("praises", "userId", 1, "tidingId", 3));
    }

    @Test
    public void reportAnothersShareAndDeleteOnesOwn() {
        share("孩子今天背下了整首《将进酒》，记忆宫殿真好用！").findViewById(R.id.tv_accusation).performClick();
        // Picks the second reason in the report dialog's list; the stored report is then looked up
        // by reporter 1 and target 1.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count("reports", "userId", 1, "targetId", 1));

        String own = "坚持听课第30天，打卡！";
        share(own).findViewById(R.id.tv_accusation).performClick();
        // On the member's own share the same control deletes, after the positive button of a
        // confirm dialog is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> !texts(mShares).contains(own));
        // Searches the whole server state as text, so the post must be gone from every table, not
        // only hidden from the list.
        assertFalse(sServer.state().toJSONString().contains(own));
    }

    @Test
    public void moreListsTheStoresPageByPage() {
        // Adds nine stores by cloning the third seeded store under the state lock, with ids 10 to
        // 18 and latitudes 23.00 to 23.08; since the clones keep one longitude, their distance
        // from the fix at 22.54 grows with i, and store 8 is the farthest of them.
        synchronized (sServer.state()) {
            JSONArray stores = sServer.state().getJSONArray("stores");
            for (int i = 0; i < 9; i++) {
                JSONObject store = (JSONObject) stores.getJSONObject(2).clone();
                store.put("id", 10 + i);
                store.put("storeName", "加盟店" + i);
                store.put("latitude", 23.0 + i * 0.01);
                stores.add(store);
            }
        }
        mMain.findViewById(R.id.tv_store_more).performClick();
        Activity list = next(mMain);
        assertTrue(list instanceof OutStoreListActivity);
        RecyclerView stores = (RecyclerView) list.findViewById(R.id.id_recycler_view);
        // 按距离排序的第一页10家，滚到底再取余下2家
        waitUntil(() -> stores.getAdapter().getItemCount() == 12);
        assertEquals("记忆力体验中心（福田店）", text(stores.getLayoutManager().findViewByPosition(1), R.id.tv_storetitle));
        // Scrolling far past the end reaches the bottom of the list, which is what brings in the
        // next page.
        stores.scrollBy(0, 100000);
        waitUntil(() -> stores.getAdapter().getItemCount() == 14);
        // Position 12, the last store slot, is not laid out until it is scrolled into view, so
        // findViewByPosition would return null before this.
        stores.scrollToPosition(12);
        waitUntil(() -> stores.getLayoutManager().findViewByPosition(12) != null);
        assertEquals("加盟店8", text(stores.getLayoutManager().findViewByPosition(12), R.id.tv_storetitle));
    }
}
