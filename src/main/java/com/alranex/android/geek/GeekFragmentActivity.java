package com.alranex.android.geek;

/**
 * Activity that hosts GeekFragments and switches them by show/hide.
 */
public class GeekFragmentActivity extends GeekActivity {

    private GeekFragment currentFragment;

    /**
     * Adds the first fragment.
     */
    public void setDefaultFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getSupportFragmentManager(), null, fragment, containerId);
    }

    /**
     * Hides the current fragment and shows (or adds) the target fragment.
     */
    public void switchFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getSupportFragmentManager(), currentFragment, fragment, containerId);
    }
}
