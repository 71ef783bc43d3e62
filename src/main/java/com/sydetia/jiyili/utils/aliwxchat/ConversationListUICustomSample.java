/*
 * A customisation hook for the IM conversation-list UI; it only passes the Pointcut to
 * IMConversationListUI and overrides nothing.
 */
package com.sydetia.jiyili.utils.aliwxchat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;

/**
 * 会话列表的界面定制 (阿里旺旺IM)
 */
public class ConversationListUICustomSample extends IMConversationListUI {

    public ConversationListUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
