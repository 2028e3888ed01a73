/*
 * Tests the fans and follow lists opened from the Mine tab. register() creates the other user
 * first and me second. followAFanBack acts as other to follow me, switches back and follows back
 * from the fans list. unfollowFromTheUsersIFollow follows other and undoes it from the follow
 * list. focusCount() reads my follow count from the server to confirm each change.
 */
package com.garvorix.fishing.control.user.center;

import android.view.View;
import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.entity.User;
import com.garvorix.fishing.views.EmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;

/** My fans and the users I follow, from 我的 (粉丝 / 关注). */
@RunWith(RobolectricTestRunner.class)
public class MyFansActivityTest {

    private User me;
    private User other;

    /**
     * me is registered second, and the unfollow test follows without switching users, acting as
     * me.
     */
    private void register(String mine, String others) {
        other = AppRun.register(others);
        me = AppRun.register(mine);
    }

    private static String follow(ListView list) {
        // Reads the follow button text of the first visible row.
        return text(list.getChildAt(0), R.id.follow);
    }

    private static int focusCount() {
        return AppRun.call(UserBo::getInfo).getObj(User.class).getFocusCount();
    }

    @Test
    public void followAFanBack() {
        register("13930000181", "13930000182");
        UserCache.putUser(other);
        AppRun.call(cb -> UserBo.followUser(me.getId(), cb));
        UserCache.putUser(me);
        MyFansActivity fans = AppRun.open(AppRun.mine(), R.id.fans);
        ListView list = fans.findViewById(R.id.list_view);
        assertEquals("钓友0182", text(list.getChildAt(0), R.id.nick_name));
        // A fan not yet followed back shows "关注TA", which becomes "已互相关注" after the tap.
        assertEquals("关注TA", follow(list));
        AppRun.click(list.getChildAt(0), R.id.follow);
        assertEquals("已互相关注", follow(list));
        assertEquals(1, focusCount());
    }

    @Test
    public void unfollowFromTheUsersIFollow() {
        register("13930000183", "13930000184");
        AppRun.call(cb -> UserBo.followUser(other.getId(), cb));
        MyFollowActivity follows = AppRun.open(AppRun.mine(), R.id.follow);
        ListView list = follows.findViewById(R.id.list_view);
        assertEquals("取消关注", follow(list));
        AppRun.click(list.getChildAt(0), R.id.follow);
        assertEquals("取消关注", AppRun.toast());
        // Footer views are subtracted, so 0 means no user rows are left.
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(View.VISIBLE, ((EmptyView) list.getEmptyView()).getVisibility());
        // After unfollowing, the server count is back to 0.
        assertEquals(0, focusCount());
    }
}
