/*
 * Collects the server endpoints the app calls as string constants. HOST_URL picks one base, and
 * every constant below it is that base plus a fixed path, except the IP-location lookup, which is
 * a complete address of its own. Every field is static final and built only from string literals,
 * so Java treats each as a compile-time constant and copies its value into every class that reads
 * it. After the base changes, those classes must be recompiled too, or they keep the old
 * addresses. Paths are grouped by a second segment (user, tiding, mall, media, agent, main), with
 * order and finance calls one level deeper.
 */
package com.sydetia.jiyili.config;

public class Host {

    /**
     * Neither base ends with a slash, because every path below starts with one; joining them gives
     * exactly one slash between host and path.
     */
    public static final String HOST_DEV = "http://192.168.1.122:8080/JiyiliClubAppService";
    public static final String HOST_PRODUCT = "https://api.club-service.example/JiyiliClubAppService";


    /**
     * The single switch between environments: each derived constant is built from whichever base
     * this names, here the production one. Pointing it at HOST_DEV sends every call built from it,
     * login and payment included, to the development server instead.
     */
    public static final String HOST_URL = HOST_PRODUCT;


    public static final String NewsInfo = HOST_URL + "/api/news/info";//新闻详情
    public static final String UserCenter = HOST_URL + "/api/tiding/userCenter";//用户动态中心
    public static final String FansList = HOST_URL + "/api/user/fansList";//粉丝列表
    /**
     * The follow pair uses different verbs in its paths: cancelFollow here, addFollow on the next
     * line.
     */
    public static final String CancelFollow = HOST_URL + "/api/user/cancelFollow";//取消关注好友
    public static final String Follow = HOST_URL + "/api/user/addFollow";//添加关注好友
    public static final String MyFollowList = HOST_URL + "/api/user/myFollowList";//获取关注列表
    /**
     * Same path as addComment further down; both names reach the same server call, so either can
     * be used.
     */
    public static final String AddCommentTiding = HOST_URL + "/api/tiding/addTidingComment";//添加动态评论
    public static final String ReportComment = HOST_URL + "/api/tiding/addCommentReport";//添加动态评论举报
    public static final String CleanShopCar = HOST_URL + "/api/mall/shoppingCartClean";//清空购物车
    public static final String UpdateShopCar = HOST_URL + "/api/mall/shoppingCartUpdate";//更新购物车
    public static final String UserAddressList = HOST_URL + "/api/user/addressList";//地址列表
    public static final String AddAddress = HOST_URL + "/api/user/addAddress";//添加地址
    public static final String UpdateAddress = HOST_URL + "/api/user/editAddress";//更新地址
    public static final String DeleteAddress = HOST_URL + "/api/user/deleteAddress";//删除地址
    public static final String SetAddressDefault = HOST_URL + "/api/user/setAddressDefault";//设置默认地址
    public static final String DeleteImages = HOST_URL + "/api/user/deleteImages";//删除图片
    public static final String UploadImages = HOST_URL + "/api/user/uploadImages";//上传图片
    public static final String UpdateAvatar = HOST_URL + "/api/user/updateAvatar";//上传头像
    public static final String UpdateInfo = HOST_URL + "/api/user/updateInfo";//更新信息
    public static final String UpdatePassword = HOST_URL + "/api/user/updatePassword";//修改密码
    public static final String UpdateAgentAvatar = HOST_URL + "/api/agent/updateAvatar";//上传代理头像
    public static final String MyTidingList = HOST_URL + "/api/tiding/myTidingsList";//我的好友圈动态（别人发的动态）
    /**
     * Three separate banner lists exist, under tiding here, under main in BannerList and under
     * mall in MallBannerList. They are different server calls, not aliases.
     */
    public static final String TidingBannerList = HOST_URL + "/api/tiding/bannerList";//Banner列表
    public static final String HotTidingsList = HOST_URL + "/api/tiding/hotTidingsList";//热门文章
    public static final String AllTidingList = HOST_URL + "/api/tiding/allTidingsList";//全部动态列表
    public static final String FansFollowCountInfo = HOST_URL + "/api/user/fansFollowCount";//粉丝关注数量
    public static final String TidingInfo = HOST_URL + "/api/tiding/tidingsInfo";//动态详情
    public static final String PraiseTiding = HOST_URL + "/api/tiding/tidingPraise";//赞动态
    public static final String CancelPraiseTiding = HOST_URL + "/api/tiding/cancelPraise";//取消赞动态
    public static final String ShareTiding = HOST_URL + "/api/tiding/tidingShare";//动态分享
    public static final String HelpRule = HOST_URL + "/api/main/helpRule";//获取平台规则
    public static final String AgentInfo = HOST_URL + "/api/agent/agentInfo";//代理信息
    public static final String BannerInfo = HOST_URL + "/api/main/bannerInfo";//Banner信息
    public static final String BannerList = HOST_URL + "/api/main/bannerList";//Banner列表
    public static final String AgentCanDrawingCapital = HOST_URL + "/api/agent/canDrawingCapital";//代理可提现金额
    public static final String AgentIncome = HOST_URL + "/api/agent/agentIncome";//获取代理收益
    public static final String AgentAreaList = HOST_URL + "/api/agent/agentDelegater";//获取代理区域
    public static final String AgentMessageList = HOST_URL + "/api/agent/agentMessageList";//获取代理消息列表
    /**
     * Agent path. readMessage below differs only in the case of its first letter but points to the
     * user path, so mixing the two up reaches the other account type's messages.
     */
    public static final String ReadMessage = HOST_URL + "/api/agent/readMessage";//读取消息
    /**
     * The only endpoint that fetches a static JSON file at the root of the base rather than an
     * /api call.
     */
    public static final String CheckVersion = HOST_URL + "/version.json";//检测新版本
    public static final String AudioIndex = HOST_URL + "/api/media/mediaIndexInfo";//音频首页信息

