/*
 * Gives request kinds fixed int identifiers, most named after an endpoint constant in Host. Every
 * value in the class is distinct, so codes can be compared with equality or in a switch without
 * two names colliding. All values are hex literals, so numbering that looks decimal is not
 * consecutive and does not match its decimal reading.
 */
package com.sydetia.jiyili.config;

public class RequestCode {

    /**
     * Five hex digits: 0x10058 is 65624, while AccountBalance's 0x1058 is 4184. The two look alike
     * but do not collide; MessageMall and IncomeFlowList relate the same way.
     */
    public static final int MessageSystem = 0x10058;
    public static final int MessageMall = 0x10059;


    public static final int UserInfo = 0x1052;
    public static final int newsInfo = 0x1053;
    public static final int UserCenter = 0x1054;
    public static final int FansList = 0x1055;
    public static final int CancelFollow = 0x1056;
    public static final int Follow = 0x1057;
    /**
     * Declaration order does not matter; only the values must stay unique.
     */
    public static final int CheckVersion = 0x1002;
    public static final int Login = 0x1001;

    public static final int bannerList = 0x1003;
    public static final int bannerInfo = 0x1004;

    //圈子
    public static final int AllTidingList = 0x1107;
    public static final int MyTidingList = 0x1106;
    public static final int HotTidingsList = 0x1104;
    //音频
    public static final int AudioList = 0x1105;
    //新增用户
    public static final int thirdLogin = 0x1100;//第三方登录
    public static final int thirdLoginCheckPhone = 0x1101;//第三方登录
    public static final int thirdLoginAppendInfo = 0x1102;//第三方登录
    //底下商家列表

    public static final int UnderStoreList = 0x1103;
    //代理
    public static final int AgentIncome = 0x1111;
    public static final int AgentLogin = 0x1110;
    public static final int AgentArea = 0x1113;
    public static final int AgentInfo = 0x1114;
    public static final int updateAgentAvatar = 0x1112;
    public static final int AddTiding = 0x1115;
    public static final int UploadTidingFile = 0x1116;
    public static final int DeleteTiding = 0x1117;
    public static final int ReportTiding = 0x1118;
    /**
     * Being hex, 0x1119 is 4377 and the next value, 0x1120, is 4384. None of 0x111A through 0x111F
     * is used in this class.
     */
    public static final int UploadVideo = 0x1119;
    public static final int UploadVideoThumb = 0x1120;
    public static final int PraiseTiding = 0x1121;
    public static final int CancelPraiseTiding = 0x1122;
    public static final int TidingInfo = 0x1123;
    public static final int FansFollowCountInfo = 0x1124;
    public static final int ShareTiding = 0x1125;
    public static final int HelpRule = 0x1126;
    public static final int AgentCanDrawingCapital = 0x1127;
    public static final int ReportComment = 0x1128;
    public static final int ActiveCommentList = 0x1129;

    //mall
    public static final int goodsList = 0x1203;
    public static final int goodsInfo = 0x1204;
    public static final int shoppingCartCount = 0x1208;
    public static final int shoppingCartList = 0x1209;
    public static final int merchantInfo = 0x1207;
    public static final int orderSubmit = 0x1211;
    public static final int orderCancel = 0x1213;
    public static final int confirmReceipt = 0x1214;
    public static final int appraise = 0x1215;
    public static final int goodsCommentList = 0x1205;

    /**
     * A media code placed in the 0x11xx range among circle and agent codes, while most other media
     * codes sit at 0x1221 through 0x1230.
     */
    public static final int MediaIndex = 0x1109;
    public static final int MallBannerList = 0x1140;
    public static final int MallHotList = 0x1141;
    public static final int MallSpecialList = 0x1142;
    public static final int MallPopularList = 0x1143;
    public static final int updatePassword = 0x1108;
    /**
     * One code each for rule, apply, draw flow, income flow and balance, where Host has separate
     * goods, media and agent paths for these actions.
     */
    public static final int CashRule = 0x1061;
    public static final int CashDrawApply = 0x1062;
    public static final int DrawFlowList = 0x1060;
    public static final int IncomeFlowList = 0x1059;
    //我的账户余额
    public static final int AccountBalance = 0x1058;
    public static final int recommendRules = 0x1201;
    public static final int userAddressList = 0x1047;
    public static final int addAddress = 0x1048;
    public static final int updateAddress = 0x1049;
    public static final int deleteAddress = 0x1050;
    public static final int setAddressDefault = 0x1051;
    public static final int updateAvatar = 0x1097;
    public static final int updateInfo = 0x1096;
    public static final int forgetPwd = 0x1093;//忘记密码
    public static final int register = 0x1095; //注册
    public static final int sendCode = 0x1094;//验证码
    public static final int immediateKeywords = 0x1076;//即时热词
    public static final int hotKeywords = 0x1077;//热搜词
    public static final int search = 0x1075;
    public static final int lianlianPayRequestPayData = 0x1080;
    public static final int wxPayRequestPayData = 0x1079;
    /**
     * A single status-check code, while Host has one status-check path per payment channel.
     */
    public static final int payStatusCheck = 0x1082;
    public static final int aliPayRequestPayData = 0x1078;
    public static final int bindPassword = 0x1098;
    public static final int addComment = 0x1099;
    /**
     * One code, though Host has separate agent and user read-message paths.
     */
    public static final int readMessage = 0x1202;
    public static final int addShoppingCart = 0x1206;
    public static final int goodsSearch = 0x1227;//商品搜索
    public static final int mediaSearch = 0x1226;
    public static final int mediaToken = 0x1225;
    public static final int mediaSingle = 0x1228;
    public static final int mediaAll = 0x1229;//音频
    public static final int mediaList = 0x1230;
    public static final int mediaLastHistory = 0x1223;//音频上一次播放历史
    public static final int mediaUpdateProgress= 0x1224;//音频进度
    public static final int mediaPayLastHistory = 0x1222;//音频购买的上一次播放历史
    public static final int mediaFreeLastHistory = 0x1221;//音频免费的上一次播放历史
    public static final int friendsSearch= 0x1220;//搜索好友
    public static final int cleanShopcar = 0x1231; // 清空购物车
    public static final int updateShopCar = 0x1210; // 更新购物车商品数量
    public static final int orderList = 0x1212; // 订单列表
    public static final int orderInfo = 0x1219; // 订单详情
    public static final int returnedSubmit = 0x1216; // 申请退货
    public static final int returnedList = 0x1217; // 申请退货列表
    public static final int returnedInfo = 0x1218; // 申请退货详情
    /**
     * The highest value in the 0x12xx group, so the next unused code after it is 0x1233.
     */
    public static final int agentMessageList = 0x1232;
}
