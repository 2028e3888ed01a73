package com.alranex.android.geek;

/**
 * 承载 GeekFragment 的 Activity，以 show/hide 切换 Fragment
 */
public class GeekFragmentActivity extends GeekActivity {

    private GeekFragment currentFragment;

    /**
     * 添加首个 Fragment
     */
    public void setDefaultFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getSupportFragmentManager(), null, fragment, containerId);
    }

    /**
     * 隐藏当前 Fragment，显示（或添加）目标 Fragment
     */
    public void switchFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getSupportFragmentManager(), currentFragment, fragment, containerId);
    }
}
