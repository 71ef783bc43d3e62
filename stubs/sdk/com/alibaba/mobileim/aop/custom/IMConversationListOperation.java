// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.custom.IMConversationListOperation): advice base for the conversation list operations (CONVERSATION_FRAGMENT_OPERATION_POINTCUT).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public abstract class IMConversationListOperation extends BaseAdvice {

    public IMConversationListOperation(Pointcut pointcut) {
        super(pointcut);
    }
}
