/*
 * Lists fishing ponds near the user's location in a paged, pull-to-refresh list, below a
 * LocalHeaderView that holds area data and city weather. No load runs until a location arrives
 * through locationSuccess. initData then requests page 0 with the current distance, city id, area,
 * type and sort filters and replaces the list. The scroll-driven load-more callback appends later
 * pages, and both share pageNum. onResume turns the cached city name into a city id from the
 * cached city list and reloads when the city has changed; each row opens the pond detail screen
 * or, when it has a linked post id, the news screen.
 */
package com.garvorix.fishing.control.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.bumptech.glide.Glide;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.fishing.pond.FishingPondDetailActivity;
import com.garvorix.fishing.entity.AreaEntity;
import com.garvorix.fishing.entity.FishingPondEntity;
import com.garvorix.fishing.views.LocalHeaderView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.City;

/**
 * The swipe gesture and the three public filter setters all end in initData, so every reload
 * resets paging in the same way.
 */
public class FishingPondFragment extends GeekFragment implements SwipeRefreshLayout.OnRefreshListener{
    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.nodata)
    private View nodataTv;

    private LocalHeaderView headerView;

    private AMapLocation myLocation;
    private WaitDialog waitDialog;

    /**
     * Backing data for the adapter. initData swaps in a new list on success, while load-more
     * appends to the current list in place.
     */
    private List<FishingPondEntity> entityList = new ArrayList<>();
    /**
     * Next page to request. It is 0 for a fresh load and rises by one after each non-empty page,
     * so after the first load of page 0 the next load-more asks for page 1.
     */
    private int pageNum = 0;

    /**
     * Cached city records; onResume matches their names to find the id that queries send.
     */
    private List<City> areaList = new ArrayList<>();
    /**
     * Last city name taken from the cache, with 市 appended when missing; it is also the city whose
     * areas initAreaList fetches.
     */
    private String city;
    /**
     * Holds the id of the matched City, not a name, and this id is what both queries send.
     */
    private String cityName;
    private String areaName;
    /**
     * Filter values set by condition, filter and sort. Each is null until chosen and is passed
     * unchanged to every query.
     */
    private String distance;
    private String type;
    private String sort;

    /**
     * Binds entityList rows. getItem returns the position rather than the entity, so the click
     * handlers index entityList themselves.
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
            // Rows are reused: only a fresh row inflates the layout and builds a holder, which
            // finds its views once and is kept in the tag.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_fishing_pond_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The holder's click listeners are made once per inflated row, so updating the
            // position here keeps them pointed at the entity now shown.
            viewHolder.setPosition(position);

            FishingPondEntity entity = entityList.get(position);
            // With an empty logo the recycled row's load is cancelled and its picture emptied.
            if (!TextUtils.isEmpty(entity.getLogo())){
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
            } else {
                Glide.clear(viewHolder.pictureIv);
            }

            viewHolder.lakeNameTv.setText(entity.getLakeName());
            viewHolder.priceTv.setText("¥" + entity.getPrice() + "/天");
            viewHolder.scoreRatingBar.setProgress(entity.getScore());
            viewHolder.addressTv.setText(entity.getAddress());
            // Metres show as whole metres below 1000 and as whole kilometres by integer division
            // below 99000; larger values are capped. 850 gives 850m, 1500 gives 1km, 98999 gives
            // 98km and 99000 gives >99km.
            int distance = entity.getDistance();
            if (distance < 1000){
                viewHolder.distanceTv.setText(distance + "m");
            } else if (distance >= 1000 && distance < 99000){
                viewHolder.distanceTv.setText(distance / 1000 + "km");
            } else {
                viewHolder.distanceTv.setText(">99km");
            }
            // The follow link shows only when the pond has a linked post id; INVISIBLE keeps its
            // space in the row layout.
            if (!TextUtils.isEmpty(entity.getLakeTieId())){
                viewHolder.followTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.followTv.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView pictureIv;
            TextView lakeNameTv;
            TextView followTv;
            TextView priceTv;
            RatingBar scoreRatingBar;
            TextView addressTv;
            TextView distanceTv;
            private int position;

            public void setPosition(int position){
                this.position = position;
            }

            public ViewHolder(View view) {
                pictureIv = view.findViewById(R.id.picture);
                lakeNameTv = view.findViewById(R.id.lake_name);
                followTv = view.findViewById(R.id.follow);
                priceTv = view.findViewById(R.id.price);
                scoreRatingBar = view.findViewById(R.id.score);
                addressTv = view.findViewById(R.id.address);
                distanceTv = view.findViewById(R.id.distance);
                // Row taps use each row's own listener, so the header added in init does not shift
                // the position used to index entityList.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, FishingPondDetailActivity.class);
                        intent.putExtra("ID", entityList.get(position).getId());
                        startActivity(intent);
                    }
                });
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, FishingNewsActivity.class);
                        intent.putExtra("ID", entityList.get(position).getLakeTieId());
                        startActivity(intent);
                    }
                });
            }
        }

    };

    /**
     * Requests pageNum with the same filters as initData and appends the results. An empty page
     * leaves pageNum unchanged, so scrolling again asks for the same page. It reads myLocation
     * directly, so it depends on locationSuccess having run.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            FishingBo.getFishingPondByCondition(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), distance, null, cityName, areaName, type, sort, null, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FishingPondEntity> moreList = result.getListObj(FishingPondEntity.class);
                        if (moreList != null && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.notifyDataSetChanged();
                            pageNum ++;
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden whether the page succeeded, failed or came back empty.
                    if (footerView != null){
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int y) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_pond_fishing, container, false);
        init();
        return view;
    }

    private void init(){
        // Loaded each time the view is created; onResume searches it for the city id.
        areaList = JSONUtil.getListObj(StringCache.get("AREA_LIST"), City.class);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        waitDialog = new WaitDialog(mActivity);

        headerView = new LocalHeaderView(this);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        // LoadMoreListener turns the swipe gesture on and off through these two callbacks.
        loadMoreListener.setOnSwipeIsValidCallBack(new LoadMoreListener.OnSwipeIsValidCallBack() {
            @Override
            public void setSwipeEnabledTrue() {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void setSwipeEnabledFalse() {
                swipeRefreshLayout.setEnabled(false);
            }
        });
        listView.setOnScrollListener(loadMoreListener);
    }

    /**
     * Only stores the location and starts no load. initData and load-more do nothing useful until
     * it has been called.
     */
    public void locationSuccess(AMapLocation myLocation){
        this.myLocation = myLocation;
    }

    /**
     * Called with new range choices. The city name is not kept: city stays the cached city that
     * onResume compares, and the id used for queries (cityName) is left as it was.
     */
    public void condition(String distance, String cityName, String areaName, String content){
        this.distance = distance;
        this.areaName = areaName;
        initData();
    }

    /**
     * Stores the sort key and reloads from page 0, keeping every other filter.
     */
    public void sort(String sort){
        this.sort = sort;
        initData();
    }

    /**
     * Stores the type filter and reloads from page 0, keeping every other filter.
     */
    public void filter(String filter){
        this.type = filter;
        initData();
    }

    private void initAreaList(){
        // Areas for the current city are fetched for the header only once a location is known.
        if (myLocation != null){
            FishingBo.getAreaListByCity(city, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()){
                        headerView.setAreaData(result.getListObj(AreaEntity.class));
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    /**
     * Reloads from page 0. Without a location it only stops a pull's spinner. The wait dialog is
     * skipped during a pull-to-refresh, since the swipe spinner already shows progress.
     */
    private void initData() {
        if (myLocation != null){
            // Paging restarts so that the page 0 result replaces the list instead of being added
            // to it.
            pageNum = 0;

            if (!swipeRefreshLayout.isRefreshing()){
                waitDialog.show();
            }
            FishingBo.getFishingPondByCondition(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), distance, null, cityName, areaName, type, sort, null, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // The new list replaces the old one. pageNum then becomes 1, so load-more
                        // continues at page 1.
                        entityList = result.getListObj(FishingPondEntity.class);
                        adapter.notifyDataSetChanged();
                        pageNum ++;
                    } else {
                        result.printErrorMsg();
                    }
                    // The spinner stops whether the request succeeded or failed.
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // The no-data view shows for a null or empty list. This includes a failed
                    // request that leaves an earlier empty list in place.
                    if (entityList == null || entityList.size() < 1){
                        nodataTv.setVisibility(View.VISIBLE);
                    } else {
                        nodataTv.setVisibility(View.GONE);
                    }

                    // Dismissing is harmless when the dialog was skipped during a swipe.
                    waitDialog.dismiss();
                }
            });
        } else {
            // With no location there is nothing to load, so a pull's spinner would otherwise keep
            // turning.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Work runs only when the cached city differs from the stored one. For example, a cached
        // 杭州 is stored as 杭州市, and that name is looked up in areaList.
        if (!StringCache.get("CITY").equals(city)){
            city = StringCache.get("CITY");
            if (!city.endsWith("市")){
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(city);
                stringBuffer.append("市");
                city = stringBuffer.toString();
            }
            // Each City whose name matches sets cityName and triggers a reload. With no match,
            // cityName and the list stay as they were.
            for (City selectCity : areaList) {
                if (selectCity.getName().equals(city)){
                    cityName = selectCity.getId();
                    initData();
                }
            }

            // Areas are refreshed on a city change even when no City matched.
            initAreaList();
        }

        // The header's weather is refreshed on every resume, not only when the city changes.
        headerView.initCityWeather();
    }

    @Override
    public void onRefresh() {
        // A pull reloads page 0; initData stops the spinner when it finishes or when there is no
        // location.
        initData();
    }
}
