/*
 * Shows a two-tab filter popup: a distance tab with whole-city, 5 km and 10 km checkboxes plus a
 * free kilometer entry, and an area tab listing AreaEntity rows. One click listener drives tab
 * switching, the checkbox group, reset and confirm, while the adapter's row clicks record the
 * chosen area. On confirm the visible tab decides which arguments reach ConfirmListener.condition,
 * and the popup then closes. setAreaData supplies the rows and the city id used for the whole-city
 * choice.
 */
package com.garvorix.fishing.popup;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.popup.GeekPopupWindow;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.entity.AreaEntity;

import java.util.ArrayList;
import java.util.List;

public class FishingPopupWindow extends GeekPopupWindow {

    @FindViewById(id = R.id.distance)
    private TextView distanceTv;
    @FindViewById(id = R.id.area)
    private TextView areaTv;
    @FindViewById(id = R.id.distance_layout)
    private View distanceLayout;
    @FindViewById(id = R.id.whole)
    private CheckBox wholeCb;
    @FindViewById(id = R.id.five)
    private CheckBox fiveKilometerCb;
    @FindViewById(id = R.id.ten)
    private CheckBox tenKilometerCb;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.area_list_view)
    private ListView areaListView;
    @FindViewById(id = R.id.reset)
    private View resetTv;
    @FindViewById(id = R.id.confirm)
    private View confirmTv;

    private ConfirmListener confirmListener;

    /**
     * Starts empty so the adapter can report zero rows before setAreaData is called.
     */
    private List<AreaEntity> areaEntityList = new ArrayList<>();
    /**
     * selectEntity and areaName are set together by a row tap, cityName by setAreaData; reset
     * clears none of them, so a later confirm on the area tab still reports the old area.
     */
    private AreaEntity selectEntity;
    /**
     * Written by the 5 km and 10 km boxes and by the typed entry, but confirm sends fixed strings
     * for the box choices, so this field only feeds the typed case.
     */
    private String distance;
    private String areaName;
    private String cityName;

    public FishingPopupWindow(GeekActivity mActivity) {
        super(mActivity);

        setContentView(R.layout.popup_fishing_pond, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        distanceTv.setOnClickListener(clickListener);
        areaTv.setOnClickListener(clickListener);
        wholeCb.setOnClickListener(clickListener);
        fiveKilometerCb.setOnClickListener(clickListener);
        tenKilometerCb.setOnClickListener(clickListener);
        resetTv.setOnClickListener(clickListener);
        confirmTv.setOnClickListener(clickListener);

        areaListView.setAdapter(adapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two tab headers swap highlight colours and show either the distance options or
            // the area list; which one is visible later decides what confirm reports.
            if (v == distanceTv){
                distanceTv.setTextColor(Color.parseColor("#3bb1ff"));
                areaTv.setTextColor(Color.parseColor("#999999"));
                distanceLayout.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.GONE);
            } else if (v == areaTv){
                distanceTv.setTextColor(Color.parseColor("#999999"));
                areaTv.setTextColor(Color.parseColor("#3bb1ff"));
                distanceLayout.setVisibility(View.GONE);
                areaListView.setVisibility(View.VISIBLE);
            } else if (v == wholeCb){
                wholeCb.setChecked(true);
                fiveKilometerCb.setChecked(false);
                tenKilometerCb.setChecked(false);
                contentEt.setText("");
            } else if (v == fiveKilometerCb){
                wholeCb.setChecked(false);
                fiveKilometerCb.setChecked(true);
                tenKilometerCb.setChecked(false);
                contentEt.setText("");
                distance = "5000";
            } else if (v == tenKilometerCb){
                wholeCb.setChecked(false);
                fiveKilometerCb.setChecked(false);
                tenKilometerCb.setChecked(true);
                contentEt.setText("");
                distance = "10000";
            } else if (v == resetTv){
                distanceTv.setTextColor(Color.parseColor("#3bb1ff"));
                areaTv.setTextColor(Color.parseColor("#999999"));
                distanceLayout.setVisibility(View.VISIBLE);
                areaListView.setVisibility(View.GONE);
                wholeCb.setChecked(true);
                fiveKilometerCb.setChecked(false);
                tenKilometerCb.setChecked(false);
                contentEt.setText("");
            } else if (v == confirmTv){
                if (confirmListener != null){
                    // Distance tab visible: a typed value wins over the boxes; otherwise whole
                    // city sends only the city id, 5 km sends "5000" and any other state sends
                    // "10000".
                    if (distanceLayout.getVisibility() == View.VISIBLE){
                        String content = contentEt.getText().toString();
                        if (TextUtils.isEmpty(content)){
                            if (wholeCb.isChecked()){
                                confirmListener.condition(null, cityName, null, "全城");
                            } else if (fiveKilometerCb.isChecked()){
                                confirmListener.condition("5000", null, null, "5km以内");
                            } else {
                                confirmListener.condition("10000", null, null, "10km以内");
                            }
                        } else {
                            // entered value is in kilometers, distance is passed in meters
                            distance = String.valueOf(Integer.parseInt(content) * 1000);
                            // For input "3" this sends distance "3000" and label "3km以内"; text
                            // that Integer.parseInt cannot read throws NumberFormatException.
                            confirmListener.condition(distance, null, null, content + "km以内");
                        }
                    } else if (selectEntity != null) {
                        confirmListener.condition(null, null, areaName, selectEntity.getName());
                    }
                }


                dismiss();
            }
        }
    };

    /**
     * An empty list leaves cityName at its previous value; a non-empty list takes the city id from
     * its first row's parent id.
     */
    public void setAreaData(List<AreaEntity> list){
        this.areaEntityList = list;
        if (areaEntityList != null && areaEntityList.size() > 0){
            cityName = areaEntityList.get(0).getParentId();
        }
        adapter.notifyDataSetChanged();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return areaEntityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_area_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            AreaEntity entity = areaEntityList.get(position);
            viewHolder.checkBox.setText(entity.getName());
            // Identity comparison: after setAreaData with new objects the old selection matches no
            // row, though areaName keeps its id.
            if (entity == selectEntity){
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder{
            CheckBox checkBox;

            /**
             * Refreshed on every bind because holders are reused across positions.
             */
            public void setPosition(int position){
                this.position = position;
            }

            private int position;

            public ViewHolder(View view){
                checkBox = view.findViewById(R.id.area);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only records the area and redraws; nothing is reported until
                        // confirm.
                        AreaEntity entity = areaEntityList.get(position);
                        selectEntity = entity;
                        areaName = entity.getId();
                        notifyDataSetChanged();


                    }
                });
            }
        }
    };

    public void setConfirmListener(ConfirmListener listener){
        this.confirmListener = listener;
    }

    public interface ConfirmListener{
        /**
         * Unused arguments are null: distance is in meters, county carries the area id, label is
         * the text shown for the choice.
         */
        void condition(String distance, String city, String county, String label);
    }

}
