/*
 * Tests the ticket order list opened from 我的 and the order detail screen across order states.
 * Orders come from OrderBo for fresh accounts, or are written into the mock server with paid for a
 * fixed user before logging in. The state helper reads a row's state text together with the label
 * of its visible action button. The tests cover the state tabs, cancelling and deleting unpaid
 * orders, using and refunding a paid ticket, writing and reading a review, and which actions each
 * state allows in the list and in the detail screen.
 */
package com.garvorix.fishing.control.user.ticket;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.oss.views.UploadImageView;
import com.garvorix.fishing.AppRun;
import com.garvorix.fishing.R;
import com.garvorix.fishing.Steps;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.control.order.PayActivity;
import com.garvorix.fishing.entity.OrderEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.garvorix.fishing.Steps.confirm;
import static com.garvorix.fishing.AppRun.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /**
     * Only starts the server and grants permissions; each test creates or logs in its own account.
     */
    @Before
    public void setUp() {
        AppRun.server();
        AppRun.grantPermissions();
    }

    static MyOrderActivity orders() {
        return AppRun.open(AppRun.mine(), R.id.ticket);
    }

    static ListView list(MyOrderActivity orders) {
        return orders.findViewById(R.id.list_view);
    }

    /** The row of the order at this pond. */
    static View row(MyOrderActivity orders, String lakeName) {
        // Finds the row whose pond name text matches, so tests do not rely on list position.
        return AppRun.row(list(orders), R.id.lake_name, lakeName);
    }

    /** The state and the label of the action the row shows. */
    static String state(View row) {
        // Checks pay, use and refund in that order and appends the first visible label, for
        // example 待付款 立即付款 for an unpaid order. With none visible only the state is returned.
        for (int id : new int[]{R.id.pay, R.id.use, R.id.refund}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                return text(row, R.id.state) + " " + text(row, id);
            }
        }
        return text(row, R.id.state);
    }

    /** A new user's unpaid order of one ticket k11 (80) of pond 201 for today. */
    static OrderEntity order(String mobile) {
        // The ticket id is k11_ followed by today's date in the default day format, which ties the
        // order to today.
        String ticketId = "k11_" + TimeUtil.getDateToString(System.currentTimeMillis(), TimeUtil.DEFAULT_DAY_FORMAT);
        return AppRun.call(cb -> OrderBo.order(mobile, ticketId, 1, "", "n", cb)).getObj(OrderEntity.class);
    }

    /** Puts a paid order into the server stand-in, as only test code may: one ticket k51 (100) of
     * pond 205 but for the fields given (lenient JSON; a later key wins). */
    static void paid(String fields) {
        // The given fields come after the defaults, so they override them; for example, lakeId:
        // '202' and price: 50 replace pond 205 and price 100.
        AppRun.server().add("{orders: [{lakeId: '205', ticketId: k51, type: 全天票, beginTime: '06:00', endTime: '18:00', num: 1, "
                + "price: 100, payPrice: 100, point: 0, " + fields + "}]}");
    }

    /** User 41's paid order on the orders screen: its row at the pond shows the state; its action tapped. */
    private static MyOrderActivity tapAction(String fields, String lakeName, String state) {
        // The row lookup only succeeds if the account logged in next owns orders of userId 41.
        paid("userId: '41', " + fields);
        AppRun.login("13940000001");
        MyOrderActivity orders = orders();
        View row = row(orders, lakeName);
        assertEquals(state, state(row));
        // The use button carries a different action for each state, for example use, review or
        // view details, so one click covers them all.
        AppRun.click(row, R.id.use);
        return orders;
    }

    static OrderDetailActivity detail(String id) {
        // Opens a detail screen straight from an order id, without going through the list.
        return (OrderDetailActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("ID", id));
    }

    @Test
    public void myOrdersByState() {
        String mobile = AppRun.mobile();
        AppRun.account(mobile, "register");
        order(mobile);
        MyOrderActivity orders = orders();
        View row = row(orders, "西溪垂钓园");
        assertEquals("待付款 立即付款", state(row));
        TabLayout tabs = orders.findViewById(R.id.tab_layout);
        // For a user whose only order is unpaid, tab 2 lists nothing and shows the empty text,
        // while tab 1 lists the order with its pay button.
        tabs.getTabAt(2).select();
        AppRun.settle();
        assertEquals(0, AppRun.count(list(orders)));
        assertEquals(View.VISIBLE, list(orders).getEmptyView().getVisibility());
        assertEquals("暂无相关渔场票~", ((TextView) list(orders).getEmptyView()).getText().toString());
        tabs.getTabAt(1).select();
        AppRun.settle();
        AppRun.click(AppRun.row(list(orders), 0), R.id.pay);
        // Paying is checked only through the started payment screen.
        Steps.started(orders, PayActivity.class);
    }

    @Test
    public void cancelAndDeleteUnpaidOrders() {
        String mobile = AppRun.mobile();
        AppRun.account(mobile, "register");
        order(mobile);
        String other = order(mobile).getId();
        // The second order is cancelled on the server, and it shows in row 0, above the unpaid
        // one.
        AppRun.call(cb -> OrderBo.cancelOrder(other, cb));
        MyOrderActivity orders = orders();
        assertEquals("已取消 删除订单", state(AppRun.row(list(orders), 0)));
        // confirm returns the dialog's title; the delete toast and the count of 1 show that the
        // delete went through.
        assertEquals("是否删除订单？", confirm(AppRun.row(list(orders), 0).findViewById(R.id.use)));
        assertEquals("订单已经删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppRun.count(list(orders)));

        AppRun.row(list(orders), 0).performClick();
        OrderDetailActivity detail = AppRun.follow(orders);
        assertEquals("待付款", text(detail, R.id.state));
        // The remaining order is one k11 ticket, so the amount paid is 80.
        assertEquals("实付金额：¥80", text(detail, R.id.pay_price));
        assertEquals(View.GONE, detail.findViewById(R.id.refund).getVisibility());
        assertEquals("是否取消订单？", confirm(detail.findViewById(R.id.cancel)));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", text(detail, R.id.state));
        assertEquals(View.GONE, detail.findViewById(R.id.pay).getVisibility());
        // Once the order is cancelled, the same cancel button now asks whether to delete it, and
        // deleting finishes the detail screen.
        assertEquals("是否删除订单？", confirm(detail.findViewById(R.id.cancel)));
        assertEquals("订单已经删除", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals(0, AppRun.call(cb -> OrderBo.getOrderList(0, "", cb)).getListObj(OrderEntity.class).size());
        OrderDetailActivity gone = detail(other);
        AppRun.click(gone, R.id.call);
        // The deleted order's detail has nothing to dial, so the call button starts no activity.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void paidTicketShowsItsCodeCallsThePondAndIsRefunded() {
        MyOrderActivity orders = tapAction("id: '542', orderNo: '20240101000542', orderState: haspaid, ticketDay: 1, lakeId: '202', "
                + "ticketId: k21, price: 50, payPrice: 50", "龙坞水库钓场", "待使用 立即使用");
        // Using a paid ticket shows a dialog with the order number and a QR image.
        View code = Steps.dialog();
        assertEquals("20240101000542", text(code, R.id.order_id));
        assertNotNull(((ImageView) code.findViewById(R.id.code)).getDrawable());

        row(orders, "龙坞水库钓场").performClick();
        OrderDetailActivity detail = AppRun.follow(orders);
        assertEquals("待使用", text(detail, R.id.state));
        assertEquals("立即使用", text(detail, R.id.cancel));
        AppRun.click(detail, R.id.call);
        // The call button starts an intent with a tel: URI for the pond's phone.
        assertEquals("tel:0571-88880002", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals("是否申请退款？", confirm(detail.findViewById(R.id.refund)));
        assertEquals("退款申请已经提交", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // After the refund request the reopened list shows the row as awaiting its refund.
        assertEquals("待退款 退款中…", state(row(orders(), "龙坞水库钓场")));
    }

    @Test
    public void reviewAUsedTicketWithScoreTextAndThreePictures() {
        MyOrderActivity orders = tapAction("id: '541', orderState: hasuse, ticketDay: -1", "滴水湖垂钓中心", "已使用 立即评价");
        EvaluationActivity review = AppRun.follow(orders);
        EditText content = review.findViewById(R.id.content);
        AppRun.click(review, R.id.commit);
        // Submitting an empty review shows the content field's hint as the toast.
        assertEquals(content.getHint().toString(), ShadowToast.getTextOfLatestToast());
        AppRun.click(review, R.id.add);
        AppRun.pick(review, "p0.png", "p1.png", "p2.png");
        ViewGroup pictures = review.findViewById(R.id.picture_layout);
        // Four children means the add button plus three pictures; once three are picked the add
        // button hides.
        assertEquals(4, pictures.getChildCount());
        assertEquals(View.GONE, review.findViewById(R.id.add).getVisibility());
        // Children 1 to 3 are the picked pictures; the review is sent only after all their uploads
        // finish.
        AppRun.waitFor(() -> !((UploadImageView) pictures.getChildAt(1)).isUpload() && !((UploadImageView) pictures.getChildAt(2)).isUpload()
                && !((UploadImageView) pictures.getChildAt(3)).isUpload());
        ((RatingBar) review.findViewById(R.id.score)).setRating(4);
        content.setText("湖面开阔，鱼口不错。");
        AppRun.click(review, R.id.commit);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());

        orders = orders();
        View row = row(orders, "滴水湖垂钓中心");
        assertEquals("已使用 查看评价", state(row));
        AppRun.click(row, R.id.use);
        EvaluationDetailActivity read = AppRun.follow(orders);
        assertEquals("湖面开阔，鱼口不错。", text(read, R.id.content));
        assertEquals(3, ((ViewGroup) read.findViewById(R.id.picture_layout)).getChildCount());
        // The review detail shows a delete button for the review.
        assertEquals(View.VISIBLE, read.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void eachOrderStateAllowsItsActions() {
        String[] fields = {"haspaid, ticketDay: 2", "haspaid, ticketDay: -1", "hasuse, ticketDay: -1", "finish, ticketDay: -2",
                "waitingrefund, ticketDay: 3", "refundsuccess, ticketDay: 1", "refunderror, ticketDay: 1"};
        for (int i = 0; i < fields.length; i++) {
            // createTimeAgo is i + 1, so id 543 is the newest and sits in row 0, down to 549 in
            // row 6; this is why row 5 opens id 548.
            paid("id: '" + (543 + i) + "', userId: '42', createTimeAgo: " + (i + 1) + ", orderState: " + fields[i]);
        }
        AppRun.login("13940000002");
        MyOrderActivity orders = orders();
        String[] states = {"待使用 立即使用", "待使用 立即使用", "已使用 立即评价", "已使用 查看评价", "待退款 退款中…", "退款成功 查看详情", "退款失败 查看详情"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i], state(AppRun.row(list(orders), i)));
        }
        AppRun.click(AppRun.row(list(orders), 5), R.id.use);
        assertEquals("548", Steps.started(orders, OrderDetailActivity.class).getStringExtra("ID"));

        // Both 543 and 544 are paid, but only 543, with ticketDay 2, offers a refund; 544, with
        // ticketDay -1, does not.
        assertEquals(View.VISIBLE, detail("543").findViewById(R.id.refund).getVisibility());
        assertEquals(View.GONE, detail("544").findViewById(R.id.refund).getVisibility());
        assertEquals("立即评价", text(detail("545"), R.id.cancel));
        OrderDetailActivity finished = detail("546");
        AppRun.click(finished, R.id.cancel);
        // A finished order's button opens the review detail, keyed by ORDER_ID rather than ID.
        assertEquals("546", Steps.started(finished, EvaluationDetailActivity.class).getStringExtra("ORDER_ID"));
        for (String id : new String[]{"547", "548"}) {
            OrderDetailActivity refund = detail(id);
            assertEquals(View.VISIBLE, refund.findViewById(R.id.refund_hint).getVisibility());
            // Orders waiting for a refund or refunded show the refund hint, the refund amount of
            // 100 and no cancel button.
            assertEquals("退款金额：¥100", text(refund, R.id.pay_price));
            assertEquals(View.GONE, refund.findViewById(R.id.cancel).getVisibility());
        }
        OrderDetailActivity failed = detail("549");
        assertEquals("退款失败", text(failed, R.id.state));
        // A failed refund shows its state and no cancel button.
        assertEquals(View.GONE, failed.findViewById(R.id.cancel).getVisibility());
    }
}
