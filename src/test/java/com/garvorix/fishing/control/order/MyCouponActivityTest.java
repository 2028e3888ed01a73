/*
 * Checks the coupon screen opened from the Mine tab. The coupon helper selects a tab, requires
 * exactly one coupon in it and joins the row's type, condition, amount and state texts with single
 * spaces. The test compares tabs 0, 1 and 2 with an unused, a used and an expired coupon, then
 * follows the explain button to a WebViewActivity.
 */
package com.garvorix.fishing.control.order;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.control.user.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    /** Type, condition, amount and state of the first coupon of the tab. */
    static String coupon(MyCouponActivity coupons, int tab) {
        ((TabLayout) coupons.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Settling after the tab selection lets the list reload for that tab before its rows are
        // read.
        AppRun.settle();
        ListView list = coupons.findViewById(R.id.list_view);
        // The helper fails on any tab that does not have exactly one coupon.
        assertEquals(1, list.getAdapter().getCount());
        View row = AppRun.row(list, 0);
        return text(row, R.id.type) + " " + text(row, R.id.limit_amount) + " " + text(row, R.id.amount) + " " + text(row, R.id.state);
    }

    @Test
    public void myCouponsByStateAndTheirRules() {
        AppRun.server();
        AppRun.grantPermissions();
        AppRun.login("13800000001");
        MyCouponActivity coupons = AppRun.open(AppRun.mine(), R.id.coupon);
        assertEquals("• 系统发放优惠券 仅限杭州市使用 满50可用 ¥10 未使用", coupon(coupons, 0));
        ((ListView) coupons.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertFalse(coupons.isFinishing());
        assertEquals("• 注册优惠券 新用户专享 满30可用 ¥5 已使用", coupon(coupons, 1));
        assertEquals("• 系统发放优惠券 仅限使用 满100可用 ¥20 已过期", coupon(coupons, 2));

        AppRun.click(coupons, R.id.explain);
        WebViewActivity rules = AppRun.follow(coupons);
        assertEquals("优惠劵使用说明", text(rules, R.id.title_tv));
        // The rules page must have been asked to load exactly URL.WEBURL_COUPON.
        assertEquals(URL.WEBURL_COUPON, shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
