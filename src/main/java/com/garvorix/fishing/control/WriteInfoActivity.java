/*
 * General single-field input screen. The caller passes a title, a hint and an input type as
 * extras, and the entered text comes back as the DATA extra with RESULT_OK. Empty input is refused
 * with a toast that shows the hint, so the hint also serves as the validation message.
 */
package com.garvorix.fishing.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.SoftUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

/**
 * 信息编写
 */

public class WriteInfoActivity extends BaseActivity {

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    private int type;

    public static final String HINT = "HINT";
    public static final String TITLE = "TITLE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_write);
        // The TYPE extra falls back to plain text when the caller sets none; for example, a caller
        // can pass a numeric input type to get a number keypad.
        type = getIntent().getIntExtra("TYPE", InputType.TYPE_CLASS_TEXT);
        titleTv.setText(getIntent().getStringExtra(TITLE));
        contentEt.setHint(getIntent().getStringExtra(HINT));
        contentEt.setInputType(type);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    PrintUtil.toastMakeText(contentEt.getHint().toString());
                } else {
                    // The launching intent is reused as the result, so the caller also gets back
                    // the TITLE, HINT and TYPE extras it sent, next to DATA.
                    Intent intent = getIntent();
                    intent.putExtra("DATA", content);
                    setResult(RESULT_OK, intent);
                    SoftUtil.hideKeyboard(mActivity);
                    finish();
                }
            }
        });
    }

}
