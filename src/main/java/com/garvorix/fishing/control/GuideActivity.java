/*
 * Shows the guide layout and waits for a tap on the start view, which opens MainActivity and
 * finishes this activity. Because it finishes, Back from the main screen leaves the app rather
 * than returning here.
 */
package com.garvorix.fishing.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.main.MainActivity;

/**
 * Guide pages: shown on the first run only, then leads on to the main screen.
 */
public class GuideActivity extends BaseActivity {

    @FindViewById(id = R.id.start)
    private TextView startTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // startTv is used right after setContentView, so the annotated field must already be bound
        // at this point.
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, MainActivity.class));
                finish();
            }
        });
    }
}
