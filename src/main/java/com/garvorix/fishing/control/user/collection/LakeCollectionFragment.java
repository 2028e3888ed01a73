/*
 * Shows the user's collected fishing ponds as a paged list, where each row can open the pond's
 * detail screen or remove the pond from the collection. The first page is requested when the view
 * is created. Later pages are appended when the LoadMoreListener on the list calls loadMore, and
 * pageNum records which page comes next. The adapter, the load callbacks and the cancel path all
 * share entityList. The adapter reads that field on every call, so replacing, appending to or
 * removing from the list followed by notifyDataSetChanged is enough to redraw the rows.
 */
package com.garvorix.fishing.control.user.collection;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.bumptech.glide.Glide;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.entity.FishingPondEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class LakeCollectionFragment extends GeekFragment {
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    /**
     * Built in code rather than found in the layout, and attached to the list's parent only after
     * the first response arrives.
     */
    private EmptyView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_collection_lake, container, false);

        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无渔场收藏~");
        // The adapter field is declared further down, but field initializers run when the fragment
        // is constructed, so it is already set by the time onCreateView runs.
        listView.setAdapter(adapter);
        // The listener passes scroll events to loadMoreCallBack, and its loadMore receives a
        // footer view that the callback hides once a page request finishes.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        // The first page is fetched once per view creation; nothing in this class reloads the list
        // on resume.
        initData();
        return view;
    }

    private List<FishingPondEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request: it is 0 before the first load, becomes 1 after the first
     * page succeeds, and rises by one for each non-empty page appended.
     */
    private int pageNum = 0;

    private void initData() {
        // Resetting before the request makes a reload start again from the first page.
        pageNum = 0;
        UserBo.getCollectionList("lake", pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Replaces the list reference instead of filling the old list; the adapter's
                    // methods read the field, so the new list is picked up on the next redraw.
                    entityList = result.getListObj(FishingPondEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum ++;
                } else {
                    result.printErrorMsg();
                }
                // Runs on both success and failure, so the empty message can appear even when the
                // first request fails; the parent check keeps it from being added to the layout
                // twice.
                if (emptyView.getParent() == null) {
                    ((ViewGroup)listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_collection_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Recycled rows keep listeners bound to their ViewHolder, so the position must be
            // refreshed on every bind for clicks to act on the row now shown.
            viewHolder.setPosition(position);
            FishingPondEntity entity = entityList.get(position);
            if (!TextUtils.isEmpty(entity.getLogo())) {
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
            } else {
                // A recycled row drops the picture it showed or was still loading.
                Glide.clear(viewHolder.pictureIv);
            }
            viewHolder.lakeNameTv.setText(entity.getLakeName());
            // A price of 50 is shown as "¥50/天".
            viewHolder.priceTv.setText("¥" + entity.getPrice() + "/天");
            viewHolder.scoreRatingBar.setProgress(entity.getScore());
            viewHolder.addressTv.setText(entity.getAddress());
            return convertView;
        }

        class ViewHolder {
            ImageView pictureIv;
            TextView lakeNameTv;
            TextView priceTv;
            RatingBar scoreRatingBar;
            TextView addressTv;
            View cancelView;
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                pictureIv = view.findViewById(R.id.picture);
                lakeNameTv = view.findViewById(R.id.lake_name);
                priceTv = view.findViewById(R.id.price);
                scoreRatingBar = view.findViewById(R.id.score);
                addressTv = view.findViewById(R.id.address);
                cancelView = view.findViewById(R.id.cancel);
                // Reads the holder's position field when the click happens, not when the listener
                // is made, so it follows the row through recycling.
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelCollection(position);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, FishingPondDetailActivity.class);
                        // Passes the id of the pond bound to this row to the detail screen under
                        // the "ID" key.
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };


    /**
     * Sends the collect request for the pond at this position and shows a wait dialog until the
     * reply arrives. The position is captured when the method is called, so the rows must not
     * shift before the reply.
     */
    private void cancelCollection(int position) {
        WaitDialog waitDialog = WaitDialog.show(mActivity);
        UserBo.collect("lake", entityList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Removing the row moves every later row up by one; the bind step resets each
                    // holder's position, so the remaining rows stay correct.
                    entityList.remove(position);
                    adapter.notifyDataSetChanged();
                    PrintUtil.toastMakeText("已取消收藏");
                } else {
                    result.printErrorMsg();
                }
                // The dialog is closed on both success and failure.
                waitDialog.dismiss();
            }
        });
    }

    private  LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int visibleItemCount) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Requests the page that pageNum points at; after a first load of page 0, the first
            // scroll asks for page 1.
            UserBo.getCollectionList("lake", pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FishingPondEntity> moreList = result.getListObj(FishingPondEntity.class);
                        // An empty or null page leaves pageNum unchanged, so the next scroll to
                        // the bottom asks for the same page again.
                        if (moreList != null && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum ++;
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every attempt, whether it succeeded, failed or
                    // returned no rows.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
}
