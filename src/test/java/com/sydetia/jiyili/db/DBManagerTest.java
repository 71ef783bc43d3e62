package com.sydetia.jiyili.db;

import android.app.Activity;

import com.sydetia.jiyili.AppTestBase;
import com.sydetia.jiyili.model.ZoneModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Tests DBManager's login state and AreaDBHelper's area data. The first case expects login to need
 * both a user id and an access token, and to end with setLogout. The area cases wait for the load
 * started with the application. They then read provinces, cities and districts by name and by
 * index, and towns by district code.
 */
public class DBManagerTest extends AppTestBase {

    @Test
    public void loggedInOnlyWithUserIdAndTokenUntilLogout() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        // The case begins logged out because AppTestBase clears the DBManager singleton before
        // each test.
        assertFalse(db.isLogin());
        db.setUserId(7);
        // A user id on its own still reads as logged out; only with the token set too does isLogin
        // turn true.
        assertFalse(db.isLogin());
        db.setAccessToken("token");
        assertTrue(db.isLogin());
        // setLogout is given a real, set-up activity.
        db.setLogout(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(db.isLogin());
    }

    @Test
    public void areasLoadAtStartFromTheAssetDatabaseAndTownsFromJson() {
        // MyApplication 启动时在后台加载省市区（深圳市的区最后加载）
        waitUntil(() -> AreaDBHelper.getAreaDataMap().get("深圳市") != null);
        assertArrayEquals(new String[]{"广州市", "深圳市"}, AreaDBHelper.getCitisDataMap().get("广东省"));
        assertArrayEquals(new String[]{"越秀区", "海珠区", "天河区"}, AreaDBHelper.getAreaDataMap().get("广州市"));
        // Index 2 is the third province in load order. Its first city's third district is expected
        // to carry code 440106, which the town lookup below uses.
        ZoneModel guangdong = AreaDBHelper.provinceModels.get(2);
        assertEquals("440106", guangdong.getSubList().get(0).getSubList().get(2).getCode());
        List<ZoneModel> towns = AreaDBHelper.loadTownData(RuntimeEnvironment.getApplication(), "440106");
        assertEquals("五山街道", towns.get(0).getValue());
    }

    @Test
    public void areasLoadAgainOnTheSameHelperWithoutDuplicates() {
        waitUntil(() -> AreaDBHelper.getAreaDataMap().get("深圳市") != null);   // the start's load
        AreaDBHelper helper = new AreaDBHelper(RuntimeEnvironment.getApplication());
        // Calling getAllProvinceData twice and getting 3 both times checks that a second load does
        // not append to lists the start's load already filled.
        assertEquals(3, helper.getAllProvinceData().size());
        assertEquals(3, helper.getAllProvinceData().size());
    }
}
