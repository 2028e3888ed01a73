package com.garvorix.fishing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the ticket, order and form tests share. */
public class Steps {

    /** Taps the view, then the positive button of the alert it shows; returns the alert's title. */
    public static String confirm(View view) {
        view.performClick();
        AppRun.settle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        String title = shadowOf(alert).getTitle().toString();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        return title;
    }

    /** The view of the dialog shown last. */
    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The Intent the activity started last, checked to be for this class. */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
