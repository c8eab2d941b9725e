/*
 * Holds permission name strings as constants so other code can refer to them by field instead of
 * by literal.
 */
package com.star.sxmedia;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
        public static final String uploadimages="getui.permission.GetuiService.image.app.star.uploadimages";
    }
}
