// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.custom.IMChattingPageOperateion): advice base for the chatting page operations (CHATTING_FRAGMENT_OPERATION_POINTCUT).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public abstract class IMChattingPageOperateion extends BaseAdvice {

    public IMChattingPageOperateion(Pointcut pointcut) {
        super(pointcut);
    }
}
