/*
 * Binds fishing-shop entries to list rows showing logo, name, rating, address and distance.
 * Tapping a row opens the shop detail screen with the shop ID. notifyDataSetChanged(List) swaps
 * the list reference and redraws. getView reuses rows through a ViewHolder kept in the view tag,
 * and that holder's single click listener reads the position last bound by getView.
 */
package com.garvorix.fishing.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.bumptech.glide.Glide;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.fishing.shop.FishingShopDetailActivity;
import com.garvorix.fishing.entity.FishingShopEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 路亚店列表Adapter
 */
public class FishingShopAdapter extends BaseAdapter {

    /**
     * Empty until the first notifyDataSetChanged(List), so the list shows no rows before data
     * arrives.
     */
    private List<FishingShopEntity> entityList = new ArrayList<>();
    private GeekActivity mActivity;

    private LayoutInflater mInflater;

    public FishingShopAdapter(GeekActivity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        // The position serves as both item and ID; rows read entityList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fishing_shop_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Refreshes the index that the row's click listener reads, since the listener is created
        // only once per view.
        viewHolder.setPosition(position);
        FishingShopEntity entity = entityList.get(position);

        // With an empty logo the row's earlier load is cleared, so a reused row never keeps the
        // previous shop's picture.
        if (!TextUtils.isEmpty(entity.getLogo())) {
            GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
        } else {
            Glide.clear(viewHolder.pictureIv);
        }
        viewHolder.shopNameTv.setText(entity.getShopName());
        // The score goes straight into setProgress, so what it shows depends on the bar's range
        // set in the layout.
        viewHolder.scoreRatingBar.setProgress(entity.getScore());
        viewHolder.addressTv.setText(entity.getAddress());

        int distance = entity.getDistance();
        // Distance is in metres: 850 shows 850m, 12400 shows 12km through integer division, and
        // 99000 or more shows >99km.
        if (distance < 1000) {
            viewHolder.distanceTv.setText(distance + "m");
        } else if (distance >= 1000 && distance < 99000) {
            viewHolder.distanceTv.setText((distance / 1000) + "km");
        } else {
            viewHolder.distanceTv.setText(">99km");
        }

        return convertView;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show on the next redraw.
     */
    public void notifyDataSetChanged(List<FishingShopEntity> entityList) {
        this.entityList = entityList;
        super.notifyDataSetChanged();
    }

    class ViewHolder {

        ImageView pictureIv;
        TextView shopNameTv;
        RatingBar scoreRatingBar;
        TextView addressTv;
        TextView distanceTv;

        /**
         * Written by getView on each bind and read by the click listener when a tap happens.
         */
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder(View view) {
            pictureIv = view.findViewById(R.id.picture);
            shopNameTv = view.findViewById(R.id.shop_name);
            scoreRatingBar = view.findViewById(R.id.score);
            addressTv = view.findViewById(R.id.address);
            distanceTv = view.findViewById(R.id.distance);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FishingShopDetailActivity.class);
                    intent.putExtra("ID", entityList.get(position).getId());
                    mActivity.startActivity(intent);
                }
            });
        }

    }
}
