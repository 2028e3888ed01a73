/*
 * Shows one ticket order's details, fetched with the id from the launching Intent, and offers
 * actions that depend on the order's state. Each onResume runs initData, which hides the action
 * views, shows the wait dialog, asks OrderBo for the detail, then fills the views and reveals
 * buttons according to orderState. The label that initData gives the cancel view decides, in the
 * shared click listener, which action that view runs. Cancel, delete and refund confirm through
 * one shared dialog builder; a successful cancel reloads the page, while delete and refund close
 * it.
 */
package com.garvorix.fishing.control.user.ticket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.order.PayActivity;
import com.garvorix.fishing.dialog.OrderCodeDialog;
import com.garvorix.fishing.entity.OrderEntity;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {

	@FindViewById(id = R.id.lake_name)
	private TextView lakeNameTv;

	@FindViewById(id = R.id.state)
	private TextView stateTv;
	@FindViewById(id = R.id.picture)
	private ImageView pictureIv;
	@FindViewById(id = R.id.price)
	private TextView priceTv;
	@FindViewById(id = R.id.type)
	private TextView typeTv;
	@FindViewById(id = R.id.pay_price)
	private TextView payPriceTv;
	@FindViewById(id = R.id.call)
	private ImageView callIv;

	/**
	 * One view serves several actions: its label is set per order state and is read back on click
	 * to choose what to do.
	 */
	@FindViewById(id = R.id.cancel)
	private TextView cancelTv;
	@FindViewById(id = R.id.address)
	private TextView addressTv;
	@FindViewById(id = R.id.create_time)
	private TextView createTimeTv;
	@FindViewById(id = R.id.order_id)
	private TextView orderIdTv;
	@FindViewById(id = R.id.mobile)
	private TextView mobileTv;
	@FindViewById(id = R.id.date)
	private TextView dateTv;
	@FindViewById(id = R.id.pay)
	private TextView payTv;
	@FindViewById(id = R.id.contact)
	private TextView contactTv;
	@FindViewById(id = R.id.refund)
	private TextView refundTv;
	/**
	 * Held as a plain View because it is only shown or hidden, never given text; visible just for
	 * the waiting-refund and refund-success states.
	 */
	@FindViewById(id = R.id.refund_hint)
	private View refundHintTv;

    /**
     * Shared confirm builder; every action sets its own title and positive listener on it just
     * before showing.
     */
    private AlertDialog.Builder builder;
	/**
	 * Read once in onCreate and sent with every OrderBo request; null if the launching Intent has
	 * no "ID" extra.
	 */
	private String orderId;
	private WaitDialog waitDialog;
	private OrderCodeDialog orderCodeDialog;

	/**
	 * Last successfully loaded detail; null until the first successful load, and kept as is when a
	 * reload fails.
	 */
	private OrderEntity entity;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_order);
		orderId = getIntent().getStringExtra("ID");
		waitDialog = new WaitDialog(mActivity);
		orderCodeDialog = new OrderCodeDialog(mActivity);
		// Built once with only the negative button; the positive button is attached per action
		// later.
		builder = getConfirmDialog();

		callIv.setOnClickListener(clickListener);
		cancelTv.setOnClickListener(clickListener);
		payTv.setOnClickListener(clickListener);
		contactTv.setOnClickListener(clickListener);
		refundTv.setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the state after returning from the pay or evaluation
		// screens.
		initData();
	}

	private void initData () {
	    waitDialog.show();
        // Action views are hidden first because a reload may change the state, and a button from
        // the old state would otherwise stay visible.
        payTv.setVisibility(View.GONE);
        cancelTv.setVisibility(View.GONE);
        refundTv.setVisibility(View.GONE);
        refundHintTv.setVisibility(View.GONE);
        OrderBo.getOrderDetail(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if (result.isSuccess()) {
                    entity = result.getObj(OrderEntity.class);

                    lakeNameTv.setText(entity.getLakeName());
                    GeekBitmap.display(mActivity, pictureIv, entity.getLakePic()); // 图片
                    // Joins date and time range as "date  begin-end", with two spaces before the
                    // begin time.
                    dateTv.setText(entity.getTicketDate() + "  " + entity.getBeginTime() + "-" + entity.getEndTime());
                    priceTv.setText("¥" + entity.getPrice() + "/天"); // 单价
                    // Type and count are joined with no separator, so type T with num 2 shows
                    // "钓鱼类型：T2张".
                    typeTv.setText("钓鱼类型：" + entity.getType() + entity.getNum() + "张"); // 数量
                    payPriceTv.setText("实付金额：¥" + entity.getPayPrice()); // 总价

                    // Exactly one branch matches a known state; an unknown state leaves the state
                    // text as it was and every action view hidden.
                    if ("unpaid".equals(entity.getOrderState())) { // 待付款
                        stateTv.setText("待付款");
                        payTv.setVisibility(View.VISIBLE);
                        cancelTv.setVisibility(View.VISIBLE);
                        cancelTv.setText("取消订单");
                    } else if ("haspaid".equals(entity.getOrderState())) { // 待使用
                        stateTv.setText("待使用");
                        cancelTv.setVisibility(View.VISIBLE);
                        cancelTv.setText("立即使用");
                        // Compares the deadline as epoch milliseconds; a deadline equal to the
                        // current time still shows the refund button, one millisecond earlier
                        // hides it.
                        if (entity.getDeadline() >= System.currentTimeMillis()) { // 有效期内可申请退款
                            refundTv.setVisibility(View.VISIBLE);
                        }
                    } else if ("hasuse".equals(entity.getOrderState())) { // 已使用
                        stateTv.setText("已使用");
                        cancelTv.setVisibility(View.VISIBLE);
                        cancelTv.setText("立即评价");
                    } else if ("finish".equals(entity.getOrderState())) { // 已完成
                        stateTv.setText("已使用");
                        cancelTv.setVisibility(View.VISIBLE);
                        cancelTv.setText("查看评价");
                    } else if ("waitingrefund".equals(entity.getOrderState())) { // 待退款
                        stateTv.setText("待退款");
                        refundHintTv.setVisibility(View.VISIBLE);
                        // Refund states reuse the pay price view, relabelling the same payPrice as
                        // the refund amount.
                        payPriceTv.setText("退款金额：¥" + entity.getPayPrice()); // 退款金额
                    } else if ("refundsuccess".equals(entity.getOrderState())) { // 已退款
                        stateTv.setText("退款成功");
                        refundHintTv.setVisibility(View.VISIBLE);
                        payPriceTv.setText("退款金额：¥" + entity.getPayPrice()); // 退款金额
                    } else if ("refunderror".equals(entity.getOrderState())) {
                        // A failed refund only shows its status; no action view is revealed.
                        stateTv.setText("退款失败");
                    } else if ("cancel".equals(entity.getOrderState())) {
                        stateTv.setText("已取消");
                        cancelTv.setVisibility(View.VISIBLE);
                        cancelTv.setText("删除订单");
                    }

                    addressTv.setText(entity.getLakeAddress());
                    createTimeTv.setText("创建时间：" + TimeUtil.getDateToString(entity.getCreateTime()));
                    orderIdTv.setText("订单号：" + entity.getOrderNo());
                    mobileTv.setText("手机号：" + entity.getUserMobile()); // 手机号
                } else {
                    result.printErrorMsg();
                }
                // Runs on both branches, so the wait dialog closes even when the load fails.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Dispatches on view identity; every branch reads entity, so actions use the detail from the
     * last successful load.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == callIv) { // 拨打电话
                // With no detail loaded (still pending, or failed) there is no number to dial.
                if (entity == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + entity.getLakeMobile()));
                startActivity(intent);
            } else if (v == cancelTv) {
		        // The label strings compared here must match the ones set in initData exactly;
		        // changing one side alone makes the click do nothing.
		        String text = cancelTv.getText().toString();
                if ("取消订单".equals(text)) {
                    builder.setTitle("是否取消订单？");
                    // Setting the positive button on the shared builder replaces the previous
                    // listener, so each confirm runs only the action chosen this time.
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOrder();
                        }
                    });
                    builder.show();
                } else if ("立即使用".equals(text)) { // 弹出二维码
                    // The code dialog is given the current entity before each show, so it reflects
                    // the latest reload.
                    orderCodeDialog.setEntity(entity);
                    orderCodeDialog.show();
                } else if ("删除订单".equals(text)) { // 删除订单
                    builder.setTitle("是否删除订单？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrder();
                        }
                    });
                    builder.show();
                } else if ("立即评价".equals(text)) { // 进入评价页面
                    Intent intent = new Intent(mActivity, EvaluationActivity.class);
                    intent.putExtra("DATA", entity);
                    startActivity(intent);
                } else if ("查看评价".equals(text)) {
                    Intent intent = new Intent(mActivity, EvaluationDetailActivity.class);
                    // The evaluation detail screen gets the entity's id, not the orderId field.
                    intent.putExtra("ORDER_ID", entity.getId());
                    startActivity(intent);
                }
            } else if (v == payTv) { // 付款
                Intent intent = new Intent(mActivity, PayActivity.class);
                intent.putExtra("DATA", entity);
                startActivity(intent);
            } else if (v == contactTv) { // 联系客服
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The support number comes from a string resource and only opens the dialer;
                // nothing is dialled automatically.
                intent.setData(Uri.parse("tel:" + getResources().getString(R.string.service_mobile)));
                startActivity(intent);
            } else if (v == refundTv) { // 申请退款
                // Shown only while the order is paid and within its deadline, since initData
                // reveals the refund view in that case alone.
                builder.setTitle("是否申请退款？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refundOrder();
                    }
                });
                builder.show();
            }
        }
    };

    /**
     * Creates the builder with a "取消" button that just dismisses; callers add a title and a
     * positive action before each show.
     */
    private AlertDialog.Builder getConfirmDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder;
    }

    /**
     * 取消订单
     */
    private void cancelOrder () {
        // Shows the wait dialog until the server answers.
        waitDialog.show();
        OrderBo.cancelOrder(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                // Dismissed first, so the reload below can show it again until its answer.
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("取消成功");
                    // Reloading recomputes the state and buttons, so the cancel view becomes
                    // "删除订单" when the server reports the cancel state.
                    initData();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrder () {
        waitDialog.show();
        // On success the page closes, because the order no longer exists to display.
        OrderBo.deleteOrder(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("订单已经删除");
                    finish();
                } else {
                    result.printErrorMsg();
                }
                // Dismissed after the result is handled, on success and failure alike.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 申请退款
     */
    private void refundOrder () {
        waitDialog.show();
        // Submits the refund request; on success the page closes instead of reloading, so the new
        // refund state appears on the next visit.
        OrderBo.applyRefundOrder(orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int requestId, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("退款申请已经提交");
                    finish();
                } else {
                    result.printErrorMsg();
                }
                // Closes the wait dialog whatever the result.
                waitDialog.dismiss();
            }
        });
    }

}
