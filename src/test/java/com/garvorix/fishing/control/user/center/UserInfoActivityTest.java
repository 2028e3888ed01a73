/*
 * Each test registers a user who skipped the profile, opens personal info by tapping the avatar on
 * 我的, and changes one field. It then reads the user back from the server through me(), so every
 * edit is confirmed as stored and not only shown on screen. The last test decodes the QR card
 * image with ZXing and compares its text with the user code prefix plus the server's id for the
 * user.
 */
package com.garvorix.fishing.control.user.center;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.alranex.oss.views.UploadHeadView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.entity.Constant;
import com.garvorix.fishing.entity.User;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Personal info (tap the avatar on 我的) and the QR card: each edit goes to the server at once. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Set by open, which each test calls before using them.
     */
    private MineFragment mine;
    private UserInfoActivity info;

    /** A new user who skipped the profile opens personal info. */
    private void open(String mobile) {
        AppRun.register(mobile);
        mine = AppRun.mine();
        info = AppRun.open(mine, R.id.head);
    }

    private static User me() {
        return AppRun.call(UserBo::getInfo).getObj(User.class);
    }

    @Test
    public void changeAvatar() {
        open("13930000131");
        AppRun.click(info, R.id.head);
        AppRun.pick(info, "head.png");
        // The avatar upload finishes asynchronously, so the test waits for the success toast
        // rather than asserting at once.
        AppRun.waitFor(() -> "修改信息成功".equals(AppRun.toast()));
        // The URL the upload view ended with must be the avatar URL the server stored.
        assertEquals(((UploadHeadView) info.findViewById(R.id.head)).getImageUrl(), me().getAvatarUrl());
    }

    @Test
    public void changeNickname() {
        open("13930000132");
        // The default nickname is 钓友 followed by the last four digits of the phone number, here
        // 0132.
        assertEquals("钓友0132", text(info, R.id.nick_name));
        AppRun.click(info, R.id.nick_name_layout);
        Activity editor = AppRun.follow(info);
        assertEquals("修改用户昵称", text(editor, R.id.title));
        // Confirming with an empty field shows the prompt and stays on the editor.
        AppRun.click(editor, R.id.confirm);
        assertEquals("请输入新的昵称", AppRun.toast());
        ((EditText) editor.findViewById(R.id.content)).setText("老钓手");
        AppRun.click(editor, R.id.confirm);
        // Hands the editor's result back to the info screen, which shows the new name and sends it
        // to the server.
        AppRun.result(info, editor);
        assertEquals("老钓手", text(info, R.id.nick_name));
        assertEquals("修改信息成功", AppRun.toast());
        assertEquals("老钓手", me().getNickName());
    }

    @Test
    public void changeSexSkipsTheSexShown() {
        open("13930000133");
        assertEquals("男", text(info, R.id.sex));
        AppRun.click(info, R.id.sex_layout);
        Dialog sex = ShadowDialog.getLatestDialog();
        // Confirming with the wheel still on the sex already shown (男) leaves the dialog open, and
        // the server's sex stays null, so nothing was sent.
        sex.findViewById(R.id.confirm).performClick();
        AppRun.settle();
        assertTrue(sex.isShowing());
        assertNull(me().getSex());
        ((WheelView) sex.findViewById(R.id.sex)).setCurrentItem(1);
        sex.findViewById(R.id.confirm).performClick();
        AppRun.settle();
        assertFalse(sex.isShowing());
        assertEquals("女", text(info, R.id.sex));
        assertEquals("female", me().getSex());
    }

    @Test
    public void changeRegion() {
        open("13930000134");
        AppRun.click(info, R.id.area_layout);
        Dialog area = ShadowDialog.getLatestDialog();
        ((WheelView) area.findViewById(kankan.wheel.R.id.province)).setCurrentItem(1);
        area.findViewById(kankan.wheel.R.id.confirm).performClick();
        AppRun.settle();
        assertEquals("上海市上海市黄浦区", text(info, R.id.area));
        User user = me();
        assertEquals("上海市上海市黄浦区", user.getProvince() + user.getCity() + user.getArea());
    }

    @Test
    public void qrCardCarriesMyId() throws Exception {
        open("13930000135");
        Activity card = AppRun.open(mine, R.id.code);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The bitmap's ARGB pixels become a luminance source, HybridBinarizer turns it into black
        // and white, and MultiFormatReader decodes the code to its text.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(Constant.USER_CODE + me().getId(), text);
    }
}
