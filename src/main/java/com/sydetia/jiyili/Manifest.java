/*
 * Exposes the app's custom JPush message permission name as a compile-time string constant.
 */
package com.sydetia.jiyili;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sydetia.jiyili.permission.JPUSH_MESSAGE";
    }
}
