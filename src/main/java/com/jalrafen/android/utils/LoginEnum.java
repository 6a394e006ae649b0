/*
 * Holds int login-mode constants, a string key constant, and one mutable mode field that starts at
 * NONE.
 */
package com.jalrafen.android.utils;

public class LoginEnum {
    public static final String SAVED_INSTACE_LOGIN_MODE = "saved_instance_login_mode";

    public static final int NONE = 0;
    public static final int OPEN_WISHLIST = 1;
    public static final int OPEN_PROFILE = 2;

    public int currentLoginMode = NONE;
}
