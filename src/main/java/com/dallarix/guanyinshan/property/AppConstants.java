/*
 * Holds one constant permission name string, nested under PermissionNames.
 */
package com.dallarix.guanyinshan.property;

public final class AppConstants {

    public static final class PermissionNames {

        public static final String JPUSH_MESSAGE_PERMISSION = "com.dallarix.guanyinshan.property.permission.JPUSH_MESSAGE";
    }
}
