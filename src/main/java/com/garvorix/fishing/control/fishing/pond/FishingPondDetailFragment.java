/*
 * Shows the facility flags and physical details of one fishing pond in a fragment. onCreateView
 * inflates the layout. setData then fills the annotated checkboxes and text views from a
 * FishingPondEntity, putting a placeholder label in the place of most blank values.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.entity.FishingPondEntity;

public class FishingPondDetailFragment extends GeekFragment {

    @FindViewById(id = R.id.park)
    private CheckBox parkCb;

    @FindViewById(id = R.id.room)
    private CheckBox roomCb;

    @FindViewById(id = R.id.food)
    private CheckBox foodCb;

    @FindViewById(id = R.id.fish)
    private CheckBox fishCb;

    @FindViewById(id = R.id.chess)
    private CheckBox chessCb;

    @FindViewById(id = R.id.depth)
    private TextView depthTv;

    @FindViewById(id = R.id.total_area)
    private TextView totalAreaTv;

    @FindViewById(id = R.id.water_area)
    private TextView waterAreaTv;

    @FindViewById(id = R.id.seat)
    private TextView seatTv;

    @FindViewById(id = R.id.fishing_type)
    private TextView fishingTypeTv;

    @FindViewById(id = R.id.waters)
    private TextView watersTv;

    @FindViewById(id = R.id.introduction)
    private TextView introductionTv;

    @FindViewById(id = R.id.back_detail)
    private TextView backDetailTv;

    private FishingPondEntity entity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container. The annotated fields refer to views in this
        // layout.
        return setContentView(inflater, R.layout.fragment_fishing_pond_detail, container,false);
    }

    /**
     * Writes straight into the view fields, so it must be called after the fragment's view has
     * been created.
     */
    public void setData(FishingPondEntity entity){
        this.entity = entity;
        // Each flag counts as set only when it equals "y". Any other value, including null, leaves
        // the checkbox's current state untouched, because this method only ever checks boxes.
        if("y".equals(entity.getIsParking())){
            parkCb.setChecked(true);
        }
        if("y".equals(entity.getIsHotel())){
            roomCb.setChecked(true);
        }
        if("y".equals(entity.getIsLunch())){
            foodCb.setChecked(true);
        }
        if("y".equals(entity.getIsNight())){
            fishCb.setChecked(true);
        }
        if("y".equals(entity.getIsChess())){
            chessCb.setChecked(true);
        }
        // TextUtils.isEmpty treats null and "" alike. For example, depth "2.5" shows "2.5m", while
        // a blank depth shows the placeholder "未知".
        if(!TextUtils.isEmpty(entity.getDepth())){
            depthTv.setText(entity.getDepth() + "m");
        }else{
            depthTv.setText("未知");
        }
        if(!TextUtils.isEmpty(entity.getTotalArea())){
            totalAreaTv.setText(entity.getTotalArea() + "㎡");
        }else{
            totalAreaTv.setText("未知");
        }
        if(!TextUtils.isEmpty(entity.getWaterArea())){
            waterAreaTv.setText(entity.getWaterArea() + "㎡");
        }else{
            waterAreaTv.setText("未知");
        }

        // The seat count gets the "位" suffix, for example "30" becomes "30位".
        if(!TextUtils.isEmpty(entity.getNum())){
            seatTv.setText(entity.getNum() + "位");
        }else{
            seatTv.setText("未知");
        }
        // Unlike the fields above, these three are set as given, with no placeholder for blank
        // values.
        fishingTypeTv.setText(entity.getFishKindStr());
        if(!TextUtils.isEmpty(entity.getWaterDetail())){
            watersTv.setText(entity.getWaterDetail());
        }else{
            watersTv.setText("未知");
        }
        introductionTv.setText(entity.getLakeDetail());
        backDetailTv.setText(entity.getBackDetail());
    }
}
