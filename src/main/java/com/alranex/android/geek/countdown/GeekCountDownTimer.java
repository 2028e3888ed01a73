package com.alranex.android.geek.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：60 秒内按钮不可用并显示剩余秒数，结束后恢复
 */
public class GeekCountDownTimer extends CountDownTimer {

    private TextView sendTv;
    private CharSequence text;

    public GeekCountDownTimer(TextView sendTv) {
        super(60000, 1000);
        this.sendTv = sendTv;
        this.text = sendTv.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendTv.setEnabled(false);
        sendTv.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        sendTv.setEnabled(true);
        sendTv.setText(text);
    }
}
