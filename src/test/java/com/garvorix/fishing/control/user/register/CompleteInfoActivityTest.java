/*
 * Registers a user and starts the profile completion screen directly. One test sets the avatar,
 * sex, region and nickname, saves, and checks that the server's user matches and that the main
 * screen was started. The other skips the form and checks that the main screen was started and the
 * default nickname is unchanged.
 */
package com.garvorix.fishing.control.user.register;

import android.app.Dialog;
import android.widget.EditText;

import com.alranex.oss.views.UploadHeadView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Completing the profile after registering (RegisterFragment starts this screen), or skipping it. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

    @Test
    public void completeTheProfile() {
        AppRun.register("13930000111");
        CompleteInfoActivity complete = AppRun.start(CompleteInfoActivity.class);
        AppRun.click(complete, R.id.head);
        AppRun.pick(complete, "avatar.png");
        UploadHeadView head = complete.findViewById(R.id.head);
        // The save must wait until the avatar upload finishes, or the stored avatar URL would not
        // match the view's.
        AppRun.waitFor(() -> !head.isUpload());

        AppRun.click(complete, R.id.sex);
        Dialog sex = ShadowDialog.getLatestDialog();
        // Cancel closes the sex dialog; the second tap shows the same dialog object again, which
        // the test keeps using.
        sex.findViewById(R.id.cancel).performClick();
        assertFalse(sex.isShowing());
        AppRun.click(complete, R.id.sex);
        ((WheelView) sex.findViewById(R.id.sex)).setCurrentItem(1);
        // Wheel item 1 is saved as female.
        sex.findViewById(R.id.confirm).performClick();
        assertFalse(sex.isShowing());

        AppRun.click(complete, R.id.area);
        // Confirming without moving the wheels gives the default region.
        ShadowDialog.getLatestDialog().findViewById(kankan.wheel.R.id.confirm).performClick();
        assertEquals("浙江省杭州市西湖区", text(complete, R.id.area));
        ((EditText) complete.findViewById(R.id.name)).setText("新钓友");
        AppRun.click(complete, R.id.save);
        assertEquals("保存成功", AppRun.toast());
        assertTrue(AppRun.follow(complete) instanceof MainActivity);

        User user = AppRun.call(UserBo::getInfo).getObj(User.class);
        assertEquals("新钓友", user.getNickName());
        assertEquals("female", user.getSex());
        assertEquals("浙江省杭州市西湖区", user.getProvince() + user.getCity() + user.getArea());
        assertEquals(head.getImageUrl(), user.getAvatarUrl());
    }

    @Test
    public void skipGoesToMainAndKeepsTheProfile() {
        AppRun.register("13930000112");
        CompleteInfoActivity complete = AppRun.start(CompleteInfoActivity.class);
        AppRun.click(complete, R.id.pass);
        assertTrue(complete.isFinishing());
        assertTrue(AppRun.follow(complete) instanceof MainActivity);
        // Skipping keeps the registration default, 钓友 plus the last four digits of the phone
        // number.
        assertEquals("钓友0112", AppRun.call(UserBo::getInfo).getObj(User.class).getNickName());
    }
}
