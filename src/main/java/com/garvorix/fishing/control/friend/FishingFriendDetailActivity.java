/*
 * Shows a fishing friend's profile: a header with their personal and statistics data above a list
 * of their posts. onCreate reads the user id from the "ID" extra and starts two independent
 * requests, one filling the header and one filling entityList, which the inline adapter reads on
 * every bind. Tapping a row opens the post detail, and tapping the praise view toggles the like
 * through PostBo and then redraws the list.
 */
package com.garvorix.fishing.control.friend;

import android.content.Intent;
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
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.main.MainPostDetailActivity;
import com.garvorix.fishing.entity.FriendEntity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.views.FriendDetailHeaderView;

import java.util.ArrayList;
import java.util.List;

/**钓友个人详情
 */
public class FishingFriendDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private FriendDetailHeaderView headerView;

    private WaitDialog waitDialog;

    private String userId;

    /**
     * Replaced by each post-list response; the adapter and its holders index into whichever list
     * is current.
     */
    private List<PostEntity> entityList = new ArrayList<>();

    /**
     * Page index sent with the post-list request; it stays 0 in this activity.
     */
    private int pageNum = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_friend_fishing);
        userId = getIntent().getStringExtra("ID");
        waitDialog = new WaitDialog(mActivity);

        headerView = new FriendDetailHeaderView(mActivity);

        listView.addHeaderView(headerView);

        listView.setAdapter(adapter);

        // The two requests are not ordered; only initData shows the wait dialog, so the header can
        // fill in before or after the list.
        initUserInfo();
        initData();
    }

    /**
    * @述: 获取个人信息和统计信息
    */
    private void initUserInfo(){
        MainBo.getFriendDetail(userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    FriendEntity entity = result.getObj(FriendEntity.class);
                    headerView.setData(entity);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
    * @述: 获取个人帖子列表
    */
    private void initData(){

        waitDialog.show();
        MainBo.getFriendPostList(pageNum, userId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(PostEntity.class);
                    // Must follow the assignment, since getCount and getView read entityList
                    // directly.
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0, so row identity rests on the position stored
     * in each ViewHolder, not on ListView item lookups.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when ListView offers no recycled view; otherwise the holder
            // saved in the tag is reused, so every field below must be set on each call.
            if (null==convertView){
                convertView = mInflater.inflate(R.layout.item_friend_article_list,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else
                viewHolder = (ViewHolder) convertView.getTag();

            viewHolder.setPosition(position);
            PostEntity entity = entityList.get(position);
            // Date text and city are joined with no separator; an empty or null city adds nothing.
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime())+(TextUtils.isEmpty(entity.getCity())?"":entity.getCity()));
            viewHolder.titleTv.setText(entity.getTitle());
            // The else branch is needed because a recycled row may still be VISIBLE from an
            // earlier post; GONE lets rows without a picture take no space for it.
            if (entity.containPciture()){
                viewHolder.pictureIv.setVisibility(View.VISIBLE);
                GeekBitmap.display(mActivity,viewHolder.pictureIv,entity.getFirstPicture());
            }else
                viewHolder.pictureIv.setVisibility(View.GONE);
            // Concatenating with an empty string turns the count into a String, so setText takes
            // it as text.
            viewHolder.praiseTv.setText(entity.getPraiseCount()+"");
            // The praise view is selected only when isPraise is exactly "y"; any other value, null
            // included, clears it.
            if ("y".equals(entity.getIsPraise()))
                viewHolder.praiseTv.setSelected(true);
            else viewHolder.praiseTv.setSelected(false);
            viewHolder.commentCountTv.setText(entity.getCommentCount()+"");
            viewHolder.browseTv.setText("浏览量"+entity.getView());


            return convertView;
        }

        class ViewHolder{
            TextView timeTv; //发布时间
            TextView titleTv; //标题
            ImageView pictureIv;
            TextView praiseTv;//点赞
            TextView commentCountTv;//评论
            TextView browseTv; //浏览量

            /**
             * Updated on every bind; the listeners created once in the constructor read it at
             * click time, so they act on the row's current post.
             */
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {

                timeTv = view.findViewById(R.id.time);
                titleTv = view.findViewById(R.id.title);
                pictureIv = view.findViewById(R.id.picture);
                praiseTv = view.findViewById(R.id.praise);
                commentCountTv = view.findViewById(R.id.comment_count);
                browseTv = view.findViewById(R.id.browse);

                praiseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captured at tap time, so the callback below toggles this object even if
                        // entityList is replaced before the response.
                        PostEntity entity = entityList.get(position);
                        waitDialog.show();
                        // On success the tapped post's isPraise flag is flipped and the rows are
                        // rebound, so a holder rebound to another post meanwhile is left alone.
                        PostBo.praisePost(entity.getId(), new NewResultCallBack() {
                            @Override
                            public void onResultSuccess(int what, Result result) {
                                if (result.isSuccess()) {
                                    // The toggle goes by the local flag, not the response body:
                                    // "y" becomes "n" and any other value becomes "y".
                                    if ("y".equals(entity.getIsPraise())){
                                        PrintUtil.toastMakeText("取消点赞");
                                        entity.setIsPraise("n");
                                    }else {
                                        PrintUtil.toastMakeText("点赞成功");
                                        entity.setIsPraise("y");
                                    }
                                    // Rebinding redraws the praise view's selected state from the
                                    // changed flag.
                                    notifyDataSetChanged();
                                } else {
                                    result.printErrorMsg();
                                }
                                waitDialog.dismiss();
                            }
                        });
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MainPostDetailActivity.class);
                        // Uses the holder's stored position, so the id is that of the post this
                        // row currently shows.
                        intent.putExtra("ID",entityList.get(position).getId());
                        mActivity.startActivity(intent);
                    }
                });


            }
        }
    };
}
