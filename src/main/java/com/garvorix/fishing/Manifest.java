/*
 * Holds the custom permission name, exposed as Manifest.permission.fishing.
 */
package com.garvorix.fishing;

public final class Manifest {
    public static final class permission {
        /**
         * 自定义权限，防止其他app接受
         */
        public static final java.lang.String fishing="getui.permission.GetuiService.com.garvorix.fishing";
    }
}