    public static final String GoodsInfo = HOST_URL + "/api/mall/goodsInfo";//商品详情
    public static final String NearbyStore = HOST_URL + "/api/main/nearbyStoreList";//线下门店列表
    public static final String UnderStoreList = HOST_URL + "/api/main/outStoreList";//线上门店列表
    public static final String UserInfo = HOST_URL + "/api/user/userInfo";//用户信息
    public static final String LOGIN = HOST_URL + "/api/user/login";//登入
    public static final String uploadTempFile = HOST_URL + "/api/main/uploadTempFile";//上传临时文件
    /**
     * Under main. SendCode further down differs only in case and points to the user path, so the
     * two are separate calls.
     */
    public static final String sendCode = HOST_URL + "/api/main/sendCode";//获取验证码
    public static final String MallBannerList = HOST_URL + "/api/mall/bannerList";//获取首页Banner列表
    /**
     * hotKeywords and HotKeywords hold the same string; both spellings reach one endpoint.
     */
    public static final String hotKeywords = HOST_URL + "/api/main/hotKeywords";//获取热搜词
    public static final String HotKeywords = HOST_URL + "/api/main/hotKeywords";//获取热搜词
    public static final String forgetPwd = HOST_URL + "/api/user/forgetPwd";//用户密码
    public static final String Register = HOST_URL + "/api/user/register";//用户注册
    public static final String UploadTidingFile = HOST_URL + "/api/tiding/uploadTidingFile";//上传文章图片
    public static final String UploadVideo = HOST_URL + "/api/tiding/uploadTidingVideo";//上传视频
    public static final String DeleteTiding = HOST_URL + "/api/tiding/deleteTidings";//删除动态
    /**
     * Another pair that differs only in case and holds the same path.
     */
    public static final String immediateKeywords = HOST_URL + "/api/main/immediateKeywords";//获取即时热词
    public static final String ImmediateKeywords = HOST_URL + "/api/main/immediateKeywords";//获取即时热词
    public static final String search = HOST_URL + "/api/main/search";//搜索关键字
    public static final String AddShoppingCart = HOST_URL + "/api/mall/addShoppingCart";//添加到购物车
    /**
     * Submits an order directly, a different path from OrderSubmit, which is nested under the same
     * mall order segment.
     */
    public static final String OrderSubmitDirectly = HOST_URL + "/api/mall/order/orderSubmitDirectly";//立即下单
    public static final String mediaPurchaseSingle = HOST_URL + "/api/media/mediaPurchaseSingle";//单个购买
    public static final String readMessage = HOST_URL + "/api/user/readMessage";//读取消息
    /**
     * Each payment channel (lianlian, alipay, wxpay) has a matching pair of paths in this class,
     * appPaySubmit to start a payment and payStatusCheck to query it.
     */
    public static final String lianlianPayRequestPayData = HOST_URL + "/api/lianlian/appPaySubmit";//连连支付
    public static final String mediaPurchaseBatch = HOST_URL + "/api/media/mediaPurchaseBatch";//批量购买
    public static final String MediaFreeLastHistory = HOST_URL + "/api/media/mediaFreeLastHistory";//音频免费的上一次播放历史
    public static final String MediaPayLastHistory = HOST_URL + "/api/media/mediaPayLastHistory";//音频购买的上一次播放历史
    public static final String MediaPlayLately = HOST_URL + "/api/media/mediaPlayLately";//音频最近播放
    public static final String MediaUpdateProgress = HOST_URL + "/api/media/mediaUpdateProgress";//音频进度
    /**
     * Same path as UserTidingCenter further down; the two names are interchangeable.
     */
    public static final String MyTidngCenter = HOST_URL + "/api/tiding/userCenterTidingsList";//我的动态
    public static final String AddTiding = HOST_URL + "/api/tiding/addTiding";//新增动态
    public static final String SendCode = HOST_URL + "/api/user/sendCode";

