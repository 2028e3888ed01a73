/*
 * Shows a lake's fishing news posts as a paged list. Creating the view sets up the empty-state
 * view and the adapter. It then runs initData, which requests page 0 through
 * FishingBo.getFishMsgList and replaces entityList, while loadMoreData requests the page in
 * pageNum and appends it. Both callbacks share entityList and pageNum with the adapter. The
 * adapter reads entityList for each row, labels the post as not started, in progress or ended from
 * its day-precision dates, and opens FishingNewsActivity with the post id on click. setLakeId
 * should be called before the view is created, because creating it sends the first request with
 * lakeId.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.local.FishingNewsActivity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FishingPondNewsFragment extends GeekFragment {

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Created in init, but only added to the list's parent when the first page callback arrives,
     * so the empty hint does not show while the first request is pending.
     */
    private EmptyView emptyView;

    private String lakeId;
    public void setLakeId(String lakeId) {
        this.lakeId = lakeId;
    }

    private List<PostEntity> entityList = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. Each request that returns posts moves it on by
     * one: after the first load it is 1, so the next loadMoreData asks for page 1.
     */
    private int pageNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_fishing_pond_news, container, false);

        init();

        return view;
    }

    private void init(){


        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无相关渔汛~");

        // adapter is set in a field initializer, so it already exists here. It reads entityList
        // each time it is asked, which lets the callbacks swap or grow that list and then just
        // notify it.
        listView.setAdapter(adapter);


        initData();
    }

    private void initData(){
        // The dialog is dismissed only inside the callback, after a success or a failure result
        // alike.
        WaitDialog waitDialog = WaitDialog.show(mActivity);

        // Reset so that a repeated initData starts again from the first page.
        pageNum = 0;
        FishingBo.getFishMsgList(pageNum, lakeId, new NewResultCallBack(){
            @Override
            public void onResultSuccess(int what, Result result) {

                // The getParent check keeps the empty view from being added twice if initData runs
                // more than once.
                if(emptyView.getParent() == null){
                    ((ViewGroup)listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }

                if(result.isSuccess()) {

                    // Replaces the list rather than appending to it, so a reload drops any pages
                    // loaded earlier.
                    entityList = result.getListObj(PostEntity.class);
                    adapter.notifyDataSetChanged();
                    ++pageNum;

                }else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Shows the caller's load-more indicator, requests the page at pageNum and appends it to
     * entityList; the indicator is hidden again when the callback runs, whatever the result.
     */
    public void loadMoreData(final View loadMoreView){
        loadMoreView.setVisibility(View.VISIBLE);


        FishingBo.getFishMsgList(pageNum, lakeId, new NewResultCallBack(){
            @Override
            public void onResultSuccess(int what, Result result) {

                if(result.isSuccess()) {

                    List<PostEntity> moreList = result.getListObj(PostEntity.class);
                    // A null or empty page leaves pageNum unchanged, so the next call asks for the
                    // same page again.
                    if(moreList != null && moreList.size() > 0) {
                        entityList.addAll(moreList);
                        adapter.notifyDataSetChanged();
                        ++pageNum;
                    }

                }else {
                    result.printErrorMsg();
                }
                if(loadMoreView != null){
                    loadMoreView.setVisibility(View.INVISIBLE);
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
        public Object getItem(int i) {
            // Items are identified by position only; each row reads its PostEntity straight from
            // entityList.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {

                view = mInflater.inflate(R.layout.item_fishing_pond_news_list, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The position must be refreshed on every bind. The click listener is set once, when
            // the row view is created, and the view is reused for other rows, so the listener
            // reads entityList.get(position) at click time.
            viewHolder.setPosition(i);

            PostEntity entity = entityList.get(i);

            // Posts without a picture get the default image. Setting the image in both branches
            // keeps a recycled row from showing the previous post's picture.
            if(entity.containPciture()) {
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getFirstPicture());
            }else {
                viewHolder.pictureIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.titleTv.setText(entity.getTitle());


            String beginDateStr = entity.getBeginDate();
            String endDateStr = entity.getEndDate();
            // Both dates and today are parsed at day precision, so they fall at the start of that
            // day. Example: with an end date of 2 and a current time of noon on day 2, today is
            // day 2, and the row shows as in progress for the whole of its last day.
            Date beginDate = TimeUtil.parseDate(beginDateStr, TimeUtil.DEFAULT_DAY_FORMAT);
            Date endDate = TimeUtil.parseDate(endDateStr, TimeUtil.DEFAULT_DAY_FORMAT);
            Date date = TimeUtil.parseDate(TimeUtil.parseString(new Date(), TimeUtil.DEFAULT_DAY_FORMAT), TimeUtil.DEFAULT_DAY_FORMAT);
            // A post is "not started" before its begin date and "ended" after its end date.
            // Anything else counts as in progress, including the begin and end days.
            if (date.before(beginDate)) {
                viewHolder.stateTv.setText("未开始");
                viewHolder.stateTv.setTextColor(Color.parseColor("#999999"));
            } else if (endDate.before(date)) {
                viewHolder.stateTv.setText("已结束");
                viewHolder.stateTv.setTextColor(Color.parseColor("#999999"));
            } else{
                viewHolder.stateTv.setText("进行中");
                viewHolder.stateTv.setTextColor(Color.parseColor("#0096ff"));
            }

            // Shows the raw begin and end strings joined by the separator, not the parsed dates.
            viewHolder.timeTv.setText(beginDateStr+"至"+endDateStr);

            return view;
        }

        class ViewHolder {

            ImageView pictureIv;

            TextView titleTv;

            TextView stateTv;

            TextView timeTv;

            int position;
            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                pictureIv = view.findViewById(R.id.picture);
                titleTv = view.findViewById(R.id.title);
                stateTv = view.findViewById(R.id.state);
                timeTv = view.findViewById(R.id.time);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity,FishingNewsActivity.class);
                        intent.putExtra("ID",entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
            }
        }
    };
}
