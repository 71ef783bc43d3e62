/*
 * Wraps the JPush SDK: it validates alias strings, registers an alias against the application
 * context, and pauses or resumes push delivery. mAliasCallback is a shared callback that callers
 * can pass to registerAlisaId so that the SDK's result code gets logged.
 */
package com.sydetia.jiyili.utils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.common.android.utils.CommonUtils;
import com.common.android.utils.Logger;
import com.sydetia.jiyili.MyApplication;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPushUtils {
    /**
     * Only logs; it never retries, so after a 6002 result the alias stays unset until a caller
     * registers again.
     */
    public static final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Logger.d("TagAliasCallback::" + code);
            switch (code) {
                case 0:
                    String logs = "Set tag and alias success";
                    Logger.i(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Logger.i(logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Logger.e(logs);
            }
        }
    };

    /**
     * 是否合法的tag及alias
     *
     * @param tagAndAlias
     * @return
     */
    public static boolean isValidTagAndAlias(String tagAndAlias) {
        // The whole string must be made of CJK ideographs U+4E00–U+9FA5, ASCII digits or letters,
        // or the symbols _!@#$&*+=.|. At least one character is required, so an empty string
        // fails.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(tagAndAlias);
        return m.matches();
    }

    /**
     * 注册别名
     *
     * @param aliasId
     */
    public static boolean registerAlisaId(String aliasId, TagAliasCallback callback) {
        boolean status = false;
        Logger.d("registerAlisaId::" + aliasId);
        // A null alias returns false without calling the SDK.
        if (aliasId != null) {
            // 空字符串清除之前设置的别名
            if (aliasId.isEmpty() || isValidTagAndAlias(aliasId)) {
                try {
                    JPushInterface.setAlias(MyApplication.APP_CONTEXT, aliasId, callback);
                    // True only means setAlias returned without throwing; the actual outcome
                    // arrives later through the callback.
                    status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }

    public static void toogleOpen(boolean isOpen) {
        if (isOpen) {
            JPushInterface.resumePush(MyApplication.APP_CONTEXT);
        } else {
            JPushInterface.stopPush(MyApplication.APP_CONTEXT);
        }
    }
}
