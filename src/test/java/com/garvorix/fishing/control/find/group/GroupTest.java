/*
 * Tests the group screens: my groups, the conversation list, creating a group, group info, and
 * adding members. Each runs against the server that AppRun.server() sets up, with accounts made by
 * AppRun.account. group() creates groups directly through GroupBo, and detail() reads back the
 * server's copy to check that edits made on screen reached it. Text entry goes through a separate
 * write screen: write() follows it, types, confirms and hands its result back to the caller. row()
 * and tick() find a follow-list row by user name and toggle its checkbox. Scanning, image picking
 * and upload are driven by AppRun.qr, AppRun.pick and AppRun.waitFor.
 */
package com.garvorix.fishing.control.find.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.views.UploadHeadView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.entity.Constant;
import com.garvorix.fishing.entity.GroupInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupTest {

    @Before
    public void server() {
        AppRun.server();
        // Permissions are granted up front, so no screen here stops at a permission request.
        AppRun.grantPermissions();
    }

    @Test
    public void myGroupsOpenTheChatAndTheChatListShowsTheGroup() {
        AppRun.account("13950000021", "register");
        // Creates the group on the server with user 3 as the only other member. The member line
        // then lists the new account first and user 3 after it.
        String id = group("甲群", "3").getId();
        Activity chats = AppRun.start(MyConversationListActivity.class);
        AppRun.click(chats, R.id.group);
        MyGroupActivity groups = AppRun.follow(chats);
        ListView list = groups.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("甲群", text(list.getChildAt(0), R.id.group_name));
        assertEquals("钓友0021、路亚小美", text(list.getChildAt(0), R.id.member_name));
        list.getChildAt(0).performClick();
        assertEquals("甲群", text(AppRun.follow(groups), R.id.title));

        // renamed since: the list and the chat show the group's name from the server
        AppRun.call(cb -> GroupBo.updateGroupInfo(id, "乙群", null, cb));
        chats = AppRun.start(MyConversationListActivity.class);
        // The conversation list's first child is the ListView that holds the rows.
        ListView rows = (ListView) ((ViewGroup) chats.findViewById(R.id.conversation_list)).getChildAt(0);
        // Finds the row index of the renamed group's conversation by its target id, because the
        // row order follows the chat library's conversation list.
        int row = RongIM.getInstance().getConversationList().indexOf(RongIM.getInstance().getConversationList().stream()
                .filter(c -> c.getConversationTargetId().equals(id)).findFirst().get());
        assertEquals("乙群", text(rows.getAdapter().getView(row, null, rows), R.id.group_name));
        // The chat opened from that row must also show the new name.
        rows.performItemClick(null, row, row);
        assertEquals("乙群", text(AppRun.follow(chats), R.id.title));

        // the row recycled for a chat with none of my groups shows that chat's title
        RongIM.getInstance().getConversationList().add(new UIConversation("9", "私聊"));
        int other = RongIM.getInstance().getConversationList().size() - 1;
        // Passes the group row's view as convertView, so the adapter has to overwrite the recycled
        // name with the private chat's own title.
        assertEquals("私聊", text(rows.getAdapter().getView(other, rows.getAdapter().getView(row, null, rows), rows), R.id.group_name));
    }

    @Test
    public void createGroupWithLogoNameFollowsAndSearch() {
        AppRun.account("13950000031", "register");
        // Following users 2 and 3 fills the follow list that the create screen offers.
        AppRun.call(cb -> UserBo.followUser("2", cb));
        AppRun.call(cb -> UserBo.followUser("3", cb));
        MainActivity main = AppRun.start(MainActivity.class);
        AppRun.click(main, R.id.find);
        AppRun.click(main, R.id.chat_tv);
        Activity chats = AppRun.follow(main);
        AppRun.click(chats, R.id.group);
        MyGroupActivity groups = AppRun.follow(chats);
        AppRun.click(groups, R.id.add);
        AddGroupActivity add = AppRun.follow(groups);

        AppRun.click(add, R.id.head);
        AppRun.pick(add, "create.png");
        // Waits until the head view reports that the upload has finished, before entering the
        // name.
        AppRun.waitFor(() -> !((UploadHeadView) add.findViewById(R.id.head)).isUpload());
        AppRun.click(add, R.id.group_name);
        write(add, "钓友群");
        // Ticks one followed user directly, then searches and ticks a second user from the search
        // results.
        tick(add.findViewById(R.id.follow_list_view), "钱塘老王");
        ((EditText) add.findViewById(R.id.content)).setText("路亚");
        // Lets the search request complete before its results are read.
        AppRun.settle();
        tick(add.findViewById(R.id.search_list_view), "路亚小美");
        // back from a picker with the search typed: its results stay shown
        AppRun.resume(add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.search_layout).getVisibility());

        // a scanned angler's code opens the profile and adds no one
        AppRun.qr(Constant.USER_CODE + "4");
        AppRun.click(add, R.id.scan);
        // Hands the scan result back to the create screen, which then starts the profile.
        AppRun.result(add, AppRun.follow(add));
        FishingFriendDetailActivity profile = AppRun.follow(add);
        assertEquals("4", profile.getIntent().getStringExtra("ID"));

        // Creation uses the uploaded logo, the name and both ticked users.
        AppRun.click(add, R.id.commit);
        assertEquals("创建群组成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // Resuming the my-groups screen reloads its list, so the new group shows in the first row.
        AppRun.resume(groups);
        View row = ((ListView) groups.findViewById(R.id.list_view)).getChildAt(0);
        assertEquals("钓友群", text(row, R.id.group_name));
        // Three members: the new account first, then the two ticked users.
        assertEquals("钓友0031、钱塘老王、路亚小美", text(row, R.id.member_name));
    }

    @Test
    public void createGroupNeedsANameThenALogo() {
        // Started directly, with neither a name nor a logo set.
        AddGroupActivity add = AppRun.start(AddGroupActivity.class);
        AppRun.click(add, R.id.commit);
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        AppRun.click(add, R.id.group_name);
        Activity name = AppRun.follow(add);
        // Confirming an empty name is refused on the write screen itself, which stays open.
        AppRun.click(name, R.id.confirm);
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        ((EditText) name.findViewById(R.id.content)).setText("无图群");
        AppRun.click(name, R.id.confirm);
        // Delivers the name back, so the create screen now has a name but still no logo.
        AppRun.result(add, name);
        AppRun.click(add, R.id.commit);
        // The logo check comes only after the name check has passed.
        assertEquals("请选择群组图片", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void groupInfoChangesTheLogoTwiceAndRenames() {
        AppRun.account("13950000041", "register");
        String id = group("丙群", "2").getId();
        // reached from the chat with no upload screen before it
        ReflectionHelpers.setStaticField(OSSUpload.class, "upload", null);
        Activity groups = AppRun.start(MyGroupActivity.class);
        ((ListView) groups.findViewById(R.id.list_view)).getChildAt(0).performClick();
        Activity chat = AppRun.follow(groups);
        AppRun.click(chat, R.id.group);
        GroupInfoActivity info = AppRun.follow(chat);
        assertEquals("丙群", text(info, R.id.group_name));
        // Two members: the account that created the group and user 2.
        assertEquals(2, ((ListView) info.findViewById(R.id.list_view)).getAdapter().getCount());

        UploadHeadView head = info.findViewById(R.id.head);
        String last = null;
        // Changing the logo twice checks that a second upload also goes through, and that each
        // upload yields a new URL.
        for (String name : new String[]{"logo1.png", "logo2.png"}) {
            // Clears earlier toasts, so the wait below sees only this round's success message.
            ShadowToast.reset();
            AppRun.click(info, R.id.head);
            AppRun.pick(info, name);
            AppRun.waitFor(() -> "更新群头像成功".equals(ShadowToast.getTextOfLatestToast()));
            assertNotEquals(last, head.getImageUrl());
            last = head.getImageUrl();
            // The logo the server stores must match the one the head view shows.
            assertEquals(last, detail(id).getLogo());
        }

        AppRun.click(info, R.id.group_name);
        write(info, "丁群");
        // A rename from the info screen shows a toast and updates both the screen and the server.
        assertEquals("更新群名称成功", ShadowToast.getTextOfLatestToast());
        assertEquals("丁群", text(info, R.id.group_name));
        assertEquals("丁群", detail(id).getName());
    }

    @Test
    public void addMembersShowsMembersFixedAndNeedsAPick() {
        AppRun.account("13950000051", "register");
        AppRun.call(cb -> UserBo.followUser("2", cb));
        AppRun.call(cb -> UserBo.followUser("3", cb));
        // The group holds user 3 only; user 2 is followed but is not a member.
        String id = group("戊群", "3").getId();
        AppRun.start(MainActivity.class);
        Activity groups = AppRun.start(MyGroupActivity.class);
        ((ListView) groups.findViewById(R.id.list_view)).getChildAt(0).performClick();
        Activity chat = AppRun.follow(groups);
        AppRun.click(chat, R.id.group);
        GroupInfoActivity info = AppRun.follow(chat);
        AppRun.click(info, R.id.add);
        AddGroupFriendActivity add = AppRun.follow(info);
        ListView follows = add.findViewById(R.id.follow_list_view);
        CheckBox member = row(follows, "路亚小美").findViewById(R.id.checkbox);
        CheckBox other = row(follows, "钱塘老王").findViewById(R.id.checkbox);
        // An existing member is shown ticked and disabled, while a followed user who is not a
        // member is unticked and can be picked.
        assertTrue(member.isChecked() && !member.isEnabled());
        assertTrue(!other.isChecked() && other.isEnabled());
        AppRun.click(add, R.id.commit);
        // Committing with no new pick is refused.
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());

        // after a search, back from a scanned angler's profile: the follow list is page 0 again
        ((EditText) add.findViewById(R.id.content)).setText("钱塘");
        AppRun.settle();
        ((EditText) add.findViewById(R.id.content)).setText("");
        AppRun.qr(Constant.USER_CODE + "4");
        AppRun.click(add, R.id.scan);
        AppRun.result(add, AppRun.follow(add));
        // The scanned code starts the profile of user 4 and adds no one.
        assertEquals("4", shadowOf(add).getNextStartedActivity().getStringExtra("ID"));
        AppRun.resume(add);
        // After the resume, the follow list holds exactly the two followed users again: not search
        // results, and no page appended.
        assertEquals(2, follows.getAdapter().getCount());

        tick(follows, "钱塘老王");
        AppRun.click(add, R.id.commit);
        assertEquals("添加好友到群组成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        AppRun.resume(info);
        // Resuming the info screen reloads the members, now three, which matches the server.
        assertEquals(3, ((ListView) info.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(3, detail(id).getMemberList().size());
    }

    @Test
    public void quickTypingThenMoreLoadsTheNextPage() {
        // Builds eleven search hits whose names all start with the search term.
        StringBuilder users = new StringBuilder();
        for (int k = 0; k < 11; k++) {
            users.append(",{id: '97").append(k).append("', nickName: '鳜客").append(k).append("', latitude: 45.75, longitude: 126.6, lastLoginTimeAgo: 1}");
        }
        // Adds the hits, as a response body, to the server set up here.
        AppRun.server().add("{users: [" + users.substring(1) + "]}");
        StringCache.put("LOCATION_LONGITUDE", "120.15");
        StringCache.put("LOCATION_LATITUDE", "30.27");
        AddGroupActivity add = AppRun.start(AddGroupActivity.class);
        ((EditText) add.findViewById(R.id.content)).setText("鳜");
        ((EditText) add.findViewById(R.id.content)).setText("鳜客");
        AppRun.settle();
        // Calls the screen's private load-more callback directly, as reaching the end of the list
        // would.
        ReflectionHelpers.<LoadMoreListener.LoadMoreCallBack>getField(add, "loadMoreCallBack").loadMore(null);
        AppRun.settle();
        // All eleven hits end up in the search list, with the next page appended once, neither
        // replacing the first page nor adding a duplicate.
        assertEquals(11, AppRun.count(add.findViewById(R.id.search_list_view)));
    }

    /**
     * Creates a group as the current account; the ids string is passed to the server as given.
     */
    private static GroupInfoEntity group(String name, String userIds) {
        return AppRun.call(cb -> GroupBo.createGroup(userIds, name, null, cb)).getObj(GroupInfoEntity.class);
    }

    private static GroupInfoEntity detail(String id) {
        return AppRun.call(cb -> GroupBo.getGroupDetail(id, cb)).getObj(GroupInfoEntity.class);
    }

    /**
     * Follows the write screen that the caller just started, types, confirms, and returns its
     * result to the caller, because results are not passed back on their own here.
     */
    private static void write(Activity caller, String text) {
        Activity write = AppRun.follow(caller);
        ((EditText) write.findViewById(R.id.content)).setText(text);
        AppRun.click(write, R.id.confirm);
        AppRun.result(caller, write);
    }

    /**
     * Searches only the children currently laid out, so the named row must be on screen; otherwise
     * the test fails with an AssertionError.
     */
    private static View row(ListView list, String name) {
        for (int k = 0; k < list.getChildCount(); k++) {
            if (name.equals(text(list.getChildAt(k), R.id.user_name))) {
                return list.getChildAt(k);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void tick(ListView list, String name) {
        row(list, name).findViewById(R.id.checkbox).performClick();
    }
}
