/*
 * Searches fishing ponds near a location passed in the starting intent, and switches between a
 * panel of recent search terms and a paged result list. A search starts from the Enter key or from
 * a tapped history entry. Both move the term to the front of historyList, write the list to
 * StringCache as JSON, then go through initData to getData, which resets pageNum and stores the
 * term in mContent. Scrolling to the end of the list calls loadMoreCallBack, which requests page
 * pageNum with mContent and appends the rows to entityList. initHistory reloads the panel from the
 * cache each time it is shown, so the cache holds the lasting copy of the history.
 */
package com.garvorix.fishing.control.local.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.SoftUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.adapter.FishLakeAdapter;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.FishingPondEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索鱼塘
 */
public class SearchLakeActivity extends BaseActivity {

    @FindViewById(id = R.id.cancel)
    private TextView cancelTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.listview)
    private ListView listview;
    @FindViewById(id = R.id.history_layout)
    private LinearLayout historyLayout;
    private FishLakeAdapter adapter;
    /**
     * Read from the "LOCATION" extra in onCreate; its longitude and latitude go into every query,
     * for the first page and for each later one.
     */
    private AMapLocation mapLocation;
    /**
     * Shown only around the first-page request in getData; load-more shows progress through the
     * footer view instead.
     */
    private WaitDialog waitDialog;


    /**
     * Cache key for the pond history; SearchShopActivity uses its own key, so the two histories
     * stay apart.
     */
    private final String SEARCH_HISTORY = "SEARCH_LAKE_HISTORY";
    private String mContent;
    /**
     * Most recent first and free of duplicates, because every search removes the term before
     * inserting it at index 0.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Replaced by each first page and extended by each load-more page; the adapter is handed this
     * list after every change.
     */
    private List<FishingPondEntity> entityList = new ArrayList<>();
    /**
     * Index of the next page to request: the first query sends 0, and each page that arrives moves
     * it on by one, so after a search and two successful load-mores it is 3.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_lake);

        mapLocation = getIntent().getParcelableExtra("LOCATION");
        waitDialog = new WaitDialog(mActivity);
        adapter = new FishLakeAdapter(mActivity);
        listview.setAdapter(adapter);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listview, mInflater, loadMoreCallBack);
        listview.setOnScrollListener(loadMoreListener);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing so it does not stay up over the previous
                // screen.
                SoftUtil.hideKeyboard(mActivity);
                finish();
            }
        });
        contentEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Acting only on ACTION_DOWN keeps the matching ACTION_UP of the same Enter
                    // press from running a second search.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        String content = contentEt.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            // Moves a repeated term to the front instead of storing it twice: with
                            // [a, b, c], searching b gives [b, a, c].
                            if (historyList.contains(content)) {
                                historyList.remove(content);
                            }
                            historyList.add(0, content);
                            // The whole list is stored and never trimmed; only the panel limits
                            // how many entries are shown.
                            StringCache.put(SEARCH_HISTORY, JSONUtil.toString(historyList));
                            initData(content);
                            return true;
                        }
                    }
                }
                // An empty box or any other key is not consumed, so the EditText handles it as
                // usual.
                return false;
            }
        });
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits leave mContent alone: load-more queries with the string that started the
                // search, which getData keeps.
                String content = contentEt.getText().toString();
                // Clearing the box brings the history, rebuilt with the latest searches, back over
                // the results; the visibility check skips redundant rebuilds on later edits.
                if (TextUtils.isEmpty(content) && historyLayout.getVisibility() != View.VISIBLE) {
                    initHistory();
                }
            }
        });
        // Opens on the history panel with the result list hidden until a search runs.
        initHistory();
    }

    //加载更多监听回调
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int visibility) {

        }

        @Override
        public void loadMore(final View footerView) {

            // Pages with mContent rather than the current box text, so the query stays tied to the
            // search that filled the list; the other filters are passed as null.
            FishingBo.getFishingPondByCondition(pageNum, mapLocation.getLongitude(), mapLocation.getLatitude(), null, null, null, null, null, null, mContent,
                    new NewResultCallBack() {
                        @Override
                        public void onResultSuccess(int what, Result result) {
                            if (result.isSuccess()) {
                                List<FishingPondEntity> moreList = result.getListObj(FishingPondEntity.class);
                                // An empty page leaves pageNum unchanged, so the next scroll to
                                // the end asks for the same page again.
                                if (moreList != null && moreList.size() > 0) {
                                    entityList.addAll(moreList);
                                    adapter.notifyDataSetChanged(entityList);
                                    pageNum++;
                                }
                            } else {
                                result.printErrorMsg();
                            }
                            // The footer is hidden whether the request succeeded or failed.
                            if (footerView != null) {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    };

    /**
     * Rebuilds the history panel from the cache and rebinds historyList to it, so the in-memory list
     * matches what is stored.
     */
    private void initHistory() {
        String data = StringCache.get(SEARCH_HISTORY);
        // Replaces the in-memory list with the cached one; the null fallback covers a cleared or
        // never-written key.
        historyList = JSONUtil.getListObj(data, String.class);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        // A new footer is inflated on every rebuild, because removeAllViews below detaches the old
        // one.
        View footView = mInflater.inflate(R.layout.item_foot_hostory, null);
        final TextView clearTv = footView.findViewById(R.id.clear);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing deletes the key and rebuilds, which then finds no data and shows only
                // the footer.
                StringCache.remove(SEARCH_HISTORY);
                initHistory();
            }
        });
        historyLayout.removeAllViews();

        if (historyList != null && historyList.size() > 0) {
            // The label is set only when entries exist; with no history the footer keeps the text
            // from its layout.
            clearTv.setText("清除历史记录");
            int count = historyList.size();
            for (int i = 0; i < count; i++) {
                // Shows at most three entries: with five stored, rows are built for indices 0, 1
                // and 2.
                if (i >= 3) {
                    break;
                }
                final String content = historyList.get(i);
                View historyView = mInflater.inflate(R.layout.item_textview, null);
                historyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (historyList.contains(content)) {
                            historyList.remove(content);
                        }
                        // Keeps load-more on this entry.
                        mContent = content;
                        historyList.add(0, content);
                        StringCache.put(SEARCH_HISTORY, JSONUtil.toString(historyList));
                        // Setting non-empty text fires afterTextChanged without rebuilding the
                        // history, and the selection puts the cursor at the end of the term.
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
        // INVISIBLE rather than GONE, so both views keep their place in the layout while they
        // swap.
        listview.setVisibility(View.INVISIBLE);
    }

    private void initData(String content) {
        // Hides the keyboard and brings the result list forward before the request goes out.
        SoftUtil.hideInput(mActivity, contentEt);
        historyLayout.setVisibility(View.INVISIBLE);
        listview.setVisibility(View.VISIBLE);
        getData(content);
    }

    private void getData(String content) {
        // Each new search starts again from page 0; once that page arrives, pageNum is 1 for the
        // first load-more.
        pageNum = 0;
        mContent = content;
        waitDialog.show();
        FishingBo.getFishingPondByCondition(pageNum, mapLocation.getLongitude(), mapLocation.getLatitude(), null, null, null, null, null, null, content,
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()) {
                            // Assigns the new page instead of appending, so results from an
                            // earlier search are dropped.
                            entityList = result.getListObj(FishingPondEntity.class);
                            adapter.notifyDataSetChanged(entityList);
                            pageNum++;
                        } else {
                            result.printErrorMsg();
                        }
                        // Dismissed in both branches, so a failed request does not leave the
                        // dialog open.
                        waitDialog.dismiss();
                    }
                });
    }
}
