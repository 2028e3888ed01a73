/*
 * Shows a paged list of videos fetched through FindBo.getVideoList, and opens a detail screen when
 * a row is tapped. onCreate wires the adapter and a LoadMoreListener, then initData loads the
 * first page behind a wait dialog. Later pages arrive through loadMoreCallBack as the list
 * scrolls. Both paths share entityList and pageNum: a successful response replaces or extends the
 * list, notifies the adapter and advances pageNum so the next request asks for the following page.
 * The adapter reads entityList directly, and each row's click passes that video's ids to
 * VideoDetailActivity.
 */
package com.garvorix.fishing.control.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FindBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.VideoEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class VideoActivity extends BaseActivity {

    @FindViewById(id = R.id.list_view)
    private ListView listView;
    private EmptyView emptyView;

    private List<VideoEntity> entityList = new ArrayList<>();
    /**
     * Page index sent with the next request, starting at 0. It advances only after a successful
     * response, so a failed request leaves it unchanged and the next attempt asks for the same
     * page again.
     */
    private int pageNum = 0;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        waitDialog = new WaitDialog(mActivity);

        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无相关视频~");
        // The adapter and the scroll listener are attached before initData, so the first response
        // can notify an adapter that is already bound to the list.
        listView.setAdapter(adapter);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
        initData();
    }

    private void initData() {
        waitDialog.show();
        FindBo.getVideoList(pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // The empty view is attached to the list's parent on the first response, whether
                // or not it succeeded, so the no-data message cannot show while the first page is
                // still loading. The getParent check stops it being added twice.
                if(emptyView.getParent() == null) {
                    ((ViewGroup) listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
                if(result.isSuccess()) {
                    // This is the first page, so it replaces the list rather than appending to it.
                    entityList = result.getListObj(VideoEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum ++;
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            FindBo.getVideoList(pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if(result.isSuccess()) {
                        List<VideoEntity> moreList = result.getListObj(VideoEntity.class);
                        // A null or empty page adds nothing and leaves pageNum unchanged, so a
                        // later scroll asks for the same page again.
                        if(moreList != null && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum ++;
                        }
                    } else {
                        result.printErrorMsg();
                    }

                    // The footer is hidden after every response, success or failure.
                    if(footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int visibleItemCount) {

        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the entity; getView reads entityList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_video_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled holder keeps the click listener it was built with, so its position must
            // be refreshed on every bind. The listener reads this field when clicked, which makes
            // a recycled row open the video it currently shows.
            viewHolder.setPosition(position);
            VideoEntity entity = entityList.get(position);
            viewHolder.typeTv.setText(entity.getTypeStr());
            viewHolder.dateTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
            GeekBitmap.display(mActivity, viewHolder.coverIv, entity.getPicUrl());
            viewHolder.titleTv.setText(entity.getName());
            viewHolder.contentTv.setText(entity.getContent());
            return convertView;
        }

        class ViewHolder {
            TextView typeTv;
            TextView dateTv;
            ImageView coverIv;
            TextView titleTv;
            TextView contentTv;

            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View v) {
                typeTv = v.findViewById(R.id.type);
                dateTv = v.findViewById(R.id.date);
                coverIv = v.findViewById(R.id.cover);
                titleTv = v.findViewById(R.id.title);
                contentTv = v.findViewById(R.id.content);
                // The listener is set once per inflated row view, not on each bind, and it looks
                // up the entity through the holder's current position.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, VideoDetailActivity.class);
                        // These extra keys must match what VideoDetailActivity reads: "ID" in its
                        // onCreate and "ALIYUN_VIDEO_ID" in its getToken.
                        intent.putExtra("ID", entityList.get(position).getId());
                        intent.putExtra("ALIYUN_VIDEO_ID", entityList.get(position).getVedioUrl());
                        startActivity(intent);
                    }
                });
            }
        }
    };
}
