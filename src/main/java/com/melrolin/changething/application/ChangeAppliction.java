/*
 * Process-wide state shared by all screens: the static user record, the password flag, and the
 * Application instance set in onCreate.
 */
package com.melrolin.changething.application;

import android.app.Application;

import com.melrolin.changething.bean.JsonBean;

public class ChangeAppliction extends Application {
    /** 登录的用户，未登录时为null */
    public static JsonBean user;
    /** 是否设置过支付密码 */
    public static boolean issetpassword;
    private static ChangeAppliction instance;

    /**
     * Returns null until onCreate has run.
     */
    public static ChangeAppliction getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
