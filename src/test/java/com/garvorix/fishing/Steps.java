package com.garvorix.fishing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the ticket, order and form tests share. */
public class Steps {

    /** A new mobile 1394xxxxxxx for a user to register. */
    public static String mobile() {
        return String.format("1394%07d", System.nanoTime() / 1000 % 9000000 + 1000000);
    }

    /** Ticks n small PNGs of the Pictures folder in the picker the activity opened. */
    public static void pick(Activity caller, int n) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        Activity picker = AppRun.follow(caller);
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(0);
        for (int i = 0; i < n; i++) {
            list.performItemClick(null, i, i);
        }
        layout.getChildAt(2).performClick();
        AppRun.result(caller, picker);
    }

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

    /** The list's row at position, as its adapter draws it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The screen an entry of the 我的 tab opens (ticket, coupon, fisheries, fish_shop). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T mine(int entry) {
        Activity main = AppRun.start(com.garvorix.fishing.control.main.MainActivity.class);
        AppRun.click(main, R.id.mine);
        AppRun.click(main, entry);
        return (T) AppRun.follow(main);
    }

    /** The list's rows, its header and footer left out. */
    public static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The Intent the activity started last, checked to be for this class. */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
