// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.BaseAdvice): base of the customisation
// advices, each made for the page (pointcut) it customises.
package com.alibaba.mobileim.aop;

public abstract class BaseAdvice {
    protected final Pointcut mPointcut;

    public BaseAdvice(Pointcut pointcut) {
        mPointcut = pointcut;
    }
}
