/*
 * Registers a new account by phone number and SMS code. sendCode requests a code tagged "register"
 * and starts the resend countdown. checkCode verifies the entered code and then calls register to
 * create the account. On success the returned User is cached, the application connects to RongIM,
 * and the user goes on to CompleteInfoActivity while the host activity finishes. One WaitDialog
 * covers both the check and the register calls and is dismissed in whichever callback ends the
 * chain.
 */
package com.garvorix.fishing.control.user.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.countdown.GeekCountDownTimer;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.BaseApplication;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.entity.User;

/**
 * 注册界面fragment
 */
public class RegisterFragment extends GeekFragment {
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.send)
    private TextView sendTv;
    @FindViewById(id = R.id.protocol)
    private TextView protocolTv;
    @FindViewById(id = R.id.register)
    private View registerTv;

    /**
     * Bound to sendTv; it is started only when the server accepts a send-code request.
     */
    private GeekCountDownTimer geekCountDownTimer;
    private WaitDialog waitDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_register, container, false);
        geekCountDownTimer = new GeekCountDownTimer(sendTv);
        waitDialog = new WaitDialog(mActivity);

        registerTv.setOnClickListener(clickListener);
        sendTv.setOnClickListener(clickListener);
        protocolTv.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Chooses the action by comparing the clicked view with the injected register, send and
     * protocol fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == registerTv) {
                checkCode();
            } else if (v == sendTv) {
                sendCode();
            } else if (v == protocolTv) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("TITLE", "用户协议");
                intent.putExtra("URL", URL.WEBURL_PROTOCOL);
                startActivity(intent);
            }
        }
    };

    private void checkCode() {
        final String mobile = mobileEt.getText().toString();
        // Same rule as for sending: non-empty and at least 11 characters. Ten characters get a
        // toast; eleven or more of any kind are sent.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            String code = codeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                // An empty code shows the code field's hint text as the toast.
                PrintUtil.toastMakeText(codeEt.getHint().toString());
            } else {
                waitDialog.show();
                UserBo.checkCode(mobile, code, "register", new ResultCallBack() {
                    @Override
                    public void onSuccess(int what, Result result) {
                        // On success the wait dialog shown above stays up through register, which
                        // never shows it again and dismisses it when its own callback ends. The
                        // failure branch dismisses it here.
                        if (result.isSuccess()) {
                            register(mobile);
                        } else {
                            result.printErrorMsg();
                            waitDialog.dismiss();
                        }
                    }
                });
            }
        } else {
            PrintUtil.toastMakeText("请输入正确的手机号");
        }
    }

    /**
     * 注册操作
     * @param mobile
     */
    private void register(String mobile) {
        UserBo.register(mobile, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    // The user is cached before the RongIM connection is requested and before the
                    // next screen opens.
                    UserCache.putUser(user);
                    // Connect to RongCloud, as after login
                    ((BaseApplication) mActivity.getApplication()).connectRong();
                    // Unlike login, success sets no activity result; it opens the profile screen,
                    // and finishing the host means back does not return to registration.
                    Intent intent = new Intent(mActivity, CompleteInfoActivity.class);
                    startActivity(intent);
                    mActivity.finish(); // 注册成功 跳到完善信息界面
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String mobile = mobileEt.getText().toString();
        // Numbers shorter than 11 characters are rejected locally, with no request and no wait
        // dialog.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            waitDialog.show();
            UserBo.sendCode(mobile, "register", new ResultCallBack() {
                @Override
                public void onSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // The countdown starts only when the server reports success.
                        geekCountDownTimer.start();
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        } else {
            PrintUtil.toastMakeText("请输入正确的手机号");
        }
    }
}
