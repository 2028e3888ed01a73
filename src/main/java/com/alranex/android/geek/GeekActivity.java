/*
 * Base activity that registers itself with the shared ActivityManager on create and leaves it in
 * onDestroy, and keeps itself and a LayoutInflater in protected fields for subclasses.
 */
package com.alranex.android.geek;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.alranex.android.geek.manager.ActivityManager;
import com.alranex.android.geek.view.InjectedView;

/**
 * Base activity: registers with ActivityManager and injects the @FindViewById fields after
 * setContentView.
 */
public class GeekActivity extends FragmentActivity {

    protected GeekActivity mActivity;
    protected LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        mInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
        ActivityManager.getActivity().add(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after super.setContentView so the @FindViewById ids can be found in the
        // freshly inflated layout.
        InjectedView.init(this, getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivity().remove(this);
        super.onDestroy();
    }
}
