/*
 * Binds a list of fishing ponds to list rows, each showing logo, name, daily price, rating,
 * address, distance and an optional follow label. notifyDataSetChanged(List) replaces the whole
 * list at once. getView reuses rows through a ViewHolder kept in the view tag, and that holder's
 * click listeners are created once and read the row's current position. Tapping the row opens the
 * pond detail screen with the pond ID; tapping the follow label opens the news screen with the
 * pond's linked post ID.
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
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.control.local.FishingNewsActivity;
import com.garvorix.fishing.entity.FishingPondEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 鱼塘列表Adapter
 */
public class FishLakeAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before the first data arrives. notifyDataSetChanged(List)
     * replaces it by reference.
     */
    private List<FishingPondEntity> entityList = new ArrayList<>();
    private GeekActivity mActivity;

    private LayoutInflater mInflater;

    public FishLakeAdapter(GeekActivity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up directly in entityList, not through getItem or getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fishing_pond_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rebinding the position on each call keeps the listeners created at the first binding
        // pointed at the pond now shown.
        viewHolder.setPosition(position);
        FishingPondEntity entity = entityList.get(position);

        if (!TextUtils.isEmpty(entity.getLogo())) {
            GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
        } else {
            // The row's earlier load is cleared, so a reused row never keeps the previous pond's
            // picture.
            Glide.clear(viewHolder.pictureIv);
        }
        viewHolder.lakeNameTv.setText(entity.getLakeName());
        // The price gets a currency prefix and a per-day suffix, e.g. 80 becomes ¥80/天.
        viewHolder.priceTv.setText("¥" + entity.getPrice() + "/天");
        viewHolder.scoreRatingBar.setProgress(entity.getScore());
        viewHolder.addressTv.setText(entity.getAddress());

        int distance = entity.getDistance();
        // Distances are in metres. Under 1000 shows metres. From 1000 up to 98999 shows whole
        // kilometres truncated by integer division (1500 gives 1km, 98999 gives 98km). 99000 or
        // more shows >99km.
        if (distance < 1000) {
            viewHolder.distanceTv.setText(distance + "m");
        } else if (distance >= 1000 && distance < 99000) {
            viewHolder.distanceTv.setText((distance / 1000) + "km");
        } else {
            viewHolder.distanceTv.setText(">99km");
        }

        // The follow label shows only when the pond has a linked post ID. INVISIBLE rather than
        // GONE keeps its space in the row layout.
        if (!TextUtils.isEmpty(entity.getLakeTieId())) {
            viewHolder.followTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.followTv.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Keeps the caller's list by reference and redraws. Callers must pass a non-null list, since
     * getCount and getView read it directly.
     */
    public void notifyDataSetChanged(List<FishingPondEntity> entityList) {
        this.entityList = entityList;
        super.notifyDataSetChanged();
    }

    class ViewHolder {

        ImageView pictureIv;
        TextView lakeNameTv;
        TextView followTv;
        TextView priceTv;
        RatingBar scoreRatingBar;
        TextView addressTv;
        TextView distanceTv;

        /**
         * Updated from getView on every bind; both click listeners read it at click time to pick
         * the entity.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder(View view) {
            pictureIv = view.findViewById(R.id.picture);
            lakeNameTv = view.findViewById(R.id.lake_name);
            followTv = view.findViewById(R.id.follow);
            priceTv = view.findViewById(R.id.price);
            scoreRatingBar = view.findViewById(R.id.score);
            addressTv = view.findViewById(R.id.address);
            distanceTv = view.findViewById(R.id.distance);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FishingPondDetailActivity.class);
                    // The index is read when the click happens, so it reflects the last bind of
                    // this row.
                    intent.putExtra("ID", entityList.get(position).getId());
                    mActivity.startActivity(intent);
                }
            });
            followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FishingNewsActivity.class);
                    intent.putExtra("ID", entityList.get(position).getLakeTieId());
                    mActivity.startActivity(intent);
                }
            });
        }

    }
}
