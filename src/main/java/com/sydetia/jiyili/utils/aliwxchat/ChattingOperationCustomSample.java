/*
 * A customisation hook for the IM SDK's single-chat page; it only passes the Pointcut to
 * IMChattingPageOperateion and overrides nothing.
 */
package com.sydetia.jiyili.utils.aliwxchat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;

/**
 * 单聊界面的操作定制 (阿里旺旺IM)
 */
public class ChattingOperationCustomSample extends IMChattingPageOperateion {

    public ChattingOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
