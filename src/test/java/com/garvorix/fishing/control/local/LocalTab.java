package com.garvorix.fishing.control.local;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The 本地 tab as the app reaches it: MainActivity started, its location fix in, 本地 tapped. */
public class LocalTab {

    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    public final LocalFragment local;

    public LocalTab() {
        AppRun.server();
        AppRun.grantPermissions();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        AppRun.settle();
        AppRun.click(main, R.id.local);
        local = child(main.getSupportFragmentManager().getFragments(), LocalFragment.class);
    }

    private static <T> T child(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Taps the tab at this position of the option bar (0 ponds, 1 shops, 2 anglers). */
    public void tab(int index) {
        ((RadioGroup) local.getView().findViewById(R.id.option)).getChildAt(index).performClick();
        AppRun.settle();
    }

    /** The view of the tab fragment of this type. */
    public View view(Class<? extends Fragment> type) {
        return child(local.getChildFragmentManager().getFragments(), type).getView();
    }

    public void tap(int id) {
        local.getView().findViewById(id).performClick();
        AppRun.settle();
    }

    /** Taps the view, then returns the popup window it showed. */
    public static View popup(View anchor) {
        anchor.performClick();
        AppRun.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.isShowing() ? popup.getContentView() : null;
    }
}
