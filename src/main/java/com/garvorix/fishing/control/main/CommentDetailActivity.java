/*
 * Shows one comment passed in through the intent, lists its replies page by page, and lets the
 * user post a reply or delete their own comment. Replies come from PostBo.getCommentList with the
 * type "reply" and the comment's id. initCommentReplys resets paging and replaces entityList,
 * while loadMoreCallBack appends to it and advances pageNum only when a page comes back non-empty.
 * The adapter reads entityList on every call, so each change to the list is followed by
 * notifyDataSetChanged. Posting a reply reloads the list from the first page so that the new reply
 * shows.
 */
package com.garvorix.fishing.control.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.CommentEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.nick_name)
    private TextView nickNameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.reply)
    private EditText replyEt;
    @FindViewById(id = R.id.delete)
    private View deleteTv;

    private WaitDialog waitDialog;
    private CommentEntity entity;
    /**
     * Backs the adapter. It is replaced wholesale by a first-page load and appended to by
     * load-more, so nothing may hold on to an older list reference.
     */
    private List<CommentEntity> entityList = new ArrayList<CommentEntity>();
    /**
     * Index of the next page to request. It is set to 0 before a full reload and rises by one only
     * after a page arrives. For example, after the first page and two non-empty extra pages it is
     * 3.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_comment);
        waitDialog = new WaitDialog(mActivity);
        // The caller must put a CommentEntity under "DATA", because the header lines below
        // dereference it straight away.
        entity = (CommentEntity) getIntent().getSerializableExtra("DATA");

        // The count is read once from the passed entity and is not updated by later reloads of the
        // reply list.
        titleTv.setText(new SpannableString(entity.getReplyCount()+"条回复"));
        GeekBitmap.display(mActivity, headIv, entity.getAvatarUrl());
        nickNameTv.setText(entity.getNickName());
        timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()));
        contentTv.setText(entity.getContent());

        listView.setAdapter(adapter);
        // The list keeps this listener for the life of the screen. Each load-more request goes to
        // loadMoreCallBack, which hides the footer view it is given once the request answers.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);

        replyEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        replyEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isSend = false;
                // Only the ACTION_DOWN of Enter sends, so one key press cannot post twice. Enter
                // is consumed even when the box is empty, and in that case nothing is sent.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    isSend = true;
                    String content = replyEt.getText().toString();
                    if(!TextUtils.isEmpty(content)){
                        addComment(content);
                    }
                }
                return isSend;
            }
        });

        // The delete button is shown only when UserCache.isGuest() is false and the comment's
        // userId equals the cached user's id. Because of &&, getUser() is reached only when
        // isGuest() is false.
        if(!UserCache.isGuest() && UserCache.getUser().getId().equals(entity.getUserId())){
            deleteTv.setVisibility(View.VISIBLE);
        }
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment();
            }
        });

        initCommentReplys();
    }

    /**
     * On success the screen toasts and closes. On failure the error is printed and the screen
     * stays open. The wait dialog is dismissed in both cases.
     */
    private void deleteComment() {
        waitDialog.show();
        PostBo.deleteComment(entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("删除评价");
                    finish();
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Serves both the first load and the refresh after posting. pageNum becomes 1 only on success,
     * so after a failed load the next load-more asks for page 0 again.
     */
    private void initCommentReplys(){
        waitDialog.show();
        pageNum = 0;
        PostBo.getCommentList(pageNum, "reply", entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    entityList = result.getListObj(CommentEntity.class);
                    adapter.notifyDataSetChanged();
                    pageNum++;
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * No wait dialog is shown here. On failure the typed text stays in the box so it can be sent
     * again.
     */
    private void addComment(String content) {
        PostBo.addComment(content, "reply", entity.getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    PrintUtil.toastMakeText("评论成功");
                    replyEt.setText("");
                    initCommentReplys();

                }else{
                    result.printErrorMsg();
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
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no recycled one. Otherwise the holder
            // stored in the tag is reused, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_comment_reply_list,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.setPosition(position);
            CommentEntity entity = entityList.get(position);
            // A recycled row still shows the avatar of its previous reply, so an empty URL has to
            // set the default head image explicitly.
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            } else {
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }

            viewHolder.nickNameTv.setText(entity.getNickName());
            viewHolder.timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()));
            viewHolder.contentTv.setText(entity.getContent());
            return convertView;
        }

        class ViewHolder{
            int position;
            ImageView headIv;
            TextView nickNameTv;
            TextView timeTv;
            TextView contentTv;
            public void setPosition(int position) {
                this.position = position;
            }
            public ViewHolder(View convertView){
                headIv = convertView.findViewById(R.id.head);
                nickNameTv = convertView.findViewById(R.id.nick_name);
                timeTv = convertView.findViewById(R.id.time);
                contentTv = convertView.findViewById(R.id.content);
            }
        }
    };

    /**
     * A null or empty page leaves pageNum unchanged, so the next scroll to the end asks for the
     * same page again. The footer is hidden after every answer, whether it succeeded or failed.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            PostBo.getCommentList(pageNum, "reply", entity.getId(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if(result.isSuccess()){
                        List<CommentEntity> moreList = result.getListObj(CommentEntity.class);
                        if(moreList!=null && moreList.size()>0){
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        }
                    }else{
                        result.printErrorMsg();
                    }
                    if(footerView!=null){
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }
        @Override
        public void onScroll(int yOffset) {
        }
    };
}
