/*
 * Lists the users the signed-in user follows, with each one's distance and last login date, and
 * lets each row be unfollowed. onCreate reads the "LOCATION" extra and calls initData once.
 * initData and the load-more callback both send that location's longitude and latitude, with a
 * page number, to UserBo.getFollowUserList; the first replaces entityList and the second appends
 * to it. The button in each row calls cancelFollow with the row's current position, and on success
 * that entry is removed and the adapter refreshed.
 */
package com.garvorix.fishing.control.user.center;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.FanAndFollwEntity;
import com.garvorix.fishing.util.FishingUtil;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class MyFollowActivity extends BaseActivity {

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Backing data for the adapter, replaced by initData and appended to by loadMoreCallBack and
     * cancelFollow's removal.
     */
    private List<FanAndFollwEntity> entityList = new ArrayList<>();
    /**
     * Next page to request: 1 after the first load, and it advances only when a page brings rows.
     */
    private int pageNum = 0;
    private EmptyView emptyView;
    private WaitDialog waitDialog;
    /**
     * Set from the "LOCATION" intent extra in onCreate and read by every list request, so it must
     * be assigned before initData runs.
     */
    private Location myLocation;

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
            if (null == convertView) {
                convertView = mInflater.inflate(R.layout.item_fishing_friend_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The holder belongs to a recycled view, so its position is refreshed on each bind.
            // The button's listener reads this field at click time and so acts on the row
            // currently shown.
            viewHolder.setPosition(position);
            FanAndFollwEntity entity = entityList.get(position);
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            } else {
                // Rows without an avatar URL get the default head image, which also replaces a
                // picture left over from a recycled row.
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.nickNameTv.setText(entity.getNickName());

            int distance = entity.getDistance();
            // FishingUtil turns the distance into text, which is then joined with the last login
            // time formatted by TimeUtil's default day format.
            viewHolder.addressTv.setText(FishingUtil.getDistanceIntroduction(distance) + "|最近登录" + TimeUtil.getDateToString(entity.getLastLoginTime(), TimeUtil.DEFAULT_DAY_FORMAT));

            return convertView;
        }

        class ViewHolder {
            ImageView headIv;
            TextView nickNameTv;
            TextView addressTv;
            TextView followTv;
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                headIv = view.findViewById(R.id.head);
                nickNameTv = view.findViewById(R.id.nick_name);
                addressTv = view.findViewById(R.id.address);
                followTv = view.findViewById(R.id.follow);
                // The text and listener are set once, when the holder is created, and are reused
                // for every row this view later shows.
                followTv.setText("取消关注");
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelFollow(position);
                    }
                });
            }
        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // Same request as in initData but for the page in pageNum. Only a non-empty page is
            // appended and moves the counter, and the footer is hidden on success or failure.
            UserBo.getFollowUserList(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FanAndFollwEntity> moreList = result.getListObj(FanAndFollwEntity.class);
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
        setContentView(R.layout.activity_follow_my);
        myLocation = getIntent().getParcelableExtra("LOCATION");

        waitDialog = new WaitDialog(mActivity);
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无关注~");

        listView.setAdapter(adapter);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        // The list loads once here, not in onResume, so it is not fetched again when the screen
        // returns to the foreground.
        initData();
    }

    /**
     * Sends the row's fans id to UserBo.followUser behind a wait dialog. On success the entry at
     * position is removed and the adapter redraws, so the rows below move up one and get new
     * positions on their next bind. For example, removing position 2 of 5 leaves 4 rows, and the
     * old position 3 is now 2.
     */
    private void cancelFollow(final int position) {
        waitDialog.show();
        UserBo.followUser(entityList.get(position).getFansId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("取消关注");
                    entityList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // Closes the dialog whether or not the request succeeded.
                waitDialog.dismiss();
            }
        });
    }

    private void initData() {
        waitDialog.show();
        // Resetting to 0 makes this a full reload; the callback then sets pageNum to 1 for the
        // first load-more.
        pageNum = 0;
        UserBo.getFollowUserList(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The fetched page replaces the list instead of being appended to it.
                    entityList = result.getListObj(FanAndFollwEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                } else {
                    result.printErrorMsg();
                }
                // The empty view is attached to the list's parent and registered only once,
                // because adding a view that already has a parent throws.
                if (emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
                waitDialog.dismiss();
            }
        });
    }

}
