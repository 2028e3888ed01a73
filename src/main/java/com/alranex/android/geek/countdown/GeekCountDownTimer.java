package com.alranex.android.geek.countdown;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Verification code countdown: for 60 seconds the button is disabled and shows the seconds left,
 * then it is restored.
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