    //第三方登录
    public static final String thirdLogin = HOST_URL + "/api/user/thirdLogin";
    public static final String alipayStatusCheck = HOST_URL + "/api/alipay/payStatusCheck";//支付宝支付状态检查
    public static final String aliPayRequestPayData = HOST_URL + "/api/alipay/appPaySubmit";//支付宝请求支付信息
    public static final String wxPayRequestPayData = HOST_URL + "/api/wxpay/appPaySubmit";//微信支付
    public static final String lianlianpayStatusCheck = HOST_URL + "/api/lianlian/payStatusCheck";//连连支付查询
    public static final String wxpayStatusCheck = HOST_URL + "/api/wxpay/payStatusCheck";//微信查询
    public static final String thirdLoginCheckPhone = HOST_URL + "/api/user/thirdLoginCheckPhone";//获取用户是否已经绑定手机号
    public static final String thirdLoginAppendInfo = HOST_URL + "/api/user/thirdLoginAppendInfo";//用户第三方登录补充修改密码
    public static final String mediaPlayAuthor = HOST_URL + "/api/media/mediaPlayAuthor";//获取视频播放权限

    /**
     * The mall section sits under /api/mall, with order, return and review calls one level deeper
     * under /api/mall/order.
     */
    public static final String GoodsList = HOST_URL + "/api/mall/goodsList";//商城商品最新列表
    public static final String ShoppingCartList = HOST_URL + "/api/mall/shoppingCartList";//获取购物车
    public static final String ShoppingCartCount = HOST_URL + "/api/mall/shoppingCartCount";//获取购物车数量
    public static final String MerchantInfo = HOST_URL + "/api/mall/merchantInfo";//获取商家信息
    public static final String MallPopularList = HOST_URL + "/api/mall/popularityGoodsList";//人气商品
    public static final String MallHotList = HOST_URL + "/api/mall/hotList";//热门商品
    public static final String MallSpecialList = HOST_URL + "/api/mall/specialOfferGoodsList";//特价
    public static final String OrderSubmit = HOST_URL + "/api/mall/order/orderSubmit";//提交订单
    public static final String ReturnedSubmit = HOST_URL + "/api/mall/order/returnedSubmit";//申请退货
    public static final String ReturnedList = HOST_URL + "/api/mall/order/returnedList";//退货列表
    public static final String ReturnedInfo = HOST_URL + "/api/mall/order/returnedInfo";//退货详情
    public static final String OrderInfo = HOST_URL + "/api/mall/order/orderInfo";//订单详情
    public static final String OrderList = HOST_URL + "/api/mall/order/orderList";//订单列表
    public static final String OrderCancel = HOST_URL + "/api/mall/order/orderCancel";//取消订单
    public static final String confirmReceived = HOST_URL + "/api/mall/order/confirmReceived";//确认收货
    public static final String goodsComment = HOST_URL + "/api/mall/order/goodsComment";//评论
    public static final String GoodsCommentList = HOST_URL + "/api/mall/order/goodsCommentList";//评论列表
    /**
     * Duplicate of AddCommentTiding: the same tiding comment path under a second name.
     */
    public static final String addComment = HOST_URL + "/api/tiding/addTidingComment";//评论

    /**
     * Goods-side finance calls under /api/user/finance. The media block below mirrors them path
     * for path, differing only in the goods or media prefix of the final segment.
     */
    public static final String GoodsAccountBalance = HOST_URL + "/api/user/finance/goodsAccountBalance";//账户余额
    public static final String GoodsCashRule = HOST_URL + "/api/user/finance/goodsCashDrawRule";//最低体现余额
    public static final String GoodsCashDrawApply = HOST_URL + "/api/user/finance/goodsCashDrawApply";//提现申请
    public static final String GoodsDrawingFlowList = HOST_URL + "/api/user/finance/goodsDrawingFlowList";//提现流水
    public static final String GoodsIncomeFlowList = HOST_URL + "/api/user/finance/goodsIncomeFlowList";//收入流水

