/*
 * Tests buying pond tickets, from the ticket list through the confirm and pay screens. tickets()
 * opens the list for pond 201 directly, and buy() taps a row's buy button and returns the dialog
 * that opens; the dialog's count, mobile and buy controls lead on to the confirm screen. The
 * confirm screen totals the order from the ticket count, an optional coupon and an optional points
 * deduction. The tests check both the rendered totals and the order the server records. Payment
 * gets as far as choosing a method, and neither payment path completes here.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.app.Activity;
import android.view.View;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.alranex.android.geek.utils.TimeUtil;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.Steps;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.order.ConfirmOrderActivity;
import com.garvorix.fishing.control.order.MyCouponActivity;
import com.garvorix.fishing.control.order.PayActivity;
import com.garvorix.fishing.entity.CouponEntity;
import com.garvorix.fishing.entity.OrderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketActivityTest {

    /**
     * One day in milliseconds, used to get the date of the second tab.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** The ticket list of pond 201 as its detail screen opens it; the dialog of the ticket in row. */
    static View buy(Activity tickets, int row) {
        // The buy button is looked up inside the given row's view.
        AppRun.click(AppRun.row((ListView) tickets.findViewById(R.id.list_view), row), R.id.buy);
        return Steps.dialog();
    }

    /**
     * Opens the list with the extras the pond detail screen passes: id, title and address.
     */
    static BuyTicketActivity tickets() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyTicketActivity.class)
                .putExtra("ID", "201").putExtra("TITLE", "西溪垂钓园").putExtra("ADDRESS", "杭州市西湖区天目山路西溪段");
        return (BuyTicketActivity) AppRun.start(intent);
    }

    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    @Test
    public void buyATicketWithCouponAndPointsThenPay() {
        String mobile = AppRun.mobile();
        AppRun.account(mobile, "register");
        // Signing gives the new account the ten points that the confirm screen later offers.
        AppRun.call(cb -> UserBo.sign(cb));
        FishingPondDetailActivity pond = FishingPondDetailActivityTest.open("西溪垂钓园");
        AppRun.click(pond, R.id.buy_tv);
        BuyTicketActivity tickets = AppRun.follow(pond);
        TabLayout tabs = tickets.findViewById(R.id.tab_layout);
        // The first tab is today, labelled with today's month and day.
        assertEquals("今日" + TimeUtil.getDateToString(System.currentTimeMillis(), "MM月dd日"), tabs.getTabAt(0).getText());
        // Selecting the second tab switches to tomorrow's tickets, which is the date the confirm
        // screen then shows.
        tabs.getTabAt(1).select();
        AppRun.settle();
        View dialog = buy(tickets, 0);
        assertEquals(mobile, text(dialog, R.id.mobile));
        // One tap on add raises the count from one to two.
        AppRun.click(dialog, R.id.add);
        AppRun.click(dialog, R.id.buy);
        ConfirmOrderActivity confirm = AppRun.follow(tickets);
        assertTrue(text(confirm, R.id.date).startsWith(TimeUtil.getDateToString(System.currentTimeMillis() + DAY, TimeUtil.DEFAULT_DAY_FORMAT)));
        assertEquals("2张", text(confirm, R.id.number));
        // Two tickets come to 160, so each costs 80, the same as the single-ticket totals below.
        assertEquals("总计¥160   立即付款", text(confirm, R.id.pay));
        // Ten points are worth 0.05, which is 200 points per yuan.
        assertEquals("10积分抵扣0.05元", text(confirm, R.id.point));

        AppRun.click(confirm, R.id.coupon);
        MyCouponActivity coupons = AppRun.follow(confirm);
        ListView list = coupons.findViewById(R.id.list_view);
        list.performItemClick(null, 0, 0);
        AppRun.result(confirm, coupons);
        // The coupon takes 10 off an order of at least 30: 160 - 10 = 150.
        assertEquals("满30减10", text(confirm, R.id.coupon));
        assertEquals("总计¥150   立即付款", text(confirm, R.id.pay));
        AppRun.click(confirm, R.id.point);
        // The points take off a further 0.05: 150 - 0.05 = 149.95.
        assertEquals("总计¥149.95   立即付款", text(confirm, R.id.pay));

        AppRun.click(confirm, R.id.pay);
        PayActivity pay = AppRun.follow(confirm);
        AppRun.click(pay, R.id.pay);
        // Paying with no method chosen is refused.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        AppRun.click(pay, R.id.alipay_layout);
        AppRun.click(pay, R.id.pay);
        // The Alipay path ends as cancelled in this environment.
        AppRun.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.click(pay, R.id.weixin_layout);
        AppRun.click(pay, R.id.pay);
        // The WeChat path logs a failed call, and the pay screen stays open without starting
        // anything.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "issuccess:false".equals(l.msg)));
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // The order was still created, unpaid, at the final price and ticket count.
        List<OrderEntity> orders = AppRun.call(cb -> OrderBo.getOrderList(0, "unpaid", cb)).getListObj(OrderEntity.class);
        assertEquals(1, orders.size());
        assertEquals(0, new BigDecimal("149.95").compareTo(orders.get(0).getPayPrice()));
        assertEquals(2, orders.get(0).getNum());
    }

    @Test
    public void ticketCountStaysWithinOneAndTheStockAndNeedsAWholeMobile() {
        AppRun.account(AppRun.mobile(), "register");
        BuyTicketActivity tickets = tickets();
        View dialog = buy(tickets, 1);
        // Minus at a count of one leaves it at one.
        AppRun.click(dialog, R.id.minus);
        assertEquals("1", text(dialog, R.id.number));
        // Twelve taps on add stop at ten, the cap for this ticket.
        for (int i = 0; i < 12; i++) {
            AppRun.click(dialog, R.id.add);
        }
        assertEquals("10", text(dialog, R.id.number));
        // A seven-digit mobile is rejected before any confirm screen starts.
        Steps.type(dialog, R.id.mobile, "1394000");
        AppRun.click(dialog, R.id.buy);
        assertEquals("请输入完整的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tickets).getNextStartedActivity());
    }

    @Test
    public void pointsCoverTheWholeAmountAndACouponNeedsItsLimit() {
        AppRun.login("13940000002");
        BuyTicketActivity tickets = tickets();
        AppRun.click(buy(tickets, 0), R.id.buy);
        ConfirmOrderActivity confirm = AppRun.follow(tickets);
        // 16000 points at 200 per yuan give 80, enough to cover the whole single ticket.
        assertEquals("16000积分抵扣80元", text(confirm, R.id.point));
        AppRun.click(confirm, R.id.point);
        // Full coverage leaves 0.01 to pay, not zero.
        assertEquals("总计¥0.01  立即付款", text(confirm, R.id.pay));
        // Tapping the points again removes the deduction.
        AppRun.click(confirm, R.id.point);
        assertEquals("总计¥80   立即付款", text(confirm, R.id.pay));

        AppRun.account(AppRun.mobile(), "register");
        // Opens the coupon list directly, for a ticket price of 20; the first coupon needs at
        // least 30, so it is refused.
        MyCouponActivity coupons = (MyCouponActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)
                .putExtra("TYPE", "1").putExtra("TICKET_PRICE", new BigDecimal(20)));
        ((ListView) coupons.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertEquals("选择的优惠券不符合条件", ShadowToast.getTextOfLatestToast());
        assertFalse(coupons.isFinishing());
    }

    @Test
    public void pointsAndACouponWithoutTheUserInfo() {
        AppRun.account(AppRun.mobile(), "register");
        CouponEntity coupon = AppRun.call(cb -> UserBo.getCouponList("effective", cb)).getListObj(CouponEntity.class).get(0);
        BuyTicketActivity tickets = tickets();
        AppRun.click(buy(tickets, 0), R.id.buy);
        // Logs out after the confirm screen is started but before it is followed, so the screen
        // must work without the user info.
        AppRun.call(UserBo::logout);
        ConfirmOrderActivity confirm = AppRun.follow(tickets);
        AppRun.click(confirm, R.id.point);
        // Without user info no points apply, so the total stays at 80.
        assertEquals("总计¥80   立即付款", text(confirm, R.id.pay));
        AppRun.click(confirm, R.id.coupon);
        // Delivers a coupon directly as the DATA extra, in place of the coupon screen: 80 - 10 =
        // 70.
        shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("DATA", coupon));
        assertEquals("总计¥70   立即付款", text(confirm, R.id.pay));
    }
}
