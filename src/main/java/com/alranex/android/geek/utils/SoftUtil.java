/*
 * Hides the soft keyboard through InputMethodManager using a view's window token. hideKeyboard
 * uses the focused view, or the window's decor view when nothing has focus, so it still has a view
 * whose token it can pass.
 */
package com.alranex.android.geek.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard.
 */
public class SoftUtil {

    public static void hideInput(Activity activity, EditText editText) {
        hide(activity, editText);
    }

    /**
     * Hides the soft keyboard of the view that has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        hide(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    private static void hide(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing 0 as the flags requests no special hide behaviour.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
