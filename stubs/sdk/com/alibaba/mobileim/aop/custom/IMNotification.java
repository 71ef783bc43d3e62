// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.custom.IMNotification): advice base for the notifications (NOTIFICATION_POINTCUT).
package com.alibaba.mobileim.aop.custom;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;

public abstract class IMNotification extends BaseAdvice {

    public IMNotification(Pointcut pointcut) {
        super(pointcut);
    }
}
