/*
 * Lets the user type a profile introduction and hands it back to the calling screen. Tapping
 * commit checks the text is not empty, then returns it under the "DATA" extra with RESULT_OK and
 * closes; nothing is sent to the server here.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;

/**
 * 修改用户简介
 */
public class WriteIntroductionActivity extends BaseActivity {

    @FindViewById(id = R.id.content)
    private EditText contentEt;

    @FindViewById(id = R.id.commit)
    private View commitTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction_write);

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // Only zero-length text is refused, and the field's hint is shown as the toast;
                // whitespace-only text passes.
                if (TextUtils.isEmpty(content)) {
                    PrintUtil.toastMakeText(contentEt.getHint().toString());
                } else {
                    commit(content);
                }
            }
        });
    }

    private void commit(String content) {
        // The launching intent is reused as the result, so the caller also gets back any extras it
        // sent, plus "DATA".
        Intent intent = getIntent();
        intent.putExtra("DATA", content);
        setResult(RESULT_OK, intent);
        finish();
    }

}
