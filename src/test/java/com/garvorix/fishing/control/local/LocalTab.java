package com.garvorix.fishing.control.local;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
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

    /** The text of this id in each row of the list, as its adapter draws them (header and footer left out). */
    public static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The row of the list that shows this text in the view of this id. */
    public static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView view = row.findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list, id));
    }

    /** Types the text and presses Enter, as on the search screens. */
    public static void enter(Activity activity, String text) {
        EditText content = activity.findViewById(R.id.content);
        content.setText(text);
        content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRun.settle();
    }

    public static String freshMobile() {
        return String.format("1392%07d", (System.nanoTime() / 1000) % 10000000);
    }
}
