/*
 * A customisation hook for IM conversation-list operations; it only passes the Pointcut to
 * IMConversationListOperation and overrides nothing.
 */
package com.sydetia.jiyili.utils.aliwxchat;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;

/**
 * 会话列表的操作定制 (阿里旺旺IM)
 */
public class ConversationListOperationCustomSample extends IMConversationListOperation {

    public ConversationListOperationCustomSample(Pointcut pointcut) {
        super(pointcut);
    }
}
