/*
 * Shows a ticket order built from intent extras, lets the user apply a coupon and points against
 * it, and places the order. onCreate fills the summary and sets totalPrice to the ticket's real
 * price times the ticket count. initData then loads the user, and initPoint turns that user's
 * points into pointPrice. The coupon picker returns through onActivityResult, which stores
 * couponEntity and reruns initPoint. The point checkbox recomputes the shown amount from
 * totalPrice, pointPrice and the coupon, and pay sends the choices to OrderBo.order and opens
 * PayActivity with the returned order.
 */
package com.garvorix.fishing.control.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.CouponEntity;
import com.garvorix.fishing.entity.FishTicketEntity;
import com.garvorix.fishing.entity.OrderEntity;
import com.garvorix.fishing.entity.User;

import java.math.BigDecimal;

public class ConfirmOrderActivity extends BaseActivity {

    @FindViewById(id = R.id.date)
    private TextView dateTv;
    @FindViewById(id = R.id.lake_name)
    private TextView lakeNameTv;
    @FindViewById(id = R.id.type)
    private TextView typeTv;
    @FindViewById(id = R.id.number)
    private TextView numberTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.point)
    private CheckBox pointCb;
    @FindViewById(id = R.id.coupon)
    private TextView couponTv;
    @FindViewById(id = R.id.pay)
    private TextView payTv;

    /**
     * Ticket passed in the DATA extra; its id goes into the order request and its real price sets
     * totalPrice.
     */
    private FishTicketEntity entity;
    /**
     * Ticket count parsed from the TICKET_NUMBER extra; it stays 0 when that extra is empty.
     */
    private int number = 0;
    /**
     * Real price times ticket count, before any coupon or points; for example 25 each and 3
     * tickets gives 75.
     */
    private BigDecimal totalPrice;
    private User user;
    /**
     * Yuan that the user's points take off. It stays zero until initPoint sets it, after the user
     * info has loaded.
     */
    private BigDecimal pointPrice = BigDecimal.ZERO;

    /**
     * Request code for the coupon picker, matched again in onActivityResult.
     */
    private static final int CHOOSE_COUPON = 400;
    /**
     * Coupon chosen in MyCouponActivity; it stays null until one passes the threshold check in
     * onActivityResult.
     */
    private CouponEntity couponEntity;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        entity = (FishTicketEntity) getIntent().getSerializableExtra("DATA");
        dateTv.setText(entity.getTicketDate() + entity.getBeginTime() + "-" + entity.getEndTime());
        lakeNameTv.setText(getIntent().getStringExtra("TITLE"));
        typeTv.setText("钓鱼类型：" + entity.getType());
        String numberStr = getIntent().getStringExtra("TICKET_NUMBER");
        numberTv.setText(getIntent().getStringExtra("TICKET_NUMBER") + "张");
        if(!TextUtils.isEmpty(numberStr)) {
            // The price and the pay label are set only when a count was passed.
            number = Integer.parseInt(numberStr);
            totalPrice = entity.getRealPrice().multiply(new BigDecimal(number));
            payTv.setText("总计¥" + totalPrice + "   立即付款");
        }
        addressTv.setText(getIntent().getStringExtra("ADDRESS"));

        payTv.setOnClickListener(clickListener);
        couponTv.setOnClickListener(clickListener);
        pointCb.setOnClickListener(clickListener);
        initData();
    }

    private void initData() {
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        // The wait dialog is dismissed on both the success and failure paths; points are computed
        // only once the user is known.
        UserBo.getInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    user = result.getObj(User.class);
                    initPoint();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private View.OnClickListener  clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == payTv){
               pay();
            } else if(v == couponTv){
                Intent intent = new Intent(mActivity,MyCouponActivity.class);
                // A non-empty TYPE makes MyCouponActivity hide its tabs and return the tapped
                // coupon, and TICKET_PRICE lets it refuse coupons whose threshold is above this
                // total.
                intent.putExtra("TYPE","1");
                intent.putExtra("TICKET_PRICE",totalPrice);
                startActivityForResult(intent,CHOOSE_COUPON);
            } else if(v == pointCb) {
                // The amount due is totalPrice, less pointPrice when the box is checked and less
                // the coupon amount when one is chosen; for example a 75 total, a 10 coupon and 5
                // from points gives 60.
                BigDecimal payPrice;
                if(pointCb.isChecked()) {
                    if(couponEntity != null){
                        payPrice = totalPrice.subtract(pointPrice).subtract(couponEntity.getAmount());
                    } else {
                        payPrice = totalPrice.subtract(pointPrice);
                    }
                } else {
                    if(couponEntity != null) {
                        payPrice = totalPrice.subtract(couponEntity.getAmount());
                    } else {
                        payPrice = totalPrice;
                    }
                }
                // compareTo is used instead of equals so that a zero of any scale, such as 0.00,
                // matches; a zero amount is shown as 0.01.
                if(payPrice.compareTo(new BigDecimal(0)) == 0){
                    payTv.setText("总计¥0.01  立即付款");
                } else {
                    payTv.setText("总计¥" + payPrice + "   立即付款");
                }

            }
        }
    };
    // 支付
    private void pay() {
        String mobileNo = getIntent().getStringExtra("MOBILE");
        String couponsId = "";
        if(couponEntity != null) {
            couponsId = couponEntity.getId();
        }
        // Points flag for the order call: y when the box is checked, n otherwise.
        String s = "";
        if (pointCb.isChecked()) {
            s = "y";
        } else {
            s = "n";
        }

        OrderBo.order(mobileNo, entity.getId(), number, couponsId,s, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()) {
                    OrderEntity orderEntity = result.getObj(OrderEntity.class);
                    Intent intent = new Intent(mActivity, PayActivity.class);
                    intent.putExtra("DATA",orderEntity);
                    startActivity(intent);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current coupon and labels untouched.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case CHOOSE_COUPON:
                    CouponEntity couponEntity = (CouponEntity) data.getSerializableExtra("DATA");
                    // The coupon is kept only if its threshold is at most totalPrice, the same
                    // test MyCouponActivity applies; otherwise it is ignored without a message.
                    if(couponEntity.getLimitAmount().compareTo(totalPrice) <= 0){
                        this.couponEntity = couponEntity;
                        // pointPrice depends on the coupon, so it is recomputed here; if the user
                        // is still loading, the callback in initData computes it later with this
                        // coupon already stored.
                        if (user != null) {
                            initPoint();
                        }
                        couponTv.setText("满" + couponEntity.getLimitAmount() + "减" + couponEntity.getAmount());
                        BigDecimal payPrice;
                        if(pointCb.isChecked()){
                            payPrice = totalPrice.subtract(pointPrice).subtract(couponEntity.getAmount());
                        } else {
                            payPrice = totalPrice.subtract(couponEntity.getAmount());
                        }
                        if(payPrice.compareTo(new BigDecimal(0)) == 0){
                            payTv.setText("总计¥0.01  立即付款");
                        } else {
                            payTv.setText("总计¥" + payPrice + "   立即付款");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sets pointPrice at 200 points per yuan, capped at what is left after the coupon. The points
     * needed to cover that remainder are compared with the balance. Example: a 75 total and a 10
     * coupon need 13000 points; a balance of 3000 gives 3000/200 = 15.00 yuan, while 20000 points
     * cover the full 65. Dividing by 200 always ends in a finite decimal, so divide without a
     * rounding mode does not throw.
     */
    private void initPoint() {
        // 判断用户是否有足够的积分抵扣
        int userPoint = user.getPoint();
        BigDecimal pointPriceDecimal;
        if (couponEntity != null) {
            pointPriceDecimal = new BigDecimal(200).multiply((totalPrice).subtract(couponEntity.getAmount()));
        } else {
            pointPriceDecimal = new BigDecimal(200).multiply(totalPrice);
        }
        if (pointPriceDecimal.compareTo(new BigDecimal(userPoint)) > 0) {
            pointPrice = new BigDecimal(userPoint).divide(new BigDecimal(200)).setScale(2, BigDecimal.ROUND_UP);
            pointCb.setText(userPoint + "积分抵扣" + new BigDecimal(userPoint).divide(new BigDecimal(200)).setScale(2, BigDecimal.ROUND_UP) + "元");
        } else {
            if (couponEntity != null) {
                pointPrice = totalPrice.subtract(couponEntity.getAmount());
                pointCb.setText(pointPriceDecimal + "积分抵扣" + (totalPrice.subtract(couponEntity.getAmount()) + "元"));
            } else {
                pointPrice = totalPrice;
                pointCb.setText(pointPriceDecimal + "积分抵扣" + totalPrice + "元");
            }
        }
    }
}
