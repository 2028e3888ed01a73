package com.alranex.android.geek;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Switches fragments by show/hide; shared by activities and fragments.
 */
class FragmentSwitcher {

    /**
     * Hides current, shows or adds target, and returns the new current fragment.
     */
    static GeekFragment switchTo(FragmentManager manager, GeekFragment current, GeekFragment target, int containerId) {
        if (current == target) {
            return current;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(containerId, target);
        }
        transaction.commitAllowingStateLoss();
        return target;
    }
}
