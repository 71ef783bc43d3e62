// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.custom.IMConversationListUI): advice base for the conversation list UI (CONVERSATION_FRAGMENT_UI_POINTCUT).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public abstract class IMConversationListUI extends BaseAdvice {

    public IMConversationListUI(Pointcut pointcut) {
        super(pointcut);
    }
}
