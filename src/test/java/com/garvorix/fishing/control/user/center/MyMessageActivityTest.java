/*
 * Registers a new user, opens the message list from the 我的 fragment, and checks that the two
 * seeded messages appear with the newer one on top. It then taps the top row and checks that the
 * detail screen shows the same title and time, plus the full content.
 */
package com.garvorix.fishing.control.user.center;

import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;

/** My messages from 我的, newest first, and one message opened from the list. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    @Test
    public void messagesAndOneMessage() {
        AppRun.register("13930000201");
        MyMessageActivity messages = AppRun.open(AppRun.mine(), R.id.message);
        ListView list = messages.findViewById(R.id.list_view);
        // ListView.getCount includes footer views, so subtracting them leaves only the message
        // rows.
        assertEquals(2, list.getCount() - list.getFooterViewsCount());
        assertEquals("每日签到送积分", text(list.getChildAt(0), R.id.message_title));
        assertEquals("欢迎使用钓鱼", text(list.getChildAt(1), R.id.message_title));

        list.getChildAt(0).performClick();
        MessageDetailActivity message = AppRun.follow(messages);
        assertEquals("每日签到送积分", text(message, R.id.message_title));
        assertEquals("每天签到得 10 积分，积分可在购票时抵扣（200 积分抵 1 元）。", text(message, R.id.message_content));
        // The detail time is compared with the list row's own time rather than a fixed string, so
        // the check does not depend on when the message was stamped.
        assertEquals(text(list.getChildAt(0), R.id.message_time), text(message, R.id.message_time));
    }
}
