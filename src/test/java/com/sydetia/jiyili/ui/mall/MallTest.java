/*
 * Exercises the Mall tab for a logged-in member: the banner and category links, price sorting
 * through a popup, and search with hits and with none. It also covers the goods detail sheet that
 * adds to the cart and the shop page reached from a goods detail. mallTab logs in, opens the tab
 * and waits for the fragment tagged tab2 to show hot-selling goods, keeping the main screen in
 * mMain for the later next calls. names and row read the children of a rendered list and are
 * package-visible, so CheckoutTest reuses them. cartLines counts the cart rows for userId 1 under
 * the state lock, giving the detail badge a number to be compared with.
 */
package com.sydetia.jiyili.ui.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mall tab: browse by category, search, shop page, goods detail and add to cart (issue 8). */
@Config(qualifiers = "h2000dp")
public class MallTest extends AppTestBase {
    /**
     * Set only by mallTab, so each test must call mallTab before using it to reach screens the
     * main screen started.
     */
    private Activity mMain;

    /** The Mall tab's view, its sections loaded, for a member on the main screen (mMain). */
    private View mallTab() {
        mMain = loginMember();
        mMain.findViewById(R.id.tab_mall).performClick();
        FragmentManager fm = ((FragmentActivity) mMain).getSupportFragmentManager();
        // The fragment and its view may both be missing right after the tab click, so each is
        // checked before the hot-selling list is read.
        waitUntil(() -> fm.findFragmentByTag("tab2") != null && fm.findFragmentByTag("tab2").getView() != null
                && texts(fm.findFragmentByTag("tab2").getView().findViewById(R.id.recycler_hot_selling)).contains("俱乐部文化衫"));
        return fm.findFragmentByTag("tab2").getView();
    }

