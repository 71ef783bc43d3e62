// Stand-in for Alibaba OpenIM (com.alibaba.mobileim.aop.AdviceBinder): records which advice class
// customises which IM page.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<? extends BaseAdvice>> sAdvices = new EnumMap<>(PointCutEnum.class);

    public static void bindAdvice(PointCutEnum pointCut, Class<? extends BaseAdvice> adviceClass) {
        sAdvices.put(pointCut, adviceClass);
    }
}
