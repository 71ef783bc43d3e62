// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.Pointcut): the IM page an advice customises.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
