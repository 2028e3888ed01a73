/*
 * Tests the Mine tab. It checks the profile summary after one user follows another, the
 * introduction editor's empty check, save and cancel, and sharing the app. The cached user decides
 * whose account each UserBo call acts on, so tests switch it with UserCache.putUser before a call
 * made as the other user. me() reads the profile back from the server, not from the cache.
 */
package com.garvorix.fishing.control.user.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: the profile summary, the introduction editor and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static User me() {
        // Fetches fresh info through UserBo.getInfo so the asserts see what the server stored.
        return AppRun.call(UserBo::getInfo).getObj(User.class);
    }

    @Test
    public void profileSummary() {
        User fan = AppRun.register("13930000121");
        User me = AppRun.register("13930000122");
        AppRun.call(cb -> UserBo.updateInfo("湖边客", null, "male", null, "爱钓鲫鱼", "330000", "330100", "330106", cb));
        // Acting as the fan, the test follows me, then puts me back before the tab opens. That
        // gives "粉丝：1" and "关注：0".
        UserCache.putUser(fan);
        AppRun.call(cb -> UserBo.followUser(me.getId(), cb));
        UserCache.putUser(me);
        View root = AppRun.mine().getView();
        assertEquals("湖边客", text(root, R.id.name));
        assertEquals("LEVEL1", text(root, R.id.level));
        assertEquals("粉丝：1", text(root, R.id.fans));
        assertEquals("关注：0", text(root, R.id.follow));
        // The region codes 330000 and 330100 sent by updateInfo show as province plus city.
        assertEquals("浙江省杭州市", text(root, R.id.address));
        assertEquals("13930000122", text(root, R.id.account));
        assertEquals("爱钓鲫鱼", text(root, R.id.introduction));
        assertEquals(View.VISIBLE, root.findViewById(R.id.sex).getVisibility());
    }

    @Test
    public void introductionIsSavedAndACancelledEditorLetsTheTabReload() {
        AppRun.register("13930000123");
        MineFragment mine = AppRun.mine();
        Activity main = mine.getActivity();
        // No gender has been set yet for this account, so the sex icon is invisible.
        assertEquals(View.INVISIBLE, mine.getView().findViewById(R.id.sex).getVisibility());
        AppRun.click(mine.getView(), R.id.introduction);
        Activity editor = AppRun.follow(main);
        AppRun.click(editor, R.id.commit);
        assertEquals("请输入个性签名", AppRun.toast());
        ((EditText) editor.findViewById(R.id.content)).setText("夜钓爱好者");
        AppRun.click(editor, R.id.commit);
        // Delivers the editor's result to MainActivity, which the success toast depends on.
        AppRun.result(main, editor);
        assertEquals("修改简介成功", AppRun.toast());
        assertEquals("夜钓爱好者", me().getIntroduction());

        AppRun.click(mine.getView(), R.id.introduction);
        // A second editor start is answered RESULT_CANCELED. The name and gender are then changed
        // on the server, and switching tabs must show them, so a cancelled editor still lets the
        // tab reload.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        AppRun.call(cb -> UserBo.updateInfo("改过名", null, "female", null, null, null, null, null, cb));
        AppRun.click(main, R.id.home);
        AppRun.click(main, R.id.mine);
        assertEquals("改过名", text(mine.getView(), R.id.name));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.sex).getVisibility());
    }

    @Test
    public void shareTheAppEarnsPoints() {
        AppRun.register("13930000124");
        MineFragment mine = AppRun.mine();
        AppRun.click(mine.getView(), R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.weixin).performClick();
        AppRun.settle();
        // The weixin choice starts a chooser intent, and settle lets the share toast and point
        // award follow.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(mine.getActivity()).getNextStartedActivity().getAction());
        assertEquals("分享成功", AppRun.toast());
        assertFalse(share.isShowing());
        // A single share is expected to earn 5 points.
        assertEquals(5, me().getPoint());
    }
}
