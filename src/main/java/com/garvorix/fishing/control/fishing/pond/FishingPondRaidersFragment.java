/*
 * Shows a lake's fishing-spot guide posts as a paged list, with the rows drawn by FishPostAdapter.
 * initData fetches page 0 through FishingBo.getPostList and hands the list to the adapter.
 * loadMoreData fetches the page in pageNum, appends it to entityList and hands the whole list over
 * again. No wait dialog is shown. setLakeId should be called before the view is created, since
 * creating it sends the first request.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.adapter.FishPostAdapter;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class FishingPondRaidersFragment extends GeekFragment {

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private EmptyView emptyView;

    private FishPostAdapter fishPostAdapter;

    private String lakeId;
    public void setLakeId(String lakeId) {
        this.lakeId = lakeId;
    }

    private List<PostEntity> entityList = new ArrayList<>();
    /**
     * Zero-based index of the next page to request. Only a successful, non-empty page advances it,
     * so after the first load it is 1.
     */
    private int pageNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_fishing_pond_raiders, container, false);

        init();

        return view;
    }

    private void init(){

        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无相关渔场攻略~");

        fishPostAdapter= new FishPostAdapter(mActivity);
        listView.setAdapter(fishPostAdapter);


        initData();
    }

    private void initData(){
        pageNum = 0;
        FishingBo.getPostList(lakeId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // Added once, on the first callback, so the empty hint appears only after the
                // first response arrives.
                if(emptyView.getParent() == null){
                    ((ViewGroup)listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }

                if(result.isSuccess()) {

                    // The fresh list replaces the old one, and the adapter is refreshed with it.
                    entityList = result.getListObj(PostEntity.class);
                    fishPostAdapter.onrefshData(entityList);
                    ++pageNum;

                }else {
                    result.printErrorMsg();
                }

            }
        });
    }

    /**
     * Shows the indicator, fetches the page at pageNum and hides the indicator again when the
     * callback runs, whether or not the request succeeded.
     */
    public void loadMoreData(final View loadMoreView){
        loadMoreView.setVisibility(View.VISIBLE);


        FishingBo.getPostList(lakeId, pageNum, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()) {

                    List<PostEntity> moreList = result.getListObj(PostEntity.class);
                    // A null or empty page leaves pageNum where it was, so the next call retries
                    // the same page.
                    if(moreList != null && moreList.size() > 0) {
                        entityList.addAll(moreList);
                        // The whole accumulated list is passed to the adapter again, not only the
                        // new page.
                        fishPostAdapter.onrefshData(entityList);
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
}
