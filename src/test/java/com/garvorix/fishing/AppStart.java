package com.garvorix.fishing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garvorix.fishing.control.GuideActivity;
import com.garvorix.fishing.control.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): the server stand-in, then the app as Android starts it, here under
 * Robolectric. The user grants the permissions and taps through the guide; each screen reached is
 * printed and saved as target/screens/NAME.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun.server();
        AppRun.grantPermissions();
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (true) {
            AppRun.settle();
            screen(activity);
            if (activity instanceof GuideActivity) {
                AppRun.click(activity, R.id.start);
            } else if (!activity.isFinishing()) {
                break;
            }
            activity = AppRun.follow(activity);
        }
    }

    private static void screen(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("activity: " + name);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
