package com.garvorix.fishing;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.control.user.center.MineFragment;
import com.garvorix.fishing.entity.User;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;
import com.uuzuche.lib_zxing.ZXingUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.FishingServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the start: the server stand-in, the user's permissions, the
 * main looper (paused under Robolectric) and the activities the app starts.
 */
public class AppRun {

    public static FishingServer server() {
        return FishingServer.start(Integer.getInteger("server.port", 18931));
    }

    /** The permissions the welcome screen asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending requests answer and delayed work run: two seconds of the app's clock. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Starts the activity the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return (T) start(next);
    }

    public static Activity start(Intent intent) {
        try {
            // an implicit intent (e.g. a rong:// URI) goes to the activity whose filter matches
            ComponentName name = intent.getComponent() != null ? intent.getComponent()
                    : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
            Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return type.cast(start(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /** Logs in (type "login") or registers (type "register") a mobile as the account screens do:
     * the SMS code the server stand-in sent, checked, then the account call; the user is stored. */
    public static User account(String mobile, String type) {
        call(cb -> UserBo.sendCode(mobile, type, cb));
        String code = server().lastCode(mobile);
        call(cb -> UserBo.checkCode(mobile, code, type, cb));
        Result result = "login".equals(type) ? call(cb -> UserBo.login(mobile, cb)) : call(cb -> UserBo.register(mobile, cb));
        User user = result.getObj(User.class);
        UserCache.putUser(user);
        return user;
    }

    public static User login(String mobile) {
        return account(mobile, "login");
    }

    public interface Call {
        void run(ResultCallBack callBack);
    }

    /** Runs a Bo call and waits for its answer. */
    public static Result call(Call call) {
        final Result[] answer = new Result[1];
        call.run(callBack(answer));
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private static ResultCallBack callBack(final Result[] answer) {
        return new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                answer[0] = result;
            }
        };
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Hands the result the closed activity set on to the one that started it for that result. */
    public static void result(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The activity comes back to the front: paused, then resumed. */
    public static void resume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        settle();
    }

    /** A small PNG of one colour in the device's Pictures folder, where the picture picker looks. */
    public static void picture(String name, int color) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes the named files (as picture does); in the picker the activity opened, ticks them, confirms
     * and hands the choice back, leaving what it starts (uploads) running. */
    public static void pick(Activity caller, String... names) {
        for (String name : names) {
            picture(name, 0xFF3366CC);
        }
        Activity picker = follow(caller);
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) layout.getChildAt(0);
        for (int k = 0; k < list.getCount(); k++) {
            if (Arrays.asList(names).contains(list.getItemAtPosition(k))) {
                list.performItemClick(null, k, k);
            }
        }
        layout.getChildAt(2).performClick();
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The QR code of text, in the image file the scanner stand-in reads (setting qr.image). Needs native graphics. */
    public static void qr(String text) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ZXingUtils.createQRImage(text, 300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("qr.image", file.getPath());
    }

    /** Starts the server, grants the permissions and registers a new user with this mobile. */
    public static User register(String mobile) {
        server();
        grantPermissions();
        return account(mobile, "register");
    }

    /** Opens MainActivity's 我的 tab for the stored user and returns the tab. */
    public static MineFragment mine() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.mine);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return (MineFragment) fragment;
            }
        }
        throw new AssertionError("no 我的 tab");
    }

    /** Taps the entry with this id on the 我的 tab and starts the screen it opens. */
    public static <T extends Activity> T open(MineFragment mine, int id) {
        click(mine.getView(), id);
        return follow(mine.getActivity());
    }

    public static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        settle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new mobile 1394xxxxxxx for a user to register. */
    public static String mobile() {
        return String.format("1394%07d", System.nanoTime() / 1000 % 9000000 + 1000000);
    }

    /** Types the text and presses Enter. */
    public static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    /** Row i of the list (from 0, after its headers) as its adapter draws it. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The list's rows, its headers and footers left out. */
    public static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of this id in each row of the list. */
    public static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** The row of the list that shows this text in the view of this id. */
    public static View row(ListView list, int id, String text) {
        int i = rows(list, id).indexOf(text);
        assertTrue("no row " + text + " in " + rows(list, id), i >= 0);
        return row(list, i);
    }
}
