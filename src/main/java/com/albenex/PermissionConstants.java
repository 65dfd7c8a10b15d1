/*
 * Groups Android permission name strings by category in nested constant-only classes.
 */
package com.albenex;

/**
 * APP权限列表
 */
public final class PermissionConstants {

    public static final class Storage {
        //写入媒体存储区
        public static final String writeMediaStorage = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
