/*
 * Holds the current account number in a static field readable anywhere in the process.
 */
package com.melrolin.changething.contant;

public class AppStore {
    /** 当前账号，登录失败时清空 */
    public static String account;
}
