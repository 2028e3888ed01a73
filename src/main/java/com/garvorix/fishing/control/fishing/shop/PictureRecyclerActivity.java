/*
 * Shows a two-column grid of pictures whose URLs arrive as a JSON array string in the "DATA"
 * extra, and opens ImagePageActivity at the tapped picture. onCreate parses the extra into
 * pictureList, which the adapter field reads for its count and on each bind. Each holder remembers
 * its bound position, so its click listener, set once, can send the same JSON string and that
 * index.
 */
package com.garvorix.fishing.control.fishing.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alranex.android.geek.ImagePageActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.util.RecyclerPaddingDecoration;

import java.util.ArrayList;
import java.util.List;

public class PictureRecyclerActivity extends BaseActivity {

    @FindViewById(id = R.id.recycler_view)
    private RecyclerView recyclerView;

    private List<String> pictureList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_picture);
        pictureList = JSONUtil.getListObj(getIntent().getStringExtra("DATA"), String.class);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing of 8 on both arguments, converted to pixels by Window.toPx.
        RecyclerPaddingDecoration paddingDecoration = new RecyclerPaddingDecoration(Window.toPx(8),Window.toPx(8));
        recyclerView.addItemDecoration(paddingDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Created as a field initializer, before onCreate runs; it reads pictureList only when the
     * RecyclerView asks, by which time onCreate has replaced the list.
     */
    public RecyclerView.Adapter<PictureViewHolder> adapter = new RecyclerView.Adapter<PictureViewHolder>() {
        @Override
        public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout root's own params are dropped; the explicit
            // params give each cell the full column width and a fixed height of 115 converted by
            // Window.toPx.
            View view = mInflater.inflate(R.layout.item_picture,null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Window.toPx(115));
            view.setLayoutParams(params);
            return new PictureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PictureViewHolder holder, int position) {
            // Stored so the click listener, created once per holder, opens the picture this holder
            // currently shows.
            holder.setPosition(position);
            GeekBitmap.display(mActivity, holder.imageView, pictureList.get(position));
        }

        @Override
        public int getItemCount() {
            return pictureList.size();
        }

    };

    class PictureViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.picture);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ImagePageActivity.class);
                    // Passes the original JSON string rather than pictureList, so the pager gets
                    // the same list and INDEX points into it.
                    intent.putExtra("PICLIST",getIntent().getStringExtra("DATA"));
                    intent.putExtra("INDEX",position);
                    startActivity(intent);
                }
            });
        }
    }
}
