/*
 * Lists every FishingTypeEnum value as a radio button in optionRg, each followed by a one-pixel
 * grey divider, and returns the chosen type. Each button's click listener records its value in
 * typeEnum. The commit view returns that value under the DATA extra with RESULT_OK, or shows a
 * toast while nothing has been picked.
 */
package com.garvorix.fishing.control.fishing.pond.add;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.enums.FishingTypeEnum;

public class SelectFishingPondStyleActivity extends BaseActivity {

    @FindViewById(id = R.id.option)
    private RadioGroup optionRg;

    @FindViewById(id = R.id.commit)
    private View commitTv;

    /**
     * Null until a button is clicked, and commit refuses to finish while it is null.
     */
    private FishingTypeEnum typeEnum;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_pond_style_select);
        initStyle();
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(typeEnum == null){
                    PrintUtil.toastMakeText("请选择渔场类型");
                }else{
                    Intent intent = getIntent();
                    // Goes in as a Serializable extra, since Java enums are Serializable.
                    intent.putExtra("DATA", typeEnum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initStyle(){
        RadioButton radioButton;
        RadioGroup.LayoutParams layoutParams;
        View view;
        ViewGroup.LayoutParams lineLayoutParams;
        for (int i = 0; i < FishingTypeEnum.values().length; i++){
            radioButton = (RadioButton) mInflater.inflate(R.layout.item_radiobutton, null);
            final FishingTypeEnum fishingTypeEnum = FishingTypeEnum.values()[i];
            fishingTypeEnum.getDescription();
            radioButton.setText(fishingTypeEnum.getDescription());
            // Each button is full width and Window.toPx(46) tall. The divider views are children
            // of optionRg too, so the group alternates button and divider.
            layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, Window.toPx(46));
            optionRg.addView(radioButton, layoutParams);

            view = new View(mActivity);
            view.setBackgroundColor(Color.parseColor("#ededed"));
            lineLayoutParams = new ViewGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, Window.toPx(1));
            // typeEnum is set from the enum value captured in this iteration, not read from the
            // group's checked id.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    typeEnum = fishingTypeEnum;
                }
            });
            optionRg.addView(view, lineLayoutParams);
        }
    }
}
