package standin.server;

// Part of the stand-in for the app's backend server: the endpoints, over the in-memory state
// (JSON keys are the app's model property names).

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

class Api {
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String[] USER_KEYS = {"id", "userType", "account", "phone", "nickname", "imageUrl", "sex",
            "provinceCode", "cityCode", "areaCode", "townCode", "address", "userLevel", "qrCode", "shareRegLink", "shareImageUrl"};

    private final StandInServer mServer;
    private final JSONObject st;
    private final Random mRandom = new Random();

    Api(StandInServer server, JSONObject state) {
        mServer = server;
        st = state;
    }

    Object call(Request r) {
        String p = r.path;
        switch (p) {
            // —— 登录注册 ——
            case "/api/user/login":
            case "/api/agent/login":
                return login(r, p.startsWith("/api/agent/"));
            case "/api/user/sendCode":
                return sendCode(r);
            case "/api/user/register":
                return register(r);
            case "/api/user/forgetPwd": {
                JSONObject u = first(where("users", "phone", need(r, "phone", "请输入手机号")));
                if (u == null) {
                    throw fail("该手机号未注册");
                }
                checkCode(r.str("phone"), r.str("code"));
                u.put("password", need(r, "newPwd", "请输入新密码"));
                return null;
            }
            case "/api/user/thirdLogin":
                return thirdResult(userByThird(r.str("thirdType"), r.str("openId")));
            case "/api/user/thirdLoginCheckPhone":
                return thirdCheckPhone(r);
            case "/api/user/thirdLoginAppendInfo":
                return thirdAppendInfo(r);
            case "/sns/oauth2/access_token":
                return wxToken(r);
            case "/sns/userinfo":
                return wxUserInfo(r);
            case "/version.json":
                return st.getJSONObject("version");

            // —— 用户中心 ——
            case "/api/user/userInfo":
            case "/api/agent/agentInfo":
                return userOut(me(r), me(r));
            case "/api/tiding/userCenter":
                return userOut(user(r.str("uId")), me(r));
            case "/api/user/fansFollowCount": {
                me(r);
                JSONObject o = new JSONObject(true);
                o.put("fansCount", where("follows", "followUserId", r.str("userId")).size());
                o.put("followsCount", where("follows", "userId", r.str("userId")).size());
                return o;
            }
            case "/api/user/updateInfo":
                return updateInfo(r);
            case "/api/user/updateAvatar":
            case "/api/agent/updateAvatar": {
                JSONObject u = me(r);
                if (r.fileData == null) {
                    throw fail("请选择头像");
                }
                u.put("imageUrl", mServer.saveFile("avatar" + u.get("id"), r));
                return obj("imageUrl", u.get("imageUrl"), "tempFileUrl", u.get("imageUrl"));
            }
            case "/api/user/updatePassword":
            case "/api/agent/updatePassword": {
                JSONObject u = me(r);
                if (!eq(u.get("password"), r.str("oldPwd"))) {
                    throw fail("原密码错误");
                }
                u.put("password", need(r, "newPwd", "请输入新密码"));
                return null;
            }
            case "/api/user/myFansList":
                return follows(r, me(r).get("id"), true);
            case "/api/user/myFollowList":
                return follows(r, me(r).get("id"), false);
            case "/api/user/fansList":
                return follows(r, r.str("uId"), true);
            case "/api/user/followList":
                return follows(r, r.str("uId"), false);
            case "/api/user/addFollow":
                return addFollow(r);
            case "/api/user/cancelFollow": {
                JSONObject me = me(r);
                remove("follows", where(where("follows", "userId", me.get("id")), "followUserId", r.str("followId")));
                return null;
            }
            case "/api/user/friendsSearch":
                return friendsSearch(r);
            case "/api/user/recommendRules":
            case "/api/main/helpRule":
            case "/api/user/finance/mediaCashDrawRule":
            case "/api/user/finance/goodsCashDrawRule":
            case "/api/agent/cashDrawRule":
                me(r);
                return obj("tempFileUrl", mServer.origin() + "/files/" + p.substring(p.lastIndexOf('/') + 1) + ".html");

            // —— 消息 ——
            case "/api/user/systemMessageList":
                return messages(r, 1);
            case "/api/user/mallMessageList":
                return messages(r, 2);
            case "/api/agent/agentMessageList":
                return messages(r, 3);
            case "/api/user/readMessage":
            case "/api/agent/readMessage": {
                JSONObject me = me(r);
                JSONObject m = own(byId("messages", r.str("id")), me, "消息不存在");
                m.put("msgSts", 2);
                return userOut(me, me);
            }

            // —— 收益与提现 ——
            case "/api/user/finance/mediaAccountBalance":
            case "/api/user/finance/goodsAccountBalance":
                return obj("totalCapital", me(r).getDoubleValue(kind(p) + "Balance"));
            case "/api/user/finance/mediaIncomeFlowList":
            case "/api/user/finance/goodsIncomeFlowList":
                return page(newest(where(where("incomes", "userId", me(r).get("id")), "kind", kind(p))), r);
            case "/api/user/finance/mediaCashDrawApply":
            case "/api/user/finance/goodsCashDrawApply":
            case "/api/agent/cashDrawApply":
                return cashDraw(r, kind(p));
            case "/api/user/finance/mediaDrawingFlowList":
            case "/api/user/finance/goodsDrawingFlowList":
            case "/api/agent/cashDrawList":
                return page(newest(where(where("draws", "userId", me(r).get("id")), "kind", kind(p))), r);
            case "/api/agent/agentIncome":
                return agentIncome(me(r));
            case "/api/agent/canDrawingCapital":
                return obj("presentedCapital", me(r).getDoubleValue("agentBalance"));
            case "/api/agent/agentDelegater":
                return where("agentAreas", "agentId", me(r).get("id"));

            // —— 首页、门店、动态 ——
            case "/api/main/bannerList":
                return banners(r, 1);
            case "/api/mall/bannerList":
                return banners(r, 2);
            case "/api/tiding/bannerList":
                return banners(r, 3);
            case "/api/main/bannerInfo":
                me(r);
                return found(byId("banners", r.str("bannerId")), "Banner不存在");
            case "/api/main/nearbyStoreList":
                me(r);
                return limit(stores(r), r.num("length", 2));
            case "/api/main/outStoreList":
                me(r);
                return page(stores(r), r);
            case "/api/tiding/hotTidingsList":
                return limit(sortBy(tidingsOut(newest(rows("tidings")), me(r)), "praiseCount", true), r.num("length", 3));
            case "/api/tiding/allTidingsList":
                return tidingsOut(page(newest(rows("tidings")), r), me(r));
            case "/api/tiding/myFriendTidingsList":
                return friendTidings(r);
            case "/api/tiding/myTidingsList":
                return tidingsOut(page(newest(where("tidings", "userId", me(r).get("id"))), r), me(r));
            case "/api/tiding/userCenterTidingsList":
                return tidingsOut(page(newest(where("tidings", "userId", r.str("uId"))), r), me(r));
            case "/api/tiding/tidingsInfo":
                return tidingOut(tiding(r.str("id")), me(r));
            case "/api/tiding/commentList":
                me(r);
                return commentsOut(page(newest(where("comments", "targetId", r.str("id"))), r));
            case "/api/tiding/addTidingComment":
                return addComment(r);
            case "/api/tiding/addCommentReport":
                return report(r, "comment", found(byId("comments", r.str("commentId")), "评论不存在"));
            case "/api/tiding/addTidingReport":
                return report(r, "tiding", tiding(r.str("tidingsId")));
            case "/api/tiding/tidingPraise":
            case "/api/tiding/cancelPraise": {
                JSONObject me = me(r);
                JSONObject t = tiding(r.str("id"));
                List<JSONObject> mine = where(where("praises", "userId", me.get("id")), "tidingId", t.get("id"));
                if (p.endsWith("cancelPraise")) {
                    remove("praises", mine);
                } else if (mine.isEmpty()) {
                    all("praises").add(obj("userId", me.get("id"), "tidingId", t.get("id"), "insTime", now()));
                }
                return null;
            }
            case "/api/tiding/deleteTidings": {
                JSONObject t = own(tiding(r.str("id")), me(r), "只能删除自己的动态");
                all("tidings").remove(t);
                remove("comments", where("comments", "targetId", t.get("id")));
                remove("praises", where("praises", "tidingId", t.get("id")));
                return null;
            }
            case "/api/tiding/tidingShare": {
                me(r);
                JSONObject t = tiding(r.str("id"));
                t.put("shareCount", t.getIntValue("shareCount") + 1);
                return null;
            }
            case "/api/tiding/uploadTidingFile":
            case "/api/tiding/uploadTidingVideo":
                me(r);
                if (r.fileData == null) {
                    throw fail("请选择文件");
                }
                return obj("tempFileUrl", mServer.saveFile("tiding", r));
            case "/api/tiding/addTiding":
                return addTiding(r);

            // —— 商城 ——
            case "/api/mall/hotList":
                me(r);
                return goodsOut(page(sortBy(onSale(), "salesCount", true), r));
            case "/api/mall/specialOfferGoodsList": {
                me(r);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject g : onSale()) {
                    if (g.getDoubleValue("orginPrice") > g.getDoubleValue("price")) {
                        list.add(g);
                    }
                }
                return goodsOut(page(list, r));
            }
            case "/api/mall/popularityGoodsList":
                me(r);
                return goodsOut(page(sortBy(onSale(), "popularity", true), r));
            case "/api/mall/goodsList":
                return goodsList(r);
            case "/api/mall/merchantInfo":
                me(r);
                return found(byId("merchants", r.str("merchantId")), "商家不存在");
            case "/api/mall/goodsInfo":
                me(r);
                return goodsOut(found(byId("goods", r.str("goodsId")), "商品不存在"));
            case "/api/mall/addShoppingCart":
                return addCart(r);
            case "/api/mall/shoppingCartCount":
                return obj("cartCount", where("carts", "userId", me(r).get("id")).size());
            case "/api/mall/shoppingCartList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : page(where("carts", "userId", me(r).get("id")), r)) {
                    list.add(cartOut(c));
                }
                return list;
            }
            case "/api/mall/shoppingCartUpdate":
                return updateCart(r);
            case "/api/mall/shoppingCartClean":
                remove("carts", where("carts", "userId", me(r).get("id")));
                return null;

            // —— 收货地址 ——
            case "/api/user/addressList": {
                List<JSONObject> list = where("addresses", "userId", me(r).get("id"));
                Collections.sort(list, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return a.getIntValue("isDefault") - b.getIntValue("isDefault");
                    }
                });
                return page(list, r);
            }
            case "/api/user/addAddress":
            case "/api/user/editAddress":
                return saveAddress(r, p.endsWith("editAddress"));
            case "/api/user/setAddressDefault": {
                JSONObject me = me(r);
                JSONObject a = own(byId("addresses", r.str("id")), me, "地址不存在");
                for (JSONObject o : where("addresses", "userId", me.get("id"))) {
                    o.put("isDefault", o == a ? 1 : 2);
                }
                return null;
            }
            case "/api/user/deleteAddress": {
                JSONObject me = me(r);
                JSONObject a = own(byId("addresses", r.str("id")), me, "地址不存在");
                all("addresses").remove(a);
                List<JSONObject> rest = where("addresses", "userId", me.get("id"));
                if (a.getIntValue("isDefault") == 1 && !rest.isEmpty()) {
                    rest.get(0).put("isDefault", 1);
                }
                return null;
            }

            // —— 订单 ——
            case "/api/mall/order/orderSubmit":
            case "/api/mall/order/orderSubmitDirectly":
                return submitOrder(r, p.endsWith("orderSubmit"));
            case "/api/mall/order/orderList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject o : newest(where("orders", "userId", me(r).get("id")))) {
                    if (r.str("orderSts") == null || eq(settle(o).get("orderSts"), r.str("orderSts"))) {
                        list.add(o);
                    }
                }
                return ordersOut(page(list, r));
            }
            case "/api/mall/order/orderInfo":
                return orderOut(order(r));
            case "/api/mall/order/orderCancel":
                return changeOrder(order(r), 1, 11, "当前订单不能取消");
            case "/api/mall/order/confirmReceived":
                return changeOrder(order(r), 3, 4, "当前订单不能确认收货");
            case "/api/mall/order/goodsComment":
                return goodsComment(r);
            case "/api/mall/order/goodsCommentList": {
                me(r);
                return commentsOut(page(newest(where("goodsComments", "goodsId", r.str("goodsId"))), r));
            }
            case "/api/mall/order/returnedSubmit":
                return returnedSubmit(r);
            case "/api/mall/order/returnedList":
                return page(newest(where("returns", "userId", me(r).get("id"))), r);
            case "/api/mall/order/returnedInfo":
                return own(byId("returns", r.str("id")), me(r), "退换货记录不存在");

            // —— 支付 ——
            case "/api/wxpay/appPaySubmit":
                return paySubmit(r, 1);
            case "/api/alipay/appPaySubmit":
                return paySubmit(r, 2);
            case "/api/lianlian/appPaySubmit":
                return paySubmit(r, 3);
            case "/api/wxpay/payStatusCheck":
            case "/api/alipay/payStatusCheck":
            case "/api/lianlian/payStatusCheck": {
                boolean paid = true;
                for (JSONObject o : trades(r)) {
                    paid &= o.getIntValue("paySts") == 1;
                    settle(o);
                }
                return obj("paySts", paid ? 1 : 0, "tradeNo", r.str("tradeNo"));
            }

            // —— 音视频 ——
            case "/api/media/mediaIndexInfo":
                return mediaIndex(me(r), r.num("mediaType", 1), r.num("mediaLevel", 1));
            case "/api/media/mediaFreeLastHistory":
                return lastPlayed(me(r), 1, r.num("mediaLevel", 0));
            case "/api/media/mediaPayLastHistory":
                return lastPlayed(me(r), 2, r.num("mediaLevel", 0));
            case "/api/media/mediaPlayLately":
                return lastPlayed(me(r), 0, 0);
            case "/api/media/mediaFreeList":
            case "/api/media/mediaPayList": {
                JSONObject me = me(r);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject m : page(episodes(p.endsWith("FreeList") ? 1 : 2, r.num("mediaLevel", 1)), r)) {
                    list.add(audioOut(m, me));
                }
                return list;
            }
            case "/api/media/mediaPurchaseBatch":
                return mediaPurchaseBatch(r);
            case "/api/media/mediaPurchaseSingle":
                return mediaPurchaseSingle(r);
            case "/api/media/mediaPlayAuthor":
                return mediaPlayAuthor(r);
            case "/api/media/mediaUpdateProgress":
                return mediaProgress(r);
            case "/api/media/mediaSearch":
                return mediaSearch(r);
            case "/api/media/mediaOrderList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject o : newest(where("mediaOrders", "userId", me(r).get("id")))) {
                    if (o.getIntValue("paySts") == 1) {
                        list.add(o);
                    }
                }
                return page(list, r);
            }
            default:
                throw new Fail(0, "接口不存在：" + p);
        }
    }

    // ———————————————— 登录注册 ————————————————

    private Object login(Request r, boolean agent) {
        String account = need(r, "account", "请输入账号");
        for (JSONObject u : rows("users")) {
            boolean typeOk = agent ? u.getIntValue("userType") == r.num("userType", 0) && u.getIntValue("userType") != 3
                    : u.getIntValue("userType") == 3;
            if (typeOk && (eq(u.get("account"), account) || eq(u.get("phone"), account))) {
                if (!eq(u.get("password"), r.str("password"))) {
                    break;
                }
                JSONObject o = userOut(u, u);
                o.put("accessToken", newToken(u));
                return o;
            }
        }
        throw fail("账号或密码错误");
    }

    private Object sendCode(Request r) {
        String phone = need(r, "phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw fail("手机号格式不正确");
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mServer.mSmsCodes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(mServer.mSmsCodes.get(phone))) {
            throw fail("验证码错误");
        }
    }

    private Object register(Request r) {
        String phone = need(r, "phone", "请输入手机号");
        checkCode(phone, r.str("code"));
        if (!where("users", "phone", phone).isEmpty()) {
            throw fail("该手机号已注册");
        }
        newMember(r, phone, null, null);
        return phone;
    }

    private JSONObject newMember(Request r, String phone, String nickname, String imageUrl) {
        int id = nextId("users");
        JSONObject u = obj("id", id, "userType", 3, "account", phone, "phone", phone,
                "password", need(r, "password", "请设置密码"),
                "nickname", nickname != null ? nickname : "用户" + phone.substring(phone.length() - 4),
                "imageUrl", imageUrl != null ? imageUrl : mServer.origin() + "/files/avatar_default.png");
        u.put("sex", r.num("sex", 1));
        for (String k : new String[]{"provinceCode", "cityCode", "areaCode", "townCode"}) {
            u.put(k, r.str(k));
        }
        String link = mServer.origin() + "/register?qr=JYL" + (10000 + id);
        u.putAll(obj("userLevel", 1, "qrCode", link, "shareRegLink", link, "mediaBalance", 0, "goodsBalance", 0,
                "thirdIds", new JSONArray(), "insTime", now()));
        all("users").add(u);
        return u;
    }

    private JSONObject userByThird(String thirdType, String openId) {
        for (JSONObject u : rows("users")) {
            JSONArray ids = u.getJSONArray("thirdIds");
            if (ids != null && openId != null && ids.contains(thirdType + ":" + openId)) {
                return u;
            }
        }
        return null;
    }

    private JSONObject thirdResult(JSONObject u) {
        if (u == null) {
            return obj("registered", 2);
        }
        return obj("registered", 1, "accessToken", newToken(u), "id", u.get("id"), "userId", u.get("id"));
    }

    private void bindThird(JSONObject u, String thirdType, String openId) {
        if (u.getJSONArray("thirdIds") == null) {
            u.put("thirdIds", new JSONArray());
        }
        u.getJSONArray("thirdIds").add(thirdType + ":" + openId);
    }

    private Object thirdCheckPhone(Request r) {
        String phone = need(r, "phone", "请输入手机号");
        checkCode(phone, r.str("code"));
        String openId = need(r, "openId", "授权信息缺失");
        JSONObject u = first(where(where("users", "phone", phone), "userType", 3));
        if (u != null) {
            bindThird(u, r.str("thirdType"), openId);
        }
        return thirdResult(u);
    }

    private Object thirdAppendInfo(Request r) {
        String phone = need(r, "phone", "请输入手机号");
        checkCode(phone, r.str("code"));
        String openId = need(r, "openId", "授权信息缺失");
        JSONObject u = first(where("users", "phone", phone));
        if (u == null) {
            u = newMember(r, phone, r.str("nickname"), r.str("imageUrl"));
        }
        bindThird(u, r.str("regType"), openId);
        return thirdResult(u);
    }

    // 微信登录服务：任何授权 code 都对应种子里的那个微信账号
    private Object wxToken(Request r) {
        // Only a missing code fails here, and appid, secret and grant_type are never read, so the
        // same code works any number of times, unlike WeChat, where an authorization code can be
        // used only once and the app's credentials are checked.
        if (r.str("code") == null) {
            throw new Fail(40029, "invalid code");
        }
        JSONObject wx = st.getJSONObject("wechat");
        String token = "wxat" + UUID.randomUUID().toString().replace("-", "");
        // A token added here stays valid for as long as this state lives, although the reply says
        // expires_in 7200, whereas WeChat rejects an access token once those seconds have passed.
        wx.getJSONArray("tokens").add(token);
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "wxrt" + token.substring(4),
                "openid", wx.get("openid"), "scope", "snsapi_userinfo");
    }

    private Object wxUserInfo(Request r) {
        JSONObject wx = st.getJSONObject("wechat");
        if (!wx.getJSONArray("tokens").contains(r.str("access_token")) || !eq(wx.get("openid"), r.str("openid"))) {
            throw new Fail(40001, "invalid credential, access_token is invalid or not latest");
        }
        // The reply carries no province, city, country or privilege fields, which WeChat's
        // userinfo reply includes.
        return obj("openid", wx.get("openid"), "nickname", wx.get("nickname"), "sex", wx.get("sex"),
                "headimgurl", wx.get("headimgurl"), "unionid", wx.get("unionid"));
    }

    // ———————————————— 用户、关注 ————————————————

    private JSONObject me(Request r) {
        Object id = st.getJSONObject("tokens").get(r.str("accessToken"));
        JSONObject u = id == null ? null : byId("users", id);
        if (u == null) {
            throw new Fail(2, "登录已过期，请重新登录");
        }
        return u;
    }

    private String newToken(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st.getJSONObject("tokens").put(token, u.get("id"));
        return token;
    }

    private JSONObject user(Object id) {
        return found(byId("users", id), "用户不存在");
    }

    private JSONObject userOut(JSONObject u, JSONObject me) {
        JSONObject o = new JSONObject(true);
        for (String k : USER_KEYS) {
            o.put(k, u.get(k));
        }
        o.put("userId", u.get("id"));
        o.put("fansCount", where("follows", "followUserId", u.get("id")).size());
        o.put("followsCount", where("follows", "userId", u.get("id")).size());
        o.put("beFriend", beFriend(me, u.get("id")));
        o.put("unReadMsgCount", where(where("messages", "userId", u.get("id")), "msgSts", 1).size());
        return o;
    }

    private boolean follows(Object userId, Object followUserId) {
        return !where(where("follows", "userId", userId), "followUserId", followUserId).isEmpty();
    }

    // 0 未关注，1 互相关注，2 已关注（单向）
    private int beFriend(JSONObject me, Object other) {
        if (!follows(me.get("id"), other)) {
            return 0;
        }
        return follows(other, me.get("id")) ? 1 : 2;
    }

    private Object updateInfo(Request r) {
        JSONObject u = me(r);
        for (String k : new String[]{"nickname", "provinceCode", "cityCode", "areaCode", "townCode", "address"}) {
            if (r.str(k) != null) {
                u.put(k, r.str(k));
            }
        }
        u.put("sex", r.num("sex", u.getIntValue("sex")));
        return null;
    }

    private Object follows(Request r, Object userId, boolean fans) {
        JSONObject me = me(r);
        String keyword = r.str("nickname");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : newest(where("follows", fans ? "followUserId" : "userId", userId))) {
            JSONObject person = byId("users", f.get(fans ? "userId" : "followUserId"));
            if (person != null && (keyword == null || person.getString("nickname").contains(keyword))) {
                list.add(followOut(f, person, me));
            }
        }
        return page(list, r);
    }

    private JSONObject followOut(JSONObject f, JSONObject person, JSONObject me) {
        return obj("userId", f.get("userId"), "followUserId", f.get("followUserId"), "nickName", person.get("nickname"),
                "imageUrl", person.get("imageUrl"), "beFriend", beFriend(me, person.get("id")), "insTime", f.get("insTime"));
    }

    private Object addFollow(Request r) {
        JSONObject me = me(r);
        JSONObject other = user(r.str("followId"));
        if (eq(other.get("id"), me.get("id"))) {
            throw fail("不能关注自己");
        }
        List<JSONObject> rows = where(where("follows", "userId", me.get("id")), "followUserId", other.get("id"));
        JSONObject f = first(rows);
        if (f == null) {
            f = obj("userId", me.get("id"), "followUserId", other.get("id"), "insTime", now());
            all("follows").add(f);
        }
        return followOut(f, other, me);
    }

    private Object friendsSearch(Request r) {
        JSONObject me = me(r);
        String keyword = r.str("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : rows("users")) {
            if (!eq(u.get("id"), me.get("id")) && (keyword == null || u.getString("nickname").contains(keyword)
                    || keyword.equals(u.getString("phone")))) {
                list.add(obj("userId", u.get("id"), "nickname", u.get("nickname"), "imageUrl", u.get("imageUrl"),
                        "isFans", follows(u.get("id"), me.get("id")) ? 1 : 2, "isFollowed", follows(me.get("id"), u.get("id")) ? 1 : 2));
            }
        }
        return page(list, r);
    }

    // ———————————————— 消息、收益 ————————————————

    private Object messages(Request r, int type) {
        return page(newest(where(where("messages", "userId", me(r).get("id")), "msgType", type)), r);
    }

    private static String kind(String path) {
        return path.contains("/agent/") ? "agent" : path.contains("/media") ? "media" : "goods";
    }

    private Object cashDraw(Request r, String kind) {
        JSONObject me = me(r);
        double capital = r.dbl("capital", 0);
        double balance = me.getDoubleValue(kind + "Balance");
        if (capital <= 0) {
            throw fail("请输入提现金额");
        } else if (capital > balance + 1e-9) {
            throw fail("可提现余额不足");
        } else if (r.str("cardNo") == null || r.str("userName") == null) {
            throw fail("请填写支付宝账号和姓名");
        }
        me.put(kind + "Balance", Math.round((balance - capital) * 100) / 100.0);
        all("draws").add(obj("id", nextId("draws"), "userId", me.get("id"), "kind", kind, "capital", capital,
                "cardBank", r.str("cardBank"), "cardNo", r.str("cardNo"), "userName", r.str("userName"),
                "userPhone", r.str("userPhone"), "drawingSts", 1, "auditRemarks", "", "insTime", now()));
        all("incomes").add(obj("id", nextId("incomes"), "userId", me.get("id"), "kind", kind, "nickName", me.get("nickname"),
                "imageUrl", me.get("imageUrl"), "remarks", "提现到" + r.str("cardBank"), "capital", capital,
                "incomeType", 11, "insTime", now()));
        return true;
    }

    private Object agentIncome(JSONObject me) {
        double income = 0;
        for (JSONObject i : where(where("incomes", "userId", me.get("id")), "kind", "agent")) {
            if (i.getIntValue("incomeType") != 11) {
                income += i.getDoubleValue("capital");
            }
        }
        return obj("agentId", me.get("id"), "registerCount", where("users", "recommenderId", me.get("id")).size(),
                "totalCapital", me.getDoubleValue("agentBalance"), "totalIncome", income);
    }

    // ———————————————— 首页、门店、动态 ————————————————

    private Object banners(Request r, int pos) {
        me(r);
        return limit(where("banners", "bannerPos", pos), r.num("length", 4));
    }

    // 给出经纬度时按距离（公里，haversine）由近到远
    private List<JSONObject> stores(Request r) {
        double lat = r.dbl("latitude", Double.NaN);
        double lng = r.dbl("longitude", Double.NaN);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : rows("stores")) {
            JSONObject o = (JSONObject) s.clone();
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                double dLat = Math.toRadians(s.getDoubleValue("latitude") - lat);
                double dLng = Math.toRadians(s.getDoubleValue("longitude") - lng);
                double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                        * Math.cos(Math.toRadians(s.getDoubleValue("latitude"))) * Math.pow(Math.sin(dLng / 2), 2);
                o.put("distance", Math.round(6371.0 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0);
            }
            list.add(o);
        }
        return Double.isNaN(lat) || Double.isNaN(lng) ? list : sortBy(list, "distance", false);
    }

    private JSONObject tiding(Object id) {
        return found(byId("tidings", id), "动态不存在");
    }

    private JSONObject tidingOut(JSONObject t, JSONObject me) {
        JSONObject o = (JSONObject) t.clone();
        JSONObject author = byId("users", t.get("userId"));
        o.put("nickname", author == null ? "" : author.get("nickname"));
        o.put("avatarUrl", author == null ? "" : author.get("imageUrl"));
        o.put("praiseCount", where("praises", "tidingId", t.get("id")).size());
        o.put("commentCount", where("comments", "targetId", t.get("id")).size());
        o.put("shareCount", t.getIntValue("shareCount"));
        o.put("isPraised", where(where("praises", "tidingId", t.get("id")), "userId", me.get("id")).isEmpty() ? 2 : 1);
        o.put("beFriend", beFriend(me, t.get("userId")));
        String image = t.getString("imageUrl");
        JSONArray infoList = t.getJSONArray("infoList");
        if (image == null && infoList != null && !infoList.isEmpty()) {
            image = infoList.getJSONObject(0).getString("localUrl");
        }
        o.put("shareTitle", o.get("nickname") + "的动态");
        o.put("shareDesc", t.get("shortDesc"));
        o.put("shareImageUrl", image != null ? image : o.get("avatarUrl"));
        o.put("shareLinkUrl", mServer.origin() + "/share/tiding?id=" + t.get("id"));
        return o;
    }

    private List<JSONObject> tidingsOut(List<JSONObject> list, JSONObject me) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : list) {
            out.add(tidingOut(t, me));
        }
        return out;
    }

    private Object friendTidings(Request r) {
        JSONObject me = me(r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : newest(rows("tidings"))) {
            if (follows(me.get("id"), t.get("userId"))) {
                list.add(t);
            }
        }
        return tidingsOut(page(list, r), me);
    }

    private List<JSONObject> commentsOut(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list) {
            JSONObject o = (JSONObject) c.clone();
            JSONObject u = byId("users", c.get("userId"));
            o.put("nickname", u == null ? "" : u.get("nickname"));
            o.put("imageUrl", u == null ? "" : u.get("imageUrl"));
            out.add(o);
        }
        return out;
    }

    private Object addComment(Request r) {
        JSONObject me = me(r);
        JSONObject t = tiding(r.str("targetId"));
        String comment = need(r, "comment", "请输入评论内容");
        JSONObject c = obj("id", nextId("comments"), "targetId", t.get("id"), "targetType", 1, "userId", me.get("id"),
                "commentType", r.num("commentType", 1), "comment", comment, "insTime", now());
        if (c.getIntValue("commentType") == 2) {
            c.put("replyUserId", r.num("replyUserId", 0));
            c.put("replayNickname", r.str("replayNickname"));
        }
        all("comments").add(c);
        return null;
    }

    private Object report(Request r, String type, JSONObject target) {
        JSONObject me = me(r);
        all("reports").add(obj("type", type, "targetId", target.get("id"), "userId", me.get("id"),
                "reportContent", r.str("reportContent"), "insTime", now()));
        return null;
    }

    private Object addTiding(Request r) {
        JSONObject me = me(r);
        JSONArray infoList = new JSONArray();
        if (r.str("imageUrls") != null) {
            for (String url : r.str("imageUrls").split(",")) {
                if (!url.trim().isEmpty()) {
                    infoList.add(obj("filetype", 1, "localUrl", url.trim()));
                }
            }
        }
        if (r.str("videoUrl") != null) {
            infoList.add(obj("filetype", 2, "localUrl", r.str("videoUrl")));
        }
        if (r.str("shortDesc") == null && infoList.isEmpty()) {
            throw fail("请输入动态内容");
        }
        all("tidings").add(obj("id", nextId("tidings"), "userId", me.get("id"), "shortDesc", r.str("shortDesc"),
                "imageUrl", r.str("imageUrl"), "infoList", infoList, "shareCount", 0, "insTime", now()));
        return null;
    }

    // ———————————————— 商城、购物车、地址 ————————————————

    private List<JSONObject> onSale() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : rows("goods")) {
            if (g.getIntValue("isValid") != 2) {
                list.add(g);
            }
        }
        return list;
    }

    private JSONObject goodsOut(JSONObject g) {
        JSONObject o = (JSONObject) g.clone();
        JSONObject m = byId("merchants", g.get("merchantId"));
        if (m != null) {
            o.putAll(obj("merchantName", m.get("merchantName"), "merchantImageUrl", m.get("imageUrl"),
                    "merchantPhone", m.get("phone"), "merchantProvince", m.get("provinceCode"), "merchantCity", m.get("cityCode")));
        }
        return o;
    }

    private List<JSONObject> goodsOut(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : list) {
            out.add(goodsOut(g));
        }
        return out;
    }

    private Object goodsList(Request r) {
        me(r);
        int merchantId = r.num("merchantId", -1);
        int type = r.num("type", 5);
        String title = r.str("title");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : onSale()) {
            if ((merchantId <= 0 || g.getIntValue("merchantId") == merchantId) && (type == 5 || g.getIntValue("goodsType") == type)
                    && (title == null || g.getString("title").contains(title))) {
                list.add(g);
            }
        }
        // sortType：1 价格升序，2 价格降序，12 销量从高到低（11 从低到高）
        switch (r.num("sortType", -1)) {
            case 1:
                list = sortBy(list, "price", false);
                break;
            case 2:
                list = sortBy(list, "price", true);
                break;
            case 11:
                list = sortBy(list, "salesCount", false);
                break;
            case 12:
                list = sortBy(list, "salesCount", true);
                break;
            default:
                break;
        }
        return goodsOut(page(list, r));
    }

    private JSONObject attr(JSONObject goods, Object attrId) {
        JSONArray attrs = goods.getJSONArray("attrList");
        if (attrs != null && attrId != null) {
            for (Object a : attrs) {
                if (eq(((JSONObject) a).get("goodsAttrId"), attrId)) {
                    return (JSONObject) a;
                }
            }
        }
        return null;
    }

    private Object addCart(Request r) {
        JSONObject me = me(r);
        JSONObject g = found(byId("goods", r.str("goodsId")), "商品不存在");
        int count = r.num("goodsCount", 0);
        if (count <= 0) {
            throw fail("请选择商品数量");
        }
        int attrId = r.num("goodsAttrId", 0);
        if (attrId != 0 && attr(g, attrId) == null) {
            throw fail("请选择商品规格");
        }
        for (JSONObject c : where(where("carts", "userId", me.get("id")), "goodsId", g.get("id"))) {
            if (c.getIntValue("goodsAttrId") == attrId) {
                c.put("goodsCount", c.getIntValue("goodsCount") + count);
                return null;
            }
        }
        all("carts").add(obj("id", nextId("carts"), "userId", me.get("id"), "goodsId", g.get("id"),
                "merchantId", g.get("merchantId"), "goodsAttrId", attrId, "goodsCount", count, "insTime", now()));
        return null;
    }

    private JSONObject cartOut(JSONObject c) {
        JSONObject g = byId("goods", c.get("goodsId"));
        JSONObject a = attr(g, c.get("goodsAttrId"));
        JSONObject o = goodsOut(g);
        o.remove("content");
        o.putAll(obj("id", c.get("id"), "goodsId", g.get("id"), "goodsTitle", g.get("title"), "goodsAttrId", c.get("goodsAttrId"),
                "goodsCount", c.get("goodsCount"), "attrTitle", a == null ? null : a.get("attrTitle"),
                "attrName", a == null ? null : a.get("attrName"), "price", a == null ? g.get("price") : a.get("price"),
                "isValid", g.getIntValue("isValid") == 2 ? 2 : 1));
        return o;
    }

    // goodsList：Base64 编码的 JSON 数组 [{id, goodsId, goodsCount, merchantId, goodsAttrId}]
    private JSONArray decodeGoods(Request r) {
        String text = need(r, "goodsList", "请选择商品");
        try {
            byte[] json = Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/'));
            JSONArray list = JSON.parseArray(new String(json, StandardCharsets.UTF_8));
            if (list == null || list.isEmpty()) {
                throw fail("请选择商品");
            }
            return list;
        } catch (IllegalArgumentException e) {
            throw fail("商品数据格式错误");
        }
    }

    private Object updateCart(Request r) {
        JSONObject me = me(r);
        List<JSONObject> keep = new ArrayList<>();
        for (Object item : decodeGoods(r)) {
            JSONObject u = (JSONObject) item;
            JSONObject c = own(byId("carts", u.get("id")), me, "购物车商品不存在");
            c.put("goodsCount", Math.max(1, u.getIntValue("goodsCount")));
            if (u.containsKey("goodsAttrId")) {
                c.put("goodsAttrId", u.getIntValue("goodsAttrId"));
            }
            keep.add(c);
        }
        List<JSONObject> drop = where("carts", "userId", me.get("id"));
        drop.removeAll(keep);
        remove("carts", drop);
        return null;
    }

    private Object saveAddress(Request r, boolean edit) {
        JSONObject me = me(r);
        JSONObject a;
        if (edit) {
            a = own(byId("addresses", r.str("id")), me, "地址不存在");
        } else {
            a = obj("id", nextId("addresses"), "userId", me.get("id"),
                    "isDefault", where("addresses", "userId", me.get("id")).isEmpty() ? 1 : 2, "insTime", now());
        }
        if (r.str("contact") == null || r.str("contactPhone") == null || r.str("address") == null) {
            throw fail("请填写完整的收货信息");
        }
        for (String k : new String[]{"contact", "contactPhone", "provinceCode", "cityCode", "areaCode", "address"}) {
            a.put(k, r.str(k));
        }
        if (!edit) {
            all("addresses").add(a);
        }
        return null;
    }

    // ———————————————— 订单、支付 ————————————————

    private Object submitOrder(Request r, boolean fromCart) {
        JSONObject me = me(r);
        JSONObject address = own(byId("addresses", r.str("addressId")), me, "请选择收货地址");
        JSONArray items = decodeGoods(r);
        String totalNo = tradeNo("T");
        JSONObject byMerchant = new JSONObject(true);
        for (Object item : items) {
            JSONObject u = (JSONObject) item;
            JSONObject g = found(byId("goods", u.get("goodsId")), "商品不存在");
            if (g.getIntValue("isValid") == 2) {
                throw fail("商品已下架：" + g.getString("title"));
            }
            JSONObject a = attr(g, u.get("goodsAttrId"));
            int count = Math.max(1, u.getIntValue("goodsCount"));
            String merchantId = g.getString("merchantId");
            JSONObject o = byMerchant.getJSONObject(merchantId);
            if (o == null) {
                JSONObject m = byId("merchants", merchantId);
                o = obj("id", nextId("orders") + byMerchant.size(), "orderNo", totalNo.replace("T", "D") + byMerchant.size(),
                        "totalOrderNo", totalNo, "userId", me.get("id"), "merchantId", g.get("merchantId"),
                        "merchantName", m.get("merchantName"), "merchantPhone", m.get("phone"), "orderSts", 1, "paySts", 0,
                        "payType", 0, "totalPrice", 0.0, "expressNo", "", "canReturn", 1, "isReturned", 2,
                        "goodsList", new JSONArray(), "userAddress", address.clone(), "insTime", now());
                byMerchant.put(merchantId, o);
            }
            double price = (a == null ? g : a).getDoubleValue("price");
            o.getJSONArray("goodsList").add(obj("goodsId", g.get("id"), "goodsAttrId", a == null ? 0 : a.get("goodsAttrId"),
                    "goodsTitle", g.get("title"), "imageUrl", g.get("imageUrl"),
                    "goodsAttr", a == null ? "" : a.get("attrTitle") + ":" + a.get("attrName"), "price", price, "goodsNum", count));
            o.put("totalPrice", Math.round((o.getDoubleValue("totalPrice") + price * count) * 100) / 100.0);
            if (fromCart && u.get("id") != null) {
                all("carts").remove(own(byId("carts", u.get("id")), me, "购物车商品不存在"));
            }
        }
        double total = 0;
        for (String k : byMerchant.keySet()) {
            all("orders").add(byMerchant.getJSONObject(k));
            total += byMerchant.getJSONObject(k).getDoubleValue("totalPrice");
        }
        return obj("totalOrderNo", totalNo, "totalPrice", total);
    }

    private String tradeNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", mRandom.nextInt(10000));
    }

    private JSONObject order(Request r) {
        return settle(own(byId("orders", r.str("orderId")), me(r), "订单不存在"));
    }

    // 支付状态只由测试代码改写（paySts=1）；已付款的待付款订单转为待发货
    private static JSONObject settle(JSONObject o) {
        if (o.getIntValue("paySts") == 1 && o.getIntValue("orderSts") == 1) {
            o.put("orderSts", 2);
        }
        return o;
    }

    private JSONObject orderOut(JSONObject o) {
        JSONObject out = (JSONObject) o.clone();
        out.put("remainedTime", o.getIntValue("orderSts") == 1 ? Math.max(0, o.getIntValue("insTime") + 1800 - now()) : 0);
        return out;
    }

    private List<JSONObject> ordersOut(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            out.add(orderOut(o));
        }
        return out;
    }

    private Object changeOrder(JSONObject o, int from, int to, String error) {
        if (o.getIntValue("orderSts") != from) {
            throw fail(error);
        }
        o.put("orderSts", to);
        return null;
    }

    private Object goodsComment(Request r) {
        JSONObject me = me(r);
        JSONObject o = order(r);
        if (o.getIntValue("orderSts") != 4) {
            throw fail("当前订单不能评价");
        }
        JSONObject line = null;
        boolean allDone = true;
        for (Object item : o.getJSONArray("goodsList")) {
            JSONObject g = (JSONObject) item;
            if (line == null && eq(g.get("goodsId"), r.str("goodsId")) && !g.getBooleanValue("commented")) {
                line = g;
            } else {
                allDone &= g.getBooleanValue("commented");
            }
        }
        if (line == null) {
            throw fail("该商品已评价");
        }
        line.put("commented", true);
        all("goodsComments").add(obj("id", nextId("goodsComments"), "goodsId", line.get("goodsId"), "userId", me.get("id"),
                "orderId", o.get("id"), "star", r.num("star", 5), "comment", r.str("comment"),
                "goodsAttr", line.get("goodsAttr"), "insTime", now()));
        if (allDone) {
            o.put("orderSts", 5);
        }
        return null;
    }

    private Object returnedSubmit(Request r) {
        JSONObject me = me(r);
        JSONObject o = order(r);
        // 确认收货后（待评价、已完成）可申请退换货，每单一次
        int sts = o.getIntValue("orderSts");
        if (sts != 4 && sts != 5 || o.getIntValue("canReturn") != 1 || o.getIntValue("isReturned") == 1) {
            throw fail("该订单不能申请退换货");
        }
        String expressNo = need(r, "expressNo", "请填写快递单号");
        all("returns").add(obj("id", nextId("returns"), "returnedNo", tradeNo("R"), "orderId", o.get("id"),
                "orderNo", o.get("orderNo"), "userId", me.get("id"), "merchantId", o.get("merchantId"),
                "returnedOrderSts", 1, "returnedError", "", "returnedPrice", o.get("totalPrice"), "expressNo", expressNo,
                "returnedRemarks", r.str("returnedRemarks"), "returnedReason", r.str("returnedReason"),
                "goodsList", o.get("goodsList"), "insTime", now()));
        o.put("isReturned", 1);
        return null;
    }

    // tradeNo：商品订单号、合并支付号，或音视频订单号；payTargetType 1 只找音视频订单，2 只找商品订单
    private List<JSONObject> trades(Request r) {
        JSONObject me = me(r);
        String no = r.str("tradeNo");
        int target = r.num("payTargetType", 0);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : where("orders", "userId", me.get("id"))) {
            if (target != 1 && no != null && (no.equals(o.getString("orderNo")) || no.equals(o.getString("totalOrderNo")))) {
                list.add(o);
            }
        }
        if (target != 2) {
            list.addAll(where(where("mediaOrders", "userId", me.get("id")), "orderNo", no));
        }
        if (no == null || list.isEmpty()) {
            throw fail("订单不存在");
        }
        return list;
    }

    // 下单数据照各支付 SDK 的格式给出（只有微信的带签名）；付款结果只有测试代码能改
    private Object paySubmit(Request r, int payType) {
        List<JSONObject> orders = trades(r);
        double amount = 0;
        String subject = null;
        for (JSONObject o : orders) {
            if (o.getIntValue("paySts") == 1) {
                throw fail("订单已支付");
            } else if (o.containsKey("orderSts") && settle(o).getIntValue("orderSts") != 1) {
                throw fail("订单状态已变更");
            }
            o.put("payType", payType);
            amount += o.getDoubleValue("totalPrice");
            subject = subject != null ? subject : o.containsKey("orderTitle") ? o.getString("orderTitle") : o.getString("merchantName");
        }
        String no = r.str("tradeNo");
        String money = String.format("%.2f", amount);
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        if (payType == 1) {
            JSONObject pay = st.getJSONObject("pay");
            // The prepay id is built locally from the time and the trade number, whereas in WeChat
            // Pay's app flow it is returned by the unified order call.
            String prepayId = "wx" + time + no;
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String timestamp = String.valueOf(now());
            // 调起微信支付的参数按微信的规则签名（参数名排序，末尾接商户密钥，MD5 大写）
            String sign = StandInServer.md5("appid=" + pay.get("wxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + pay.get("wxPartnerId") + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + pay.get("wxApiKey")).toUpperCase();
            return obj("appid", pay.get("wxAppId"), "partnerid", pay.get("wxPartnerId"), "prepayid", prepayId,
                    "noncestr", nonce, "timestamp", timestamp, "packageX", "Sign=WXPay", "sign", sign, "tradeNo", no);
        } else if (payType == 2) {
            JSONObject biz = obj("out_trade_no", no, "total_amount", money, "subject", subject, "product_code", "QUICK_MSECURITY_PAY");
            // The timestamp goes out as yyyyMMddHHmmss, while Alipay's common request parameters
            // take it as yyyy-MM-dd HH:mm:ss.
            return obj("payInfo", "app_id=" + st.getJSONObject("pay").get("alipayAppId") + "&biz_content=" + encode(biz.toJSONString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(time) + "&version=1.0",
                    "tradeNo", no);
        }
        return obj("oid_partner", st.getJSONObject("pay").get("lianlianPartner"), "busi_partner", "101001", "no_order", no,
                "dt_order", time, "name_goods", subject, "money_order", money, "notify_url", mServer.origin() + "/api/lianlian/notify",
                "sign_type", "MD5").toJSONString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ———————————————— 音视频 ————————————————

    private List<JSONObject> episodes(int type, int level) {
        List<JSONObject> list = where(where("medias", "mediaType", type), "mediaLevel", level);
        return sortBy(list, "id", false);
    }

    private JSONObject progress(JSONObject me, Object mediaId) {
        return first(where(where("mediaProgress", "userId", me.get("id")), "mediaId", mediaId));
    }

    // 付费音频：有已付款（paySts=1）的订单包含它才算已购买
    private boolean purchased(JSONObject me, JSONObject media) {
        if (media.getIntValue("mediaType") == 1) {
            return true;
        }
        for (JSONObject o : where("mediaOrders", "userId", me.get("id"))) {
            if (o.getIntValue("paySts") == 1 && o.getJSONArray("mediaIds").contains(media.getIntValue("id"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject audioOut(JSONObject m, JSONObject me) {
        JSONObject o = (JSONObject) m.clone();
        JSONObject p = progress(me, m.get("id"));
        o.putAll(obj("isPurchased", purchased(me, m) ? 1 : 2, "showSts", 1, "playSts", p == null ? 1 : p.get("playSts"),
                "playPercent", p == null ? 0 : p.get("playPercent"), "stsUpdTime", p == null ? m.get("insTime") : p.get("stsUpdTime")));
        return o;
    }

    private JSONObject mediaIndex(JSONObject me, int type, int level) {
        JSONObject s = found(first(where(where("mediaSeries", "mediaType", type), "mediaLevel", level)), "暂无内容");
        List<JSONObject> eps = episodes(type, level);
        boolean bought = !eps.isEmpty();
        for (JSONObject m : eps) {
            bought &= purchased(me, m);
        }
        JSONObject last = eps.isEmpty() ? null : progress(me, eps.get(eps.size() - 1).get("id"));
        int lastSts = last == null ? 1 : last.getIntValue("playSts");
        // 可购买（也可播放）：整套播完后要隔一段时间（与目录里下一集解锁的间隔相同）才能再买
        int spacing = level == 1 ? 86400 : level == 4 ? 259200 : 172800;
        boolean waiting = lastSts == 3 && now() - last.getIntValue("stsUpdTime") < spacing;
        JSONObject o = (JSONObject) s.clone();
        o.putAll(obj("mediaNumber", eps.size(), "isPurchased", bought ? 1 : 2, "lastSeriesOrderPlaySts", lastSts,
                "hasPlayOnce", lastSts == 3 ? 1 : 2, "canPurchase", waiting ? 2 : 1));
        return o;
    }

    private Object lastPlayed(JSONObject me, int type, int level) {
        JSONObject latest = null;
        JSONObject media = null;
        for (JSONObject p : where("mediaProgress", "userId", me.get("id"))) {
            JSONObject m = byId("medias", p.get("mediaId"));
            if (m != null && (type == 0 || m.getIntValue("mediaType") == type) && (level == 0 || m.getIntValue("mediaLevel") == level)
                    && (latest == null || p.getIntValue("updTime") >= latest.getIntValue("updTime"))) {
                latest = p;
                media = m;
            }
        }
        if (media == null) {
            return null;
        }
        return obj("id", media.get("id"), "title", media.get("title"), "mediaUrl", media.get("mediaUrl"),
                "mediaTime", media.get("mediaTime"), "mediaType", media.get("mediaType"), "mediaLevel", media.get("mediaLevel"),
                "playPercent", latest.get("playPercent"));
    }

    private JSONObject newMediaOrder(JSONObject me, int orderType, List<JSONObject> eps, String title, double price, String image) {
        JSONArray ids = new JSONArray();
        for (JSONObject m : eps) {
            ids.add(m.getIntValue("id"));
        }
        JSONObject o = obj("id", nextId("mediaOrders"), "orderNo", tradeNo("M"), "userId", me.get("id"), "orderType", orderType,
                "mediaIds", ids, "orderTitle", title, "imageUrl", image, "mediaNumber", eps.size(), "totalPrice", price,
                "paySts", 0, "payType", 0, "insTime", now());
        all("mediaOrders").add(o);
        return o;
    }

    private Object mediaPurchaseBatch(Request r) {
        JSONObject me = me(r);
        JSONObject index = mediaIndex(me, 2, r.num("mediaLevel", 0));
        if (index.getIntValue("isPurchased") == 1 && index.getIntValue("lastSeriesOrderPlaySts") != 3) {
            throw fail("已购买，请直接播放");
        } else if (index.getIntValue("canPurchase") != 1) {
            throw fail("暂时不能购买");
        }
        return newMediaOrder(me, 1, episodes(2, index.getIntValue("mediaLevel")), index.getString("title"),
                index.getDoubleValue("price"), index.getString("imageUrl"));
    }

    private Object mediaPurchaseSingle(Request r) {
        JSONObject me = me(r);
        JSONObject m = found(byId("medias", r.str("mediaId")), "音频不存在");
        JSONObject p = progress(me, m.get("id"));
        if (m.getIntValue("mediaType") == 1) {
            throw fail("免费音频无需购买");
        } else if (purchased(me, m) && (p == null || p.getIntValue("playSts") != 3)) {
            throw fail("已购买，请直接播放");
        }
        JSONObject s = first(where(where("mediaSeries", "mediaType", 2), "mediaLevel", m.get("mediaLevel")));
        List<JSONObject> eps = new ArrayList<>();
        eps.add(m);
        return newMediaOrder(me, 2, eps, m.getString("title"), m.getDoubleValue("price"), s == null ? null : s.getString("imageUrl"));
    }

    // 播放凭证是给播放器替身用的占位值
    private Object mediaPlayAuthor(Request r) {
        JSONObject me = me(r);
        JSONObject m = found(byId("medias", r.str("mediaId")), "音频不存在");
        if (!purchased(me, m)) {
            throw fail("请先购买");
        }
        return obj("videoId", m.get("videoId"), "akId", "stand-in", "akSecret", "stand-in", "securityToken", "stand-in",
                "expiration", now() + 3600);
    }

    private Object mediaProgress(Request r) {
        JSONObject me = me(r);
        JSONObject m = found(byId("medias", r.str("mediaId")), "音频不存在");
        int percent = Math.max(0, Math.min(100, r.num("percent", 0)));
        JSONObject p = progress(me, m.get("id"));
        if (p == null) {
            p = obj("userId", me.get("id"), "mediaId", m.get("id"), "playSts", 1, "stsUpdTime", now());
            all("mediaProgress").add(p);
        }
        int sts = percent >= 100 ? 3 : 2;
        if (p.getIntValue("playSts") != sts) {
            p.put("stsUpdTime", now());
        }
        p.putAll(obj("playSts", sts, "playPercent", percent, "updTime", now()));
        return null;
    }

    private Object mediaSearch(Request r) {
        me(r);
        String keyword = r.str("keyword");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : rows("mediaSeries")) {
            List<JSONObject> eps = episodes(s.getIntValue("mediaType"), s.getIntValue("mediaLevel"));
            boolean hit = keyword == null || s.getString("title").contains(keyword);
            for (JSONObject m : eps) {
                hit |= m.getString("title").contains(keyword == null ? "" : keyword);
            }
            if (hit) {
                int plays = s.getIntValue("playCount");
                for (JSONObject m : eps) {
                    plays += where("mediaProgress", "mediaId", m.get("id")).size();
                }
                list.add(obj("id", s.get("id"), "title", s.get("title"), "imageUrl", s.get("imageUrl"), "playCount", plays,
                        "mediaNumber", eps.size(), "mediaLevel", s.get("mediaLevel"), "mediaType", s.get("mediaType")));
            }
        }
        return page(list, r);
    }

    // ———————————————— 通用 ————————————————

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static Fail fail(String message) {
        return new Fail(0, message);
    }

    private static String need(Request r, String key, String message) {
        String v = r.str(key);
        if (v == null) {
            throw fail(message);
        }
        return v;
    }

    private static <T> T found(T o, String message) {
        if (o == null) {
            throw fail(message);
        }
        return o;
    }

    /** The record if it belongs to me (its userId), else fails with the message. */
    private static JSONObject own(JSONObject o, JSONObject me, String message) {
        if (o == null || !eq(o.get("userId"), me.get("id"))) {
            throw fail(message);
        }
        return o;
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private JSONArray all(String name) {
        JSONArray a = st.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            st.put(name, a);
        }
        return a;
    }

    private List<JSONObject> rows(String name) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : all(name)) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private List<JSONObject> where(String name, String key, Object value) {
        return where(rows(name), key, value);
    }

    private static List<JSONObject> where(List<JSONObject> in, String key, Object value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : in) {
            if (eq(o.get(key), value)) {
                list.add(o);
            }
        }
        return list;
    }

    private static JSONObject first(List<JSONObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private JSONObject byId(String name, Object id) {
        return first(where(name, "id", id));
    }

    private int nextId(String name) {
        int max = 0;
        for (Object o : all(name)) {
            max = Math.max(max, ((JSONObject) o).getIntValue("id"));
        }
        return max + 1;
    }

    private void remove(String name, List<JSONObject> items) {
        Iterator<Object> it = all(name).iterator();
        while (it.hasNext()) {
            if (items.contains(it.next())) {
                it.remove();
            }
        }
    }

    private static List<JSONObject> page(List<JSONObject> list, Request r) {
        int start = Math.max(0, r.num("start", 0));
        int end = Math.min(list.size(), start + Math.max(0, r.num("length", 10)));
        return start >= end ? new ArrayList<JSONObject>() : new ArrayList<>(list.subList(start, end));
    }

    private static List<JSONObject> limit(List<JSONObject> list, int length) {
        return new ArrayList<>(list.subList(0, Math.min(list.size(), Math.max(0, length))));
    }

    private List<JSONObject> newest(List<JSONObject> list) {
        return sortBy(list, "insTime", true);
    }

    /** Stable sort on a numeric key. */
    private static List<JSONObject> sortBy(List<JSONObject> list, final String key, final boolean desc) {
        final List<JSONObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Double.compare(a.getDoubleValue(key), b.getDoubleValue(key));
                return desc ? -c : c;
            }
        });
        return sorted;
    }
}
