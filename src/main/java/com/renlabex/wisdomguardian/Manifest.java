package com.renlabex.wisdomguardian;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * This file is generated, so edit the permission where it is declared, not here.
     */
    public static final class permission {
        /**
         * 自定义权限
         */
        public static final String wisdomguardian = "getui.permission.GetuiService.com.zxhl.wisdomguardian";
    }
}
