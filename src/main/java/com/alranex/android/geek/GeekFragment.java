package com.alranex.android.geek;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alranex.android.geek.view.InjectedView;

/**
 * Fragment 基类：注入 @FindViewById 字段，以 show/hide 切换子 Fragment
 */
public class GeekFragment extends Fragment {

    public GeekActivity mActivity;
    protected LayoutInflater mInflater;

    private GeekFragment currentFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (GeekActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 加载布局并注入字段，返回根 View
     */
    public View setContentView(LayoutInflater inflater, int layoutId, ViewGroup container, boolean attachToRoot) {
        mInflater = inflater;
        View view = inflater.inflate(layoutId, container, attachToRoot);
        InjectedView.init(this, view);
        return view;
    }

    /**
     * 添加首个子 Fragment
     */
    public void setDefaultFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getChildFragmentManager(), null, fragment, containerId);
    }

    /**
     * 隐藏当前子 Fragment，显示（或添加）目标 Fragment
     */
    public void switchFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getChildFragmentManager(), currentFragment, fragment, containerId);
    }
}
