package com.talnora.krui.Fragment.login.base.check;

/**
 * Whether the login panel may log in again with the stored login without a tap (quick login).
 */
public class UserMessageCheck {

    private static boolean allowQuickly = false;

    private UserMessageCheck() {
    }

    public static void setAllowQuickly(boolean allow) {
        allowQuickly = allow;
    }

    public static boolean getAllowQuickly() {
        return allowQuickly;
    }
}
