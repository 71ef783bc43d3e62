/*
 * Exercises the mall cart and the address book of the member logged in by loginMember, checking
 * each change on screen and in the test server's state. mine finds a server row of user 1 under
 * the state's lock, and confirm presses the positive button of the latest AlertDialog after each
 * long-press delete. Tests poll with waitUntil because the app's requests finish on other threads.
 * Cart changes are checked on the server only after the cart screen is closed.
 */
package com.sydetia.jiyili.ui.mall;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The cart and the member's addresses (issue 9). */
@Config(qualifiers = "h2000dp")
public class CartTest extends AppTestBase {

    /** The member's row of a collection with this value, or null. */
    static JSONObject mine(String collection, String key, Object value) {
        synchronized (sServer.state()) {
            for (Object o : sServer.state().getJSONArray(collection)) {
                JSONObject row = (JSONObject) o;
                // A row belongs to the member when userId is 1. The value is compared as a string,
                // so an int goodsId matches the stored field either way.
                if (row.getIntValue("userId") == 1 && String.valueOf(value).equals(row.getString(key))) {
                    return row;
                }
            }
            return null;
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void addTwoGoodsChangeCountDeleteOneAndServerCartFollows() {
        loginMember();
        Activity detail = null;
        for (int goodsId : new int[]{1, 5}) {
            Activity screen = launch(GoodsDetailActivity.class, intent(GoodsDetailActivity.class).putExtra("goods_id", goodsId));
            // An empty title means the goods detail has not loaded yet.
            waitUntil(() -> text(screen, R.id.tv_goodstitle).length() > 0);
            // Counting toasts before the tap lets the wait below tell this add's toast from the
            // previous loop's identical one.
            int toasts = ShadowToast.shownToastCount();
            screen.findViewById(R.id.tv_add_into_shopcar).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();   // 选数量，1 件
            waitUntil(() -> mine("carts", "goodsId", goodsId) != null);
            // the app has handled the answer too (its RefreshShopCar would otherwise reload the cart opened below)
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            detail = screen;
        }
        detail.findViewById(R.id.iv_shopcar).performClick();
        Activity cart = next(detail);
        View list = cart.findViewById(R.id.recycle_view);
        waitUntil(() -> texts(list).contains("核桃营养早餐"));
        View shop = MallTest.row(list, "悦读书店").findViewById(R.id.recycle_view);
        View book = MallTest.row(shop, "超级记忆力训练手册");
        // One tap on add raises the book's count from 1 to 2, and ticking the line puts it into
        // the total checked below.
        book.findViewById(R.id.tv_add).performClick();
        book.findViewById(R.id.iv_in_select).performClick();
        assertEquals("2", ((TextView) book.findViewById(R.id.tv_counts)).getText().toString());
        assertEquals("￥79.6", text(cart, R.id.tv_all_amount));

        MallTest.row(shop, "核桃营养早餐").performLongClick();
        confirm();
        waitUntil(() -> !texts(list).contains("核桃营养早餐") && texts(list).contains("超级记忆力训练手册"));
        // Leaving the cart screen comes before the server checks, which expect the deleted goods
        // gone and the book's count at 2.
        cart.onBackPressed();
        waitUntil(() -> mine("carts", "goodsId", 5) == null);
        assertEquals(2, mine("carts", "goodsId", 1).getIntValue("goodsCount"));
    }

    @Test
    public void deletingEveryLineCleansTheServerCart() {
        Activity main = loginMember();
        Activity cart = fromMine(main, R.id.ly_mine_buy_car);
        View list = cart.findViewById(R.id.recycle_view);
        waitUntil(() -> texts(list).contains("磁性记忆拼图"));   // 含一件已失效的商品
        // Each pass deletes the first line of the first shop until the empty view shows. The limit
        // of five stops the loop if a delete never empties the cart.
        for (int i = 0; i < 5 && cart.findViewById(R.id.layout_data_none).getVisibility() != View.VISIBLE; i++) {
            View lines = ((ViewGroup) list).getChildAt(0).findViewById(R.id.recycle_view);
            ((ViewGroup) lines).getChildAt(0).performLongClick();
            confirm();
            waitUntil(() -> true);
        }
        cart.onBackPressed();
        // Using userId as the key with value 1 matches any of the member's cart rows, so null
        // means none remain.
        waitUntil(() -> mine("carts", "userId", 1) == null);
    }

    @Test
    public void addEditSetDefaultAndDeleteAnAddress() {
        Activity main = loginMember();
        Activity list = fromMine(main, R.id.ly_mine_address);
        View rows = list.findViewById(R.id.id_recycler_view);
        waitUntil(() -> texts(rows).contains("王妈妈"));

        list.findViewById(R.id.tv_title_right).performClick();
        Activity add = next(list);
        // The form checks the name first, then the phone number's format, before saving.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入收货人的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_name)).setText("李老师");
        ((EditText) add.findViewById(R.id.et_phone)).setText("1390000");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000010");
        add.findViewById(R.id.ll_selectarea).performClick();
        // Confirming without moving the wheels keeps the dialog's default area, whose first label
        // part must come back as provinceCode.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        String area = text(add, R.id.tv_selectarea);
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("学院路1号");
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> add.isFinishing() && texts(rows).contains("李老师"));
        JSONObject saved = mine("addresses", "contact", "李老师");
        assertEquals(area.split(" ")[0], saved.getString("provinceCode"));
        // A new address is saved with isDefault 2; setting it as default below changes it to 1.
        assertEquals(2, saved.getIntValue("isDefault"));

        MallTest.row(rows, "李老师").findViewById(R.id.iv_edit).performClick();
        Activity edit = next(list);
        assertEquals("13900000010", text(edit, R.id.et_phone));
        ((EditText) edit.findViewById(R.id.et_detail_address)).setText("学院路2号");
        edit.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> edit.isFinishing() && String.join("|", texts(rows)).contains("学院路2号"));
        // saved is the row object read earlier, so this relies on the server updating rows in
        // place.
        assertEquals("学院路2号", saved.getString("address"));

        MallTest.row(rows, "李老师").performClick();   // 设为默认
        waitUntil(() -> saved.getIntValue("isDefault") == 1);
        // Making one address the default sets the previous default back to 2.
        assertEquals(2, mine("addresses", "contact", "王小明").getIntValue("isDefault"));

        MallTest.row(rows, "李老师").performLongClick();
        confirm();
        waitUntil(() -> !texts(rows).contains("李老师"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(mine("addresses", "contact", "李老师"));
    }
}
