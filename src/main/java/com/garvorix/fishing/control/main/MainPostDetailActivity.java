/*
 * Shows one post, chosen by the ID extra, with its comments beneath, and lets the user comment on
 * it, favorite it, like it or open a share dialog. onCreate loads the post detail into the list
 * header and bottom bar. onResume loads the comment list, so comments are fetched again every time
 * the screen returns to the front. The favorite state lives in entity and the like state in
 * praiseTv's selected flag and text. Tapping a comment row opens CommentDetailActivity for that
 * comment.
 */
package com.garvorix.fishing.control.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.CommentEntity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.views.ArticleHeaderView;
import com.garvorix.fishing.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class MainPostDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.praise)
    private TextView praiseTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.message)
    private TextView messageTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.share)
    private View shareIv;
    @FindViewById(id = R.id.collect)
    private ImageView collectIv;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    private ArticleHeaderView headerView;
    private WaitDialog waitDialog;

    /**
     * Post detail; null until getPostDetail succeeds, and collect and praise do nothing while it
     * is null.
     */
    private PostEntity entity;
    /**
     * Comments read directly by the adapter below; each comment list load replaces it whole.
     */
    private List<CommentEntity> entityList = new ArrayList<>();
    private String id;
    /**
     * Page sent with the comment list request; nothing here changes it, so page 0 is always
     * requested.
     */
    private int pageNum = 0;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_post_main);
        // Post id from the launching intent; every request on this screen uses it.
        id = getIntent().getStringExtra("ID");
        waitDialog = new WaitDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);
        shareIv.setOnClickListener(clickListener);

        headerView = new ArticleHeaderView(mActivity);
        collectIv.setOnClickListener(clickListener);
        praiseTv.setOnClickListener(clickListener);
        // The header is added before setAdapter, the order ListView expects for header views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // The post detail loads once here; comments load in onResume, which runs after onCreate.
        initData();
        // This only asks the keyboard to show a send action; the comment is posted by the Enter
        // key listener below.
        contentEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Pressing Enter posts the typed comment
        contentEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = contentEt.getText().toString();
                    // Empty text is ignored: the key is still consumed, but nothing is posted.
                    if (!TextUtils.isEmpty(content)) {
                        addComment(content);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to the front, for example after coming back from
        // a comment's detail screen.
        initEvaluation();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the three bound views; a click from any other
            // view does nothing.
            if (v == collectIv) {
                collect();
            } else if (v == praiseTv) {
                praise();
            } else if (v == shareIv) {
                shareDialog.show();
            }
        }
    };


    /**
     * Fetches the post, picks one of two titles from isTie, and fills the header, the counts and
     * the favorite and like indicators. Any flag value other than "y" counts as not set.
     */
    private void initData() {
        waitDialog.show();
        PostBo.getPostDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entity = result.getObj(PostEntity.class);
                    if (entity.isTie()) {
                        titleTv.setText("帖子");
                    } else {
                        titleTv.setText("攻略");
                    }
                    headerView.setData(entity);
                    // The empty-string prefix turns the int into text; setText with a bare int
                    // would treat it as a string resource id.
                    praiseTv.setText("" + entity.getPraiseCount());
                    messageTv.setText("" + entity.getCommentCount());

                    if ("y".equals(entity.getIsFavorite())) {
                        collectIv.setImageResource(R.mipmap.ic_collect_enable2);
                    } else {
                        collectIv.setImageResource(R.mipmap.ic_collect_unable2);
                    }
                    if ("y".equals(entity.getIsPraise())) {
                        praiseTv.setSelected(true);
                    } else {
                        praiseTv.setSelected(false);
                    }
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Loads comments of type "comment" for this post, replaces the list and redraws; the wait
     * dialog is dismissed on both success and failure.
     */
    private void initEvaluation() {
        waitDialog.show();
        PostBo.getCommentList(pageNum, "comment", id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(CommentEntity.class);
                    // The adapter reads entityList directly in getCount and getView, so this
                    // redraw picks up the new list.
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Posts content as a comment on this post. On success it clears the box and reloads the
     * comments so the new one appears. The dialog is dismissed first, and initEvaluation then
     * shows it again.
     */
    private void addComment(String content) {
        waitDialog.show();
        PostBo.addComment(content, "comment", id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                waitDialog.dismiss();
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("评论成功");
                    contentEt.setText("");
                    initEvaluation();
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * The same request is sent whether or not the post is already a favorite. After success the
     * local flag and icon flip from entity's current flag, e.g. "y" becomes "n" with the empty
     * icon.
     */
    private void collect() {
        if (entity != null) {
            waitDialog.show();
            UserBo.collect("tie", id, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        if ("y".equals(entity.getIsFavorite())) {
                            PrintUtil.toastMakeText("取消收藏");
                            entity.setIsFavorite("n");
                            collectIv.setImageResource(R.mipmap.ic_collect_unable2);
                        } else {
                            PrintUtil.toastMakeText("收藏成功");
                            entity.setIsFavorite("y");
                            collectIv.setImageResource(R.mipmap.ic_collect_enable2);
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    /**
     * One request either way. After success the like flips from praiseTv's selected state, and the
     * count is read back from the view text and moved by one: shown 12 and unselected becomes
     * selected with 13.
     */
    private void praise() {
        if (entity != null) {
            waitDialog.show();
            PostBo.praisePost(entity.getId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // The text parsed here was written by initData or an earlier praise as a
                        // plain number.
                        int praiseCount = Integer.parseInt(praiseTv.getText().toString());
                        if (praiseTv.isSelected()) {
                            praiseTv.setSelected(false);
                            PrintUtil.toastMakeText("取消点赞");
                            praiseCount--;
                        } else {
                            praiseTv.setSelected(true);
                            PrintUtil.toastMakeText("点赞成功");
                            praiseCount++;
                        }
                        praiseTv.setText("" + praiseCount);
                    } else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    /**
     * getItem returns the position, not the comment, so code that needs a comment reads entityList
     * by position.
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
            // Rows are recycled, with their ViewHolder kept in the tag. A holder's click listener
            // is set once and reads position when clicked, so setPosition must run on every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            CommentEntity entity = entityList.get(position);
            // An empty avatar URL falls back to the default head, so a recycled row does not keep
            // the previous row's avatar.
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            } else {
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.nickNameTv.setText(entity.getNickName());

            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()));
            viewHolder.contentTv.setText(entity.getContent());
            // Reply count in the primary color, surrounding text in dark grey
            SpannableString spannable = new SpannableString("共" + entity.getReplyCount() + "条回复");
            // Span ends come from the reply count's digit count. For 12 replies the text is
            // 共12条回复, the primary color covers indices 1 to 3, and #333333 covers 3 to the end.
            // The first character gets neither span.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 1, String.valueOf(entity.getReplyCount()).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), String.valueOf(entity.getReplyCount()).length() + 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.commentCountTv.setText(spannable);
            return convertView;
        }

        class ViewHolder {
            public void setPosition(int position) {
                this.position = position;
            }

            int position;
            ImageView headIv;
            TextView nickNameTv;
            TextView timeTv;
            TextView contentTv;
            TextView commentCountTv;

            public ViewHolder(View convertView) {
                headIv = convertView.findViewById(R.id.head);
                nickNameTv = convertView.findViewById(R.id.nick_name);

                timeTv = convertView.findViewById(R.id.time);
                contentTv = convertView.findViewById(R.id.content);
                commentCountTv = convertView.findViewById(R.id.comment_count);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, CommentDetailActivity.class);
                        // Sends both the id and the comment object; putExtra accepts the object
                        // only as a Parcelable or Serializable.
                        intent.putExtra("ID", entityList.get(position).getId());
                        intent.putExtra("DATA", entityList.get(position));
                        startActivity(intent);
                    }
                });
            }
        }
    };
}
