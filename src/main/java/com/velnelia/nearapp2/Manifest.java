/*
 * Permission names as string constants: a location service permission and a push message
 * permission scoped to this package.
 */
package com.velnelia.nearapp2;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE="com.velnelia.nearapp2.permission.JPUSH_MESSAGE";
    }
}
