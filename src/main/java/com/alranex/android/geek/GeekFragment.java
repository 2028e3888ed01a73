package com.alranex.android.geek;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alranex.android.geek.view.InjectedView;

/**
 * Base fragment: injects the @FindViewById fields and switches child fragments by show/hide.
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
     * Inflates the layout, injects the fields and returns the root view.
     */
    public View setContentView(LayoutInflater inflater, int layoutId, ViewGroup container, boolean attachToRoot) {
        mInflater = inflater;
        View view = inflater.inflate(layoutId, container, attachToRoot);
        InjectedView.init(this, view);
        return view;
    }

    /**
     * Adds the first child fragment.
     */
    public void setDefaultFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getChildFragmentManager(), null, fragment, containerId);
    }

    /**
     * Hides the current child fragment and shows (or adds) the target fragment.
     */
    public void switchFragment(GeekFragment fragment, int containerId) {
        currentFragment = FragmentSwitcher.switchTo(getChildFragmentManager(), currentFragment, fragment, containerId);
    }
}
