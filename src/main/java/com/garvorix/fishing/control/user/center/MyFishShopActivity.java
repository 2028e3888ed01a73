/*
 * Shows the signed-in user's own fishing shops as a paged list with each row's audit state, and
 * routes a tap on a row by that state. onResume calls initData, which resets the page counter,
 * asks UserBo.getShopList for page 0 and replaces the whole list. Scrolling to the end makes
 * LoadMoreListener call loadMoreCallBack, which asks for the page held in pageNum and appends it.
 * Both paths share entityList and pageNum with the adapter, and each calls notifyDataSetChanged
 * after changing the list so the ListView redraws from the new data.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.garvorix.fishing.control.fishing.pond.add.AddFishingShopActivity;
import com.garvorix.fishing.control.fishing.shop.FishingShopDetailActivity;
import com.garvorix.fishing.entity.FishingShopEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyFishShopActivity extends BaseActivity {

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Backing data for the adapter. initData swaps in a new list object, while loading more
     * appends to whichever list is current at that moment.
     */
    private List<FishingShopEntity> entityList = new ArrayList<>();
    /**
     * Number of the next page to request. Once page 0 has loaded it is 1, so the first scroll to
     * the end asks for page 1. It only grows when a page brings rows, so after an empty page the
     * same number is asked for again on the next load.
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
            // Returns the position itself rather than the entity; the click handler reads
            // entityList directly instead of going through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new row is inflated and its views are looked up once, then the
            // holder rides on the view's tag so later binds skip findViewById.
            ViewHolder viewHolder;
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_fishing_shop_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FishingShopEntity entity = entityList.get(position);
            if (!TextUtils.isEmpty(entity.getLogo())) {
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
            } else {
                // A recycled row drops the picture it showed or was still loading.
                Glide.clear(viewHolder.pictureIv);
            }
            viewHolder.shopNameTv.setText(entity.getShopName());
            // The score is passed to the rating bar as raw progress, so how many stars it fills
            // depends on the bar's max in the row layout.
            viewHolder.scoreRatingBar.setProgress(entity.getScore());
            viewHolder.addressTv.setText(entity.getAddress());
            // Only "agree" hides the state label. INVISIBLE rather than GONE keeps the label's
            // space in the row layout.
            if ("agree".equals(entity.getAuditState())) {
                viewHolder.stateTv.setVisibility(View.INVISIBLE);
            } else {
                // Every other state shows the label, and "waiting" and "refuse" each set their own
                // text.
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
            TextView shopNameTv;
            RatingBar scoreRatingBar;
            TextView addressTv;
            TextView stateTv;

            public ViewHolder(View view) {
                pictureIv = view.findViewById(R.id.picture);
                shopNameTv = view.findViewById(R.id.shop_name);
                scoreRatingBar = view.findViewById(R.id.score);
                addressTv = view.findViewById(R.id.address);
                stateTv = view.findViewById(R.id.state);
            }
        }
    };

    /**
     * Called by LoadMoreListener when the list reaches its end. The footerView it passes is hidden
     * once the request answers, whether it succeeded or failed.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            UserBo.getShopList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FishingShopEntity> moreList = result.getListObj(FishingShopEntity.class);
                        // A null or empty page leaves both the list and pageNum unchanged, so
                        // nothing is appended and the same page is requested next time.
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
        setContentView(R.layout.activity_fish_shop_my);

        // The empty view is built here but attached to the layout only after the first load
        // finishes.
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无渔店~");
        waitDialog = new WaitDialog(mActivity);

        listView.setAdapter(adapter);
        // One listener both watches the list's scrolling and triggers loadMoreCallBack.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps branch on the audit state. Approved shops open the detail screen by id,
                // pending ones only show a toast, and refused ones open the add-shop screen with
                // the whole entity passed under "DATA".
                FishingShopEntity entity = entityList.get(position);
                if ("agree".equals(entity.getAuditState())) {
                    Intent intent = new Intent(mActivity, FishingShopDetailActivity.class);
                    intent.putExtra("ID", entity.getId());
                    startActivity(intent);
                } else if ("waiting".equals(entity.getAuditState())) {
                    PrintUtil.toastMakeText("渔店审核中");
                } else if ("refuse".equals(entity.getAuditState())) {
                    Intent intent = new Intent(mActivity, AddFishingShopActivity.class);
                    intent.putExtra("DATA", entity);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume, not only in onCreate, refreshes the list after returning from
        // the detail or add-shop screens that a tap opens.
        initData();
    }

    private void initData() {
        waitDialog.show();
        // Starting again from page 0 drops any pages appended by earlier scrolling.
        pageNum = 0;
        UserBo.getShopList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The fetched page replaces entityList instead of being appended, so a reload
                    // does not duplicate rows.
                    entityList = result.getListObj(FishingShopEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    result.printErrorMsg();
                }
                // initData runs on every resume, and adding a view that already has a parent
                // throws. The empty view is therefore attached to the list's parent and registered
                // only on the first completed load.
                if (emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
                // The wait dialog closes after both success and failure, because this line sits
                // outside the result branch.
                waitDialog.dismiss();
            }
        });
    }

}
