package com.talnora.krui.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.talnora.krui.Fragment.login.base.CocBaseFragment;

/**
 * Swaps the fragments of the login panel (CocMainActivity) and remembers the one on show.
 */
public class EfunFragmentManager {

    private static CocBaseFragment pointFragment;

    private EfunFragmentManager() {
    }

    public static void startFragment(FragmentActivity activity, int containerId, CocBaseFragment fragment) {
        startFragment(activity, containerId, fragment, null);
    }

    /**
     * Replaces whatever the container shows with fragment, giving it args when there are some.
     */
    public static void startFragment(FragmentActivity activity, int containerId, CocBaseFragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        Log.i("efun", "startFragment:" + fragment.getClass().getSimpleName());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitAllowingStateLoss();
        pointFragment = fragment;
    }

    public static CocBaseFragment getPointFragment() {
        return pointFragment;
    }

    /**
     * Lets the current fragment handle Back. Returns false when no fragment is on show.
     */
    public static boolean hasBack() {
        if (pointFragment == null) {
            return false;
        }
        pointFragment.onBackPress();
        return true;
    }

    /**
     * Closes the panel.
     */
    public static void finish(Activity activity) {
        pointFragment = null;
        activity.finish();
    }
}
