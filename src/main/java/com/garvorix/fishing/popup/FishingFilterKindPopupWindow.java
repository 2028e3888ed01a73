/*
 * Shows every FishingTypeEnum constant as a checkbox row in a full-width popup and acts as a
 * single choice. Tapping a row records it, redraws the list so only that row is checked, reports
 * the constant's name and description to the listener, then closes the popup.
 */
package com.garvorix.fishing.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.popup.GeekPopupWindow;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.enums.FishingTypeEnum;

/**
 * 钓场环境筛选
 */

public class FishingFilterKindPopupWindow extends GeekPopupWindow{

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private FilterSelectListener filterSelectListener;
    /**
     * Null until the first tap; compared by identity when rows are drawn, and kept across showings
     * of the same popup.
     */
    private FishingTypeEnum selectEntity;

    public FishingFilterKindPopupWindow(GeekActivity mActivity) {
        super(mActivity);

        setContentView(R.layout.popup_kind_filter_fishing, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The adapter field's initializer runs before this constructor body, so the field is
        // already set here.
        listView.setAdapter(adapter);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return FishingTypeEnum.values().length;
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
            // Rows are recycled, so the holder's position is refreshed on every bind; the click
            // handler reads it to pick the constant.
            viewHolder.setPosition(position);
            FishingTypeEnum entity = FishingTypeEnum.values()[position];
            viewHolder.checkBox.setText(entity.getDescription());
            if (entity == selectEntity){
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder{
            CheckBox checkBox;

            public void setPosition(int position){
                this.position = position;
            }

            private int position;

            public ViewHolder(View view){
                checkBox = view.findViewById(R.id.area);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FishingTypeEnum fishingTypeEnum = FishingTypeEnum.values()[position];
                        // Store the choice and redraw before calling back, so the list is up to
                        // date; the popup closes even when no listener is set.
                        selectEntity = fishingTypeEnum;
                        notifyDataSetChanged();

                        if (filterSelectListener != null){
                            filterSelectListener.select(fishingTypeEnum.name(),fishingTypeEnum.getDescription());
                        }
                        dismiss();


                    }
                });
            }
        }
    };

    public void setFilterSelectListener(FilterSelectListener listener){
        this.filterSelectListener = listener;
    }

    /**
     * key is the constant's name(), such as "heikeng", and description its display name.
     */
    public interface FilterSelectListener{
        void select(String key, String description);
    }
}
