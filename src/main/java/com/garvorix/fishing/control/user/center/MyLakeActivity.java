/*
 * Shows the signed-in user's own fishing ponds as a paged list with price, score, address and
 * audit state, and routes a tap on a row by that state. Each onResume runs initData, which resets
 * pageNum, fetches page 0 through UserBo.getLakeList and replaces entityList. Scrolling to the end
 * makes LoadMoreListener call loadMoreCallBack, which fetches the page in pageNum and appends it.
 * The adapter reads entityList on every call, so each change is followed by notifyDataSetChanged.
 * Row taps are handled by a listener set once per recycled row view, which reads that row's
 * current position.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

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
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.control.fishing.pond.add.AddFishingPondActivity;
import com.garvorix.fishing.entity.FishingPondEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyLakeActivity extends BaseActivity {

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Backing data for the adapter. initData swaps in a new list object, and loading more appends
     * to the current one.
     */
    private List<FishingPondEntity> entityList = new ArrayList<>();
    /**
     * Next page to request. It is 1 once page 0 has loaded and advances only when a page brings
     * rows, so an empty page is requested again on the next scroll.
     */
    private int pageNum = 0;
    private EmptyView emptyView;
    private WaitDialog waitDialog;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the entity; the row click handler reads entityList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated, and its holder with its click listener is built, only when no
            // view is offered for reuse; after that the holder is fetched from the view's tag.
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_fisheries_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's click listener was made for whichever item first used this view, so the
            // position must be refreshed on every bind for a tap to open the item now shown.
            viewHolder.setPosition(position);
            FishingPondEntity entity = entityList.get(position);
            if (!TextUtils.isEmpty(entity.getLogo())) {
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
            } else {
                // A recycled row drops the picture it showed or was still loading.
                Glide.clear(viewHolder.pictureIv);
            }
            viewHolder.lakeNameTv.setText(entity.getLakeName());
            // The price is shown as a yuan sign, the raw number and a per-day suffix; for example,
            // 50 shows as ¥50/天.
            viewHolder.priceTv.setText("¥" + entity.getPrice() + "/天");
            // The score is given to the rating bar as raw progress, so the stars it fills depend
            // on the bar's max in the row layout.
            viewHolder.scoreRatingBar.setProgress(entity.getScore());
            viewHolder.addressTv.setText(entity.getAddress());
            // Only "agree" hides the state label, and INVISIBLE rather than GONE keeps its space
            // in the row.
            if ("agree".equals(entity.getAuditState())) {
                viewHolder.stateTv.setVisibility(View.INVISIBLE);
            } else {
                // For any other state the label is shown, and "waiting" and "refuse" each set
                // their own text.
                viewHolder.stateTv.setVisibility(View.VISIBLE);
                if ("waiting".equals(entity.getAuditState())) {
                    viewHolder.stateTv.setText("待审核");
                } else if ("refuse".equals(entity.getAuditState())) {
                    viewHolder.stateTv.setText("审核拒绝");
                }
            }

            return convertView;
        }

        class ViewHolder {
            ImageView pictureIv;
            TextView lakeNameTv;
            TextView priceTv;
            RatingBar scoreRatingBar;
            TextView addressTv;
            TextView stateTv;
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
                stateTv = view.findViewById(R.id.state);
                // The listener is attached to the whole row view, once per holder. It reads
                // position at click time rather than capturing it, so the tapped row's current
                // item is used.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FishingPondEntity entity = entityList.get(position);
                        // Approved ponds open the detail screen by id, pending ones only show a
                        // toast, and refused ones open the add-pond screen with the whole entity
                        // passed under "DATA".
                        if ("agree".equals(entity.getAuditState())) {
                            Intent intent = new Intent(mActivity, FishingPondDetailActivity.class);
                            intent.putExtra("ID", entity.getId());
                            startActivity(intent);
                        } else if ("waiting".equals(entity.getAuditState())) {
                            PrintUtil.toastMakeText("渔场审核中");
                        } else if ("refuse".equals(entity.getAuditState())) {
                            Intent intent = new Intent(mActivity, AddFishingPondActivity.class);
                            intent.putExtra("DATA", entity);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    };

    /**
     * Called by LoadMoreListener at the end of the list. The footerView it passes is hidden once
     * the request answers, on success or failure.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            UserBo.getLakeList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FishingPondEntity> moreList = result.getListObj(FishingPondEntity.class);
                        // A null or empty page leaves the list and pageNum unchanged.
                        if (null != moreList && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int visibleItemCount) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lake_my);

        // Built here but attached to the layout only after the first load completes.
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无渔场~");
        waitDialog = new WaitDialog(mActivity);

        listView.setAdapter(adapter);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the list after returning from the detail or add-pond
        // screens that a tap opens.
        initData();
    }

    private void initData() {
        waitDialog.show();
        // Starting from page 0 drops pages appended by earlier scrolling.
        pageNum = 0;
        UserBo.getLakeList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Replacing the list rather than appending to it keeps repeated reloads from
                    // duplicating rows.
                    entityList = result.getListObj(FishingPondEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    result.printErrorMsg();
                }
                // Because initData runs on every resume and adding a view that already has a
                // parent throws, the empty view is attached to the list's parent and registered
                // only on the first completed load.
                if (emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
                // The dialog closes after both success and failure.
                waitDialog.dismiss();
            }
        });
    }

}
