/*
 * Signs a user in by phone number and SMS code, and can start third-party authorization on the
 * WEIXIN, QQ and SINA platforms. The phone path runs sendCode to request a code and start the
 * resend countdown, then checkCode to verify the entered code. On success checkCode calls login,
 * which caches the returned User, reports RESULT_OK to the host activity, finishes it and connects
 * to RongIM using the cached user. One WaitDialog is shown around each network step and dismissed
 * in the callbacks. The same "login" tag is passed to both code calls.
 */
package com.garvorix.fishing.control.user.register;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.entity.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

/**
 * 登录界面fragment
 */
public class LoginFragment extends GeekFragment {
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.code)
    private EditText codeEt;
    @FindViewById(id = R.id.send)
    private TextView sendTv;
    @FindViewById(id = R.id.protocol)
    private TextView protocolTv;
    @FindViewById(id = R.id.login)
    private View loginTv;

    @FindViewById(id = R.id.weixin)
    private View weixinIv;
    @FindViewById(id = R.id.qq)
    private View qqIv;
    @FindViewById(id = R.id.sina)
    private View sinaIv;

    /**
     * Bound to sendTv; it is started only after the server accepts a send-code request.
     */
    private GeekCountDownTimer geekCountDownTimer;
    /**
     * Configured once in onCreateView and reused for all three platform buttons.
     */
    private UMShareAPI mShareAPI;
    private WaitDialog waitDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_login, container, false);
        waitDialog = new WaitDialog(mActivity);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(false);  // 授权后直接获取授权信息，不再单独调用
        mShareAPI = UMShareAPI.get(mActivity);
        mShareAPI.setShareConfig(config);   // 关闭单独调用获取用户信息

        geekCountDownTimer = new GeekCountDownTimer(sendTv);//验证码倒数工具类

        sendTv.setOnClickListener(clickListener);
        protocolTv.setOnClickListener(clickListener);
        loginTv.setOnClickListener(clickListener);
        weixinIv.setOnClickListener(clickListener);
        sinaIv.setOnClickListener(clickListener);
        qqIv.setOnClickListener(clickListener);

        return view;
    }

    /**
     * Chooses the action by comparing the clicked view with the injected fields. The three
     * platform views share umAuthListener, which is told the platform as a parameter.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == loginTv) {
                checkCode();
            } else if (v == weixinIv) {
                mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
            } else if (v == sinaIv) {
                mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.SINA, umAuthListener);
            } else if (v == qqIv) {
                mShareAPI.doOauthVerify(mActivity, SHARE_MEDIA.QQ, umAuthListener);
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

    /**
     * onStart shows the wait dialog, and each of onComplete, onError and onCancel dismisses it.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            waitDialog.show();
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String uid = data.get("uid");
            if (platform == SHARE_MEDIA.WEIXIN) {
            } else if(platform == SHARE_MEDIA.QQ){
            } else if (platform == SHARE_MEDIA.SINA){
            }
            waitDialog.dismiss();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            waitDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            waitDialog.dismiss();
            // Only cancellation shows a toast; onError just closes the dialog.
            PrintUtil.toastMakeText("用户取消登录");
        }
    };

    /**
     * 发送验证码
     */
    private void sendCode() {
        String mobile = mobileEt.getText().toString();
        // The only check is non-empty and at least 11 characters. A 10-character entry gets a
        // toast and no request, while any 11 or more characters go to the server.
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            waitDialog.show();
            UserBo.sendCode(mobile, "login", new ResultCallBack() {
                @Override
                public void onSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // The resend countdown starts only when the server reports success.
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

    private void checkCode() {
        // Declared final because the check callback captures it and passes it on to login.
        final String mobile = mobileEt.getText().toString();
        if (!TextUtils.isEmpty(mobile) && mobile.length() >= 11) {
            String code = codeEt.getText().toString();
            if (TextUtils.isEmpty(code)) {
                // An empty code shows the code field's own hint text as the toast.
                PrintUtil.toastMakeText(codeEt.getHint().toString());
            } else {
                waitDialog.show();
                UserBo.checkCode(mobile, code, "login", new ResultCallBack() {
                    @Override
                    public void onSuccess(int what, Result result) {
                        // On success the dialog is left showing: login shows it again and
                        // dismisses it in its own callback. Only the failure branch dismisses it
                        // here.
                        if (result.isSuccess()) {
                            login(mobile);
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
     * 登陆操作
     * @param mobile
     */
    private void login(String mobile) {
        waitDialog.show();
        UserBo.login(mobile, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The User is cached before anything else, because connectRong reads the id,
                    // nickname and avatar from UserCache, not from this local.
                    User user = result.getObj(User.class);
                    UserCache.putUser(user);
                    mActivity.setResult(Activity.RESULT_OK); // 登录成功
                    mActivity.finish();
                    // connectRong runs after finish() and uses no views of this fragment, only
                    // UserCache and RongIM.
                    connectRong();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 连接融云
     */
    private void connectRong() {
        // The cached user's Rong id is the token handed to RongIM.connect.
        RongIM.connect(UserCache.getUser().getRongyunId(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String userid) {
                PrintUtil.log("连接融云成功");
                if (RongIM.getInstance() != null) {
                    // A null avatar becomes an empty string, so Uri.parse always gets a non-null
                    // value.
                    String avatarUrl = "";
                    if (UserCache.getUser().getAvatarUrl() != null) {
                        avatarUrl = UserCache.getUser().getAvatarUrl();
                    }
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userid, UserCache.getUser().getNickName(), Uri.parse(avatarUrl)));
                }
                // Tells RongIM to attach the current user's info to messages sent from now on.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Connection errors are only logged; the local login has already finished by this
                // point.
                PrintUtil.log("连接融云onError");
            }
        });
    }
}
