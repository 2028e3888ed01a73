package com.alranex.android.geek;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment 的 show/hide 切换，Activity 与 Fragment 共用
 */
class FragmentSwitcher {

    /**
     * 隐藏 current，显示或添加 target，返回新的当前 Fragment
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
