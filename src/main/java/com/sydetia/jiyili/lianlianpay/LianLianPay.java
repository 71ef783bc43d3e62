/*
 * Builds a LianLian payment order, signs it with RSA over its sorted parameters, serializes it to
 * JSON and hands it to MobileSecurePayer, whose result comes back to one shared Handler. The three
 * requestPay overloads form a chain: raw order fields become a model, the model is copied and its
 * sign compared in checkSign, then the JSON string is sent. The handler parses the result and
 * posts a LianLianPayResult EventModel on EventBus, true only for a successful return code, so
 * callers learn the outcome by subscribing rather than from requestPay's boolean, which is
 * MobileSecurePayer.pay's own return value.
 */
package com.sydetia.jiyili.lianlianpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.common.android.utils.Logger;
import com.sydetia.jiyili.lianlianpay.utils.BaseHelper;
import com.sydetia.jiyili.lianlianpay.utils.MobileSecurePayer;
import com.sydetia.jiyili.lianlianpay.utils.Rsa;
import com.sydetia.jiyili.model.EventModel;
import com.sydetia.jiyili.model.LianLianPayModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LianLianPay {
    /*
	 * ****************
	 * 请求参数，需要改为自己的
	 * ****************
	 */
    private static final String PARTNER = "";

    /**
     * 私钥请放到服务器端，此为样例代码
     */
    private static final String RSA_PRIVATE = "";//重要

    /**
     * Created once during class initialization; Android's no-argument Handler binds to the Looper
     * of the thread that runs that initialization, and every payment shares it.
     */
    private static Handler mHandler = createHandler();

    public static boolean requestPay(Activity activity, String userId, String money, String phone, String registerDate, String imei) {

        // Always builds the order with canChange true, so its flag_modify is "0".
        LianLianPayModel payModel = constructGesturePayOrder(userId, money, true, phone, registerDate, imei);
        return requestPay(activity, payModel);
    }

    public static boolean requestPay(Activity activity, LianLianPayModel payModel) {
        // The model's own sign is compared against a fresh signature, but what gets serialized is
        // the copy that checkSign returns.
        String content4Pay = BaseHelper.toJSONString(checkSign(payModel));
        return requestPay(activity, content4Pay);
    }

    public static boolean requestPay(Activity activity, String content4Pay) {

        Logger.i(content4Pay);

        MobileSecurePayer msp = new MobileSecurePayer();

        // The handler only acts on messages whose what is 1, the same value passed here.
        boolean bRet = msp.pay(content4Pay, mHandler,
                1, activity, false);
        Logger.i(String.valueOf(bRet));
        return bRet;
    }

    /**
     * check the sign and sign type
     */
    private static LianLianPayModel checkSign(LianLianPayModel payModel) {

        //Copy of the order that is sent for payment
        LianLianPayModel returnOrder = new LianLianPayModel();
        returnOrder.setBusi_partner(payModel.getBusi_partner());
        returnOrder.setNo_order(payModel.getNo_order());
        returnOrder.setDt_order(payModel.getDt_order());
        returnOrder.setName_goods(payModel.getName_goods());
        returnOrder.setNotify_url(payModel.getNotify_url());
        returnOrder.setSign_type(payModel.getSign_type());
        returnOrder.setValid_order(payModel.getValid_order());
        returnOrder.setUser_id(payModel.getUser_id());
        // id_no and acct_name are forced to empty strings whatever the incoming model holds.
        returnOrder.setId_no("");
        returnOrder.setAcct_name("");
        returnOrder.setMoney_order(payModel.getMoney_order());
        returnOrder.setFlag_modify(payModel.getFlag_modify());
        returnOrder.setRisk_item(payModel.getRisk_item());
        returnOrder.setOid_partner(payModel.getOid_partner());
        // setSign is never called on the copy; as in constructGesturePayOrder, the signature is
        // computed over the sorted parameters of an order whose sign is not yet set.
        String sign_sing = Rsa.sign(BaseHelper.sortParam(returnOrder), RSA_PRIVATE);
        Logger.d(sign_sing);
        Logger.d(payModel.getSign());
        // The comparison result is only logged; the copy is returned whether or not the signatures
        // match.
        boolean isTrue = sign_sing.equals(payModel.getSign());
        Logger.d(isTrue);
        return returnOrder;
    }

    /**
     * the handler use to receive the pay result.
     * 这里接收支付结果
     */
    private static Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                // msg.obj is cast to String before the switch, so any message reaching this
                // handler must carry a String or null.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        JSONObject objContent = BaseHelper
                                .string2JSON(strRet);
                        // optString yields an empty string for a missing key, so a result with no
                        // ret_code falls through to the failure branch.
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");


                        // Only "0000" posts true; every other code, including "2008", posts false.
                        if ("0000".equals(retCode)) {
                            Logger.i("支付成功，交易状态码：" + retCode
                                    + " 返回报文:" + strRet);
                            EventBus.getDefault().post(new EventModel(EventModel.Event.LianLianPayResult,true));
                        }else if("2008".equals(retCode)){
                            // For "2008", result_pay is compared case-insensitively and only adds
                            // an error log when it equals PROCESSING.
                            String resulPay = objContent.optString("result_pay");
                            Logger.d("RET_CODE_PROCESS::"+resulPay);
                            if ("PROCESSING".equalsIgnoreCase(resulPay)){
                                Logger.e(objContent.optString("ret_msg") + "交易状态码：" + retCode
                                        + " 返回报文:" + strRet);
                            }
                            EventBus.getDefault().post(new EventModel(EventModel.Event.LianLianPayResult,false));
                        }else {
                            Logger.e(retMsg +"，交易状态码" + ":" + retCode
                                    + " 返回报文:" + strRet);
                            EventBus.getDefault().post(new EventModel(EventModel.Event.LianLianPayResult,false));
                        }

                        break;
                }

                // Runs for every message, including those whose what is not 1 and were ignored
                // above.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * construct the gesture pay api order
     */
    private static LianLianPayModel constructGesturePayOrder(String userId, String money, boolean canChange, String phone, String registerDate, String imei) {
        // The pattern yields 14 digits of device-local time, seconds included, with no separators.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // The same timestamp serves as both order number and order time, so two orders built
        // within one second get the same number.
        String timeString = dataFormat.format(date);

    /*
	 * the payment order
	 */
        LianLianPayModel order = new LianLianPayModel();
        order.setBusi_partner("109001");
        order.setNo_order(timeString);//订单号，商户中每笔订单都有一个唯一流水号
        order.setDt_order(timeString);//订单时间：14位数字，精确到秒。例如：20121116020101
        order.setName_goods("龙禧大酒店中餐厅：2-3人浪漫套餐X1");//商品名称，商品描述或商品编号等
        order.setNotify_url("http://test.yintong.com.cn:80/apidemo/API_DEMO/notifyUrl.htm");//服务器异步通知地址
        order.setSign_type("RSA");//签名方式
        order.setValid_order("100");//订单有效时间
        order.setUser_id(userId);//用户在商户网站的id
        order.setId_no("");
        order.setAcct_name("");
        order.setMoney_order(money);
        // canChange true maps to flag_modify "0" and false to "1".
        if (canChange) {
            order.setFlag_modify("0");
        } else {
            order.setFlag_modify("1");
        }
        order.setRisk_item(constructRiskItem(phone, registerDate, imei));
        order.setOid_partner("");


        // The signature is computed before setSign, so it is never computed over a value of its
        // own.
        String sign = Rsa.sign(BaseHelper.sortParam(order), RSA_PRIVATE);
        order.setSign(sign);

        return order;
    }


    /**
     * construct the risk
     */
    private static String constructRiskItem(String phone, String registerDate, String imei) {
        // Android's JSONObject.put removes the key when given a null value, so a null phone,
        // register date or IMEI is left out of the risk item.
        JSONObject mRiskItem = new JSONObject();
        try {
            //绑定手机号
            mRiskItem.put("user_info_bind_phone", phone);
            //注册时间
            mRiskItem.put("user_info_dt_register", registerDate);
            //商品类别
            mRiskItem.put("frms_ware_category", "4.0");
            //设备IMEI
            mRiskItem.put("request_imei", imei);
        } catch (JSONException e) {
            // On failure the object built up to that point is still returned as a string.
            e.printStackTrace();
        }
        return mRiskItem.toString();
    }

}
