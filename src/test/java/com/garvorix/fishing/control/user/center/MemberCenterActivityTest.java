/*
 * Registers a user, signs once through UserBo.sign and opens the member centre from the Mine tab.
 * It checks the nickname, the LEVEL1 label, that only the level1 box of the two asserted is
 * checked, a visible growth value of 10 and the rules page loaded from the app's assets.
 */
package com.garvorix.fishing.control.user.center;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.UserBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member centre from 我的: level, the level track with the growth under it, the points rules. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {

    @Test
    public void levelGrowthAndRules() {
        AppRun.register("13930000151");
        // One sign is the only call made before the screen opens, and the growth shown is then
        // expected to be 10.
        AppRun.call(UserBo::sign);
        MemberCenterActivity member = AppRun.open(AppRun.mine(), R.id.member);
        // The default nickname carries the last four digits of the mobile: 13930000151 gives
        // "钓友0151".
        assertEquals("钓友0151", text(member, R.id.nick_name));
        assertEquals("LEVEL1", text(member, R.id.level));
        assertTrue(((CheckBox) member.findViewById(R.id.level1)).isChecked());
        assertFalse(((CheckBox) member.findViewById(R.id.level2)).isChecked());
        TextView growth = member.findViewById(R.id.grown_value);
        assertEquals(View.VISIBLE, growth.getVisibility());
        assertEquals("10", growth.getText().toString());
        assertEquals("file:///android_asset/point_rules.html", shadowOf((WebView) member.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