    /** The goods names a list shows, in order. */
    static List<String> names(View list) {
        // Only rows that are actual children of the view group are read, that is the rows laid out
        // at the moment, not every adapter item.
        List<String> out = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView name = (TextView) group.getChildAt(i).findViewById(R.id.tv_name);
            // Children without a tv_name view are skipped, so the result lists goods names only.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** The row of a list showing this text. */
    static View row(View list, String text) {
        // Returns the first child whose texts contain the text, so with duplicates the topmost row
        // wins. When none matches, the error lists every text seen.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Clicks inside the popup the application shadow recorded last, such as the rising or falling
     * price choice opened from layout_price_sort.
     */
    static void clickInPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    /**
     * getIntValue gives 0 for a missing userId, so such rows are not counted. Reading under the
     * lock keeps the count from changing midway.
     */
    private static int cartLines() {
        synchronized (sServer.state()) {
            int n = 0;
            for (Object c : sServer.state().getJSONArray("carts")) {
                n += ((JSONObject) c).getIntValue("userId") == 1 ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void mallTabAndCategorySortedByPriceBothWays() {
        View tab = mallTab();
        // 商城首页的 banner（商品链接）打开商品详情
        ViewPager pager = (ViewPager) ((ViewGroup) tab.findViewById(R.id.banner_view)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(3, shadowOf(mMain).getNextStartedActivity().getIntExtra("goods_id", -1));

        tab.findViewById(R.id.ll_type_toy).performClick();
        Activity goods = next(mMain);
        View list = goods.findViewById(R.id.id_recycler_view);
        waitUntil(() -> names(list).size() == 2);
        // The two toy goods come in rising price order and then in the reverse order after the
        // falling choice, each taken from the same popup.
        goods.findViewById(R.id.layout_price_sort).performClick();
        clickInPopup(R.id.layout_price_increase);
        waitUntil(() -> names(list).equals(Arrays.asList("亲子古诗词100首", "超级记忆力训练手册")));
        goods.findViewById(R.id.layout_price_sort).performClick();
        clickInPopup(R.id.layout_price_decrease);
        waitUntil(() -> names(list).equals(Arrays.asList("超级记忆力训练手册", "亲子古诗词100首")));

        row(list, "亲子古诗词100首").performClick();
        // A tap on the row opens goods 2, while a tap on its tv_desc opens merchant 1, so the two
        // targets on one row lead to different screens.
        assertEquals(2, shadowOf(goods).getNextStartedActivity().getIntExtra("goods_id", -1));
        row(list, "亲子古诗词100首").findViewById(R.id.tv_desc).performClick();
        assertEquals(1, shadowOf(goods).getNextStartedActivity().getIntExtra("merchant_id", -1));
    }

    @Test
    public void searchGoodsWithHitsAndNone() {
        mallTab().findViewById(R.id.rl_search).performClick();
        Activity search = next(mMain);
        EditText input = (EditText) search.findViewById(R.id.et_search);
        View list = search.findViewById(R.id.id_recycler_view);
        // Searching with an empty box is refused with a toast before any request is made.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        input.setText("记忆");
        search.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> names(list).size() == 2);
        search.findViewById(R.id.layout_price_sort).performClick();
        clickInPopup(R.id.layout_price_increase);
        waitUntil(() -> names(list).equals(Arrays.asList("记忆卡片套装", "超级记忆力训练手册")));

        input.setText("钢琴");
        search.findViewById(R.id.tv_search).performClick();
        // A term with no hits shows layout_data_none and hides the list itself (GONE), not just
        // its rows.
        waitUntil(() -> search.findViewById(R.id.layout_data_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void goodsDetailSpecificationAddToCartAndBadge() {
        row(mallTab().findViewById(R.id.recycler_hot_selling), "记忆卡片套装").performClick();
        Activity detail = next(mMain);
        TextView badge = (TextView) detail.findViewById(R.id.tv_shopcar_goods);
        // The badge must equal cartLines, both on load and as before + 1 after adding, so it
        // counts the member's cart rows rather than units.
        waitUntil(() -> "记忆卡片套装".equals(((TextView) detail.findViewById(R.id.tv_goodstitle)).getText().toString())
                && badge.getText().toString().equals(String.valueOf(cartLines())));
        assertEquals("选择 款式", ((TextView) detail.findViewById(R.id.selected_goods_attrs)).getText().toString());
        waitUntil(() -> "暂无评论内容".equals(((TextView) detail.findViewById(R.id.tv_appraise)).getText().toString()));
        int before = cartLines();

        detail.findViewById(R.id.tv_add_into_shopcar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_submit).performClick();
        // Submitting the sheet before any tag is picked is refused. Picking tag child 2 sets the
        // price to ￥49.9, and one tv_add makes the count 2.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        TagFlowLayout tags = (TagFlowLayout) sheet.findViewById(R.id.flowlayout_tag);
        tags.getChildAt(2).performClick();
        assertEquals("￥49.9", ((TextView) sheet.findViewById(R.id.tv_price)).getText().toString());
        sheet.findViewById(R.id.tv_add).performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> badge.getText().toString().equals(String.valueOf(before + 1)));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已选: 三套合装 件数: x2", ((TextView) detail.findViewById(R.id.selected_goods_attrs)).getText().toString());
        synchronized (sServer.state()) {
            // The new cart row is the last in carts. It records goodsId 3, goodsAttrId 33 for the
            // picked tag and goodsCount 2 from the tap on tv_add.
            JSONObject line = (JSONObject) sServer.state().getJSONArray("carts").get(sServer.state().getJSONArray("carts").size() - 1);
            assertEquals(3, line.getIntValue("goodsId"));
            assertEquals(33, line.getIntValue("goodsAttrId"));
            assertEquals(2, line.getIntValue("goodsCount"));
        }

        // 全部评价
        detail.findViewById(R.id.layout_goods_appraise).performClick();
        Activity appraise = next(detail);
        waitUntil(() -> texts(appraise.findViewById(R.id.id_recycler_view)).contains("款式:数字卡"));
    }

    @Test
    public void callMerchantAndShopPageWithSortAndSearchInside() {
        row(mallTab().findViewById(R.id.recycler_hot_selling), "俱乐部文化衫").performClick();
        Activity detail = next(mMain);
        waitUntil(() -> "童趣文具馆".equals(((TextView) detail.findViewById(R.id.tv_shopname)).getText().toString()));
        // 联系客服：确认后拨号
        detail.findViewById(R.id.layout_custom_service).performClick();
        // Dialling happens only after the positive button. The dial intent is peeked so it stays
        // queued, and its data must be the shop's tel: URI.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "tel:020880000002".equals(shadowOf(detail).peekNextStartedActivity().getDataString()));
        detail.findViewById(R.id.layout_shop).performClick();
        Activity shop = next(detail);
        View list = shop.findViewById(R.id.id_recycler_view);
        waitUntil(() -> "童趣文具馆".equals(((TextView) shop.findViewById(R.id.shop_name)).getText().toString())
                && names(list).size() == 2);
        assertEquals("广东省广州市", ((TextView) shop.findViewById(R.id.shop_address)).getText().toString());
        shop.findViewById(R.id.layout_sales_sort).performClick();
        // Sorting by sales puts the two shop goods in the order given, reading them again from the
        // same list.
        waitUntil(() -> names(list).equals(Arrays.asList("记忆卡片套装", "俱乐部文化衫")));

        shop.findViewById(R.id.iv_search).performClick();
        Activity search = next(shop);
        ((EditText) search.findViewById(R.id.et_search)).setText("记忆");
        search.findViewById(R.id.tv_search).performClick();
        View found = search.findViewById(R.id.id_recycler_view);
        // The same term that found two goods in the mall search finds one here, so the search
        // opened from the shop page returns only that shop's goods.
        waitUntil(() -> names(found).equals(Arrays.asList("记忆卡片套装")));
    }
}
