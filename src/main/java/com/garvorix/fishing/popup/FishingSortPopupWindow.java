/*
 * Offers four sort options as radio buttons in a full-width popup; any change of the checked
 * button reports one key with the button's own text, then closes the popup.
 */
package com.garvorix.fishing.popup;

import android.support.annotation.IdRes;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.popup.GeekPopupWindow;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

public class FishingSortPopupWindow extends GeekPopupWindow {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;
    @FindViewById(id = R.id.smart)
    private RadioButton smartRb;
    @FindViewById(id = R.id.nearly)
    private RadioButton nearlyRb;
    @FindViewById(id = R.id.score)
    private RadioButton scoreRb;
    @FindViewById(id = R.id.view)
    private RadioButton viewRb;

    private SortSelectListener sortSelectListener;

    public FishingSortPopupWindow(GeekActivity mActivity) {
        super(mActivity);

        setContentView(R.layout.popup_sort_fishing, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Fires on a change of the checked id, so re-tapping the already checked option neither
        // reports nor closes.
        optionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The checked button is read directly rather than from checkedId; keys are fixed
                // as "smart", "nearly", "score" and "view", while labels come from the layout
                // text.
                if (sortSelectListener != null){
                    if (smartRb.isChecked()){
                        sortSelectListener.select("smart", smartRb.getText().toString());
                    } else if (nearlyRb.isChecked()){
                        sortSelectListener.select("nearly", nearlyRb.getText().toString());
                    } else if (scoreRb.isChecked()){
                        sortSelectListener.select("score", scoreRb.getText().toString());
                    } else if (viewRb.isChecked()){
                        sortSelectListener.select("view", viewRb.getText().toString());
                    }
                }
                // Closes on every change, even without a listener.
                dismiss();
            }
        });
    }

    public void setSortSelectListener(SortSelectListener listener){
        this.sortSelectListener = listener;
    }

    public interface SortSelectListener{
        /**
         * key is one of the four fixed sort keys, description the shown label.
         */
        void select(String key, String description);
    }
}
