/*
 * A customisation hook for IM message notifications; it only passes the Pointcut to IMNotification
 * and overrides nothing.
 */
package com.sydetia.jiyili.utils.aliwxchat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;

/**
 * 消息通知栏的定制 (阿里旺旺IM)
 */
public class NotificationInitSampleHelper extends IMNotification {

    public NotificationInitSampleHelper(Pointcut pointcut) {
        super(pointcut);
    }
}
