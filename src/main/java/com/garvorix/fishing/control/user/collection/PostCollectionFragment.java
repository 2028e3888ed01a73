/*
 * Shows the user's collected posts as a paged, swipeable list. Each row can open the post, toggle
 * a like, or be removed from the collection after a confirmation dialog. The first page is
 * reloaded on every resume, and later pages are appended through the LoadMoreListener, with
 * pageNum holding the next page index. The adapter, the load callbacks, the like handler and the
 * cancel path all share entityList. The shared waitDialog is created in onCreateView, which runs
 * before onResume triggers the first load.
 */
package com.garvorix.fishing.control.user.collection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.main.MainPostDetailActivity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class PostCollectionFragment extends GeekFragment {
    @FindViewById(id = R.id.list_view)
    private SwipeMenuListView listView;
    @FindViewById(id = R.id.empty_view)
    private EmptyView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the pond fragment's layout resource and expects it to contain both list_view and
        // empty_view.
        View view = setContentView(inflater, R.layout.fragment_collection_lake, container, false);

        emptyView.setNoData("暂无帖子收藏~");

        // Created before onResume calls initData, which shows this dialog.
        waitDialog = new WaitDialog(mActivity);

        initListView();
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        return view;
    }

    private void initListView() {
        listView.setAdapter(adapter);
        // Each row gets a single red "删除" swipe action with a width of 200 and a title size of 18.
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem swipeMenuItem = new SwipeMenuItem(
                        mActivity);
                swipeMenuItem.setWidth(200);
                swipeMenuItem.setBackground(R.color.alivc_red);
                swipeMenuItem.setTitleColor(Color.parseColor("#ffffff"));
                swipeMenuItem.setTitle("删除");
                swipeMenuItem.setTitleSize(18);
                menu.addMenuItem(swipeMenuItem);
            }
        };
        listView.setMenuCreator(swipeMenuCreator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItem(int position, SwipeMenu menu) {

            }

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // A removal happens only if the user confirms; the cancel button just closes the
                // dialog.
                new AlertDialog.Builder(mActivity)
                        .setTitle("是否取消收藏？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelCollection(position);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                // The return value goes back to the swipe list library; the removal itself is
                // handled by the dialog.
                return false;
            }
        });
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }

            // A tap on a row opens the post's detail screen, passing the post id under the "ID"
            // key.
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, MainPostDetailActivity.class);
                intent.putExtra("ID", entityList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the first page on every resume, so changes made on the detail screen appear
        // on return.
        initData();
    }

    private List<PostEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request; it becomes 1 after the first page loads and rises by one
     * for each non-empty page appended.
     */
    private int pageNum = 0;

    private void initData() {
        pageNum = 0;
        waitDialog.show();
        UserBo.getCollectionList("tie", pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // Replaces the list reference; a null result is handled by the empty-view
                    // check below.
                    entityList = result.getListObj(PostEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum ++;
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();

                // The empty view is shown when the list is null or has no rows, which can also
                // happen after a failed request.
                if (entityList == null || entityList.size() < 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private WaitDialog waitDialog;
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
                convertView = mInflater.inflate(R.layout.item_article_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // Rows are recycled with their listeners attached, so the holder's position is
            // refreshed on every bind.
            viewHolder.setPosition(position);
            PostEntity entity = entityList.get(position);
            // Loads the first picture only when the post has one.
            if (entity.containPciture()) {
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getFirstPicture());
            } else {
                // A recycled row drops the picture it showed or was still loading.
                Glide.clear(viewHolder.pictureIv);
            }
            // The like state shows as the selected state of the like view; the constant is
            // compared first, so a null value counts as not liked.
            if ("y".equals(entity.getIsPraise())) {
                viewHolder.praiseTv.setSelected(true);
            } else {
                viewHolder.praiseTv.setSelected(false);
            }
            viewHolder.titleTv.setText(entity.getTitle());
            // Joins the creation date in the default day format and the city with two spaces
            // between them.
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT) + "  " + entity.getCity());
            // Concatenating with an empty string turns the numeric count into text for setText.
            viewHolder.praiseTv.setText(""+entity.getPraiseCount());
            viewHolder.commentCountTv.setText(""+entity.getCommentCount());
            viewHolder.browseTv.setText("浏览量" + entity.getView());
            // Posts whose type is "tie" hide the guide marker but still keep its space in the
            // layout.
            if ("tie".equals(entity.getTieType())) {
                viewHolder.guideTv.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.guideTv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView pictureIv;
            TextView titleTv;
            TextView timeTv;
            TextView praiseTv;
            TextView commentCountTv;
            TextView browseTv;
            View guideTv;
            /**
             * Updated on each bind so the like listener acts on the post currently shown.
             */
            private int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                pictureIv = view.findViewById(R.id.picture);
                titleTv = view.findViewById(R.id.title);
                timeTv = view.findViewById(R.id.time);
                praiseTv = view.findViewById(R.id.praise);
                commentCountTv = view.findViewById(R.id.comment_count);
                browseTv = view.findViewById(R.id.browse);
                guideTv = view.findViewById(R.id.guide);
                // The like request toggles against the row's current selected state and shows the
                // wait dialog until the reply arrives.
                praiseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PostEntity entity = entityList.get(position);
                        waitDialog.show();
                        PostBo.praisePost(entity.getId(), new ResultCallBack() {
                            @Override
                            public void onSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    // If a row showing 5 likes was selected, it becomes unselected
                                    // with 4 likes; if it was unselected, it becomes selected with
                                    // 6.
                                    if (praiseTv.isSelected()) {
                                        praiseTv.setSelected(false);
                                        PrintUtil.toastMakeText("取消点赞");
                                        // The stored like flag takes the value returned by the
                                        // server, and the count is adjusted locally by one.
                                        entityList.get(position).setIsPraise(result.getData());
                                        entityList.get(position).setPraiseCount(entityList.get(position).getPraiseCount() - 1);
                                    } else {
                                        praiseTv.setSelected(true);
                                        PrintUtil.toastMakeText("点赞成功");
                                        entityList.get(position).setIsPraise(result.getData());
                                        entityList.get(position).setPraiseCount(entityList.get(position).getPraiseCount() + 1);
                                    }
                                    // Redraws the rows so the new count and like state survive
                                    // recycling.
                                    adapter.notifyDataSetChanged();
                                } else {
                                    result.printErrorMsg();
                                }
                                waitDialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    };

    private  LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int visibleItemCount) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Requests the page that pageNum points at and appends it below the current rows.
            UserBo.getCollectionList("tie", pageNum, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<PostEntity> moreList = result.getListObj(PostEntity.class);
                        // An empty or null page leaves pageNum unchanged, so the next scroll
                        // retries the same page.
                        if (moreList != null && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum ++;
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden after every attempt, whatever the outcome.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
    };


    /**
     * Runs only after the user confirms in the dialog. It sends the collect request for the post
     * at this position and uses its own wait dialog, separate from the waitDialog field.
     */
    private void cancelCollection(int position) {
        WaitDialog waitDialog = WaitDialog.show(mActivity);
        UserBo.collect("tie", entityList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // On success the row is dropped and later rows move up, and each rebind resets
                    // their holders' positions.
                    entityList.remove(position);
                    adapter.notifyDataSetChanged();
                    PrintUtil.toastMakeText("已取消收藏");
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }
}
