/*
 * Shows one checkbox per FishingKindEnum value and returns the kinds the user chose. Each box's
 * listener keeps kindEnumList in step with its checked state. The commit view returns the list as
 * a JSON string under the DATA extra with RESULT_OK, or shows a toast when nothing is checked.
 */
package com.garvorix.fishing.control.fishing.pond.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.enums.FishingKindEnum;

import java.util.ArrayList;
import java.util.List;

public class SelectFishKindActivity extends BaseActivity {

    /**
     * Holds kinds in the order they were checked, each at most once: checking A, then B, then
     * unchecking A leaves [B].
     */
    private List<FishingKindEnum> kindEnumList = new ArrayList<>();

    @FindViewById(id = R.id.commit)
    private View commitTv;
    @FindViewById(id = R.id.kind_layout)
    private ViewGroup kindLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_kind_select);
        initStyle();
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one kind must be checked before the result is returned.
                if(kindEnumList != null
                        && kindEnumList.size() >= 1){
                    Intent intent = getIntent();
                    intent.putExtra("DATA", JSONUtil.toString(kindEnumList));
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    PrintUtil.toastMakeText("请选择渔种");
                }
            }
        });
    }

    private void initStyle(){
        for(int i = 0; i < FishingKindEnum.values().length; i++){
            // Inflated without a parent, so the 10-unit margins come from the RelativeLayout
            // params applied when the box is added to kindLayout.
            final CheckBox checkBox = (CheckBox) mInflater.inflate(R.layout.item_fishkind_checkbox, null);
            final FishingKindEnum kindEnum = FishingKindEnum.values()[i];
            checkBox.setText(kindEnum.getContent());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Window.toPx(10), Window.toPx(10),
                    Window.toPx(10), Window.toPx(10));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The contains checks keep the list free of duplicates and make a repeated
                    // callback with the same state harmless.
                    if(checkBox.isChecked() && !kindEnumList.contains(kindEnum)){
                        kindEnumList.add(kindEnum);
                    }
                    if(!checkBox.isChecked() && kindEnumList.contains(kindEnum)){
                        kindEnumList.remove(kindEnum);
                    }
                }
            });
            kindLayout.addView(checkBox, layoutParams);
        }
    }
}
