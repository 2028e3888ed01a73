/*
 * Header view for a post's detail page. setData fills in the author, the time and city, the title,
 * the follow label and the view count, then builds the body from the post's content entries. Text
 * entries become TextViews, and picture entries become ImageViews that open ImagePageActivity over
 * all of the post's pictures. Any other entry is bound to the single player view. The follow
 * button calls UserBo.followUser and sets its label from the reply, and the player is stopped and
 * destroyed when the view leaves the window.
 */
package com.garvorix.fishing.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.alranex.android.geek.ImagePageActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.InjectedView;
import com.alranex.oss.VideoOss;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.entity.PublishPostEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleHeaderView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.nick_name)
    private TextView nickNameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.content_layout)
    private LinearLayout contentLayout;
    @FindViewById(id = R.id.follow)
    private TextView followTv;
    @FindViewById(id = R.id.browse)
    private TextView browseTv;
    /**
     * One player serves the whole header: if a post has several video entries, each sets its
     * source here, so the last one stays.
     */
    @FindViewById(id = R.id.video_view)
    private AliyunVodPlayerView mAliyunVodPlayerView;


    /**
     * Null until setData runs, and follow() does nothing while it is null.
     */
    private PostEntity entity;

    public ArticleHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.view_header_article, this);
        // The annotated view fields are read only after this call binds them to the inflated
        // layout.
        InjectedView.init(this, view);

        followTv.setOnClickListener(clickListener);
    }

    public void setData(PostEntity entity) {

        this.entity = entity;
        // TextUtils.isEmpty is also true for null, so a missing or empty avatar URL shows the
        // default head image.
        if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
            // 加载头像
            GeekBitmap.display(mContext, headIv, entity.getAvatarUrl());
        } else {
            headIv.setImageResource(R.mipmap.ic_default_head);
        }
        nickNameTv.setText(entity.getNickName());
        // The date text and the city are joined with no separator.
        timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()) + entity.getCity());
        titleTv.setText(entity.getTitle());

        // Only the exact string "y" counts as followed; null or any other value shows the follow
        // label.
        if ("y".equals(entity.getIsFocus())) {
            followTv.setText("取消关注");
        } else {
            followTv.setText("关注TA");
        }

        // 登录用户，且不是详情用户本人，且详情的用户支持关注
        if (!UserCache.isGuest() && !UserCache.getUser().getId().equals(entity.getUserId()) && entity.isAppTie()) {
            followTv.setVisibility(View.VISIBLE);
        }

        browseTv.setText("浏览量" + entity.getView());

        initContent();
    }

    private void initContent() {
        List<PublishPostEntity> entityList = entity.getPublishPostEntityList();
        // Built once before the loop, so every picture's click sees the full list in post order.
        final List<String> picList = getPicList(entityList);
        for (int i = 0; i < entityList.size(); i++) {
            final PublishPostEntity postEntity = entityList.get(i);
            if (postEntity.isText()) {
                // Inflated with a null root, so the item's own layout_ attributes are not applied
                // and addView gives it default params.
                TextView textView = (TextView)mInflater.inflate(R.layout.item_post_text, null);
                textView.setText(postEntity.getContent());
                contentLayout.addView(textView, i);
            } else if (postEntity.isPicture()) {
                ImageView imageView = (ImageView)mInflater.inflate(R.layout.item_post_imageview, null);
                GeekBitmap.display(mContext, imageView, postEntity.getContent());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImagePageActivity.class);
                        intent.putExtra("PICLIST", JSONUtil.toString(picList));
                        // indexOf finds the first match: for pictures [a, b, a], tapping the third
                        // one opens at index 0.
                        intent.putExtra("INDEX", picList.indexOf(postEntity.getContent()));
                        mContext.startActivity(intent);
                    }
                });
                contentLayout.addView(imageView, i);
            } else {
                // 视频显示
                mAliyunVodPlayerView.setTitleBarCanShow(false);
                mAliyunVodPlayerView.setVisibility(VISIBLE);

                AliyunVidSts vidSts = new AliyunVidSts();
                vidSts.setVid(postEntity.getContent());
                vidSts.setAcId(VideoOss.getOss().getAccesskeyid());
                vidSts.setAkSceret(VideoOss.getOss().getAccesskeysecret());
                vidSts.setSecurityToken(VideoOss.getOss().getToken());
                // The credentials come from VideoOss when the entry is bound.
                mAliyunVodPlayerView.setVidSts(vidSts);
            }
        }
    }

    /**
     * Keeps the content of picture entries in list order; a post with no entries gives an empty
     * list.
     */
    private List<String> getPicList(List<PublishPostEntity> entityList) {
        List<String> picList = new ArrayList<>();
        for (int i = 0; i < entityList.size(); i++) {
            PublishPostEntity postEntity = entityList.get(i);
            if (postEntity.isPicture()) {
                picList.add(postEntity.getContent());
            }
        }

        return picList;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            follow();
        }
    };

    private void follow() {
        if (entity != null) {
            UserBo.followUser(entity.getUserId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // The reply's data gives the new state: "y" means the user is now
                        // followed, and anything else means not followed.
                        if ("y".equals(result.getData())) {
                            PrintUtil.toastMakeText("关注成功");
                            followTv.setText("取消关注");
                        } else {
                            PrintUtil.toastMakeText("取消关注成功");
                            followTv.setText("关注TA");
                        }
                    } else {
                        // On failure the label is left unchanged.
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        //播放器销毁
        mAliyunVodPlayerView.onStop();
        mAliyunVodPlayerView.onDestroy();

        super.onDetachedFromWindow();
    }
}