    public static final String recommendRules = HOST_URL + "/api/user/recommendRules";//获取推荐规则
    public static final String MediaAccountBalance = HOST_URL + "/api/user/finance/mediaAccountBalance";//音频账户余额
    public static final String MediaCashRule = HOST_URL + "/api/user/finance/mediaCashDrawRule";//最低体现余额
    public static final String MediaCashDrawApply = HOST_URL + "/api/user/finance/mediaCashDrawApply";//提现申请
    public static final String MediaDrawingFlowList = HOST_URL + "/api/user/finance/mediaDrawingFlowList";//提现流水
    public static final String MediaIncomeFlowList = HOST_URL + "/api/user/finance/mediaIncomeFlowList";//收入流水

    public static final String mediaSearch = HOST_URL + "/api/media/mediaSearch";//音频搜索
    public static final String bindPassword = HOST_URL + "/api/user/bindPassword";//绑定密码
    public static final String collectionList = HOST_URL + "/api/user/collectionList";//文章收藏列表
    public static final String MediaOrderList = HOST_URL + "/api/media/mediaOrderList";//音频订单列表
    public static final String FriendTidingsList = HOST_URL + "/api/tiding/myFriendTidingsList";//我的好友动态列表
    public static final String FriendsSearch =HOST_URL + "/api/user/friendsSearch";//搜索好友
    public static final String MyFansList =HOST_URL + "/api/user/myFansList";  //我的粉丝列表

    public static final String SystemMessageList =HOST_URL + "/api/user/systemMessageList";  //系统消息列表
    public static final String MallMessageList =HOST_URL + "/api/user/mallMessageList";  //商城消息列表

    public static final String AudioFreeList = HOST_URL + "/api/media/mediaFreeList";//音频免费列表
    public static final String AudioPayList = HOST_URL + "/api/media/mediaPayList";//音频付费列表
    /**
     * Different from MyFollowList above: followList versus myFollowList, both under user.
     */
    public static final String FollowList = HOST_URL + "/api/user/followList";//关注列表

    /**
     * Agent login has its own path under agent, separate from the user LOGIN path.
     */
    public static final String AGENT_LOGIN = HOST_URL + "/api/agent/login";//代理登入
    /**
     * Duplicate of MyTidngCenter, holding the same path.
     */
    public static final String UserTidingCenter = HOST_URL + "/api/tiding/userCenterTidingsList";//用户动态中心
    public static final String ReportTiding = HOST_URL + "/api/tiding/addTidingReport";//动态举报
    public static final String AgentCashRule = HOST_URL + "/api/agent/cashDrawRule";//代理最低提现额
    public static final String AgentCashDrawApply = HOST_URL + "/api/agent/cashDrawApply";//代理提现
    public static final String AgentCashDrawList = HOST_URL + "/api/agent/cashDrawList";//代理提现列表
    public static final String AgentUpdatePassword = HOST_URL + "/api/agent/updatePassword";//代理更新密码
    /**
     * CheckCode and checkCode hold the same string, so either name reaches the same call.
     */
    public static final String CheckCode = HOST_URL +"/api/main/checkCode";
    public static final String checkCode = HOST_URL +"/api/main/checkCode";

    //IP定位
    public static final String SINA_LOCATION_URL = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";

    /**
     * A withdrawal path directly under user, outside the finance segment used by the goods and
     * media withdrawal calls.
     */
    public static final String cashOutApply=HOST_URL+"/api/user/cashOutApply";

    //用户收藏商品或删除
    public static final String collectionDel=HOST_URL+"/api/user/collectionDel";


    //收藏的视频和文章批量删除
    public static final String collectionDelete =HOST_URL+"/api/user/collectionDelete";

    /**
     * General message list, separate from the system and mall message lists above, which have
     * their own paths.
     */
    public static final String messageList = HOST_URL+"/api/user/messageList";

    /**
     * Lists comments under tiding. Adding a comment uses a different tiding path, and replying
     * uses addCommentTip under user.
     */
    public static final String commentList = HOST_URL+"/api/tiding/commentList";

    /**
     * Under user, not tiding, so it is a separate call from addComment and AddCommentTiding.
     */
    public static final String addCommentTip = HOST_URL+"/api/user/addCommentTip";//评论回复

    // 邀请好友，累计赚取金额
    public static final String myCashInfo = HOST_URL + "/api/user/myCashInfo";

    /**
     * Sits between myCashInfo and myCashOutList; the three together cover the invite earnings
     * summary, income entries and withdrawal entries.
     */
    public static final String myCashIncomeList = HOST_URL + "/api/user/myCashIncomeList";

    // 累计赚取，提现， 时间轴
    public static final String myCashOutList = HOST_URL + "/api/user/myCashOutList";

    public static final String cardList = HOST_URL + "/api/user/cardList";

    /**
     * Lives under user, separate from the agent and user read-message paths.
     */
    public static final String deleteMessage = HOST_URL + "/api/user/deleteMessage";
}
