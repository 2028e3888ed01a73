/*
 * Inflates three entries, for videos, group chat and scanning, and routes their taps through one
 * shared listener. Chat requires a logged-in user. A guest is sent to LoginActivity with request
 * code 999, and this fragment's onActivityResult opens the chat list once the guest is logged in.
 * The login is started through mActivity, so that result reaches this fragment only if the hosting
 * activity passes it on.
 */
package com.garvorix.fishing.control.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.find.group.MyConversationListActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

/**
 * Discover: fishing videos, group chat and the QR scan (MainActivity handles its result, code 120).
 */
public class FindFragment extends GeekFragment {

    @FindViewById(id = R.id.video_tv)
    private View videoTv;
    @FindViewById(id = R.id.chat_tv)
    private View chatTv;
    @FindViewById(id = R.id.scan_tv)
    private View scanTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_find, container, false);
        videoTv.setOnClickListener(clickListener);
        chatTv.setOnClickListener(clickListener);
        scanTv.setOnClickListener(clickListener);
        return view;
    }

    /**
     * The field initialiser runs when the fragment is constructed, so the listener already exists
     * when onCreateView attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The views are told apart by identity against the bound fields.
            if (view == videoTv) {
                startActivity(new Intent(mActivity, VideoActivity.class));
            } else if (view == chatTv) {
                // Group chat needs a login.
                if (UserCache.isGuest()) {
                    mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), 999);
                } else {
                    startActivity(new Intent(mActivity, MyConversationListActivity.class));
                }
            } else if (view == scanTv) {
                // Started through the activity, so MainActivity receives the result.
                mActivity.startActivityForResult(new Intent(mActivity, CaptureActivity.class), 120);
            }
        }
    };

    /**
     * After logging in from the chat entry the chat list opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The guest check is repeated because the user may leave the login screen without logging
        // in; resultCode is not consulted.
        if (requestCode == 999 && !UserCache.isGuest()) {
            startActivity(new Intent(mActivity, MyConversationListActivity.class));
        }
    }
}
