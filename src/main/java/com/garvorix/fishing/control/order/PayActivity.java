/*
 * Lets the user pay for an order by choosing between two payment channels, Alipay and WeChat. The
 * order comes from the intent, and the server creates the payment through OrderBo.pay. The click
 * listener keeps the two check boxes exclusive, and pay() turns the checked one into payType. The
 * server callback reads payType to send the returned data either to the Alipay PayTask or to the
 * WeChat API. Alipay runs on a worker thread and posts its result string to alipayHandler on the
 * main thread, which navigates or shows a toast. The WeChat path only logs whether sendReq
 * accepted the request.
 */
package com.garvorix.fishing.control.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.manager.ActivityManager;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.user.ticket.MyOrderActivity;
import com.garvorix.fishing.entity.OrderEntity;
import com.garvorix.fishing.entity.PayResult;
import com.garvorix.umeng.bean.WechatPayEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付
 */
public class PayActivity extends BaseActivity {

    @FindViewById(id = R.id.alipay_layout)
    private View alipayLayout;
    @FindViewById(id = R.id.weixin_layout)
    private View weixinLayout;
    @FindViewById(id = R.id.alipay_cb)
    private CheckBox alipayCb;
    @FindViewById(id = R.id.weixin_cb)
    private CheckBox weixinCb;
    @FindViewById(id = R.id.pay)
    private TextView payTv;

    private OrderEntity orderEntity;
    private String orderId;

    private String payType = "";
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The intent must carry an OrderEntity under "DATA", because its id is read on the next
        // line with no null check.
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("DATA");
        orderId = orderEntity.getId();
        waitDialog = new WaitDialog(mActivity);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        alipayLayout.setOnClickListener(clickListener);
        weixinLayout.setOnClickListener(clickListener);
        alipayCb.setOnClickListener(clickListener);
        weixinCb.setOnClickListener(clickListener);
        payTv.setOnClickListener(clickListener);
    }

    /**
     * Tapping either the row layout or the box itself checks that box and unchecks the other. A
     * CheckBox toggles itself before onClick runs, so forcing it back to true stops a second tap
     * from leaving both boxes unchecked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == alipayLayout || view == alipayCb) {
                alipayCb.setChecked(true);
                weixinCb.setChecked(false);
            } else if (view == weixinLayout || view == weixinCb) {
                alipayCb.setChecked(false);
                weixinCb.setChecked(true);
            } else if(view == payTv){
                pay();
            }
        }
    };


    /**
     * Alipay is tested first. payType starts as "", so if no box has been checked the method stops
     * at the toast and never calls the server.
     */
    private void pay(){
        if (alipayCb.isChecked()) {
            payType = "alipay";
        } else if (weixinCb.isChecked()) {
            payType = "wechat";
        }
        if (TextUtils.isEmpty(payType)) {
            PrintUtil.toastMakeText("请选择支付方式");
            return;
        }
        // The dialog stays up until the server answers. It is dismissed after either branch,
        // whether the call succeeded or failed.
        waitDialog.show();
        OrderBo.pay(orderId, payType, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    if ("alipay".equals(payType)) {
                        // The reply's data string is handed as-is to PayTask as the Alipay order
                        // string.
                        apipayCharge(result.getData());
                    } else if(("wechat").equals(payType)){
                        wechatPay(result);
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * The app id comes only from the server reply, so it is registered here before wechatCharge
     * sends the request. It is also kept in StringCache under "APPID".
     */
    private void wechatPay(Result result){
        WechatPayEntity wePayCharge = result.getObj(WechatPayEntity.class);
        String appid = wePayCharge.getAppid();
        msgApi.registerApp(appid);
        StringCache.put("APPID",appid);
        wechatCharge(wePayCharge);
    }

    /**
     * This is created in onCreate, once the activity has a context, with no app id. The id only
     * arrives with the server reply, so registration happens in wechatPay.
     */
    private IWXAPI msgApi;
    /**
     * Copies each field of the server entity one-to-one into a PayReq. The boolean from sendReq is
     * only logged, and no payment outcome is processed in this method.
     */
    private void wechatCharge(WechatPayEntity umPay) {
        waitDialog.show();
        PayReq request = new PayReq();
        request.appId = umPay.getAppid();
        request.partnerId = umPay.getPartnerid();
        request.prepayId = umPay.getPrepayid();
        request.packageValue = umPay.getPackageStr();
        request.nonceStr = umPay.getNoncestr();
        request.timeStamp = umPay.getTimestamp();
        request.sign = umPay.getSign();
        boolean isSuccess = msgApi.sendReq(request);
        PrintUtil.log("issuccess:"+isSuccess);
        waitDialog.dismiss();
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread. The result string goes
     * back through alipayHandler, because the UI work must happen on the main thread.
     */
    private void apipayCharge(final String data) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(data, true);
                Message msg = Message.obtain();
                msg.obj = result;
                alipayHandler.sendMessage(msg);
                waitDialog.dismiss();
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     * Status "9000" opens MyOrderActivity, then finishes ConfirmOrderActivity through
     * ActivityManager and this screen. "8000" and "6001" each show their own toast, and any other
     * status shows the failure toast.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            PrintUtil.log("=========payResult:" + payResult);
            String resultStatus = payResult.getResultStatus();
            switch (resultStatus) {
                case "9000":
                    startActivity(new Intent(mActivity, MyOrderActivity.class));
                    ActivityManager.getActivity().finish(ConfirmOrderActivity.class);
                    finish();
                    break;
                case "8000":
                    PrintUtil.toastMakeText("支付结果确认中");
                    break;
                case "6001":
                    PrintUtil.toastMakeText("支付取消");
                    break;
                default:
                    PrintUtil.toastMakeText("支付失败");
                    break;
            }
        }
    };

}
