/*
 * Searches nearby anglers by keyword and lists them with paging, follow toggling and a link to
 * each one's detail screen. The location is read once from StringCache as strings and parsed to
 * doubles for each request. A term entered with ENTER or picked from the history panel moves to
 * the front of a de-duplicated history list, which is stored as JSON in StringCache. initData then
 * swaps the history panel for the result list, and getData loads page 0. The scroll listener's
 * loadMore asks for pageNum with the last term, mContent, and emptying the field brings the
 * history panel back.
 */
package com.garvorix.fishing.control.local.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.SoftUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.entity.FriendEntity;
import com.garvorix.fishing.util.FishingUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity {

    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.history_layout)
    private LinearLayout historyLayout;
    @FindViewById(id = R.id.listview)
    private ListView listview;

    /**
     * Cache key for the JSON array of past searches, newest first.
     */
    private final String SEARCH_HISTORY = "SEARCH_FRIEND_HISTORY";
    private WaitDialog waitDialog;
    private String mContent;
    private List<String> historyList = new ArrayList<>();
    /**
     * Rows read by the adapter: getData replaces the whole list, loadMore and follow change it in
     * place, and each calls notifyDataSetChanged afterwards.
     */
    private List<FriendEntity> entityList = new ArrayList<>();

    /**
     * Kept as strings; an empty or missing value stops getData before any request.
     */
    private String longitude;
    private String latitude;
    /**
     * Next page to request: each new search resets it to 0, and it moves on only after a page
     * arrives, so a failed or empty page is asked for again on the next load-more.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);

        longitude = StringCache.get("LOCATION_LONGITUDE");
        latitude = StringCache.get("LOCATION_LATITUDE");

        waitDialog = new WaitDialog(mActivity);

        listview.setAdapter(adapter);
        // The scroll listener hands loadMore a view, which the callback sets to GONE once the
        // response arrives.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listview, mInflater, loadMoreCallBack);
        listview.setOnScrollListener(loadMoreListener);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftUtil.hideKeyboard(mActivity);
                finish();
            }
        });

        contentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of ENTER acts, so one press searches once; an empty field
                // falls through to false and the key is handled as usual.
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = contentEt.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        // Removing before inserting keeps each term once and moves a repeat to the
                        // front: history [a, b] plus a search for b gives [b, a].
                        if (historyList.contains(content)) {
                            historyList.remove(content);
                        }
                        historyList.add(0, content);
                        // The full list is saved, though the panel shows only the first three
                        // terms.
                        StringCache.put(SEARCH_HISTORY, JSONUtil.toString(historyList));
                        initData(content);
                        return true;
                    }
                }
                return false;
            }
        });

        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Edits leave mContent, the searched term that load-more asks for, alone.
                String content = contentEt.getText().toString();
                // Emptying the field brings back the history panel, rebuilt with the latest
                // searches. Typing does not hide it; results appear only after ENTER or a history
                // tap.
                if (TextUtils.isEmpty(content)) {
                    // Skips the rebuild when the panel is already showing, as it is when the user
                    // types and deletes without searching.
                    if (historyLayout.getVisibility() != View.VISIBLE) {
                        initHistory();
                    }
                }
            }
        });

        // Starts on the history panel with the result list hidden.
        initHistory();
    }

    /**
     * Rebuilds the history panel from the cache on every call. historyList is replaced by the parsed
     * list, or an empty one when nothing is stored.
     */
    private void initHistory() {
        String data = StringCache.get(SEARCH_HISTORY);
        historyList = JSONUtil.getListObj(data, String.class);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        // A new footer is inflated on each rebuild, because removeAllViews below drops the old
        // one.
        View footView = mInflater.inflate(R.layout.item_foot_hostory, null);
        TextView clearTv = footView.findViewById(R.id.clear);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing drops the cached key and rebuilds, so historyList becomes empty and
                // only the footer remains.
                StringCache.remove(SEARCH_HISTORY);
                initHistory();
            }
        });

        historyLayout.removeAllViews();
        if (historyList != null && historyList.size() > 0) {
            // The label is set only when there is history; with none, the footer keeps the text
            // its layout gives it.
            clearTv.setText("清除历史记录");
            int count = historyList.size();
            // At most the three newest terms get a row.
            for (int i = 0; i < count && i < 3; i++) {
                // Final so that the click listener below captures this row's term.
                final String content = historyList.get(i);
                View historyView = mInflater.inflate(R.layout.item_textview, null);

                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (historyList.contains(content)) {
                            historyList.remove(content);
                        }
                        // Set so that later pages use this term.
                        mContent = content;
                        historyList.add(0, content);
                        StringCache.put(SEARCH_HISTORY, JSONUtil.toString(historyList));
                        // Setting the text fires afterTextChanged, which does nothing for a
                        // non-empty term; the caret is then put at the end.
                        contentEt.setText(content);
                        contentEt.setSelection(content.length());
                        initData(content);
                    }
                });
                TextView contentTv = historyView.findViewById(R.id.name);

                contentTv.setText(content);
                historyLayout.addView(historyView);
            }
        }

        historyLayout.addView(footView);
        historyLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.INVISIBLE);
    }

    private void initData(String content) {
        // Hides the keyboard, then shows the result list in place of history before loading.
        SoftUtil.hideInput(mActivity, contentEt);
        historyLayout.setVisibility(View.INVISIBLE);
        listview.setVisibility(View.VISIBLE);

        getData(content);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the entity; rows read entityList directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows reuse their ViewHolder from the tag, so click listeners are attached
            // once per row view.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_fishing_friend_list, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Updated on every bind because a recycled row's listeners read position when clicked,
            // not when created.
            viewHolder.setPosition(i);
            FriendEntity entity = entityList.get(i);

            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            } else {
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }

            viewHolder.nickNameTv.setText(entity.getNickName());
            int distance = entity.getDistance();
            // The text is the distance summary, then "|" and the last login day in
            // TimeUtil.DEFAULT_DAY_FORMAT.
            viewHolder.addressTv.setText(FishingUtil.getDistanceIntroduction(distance) +
                    "|最近登录" + TimeUtil.getDateToString(entity.getLastLoginTime(),
                    TimeUtil.DEFAULT_DAY_FORMAT));

            // Only the value "y" counts as followed; anything else, null included, shows the
            // follow prompt.
            if ("y".equals(entity.getIsFocus())) {
                viewHolder.followTv.setText("已关注");
            } else {
                viewHolder.followTv.setText("关注TA");
            }
            return view;
        }

        class ViewHolder {
            ImageView headIv;
            TextView nickNameTv, addressTv, followTv;
            int position;

            public void setPosition(int i) {
                position = i;
            }

            public ViewHolder(View view) {
                headIv = view.findViewById(R.id.head);
                nickNameTv = view.findViewById(R.id.nick_name);
                addressTv = view.findViewById(R.id.address);
                followTv = view.findViewById(R.id.follow);
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position stored at the latest bind.
                        follow(position);
                    }
                });
                headIv.setOnClickListener(new View.OnClickListener() {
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

    private void getData(String keyWorld) {
        pageNum = 0;
        mContent = keyWorld;
        // pageNum and mContent are reset before this check, so a search without a location still
        // changes the term loadMore would use, but sends no request and leaves the old rows.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return;
        }
        waitDialog.show();
        MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude), Double.parseDouble(latitude), keyWorld,
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            // The first page replaces earlier rows, so a new term's results don't
                            // mix with the previous ones, and pageNum becomes 1.
                            entityList = result.getListObj(FriendEntity.class);
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        } else {
                            result.printErrorMsg();
                        }

                        // Dismissed after success and failure alike.
                        waitDialog.dismiss();
                    }
                });
    }

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View view) {
            // Sends mContent, the last term getData used, not whatever is typed in the field now;
            // no wait dialog is shown here.
            MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude), Double.parseDouble(latitude), mContent,
                    new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (result.isSuccess()) {
                                List<FriendEntity> moreList = result.getListObj(FriendEntity.class);
                                if (moreList != null && moreList.size() > 0) {
                                    // Rows are appended, so the positions held by existing row
                                    // holders still point at the same entities.
                                    entityList.addAll(moreList);
                                    adapter.notifyDataSetChanged();
                                    pageNum++;
                                }
                            } else {
                                result.printErrorMsg();
                            }

                            // The view may be null; when present it is hidden whether the page
                            // succeeded or not.
                            if (view != null) {
                                view.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        @Override
        public void onScroll(int firstVisibleItem) {

        }
    };

    /**
     * The same request either follows or unfollows, and the response says which; position indexes
     * entityList both when sending and when the reply arrives.
     */
    private void follow(final int position) {
        waitDialog.show();
        UserBo.followUser(entityList.get(position).getId(), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The response data is the new follow state, "y" for followed and any other
                    // value for unfollowed; it is stored on the entity so the row text updates on
                    // redraw.
                    if ("y".equals(result.getData())) {
                        PrintUtil.toastMakeText("关注成功");
                    } else {
                        PrintUtil.toastMakeText("已取消关注");
                    }

                    entityList.get(position).setIsFocus(result.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }

                waitDialog.dismiss();
            }
        });
    }
}
