/*
 * Helpers for payment messages: JSON output, building the text to sign from a pay order, and
 * parsing JSON that falls back on bad input.
 */
package com.sydetia.jiyili.lianlianpay.utils;

import com.alibaba.fastjson.JSON;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.model.LianLianPayModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * 连连支付的报文工具
 */
public class BaseHelper {

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 待签名串: 非空参数按参数名升序排列, 以 key=value&key=value 拼接, 不含 sign
     */
    public static String sortParam(LianLianPayModel payModel) {
        // The model goes through fastjson into a map, then into a TreeMap so keys are visited in
        // ascending order; fields fastjson leaves out as null never appear.
        Map<String, Object> params = new TreeMap<String, Object>(JSON.parseObject(JSON.toJSONString(payModel)));
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Example: money_order=0.01, name_goods="" and sign=ab give just money_order=0.01,
            // since empty values and sign are skipped.
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            if ("sign".equals(entry.getKey()) || value.length() == 0) {
                continue;
            }
            // & goes only between pairs, so there is no leading or trailing separator.
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(value);
        }
        return content.toString();
    }

    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException | NullPointerException e) {
            Logger.e(e);
            return new JSONObject();
        }
    }
}
