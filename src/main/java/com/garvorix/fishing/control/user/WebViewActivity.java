package com.garvorix.fishing.control.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;

/**
 * Web page: shows the page of "URL" under the title "TITLE" (user agreement, about us, coupon
 * rules, banners).
 */
public class WebViewActivity extends BaseActivity {

    @FindViewById(id = R.id.back_iv)
    private View backIv;
    @FindViewById(id = R.id.title_tv)
    private TextView titleTv;
    @FindViewById(id = R.id.web_view)
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleTv.setText(getIntent().getStringExtra("TITLE"));
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
