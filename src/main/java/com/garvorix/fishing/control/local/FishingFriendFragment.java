/*
 * Shows a paged, pull-to-refresh list of nearby friends, requested with the longitude and latitude
 * held in StringCache. onCreateView sets the layout, and init then wires the refresh layout,
 * adapter and load-more scroll listener before loading page 0. A pull calls onRefresh, which
 * reruns initData, and reaching the list end calls loadMoreCallBack for page pageNum. Both loaders
 * share entityList and pageNum: initData replaces the list and moves pageNum from 0 to 1 on
 * success, while loadMore appends rows and advances pageNum only when rows arrive. Row taps open
 * the friend detail screen, and the follow label calls follow, which writes the server's flag back
 * into that row and redraws.
 */
package com.garvorix.fishing.control.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.entity.FriendEntity;
import com.garvorix.fishing.util.FishingUtil;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class FishingFriendFragment extends GeekFragment implements SwipeRefreshLayout.OnRefreshListener {
    @FindViewById(id = R.id.refresh_layout) private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view) private ListView listView;
    private EmptyView emptyView;
    private WaitDialog waitDialog;

    /**
     * Rows the adapter renders: replaced wholesale by initData, appended to by loadMore, and
     * changed in place by follow.
     */
    private List<FriendEntity> entityList = new ArrayList<FriendEntity>();
    /**
     * Next page to request; after page 0 arrives it is 1, so the first load-more asks for page 1.
     */
    private int pageNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs only after the layout is set, because it uses the annotated swipeRefreshLayout
        // and listView fields.
        View view = setContentView(inflater, R.layout.fragment_parent_fishing, container, false);
        init();
        return view;
    }

    private void init() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The empty view is built here but attached to the list's parent only after the first
        // response, so no empty message shows while page 0 is loading.
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无渔友~");
        waitDialog = new WaitDialog(mActivity);

        listView.setAdapter(adapter);
        // The listener calls loadMoreCallBack at the list end and, through the callback below,
        // turns the pull gesture on or off as it reports.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        loadMoreListener.setOnSwipeIsValidCallBack(new LoadMoreListener.OnSwipeIsValidCallBack() {
            @Override
            public void setSwipeEnabledTrue() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void setSwipeEnabledFalse() {
                swipeRefreshLayout.setEnabled(false);
            }
        });
        listView.setOnScrollListener(loadMoreListener);
        initData();
    }

    /**
     * Loads page 0. Nothing is requested until both coordinates are cached, and in that case the
     * list keeps its current rows and a pull's spinner stops.
     */
    private void initData() {
        String longitude = StringCache.get("LOCATION_LONGITUDE");
        String latitude = StringCache.get("LOCATION_LATITUDE");
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)){
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // A pull already shows the layout's spinner, so the blocking dialog appears only for loads
        // that did not start from a pull.
        if(!swipeRefreshLayout.isRefreshing()){
            waitDialog.show();
        }
        // Every refresh restarts paging from page 0.
        pageNum = 0;
        MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude), Double.parseDouble(latitude), null,
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if(result.isSuccess()){
                            // Success replaces the list rather than appending, so rows added by
                            // earlier load-more calls are dropped and pageNum goes from 0 to 1.
                            entityList = result.getListObj(FriendEntity.class);
                            adapter.notifyDataSetChanged();
                            pageNum ++;
                        }else{
                            result.printErrorMsg();
                        }
                        // This runs on success and failure alike, so the spinner and dialog close
                        // once any response arrives.
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // The parent check means the empty view is added on the first response
                        // only; later refreshes reuse it.
                        if(emptyView.getParent() == null){
                            ((ViewGroup)listView.getParent()).addView(emptyView);
                            listView.setEmptyView(emptyView);
                        }
                        waitDialog.dismiss();
                    }
                });
    }

    /**
     * getCount reads the entityList field on each call, so the list swapped in by initData shows
     * on the following notifyDataSetChanged.
     */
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
            // A row is inflated only when no recycled view is offered; otherwise the holder stored
            // in the tag is reused with its listeners already attached.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_fishing_friend_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The holder's click listeners read position when clicked, so it is reset on each bind
            // to the row currently shown.
            viewHolder.setPosition(position);
            FriendEntity entity = entityList.get(position);
            // Rows without an avatar URL get the default head image explicitly, which also
            // replaces any picture left on a recycled row.
            if(!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            }else{
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.nickNameTv.setText(entity.getNickName());
            int distance = entity.getDistance();
            // Joins the distance text from FishingUtil, a separator, a label and the last-login
            // time formatted with the default day pattern.
            viewHolder.addressTv.setText(FishingUtil.getDistanceIntroduction(distance) + "|最近登录" + TimeUtil.getDateToString(entity.getLastLoginTime(), TimeUtil.DEFAULT_DAY_FORMAT));
            // Only the exact string y counts as followed; any other value, null included, shows
            // the follow prompt.
            if("y".equals(entity.getIsFocus())){
                viewHolder.followTv.setText("已关注");
            }else{
                viewHolder.followTv.setText("关注TA");
            }
            return convertView;
        }

        // Holds one row's views; both listeners are attached once in the constructor and act on
        // whichever position was last bound.
        class ViewHolder{
            int position;
            ImageView headIv;
            TextView nickNameTv;
            TextView addressTv;
            TextView followTv;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view){
                headIv = view.findViewById(R.id.head);
                nickNameTv = view.findViewById(R.id.nick_name);
                addressTv = view.findViewById(R.id.address);
                followTv = view.findViewById(R.id.follow);
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(position);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, FishingFriendDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * The dialog is dismissed in both branches of the reply.
     */
    private void follow(final int position){
        waitDialog.show();
        UserBo.followUser(entityList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    // The reply's data decides the toast: y gets one message and any other value
                    // the other.
                    if("y".equals(result.getData())){
                        PrintUtil.toastMakeText("关注成功");
                    }else{
                        PrintUtil.toastMakeText("已取消关注");
                    }
                    // The flag is stored exactly as returned, so getView's check for y picks the
                    // label after the redraw.
                    entityList.get(position).setIsFocus(result.getData());
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Requests page pageNum and appends it; without cached coordinates it returns early and leaves
     * footerView untouched.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            String longitude = StringCache.get("LOCATION_LONGITUDE");
            String latitude = StringCache.get("LOCATION_LATITUDE");
            if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)){
                return;
            }
            MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude), Double.parseDouble(latitude), null,
                    new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if(result.isSuccess()){
                                List<FriendEntity> moreList = result.getListObj(FriendEntity.class);
                                // A null or empty page leaves pageNum unchanged, so the next
                                // scroll to the end requests the same page again.
                                if(moreList != null && moreList.size() > 0) {
                                    entityList.addAll(moreList);
                                    adapter.notifyDataSetChanged();
                                    pageNum ++;
                                }
                            }else{
                                result.printErrorMsg();
                            }
                            // The footer is hidden after success or failure.
                            if(footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        @Override
        public void onScroll(int firstVisibleItem) {
        }
    };

    /**
     * A pull restarts from page 0 through initData, discarding appended pages.
     */
    @Override
    public void onRefresh() {
        initData();
    }
}
