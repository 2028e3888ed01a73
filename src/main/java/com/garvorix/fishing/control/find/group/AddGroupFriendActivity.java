/*
 * Lets the user pick people to add to a group, either from their follow list or from a nearby-user
 * search, and sends the picked ids to the server. Typing in the search box swaps the follow list
 * for search results. Both lists write their checkbox choices into the shared userIds list, which
 * commit() joins into one string for GroupBo.joinGroup. Rows whose user already appears in the
 * group's member list, passed in by the caller, are shown checked and disabled. A QR scan whose
 * text carries a recognised user-id prefix opens that user's detail screen.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.ArrayUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.entity.FanAndFollwEntity;
import com.garvorix.fishing.entity.FriendEntity;
import com.garvorix.fishing.entity.GroupInfoEntity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AddGroupFriendActivity extends BaseActivity{

    @FindViewById(id = R.id.commit)
    private View commitTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.follow_list_view)
    private ListView followListView;
    @FindViewById(id = R.id.follow_layout)
    private View followLayout;
    @FindViewById(id = R.id.search_layout)
    private View searchLayout;
    @FindViewById(id = R.id.search_list_view)
    private ListView searchListView;
    @FindViewById(id = R.id.scan)
    private View scanTv;

    /**
     * Rows of the follow list. Each successful initData response replaces this list.
     */
    private List<FanAndFollwEntity> entityList = new ArrayList<>();
    /**
     * Current group members, read from the "DATA" extra. A row whose id matches a member's user id
     * is locked as already chosen.
     */
    private List<FanAndFollwEntity> memberList = new ArrayList<>();
    /**
     * Rows of the search list. getData replaces this list, and loadMore appends to it.
     */
    private List<FriendEntity> searchEntityList = new ArrayList<>();
    /**
     * Ids ticked in either list. The follow list adds fansId values and the search list adds id
     * values, each at most once. commit sends this list.
     */
    private List<String> userIds = new ArrayList<>();
    private WaitDialog waitDialog;
    /**
     * Next page for the nearby search. getData resets it to 0 and each successful page adds 1.
     */
    private int pageNum = 0;
    private String groupId;
    /**
     * Latest non-empty search text. Callbacks compare their own query with it to drop late
     * answers, and loadMore pages with it.
     */
    private String mContent;
    /**
     * Decides whether onResume reloads the follow list. Opening the scanner clears it, and a
     * matching scan result sets it again.
     */
    private boolean isFreshFollow = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group_add);
        // The caller must pass the group entity as "DATA" and its id as "ID". GroupInfoActivity
        // forwards both.
        GroupInfoEntity entity = (GroupInfoEntity) getIntent().getSerializableExtra("DATA");
        memberList = entity.getMemberList();
        groupId = getIntent().getStringExtra("ID");
        waitDialog = new WaitDialog(mActivity);
        commitTv.setOnClickListener(clickListener);
        scanTv.setOnClickListener(clickListener);
        contentEt.addTextChangedListener(textWatcher);
        followListView.setAdapter(followAdapter);
        searchListView.setAdapter(searchAdapter);
        // Scroll events on the search list reach loadMoreCallBack through this listener, which
        // also receives the search list's footer view.
        LoadMoreListener loadMoreListener = new LoadMoreListener(searchListView,mInflater,loadMoreCallBack);
        searchListView.setOnScrollListener(loadMoreListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With search text typed the search results stay shown, so the follow list is not reloaded.
        if (isFreshFollow && TextUtils.isEmpty(contentEt.getText().toString()))
            initData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == commitTv) {
                commit();
            }else if (v == scanTv) {
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                // Request code 120 is the one onActivityResult checks for the scan result.
                startActivityForResult(intent, 120);
                // Clearing the flag makes the resume after the scanner returns skip the
                // follow-list reload.
                isFreshFollow = false;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change to the text triggers a fresh page-0 search. Empty text switches back to
            // the follow list, but the old search results stay in searchEntityList.
            String content = contentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                followLayout.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.GONE);
            }else {
                // This is set before the request is sent, so its callback can tell whether the
                // query is still current.
                mContent = content;
                followLayout.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                getData(content);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void getData(String content) {
        // A new query always starts from the first page, even when the request below is not sent.
        pageNum = 0;
        String longitude = StringCache.get("LOCATION_LONGITUDE");
        String latitude = StringCache.get("LOCATION_LATITUDE");
        // Without a cached location no search is sent, and the previous results stay on screen.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return;
        }
        MainBo.getNearbyFriendList(pageNum, Double.parseDouble(longitude),Double.parseDouble(latitude),
                content, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // An answer to an older query, arriving late, is dropped.
                if (!content.equals(mContent)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The new results replace any pages loaded for an earlier query.
                    searchEntityList = result.getListObj(FriendEntity.class);
                    searchAdapter.notifyDataSetChanged();
                    // Page 0 has loaded, so the next loadMore asks for page 1.
                    pageNum = 1;
                }else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private void initData() {
        String longitude = StringCache.get("LOCATION_LONGITUDE");
        String latitude = StringCache.get("LOCATION_LATITUDE");
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            followLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            waitDialog.show();
            // Only the first page of followed users is requested, and this list is never paged
            // further.
            UserBo.getFollowUserList(0, Double.parseDouble(longitude), Double.parseDouble(latitude), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        entityList = result.getListObj(FanAndFollwEntity.class);
                        followAdapter.notifyDataSetChanged();
                    }else {
                        result.printErrorMsg();
                    }
                    // The dialog is dismissed on both success and failure.
                    waitDialog.dismiss();
                }
            });
        }
    }

    private void commit() {
        // With nothing ticked, only a toast is shown and no request is sent.
        if (userIds==null || userIds.size()<1) {
            PrintUtil.toastMakeText("请选择好友");
        }else {
            WaitDialog waitDialog = WaitDialog.show(mActivity);
            // All ticked ids from both lists go in one call. A local dialog is used here, separate
            // from the field used by initData.
            GroupBo.joinGroup(groupId, ArrayUtil.listToString(userIds), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        PrintUtil.toastMakeText("添加好友到群组成功");
                        // The screen closes only on success. GroupInfoActivity reloads its detail
                        // in onResume, so the new members show there.
                        finish();
                    }else {
                        result.printErrorMsg();
                    }
                    waitDialog.dismiss();
                }
            });
        }
    }

    private BaseAdapter followAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the row entity.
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
                convertView = mInflater.inflate(R.layout.item_friend_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Views are recycled, so the holder's position must be refreshed on every bind for its
            // click listener to read the right row.
            viewHolder.setPosition(position);
            FanAndFollwEntity entity = entityList.get(position);
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            }else {
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.userNameTv.setText(entity.getNickName());

            // Each member is compared in turn. A match leaves the box checked and disabled and
            // stops the loop. A non-match enables the box and sets it from userIds. With an empty
            // member list the box keeps whatever state the recycled view had.
            for (int i=0;i<memberList.size();i++) {
                FanAndFollwEntity memberEntity = memberList.get(i);
                if (entity.getFansId().equals(memberEntity.getUserId())) {
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setEnabled(false);
                    break;
                }else {
                    viewHolder.checkBox.setEnabled(true);
                    if (userIds.contains(entity.getFansId())) {
                        viewHolder.checkBox.setChecked(true);
                    }else {
                        viewHolder.checkBox.setChecked(false);
                    }
                }
            }

            return convertView;
        }

        class ViewHolder{

            ImageView headIv;
            TextView userNameTv;
            CheckBox checkBox;
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                headIv = view.findViewById(R.id.head);
                userNameTv = view.findViewById(R.id.user_name);
                checkBox = view.findViewById(R.id.checkbox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is resolved through the position stored at the last bind, not at
                        // construction time.
                        FanAndFollwEntity entity = entityList.get(position);
                        // The box has already toggled when this runs, so its new state decides
                        // whether the id is added to or removed from userIds. The contains checks
                        // keep each id listed at most once.
                        if (checkBox.isChecked()) {
                            if (!userIds.contains(entity.getFansId())) {
                                userIds.add(entity.getFansId());
                            }
                        }
                        if (!checkBox.isChecked()) {
                            if (userIds.contains(entity.getFansId())) {
                                userIds.remove(entity.getFansId());
                            }
                        }
                    }
                });
            }

        }
    };

    private BaseAdapter searchAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return searchEntityList.size();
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
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_friend_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            FriendEntity entity = searchEntityList.get(position);
            if (!TextUtils.isEmpty(entity.getAvatarUrl())) {
                GeekBitmap.display(mActivity, viewHolder.headIv, entity.getAvatarUrl());
            }else {
                viewHolder.headIv.setImageResource(R.mipmap.ic_default_head);
            }
            viewHolder.userNameTv.setText(entity.getNickName());

            // This matches the follow adapter, but compares the search entity's id with each
            // member's user id.
            for (int i=0;i<memberList.size();i++) {
                FanAndFollwEntity memberEntity = memberList.get(i);
                if (entity.getId().equals(memberEntity.getUserId())) {
                    viewHolder.checkBox.setChecked(true);
                    viewHolder.checkBox.setEnabled(false);
                    break;
                }else {
                    viewHolder.checkBox.setEnabled(true);
                    if (userIds.contains(entity.getId())) {
                        viewHolder.checkBox.setChecked(true);
                    }else {
                        viewHolder.checkBox.setChecked(false);
                    }
                }
            }

            return convertView;
        }

        class ViewHolder{

            ImageView headIv;
            TextView userNameTv;
            CheckBox checkBox;
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view) {
                headIv = view.findViewById(R.id.head);
                userNameTv = view.findViewById(R.id.user_name);
                checkBox = view.findViewById(R.id.checkbox);
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up in searchEntityList, so this is correct only while
                        // the list matches what is on screen.
                        FriendEntity entity = searchEntityList.get(position);
                        if (checkBox.isChecked()) {
                            if (!userIds.contains(entity.getId())) {
                                userIds.add(entity.getId());
                            }
                        }
                        if (!checkBox.isChecked()) {
                            if (userIds.contains(entity.getId())) {
                                userIds.remove(entity.getId());
                            }
                        }
                    }
                });
            }

        }
    };

    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(View footerView) {
            String longitude = StringCache.get("LOCATION_LONGITUDE");
            String latitude = StringCache.get("LOCATION_LATITUDE");
            // The query is captured now so the callback can drop a page that belongs to text the
            // user has since replaced.
            final String content = mContent;
            // This requests the page held in pageNum, which was set by getData's success or by
            // earlier load-more pages.
            MainBo.getNearbyFriendList(pageNum ,Double.parseDouble(longitude),Double.parseDouble(latitude),
                    mContent, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FriendEntity> moreEntityList = result.getListObj(FriendEntity.class);
                        // An empty or null page leaves pageNum as it is, so the next scroll asks
                        // for the same page again. A page of a query typed over since is not
                        // appended to the new one's list.
                        if (content.equals(mContent) && moreEntityList != null && moreEntityList.size() > 0) {
                            searchEntityList.addAll(moreEntityList);
                            searchAdapter.notifyDataSetChanged();
                            pageNum++;
                        }
                    }else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden on every response, whether it succeeds or fails.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int y) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan with a non-null intent and extras is processed further.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 120:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // result type 1 means the scan succeeded
                            if (bundle.getInt("result_type") == 1) {
                                String result = bundle.getString("result_string");
                                executeScanResult(result);
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void executeScanResult(String result) {
        // Only scanned text starting with this exact prefix is accepted. Everything after the
        // prefix is taken as the user id, so a prefix followed by "42" opens the detail screen for
        // id "42". Any other text is ignored.
        if (!TextUtils.isEmpty(result) && result.startsWith("http://api.app.example/enjoyFishing&&userId=")) {
            String userId = result.substring("http://api.app.example/enjoyFishing&&userId=".length(), result.length());
            Intent intent = new Intent(mActivity, FishingFriendDetailActivity.class);
            intent.putExtra("ID", userId);
            startActivity(intent);
            // Setting the flag makes the next resume reload the follow list.
            isFreshFollow = true;
        }
    }
}
