/*
 * Lists fishing shops near the user's location in a paged, pull-to-refresh list, with range and
 * sort popups above it that change the query. No load runs until a location arrives through
 * locationSuccess. initData then loads page 0 with the current distance, city id, area and sort
 * values and replaces the list, and the scroll-driven load-more callback appends later pages using
 * the shared pageNum. Popup choices flow through the two listeners into initParams, which stores
 * the choice and reloads while the listener updates the bar label. onResume maps the cached city
 * name to a city id and refreshes the range popup's areas when the city changes.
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
import android.widget.AdapterView;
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
import com.garvorix.fishing.control.fishing.shop.FishingShopDetailActivity;
import com.garvorix.fishing.entity.AreaEntity;
import com.garvorix.fishing.entity.FishingShopEntity;
import com.garvorix.fishing.popup.FishingPopupWindow;
import com.garvorix.fishing.popup.FishingSortPopupWindow;
import com.garvorix.fishing.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.City;

public class FishingShopFragment extends GeekFragment implements SwipeRefreshLayout.OnRefreshListener{
    @FindViewById(id = R.id.range_layout)
    private View rangeLayout;
    @FindViewById(id = R.id.sort_layout)
    private View sortLayout;
    @FindViewById(id = R.id.range)
    private TextView rangeTv;
    @FindViewById(id = R.id.sort)
    private TextView sortTv;
    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private AMapLocation myLocation;
    private FishingPopupWindow fishingPopupWindow;
    private FishingSortPopupWindow fishingSortPopupWindow;
    private EmptyView emptyView;
    private WaitDialog waitDialog;

    /**
     * Backing data for the adapter. initData replaces it on success, and load-more appends to it
     * in place.
     */
    private List<FishingShopEntity> entityList = new ArrayList<>();
    /**
     * Next page to request. It is 0 for a fresh load and rises by one after each non-empty page,
     * so load-more after the first load asks for page 1.
     */
    private int pageNum = 0;

    private List<City> areaList = new ArrayList<>();
    private String city;
    /**
     * Holds the id of the matched City, not a name, and this id is what both queries send.
     */
    private String cityName;
    private String areaName;
    /**
     * Range and sort values from the popups. They are null until chosen and are passed unchanged
     * to every query.
     */
    private String distance;
    private String sort;

    /**
     * One listener serves both bars; each tap opens its own popup as a drop-down under the bar
     * that was tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == rangeLayout){
                fishingPopupWindow.showAsDropDown(rangeLayout);
            } else if (v == sortLayout){
                fishingSortPopupWindow.showAsDropDown(sortLayout);
            }
        }
    };

    /**
     * The range values are applied and the reload starts before the bar label takes the popup's
     * description text.
     */
    private FishingPopupWindow.ConfirmListener confirmListener = new FishingPopupWindow.ConfirmListener() {
        @Override
        public void condition(String distance, String cityName, String areaName, String content) {
            initParams(distance, cityName, areaName);
            rangeTv.setText(content);
        }
    };

    /**
     * The sort key is applied and the list reloads, then the sort bar shows the chosen text.
     */
    private FishingSortPopupWindow.SortSelectListener sortSelectListener = new FishingSortPopupWindow.SortSelectListener() {
        @Override
        public void select(String sort, String content) {
            initParams(sort);
            sortTv.setText(content);
        }
    };

    /**
     * Binds entityList rows. getItem returns the position, so the item click handler reads
     * entityList itself.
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
            // caches its views in the tag.
            if (convertView == null){
                convertView = mInflater.inflate(R.layout.item_fishing_shop_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FishingShopEntity entity = entityList.get(position);
            // With no logo, the recycled row's load is cancelled and its picture emptied.
            if (!TextUtils.isEmpty(entity.getLogo())){
                GeekBitmap.display(mActivity, viewHolder.pictureIv, entity.getLogo());
            } else {
                Glide.clear(viewHolder.pictureIv);
            }

            viewHolder.shopNameTv.setText(entity.getShopName());
            viewHolder.scoreRatingBar.setProgress(entity.getScore());
            viewHolder.addressTv.setText(entity.getAddress());
            // Metres show as whole metres below 1000 and as whole kilometres by integer division
            // below 99000; larger values are capped. 850 gives 850m, 1500 gives 1km and 120000
            // gives >99km.
            int distance = entity.getDistance();
            if (distance < 1000){
                viewHolder.distanceTv.setText(distance + "m");
            } else if (distance >= 1000 && distance < 99000){
                viewHolder.distanceTv.setText(distance / 1000 + "km");
            } else {
                viewHolder.distanceTv.setText(">99km");
            }

            return convertView;
        }

        // The holder only caches views. Taps are handled by the item click listener set in init.
        class ViewHolder {
            ImageView pictureIv;
            TextView shopNameTv;
            RatingBar scoreRatingBar;
            TextView addressTv;
            TextView distanceTv;

            public ViewHolder(View view) {
                pictureIv = view.findViewById(R.id.picture);
                shopNameTv = view.findViewById(R.id.shop_name);
                scoreRatingBar = view.findViewById(R.id.score);
                addressTv = view.findViewById(R.id.address);
                distanceTv = view.findViewById(R.id.distance);
            }

        }

    };

    /**
     * Requests pageNum with the same values as initData and appends the results. An empty page
     * leaves pageNum unchanged, so the same page is asked for again. It reads myLocation directly,
     * so it depends on locationSuccess having run.
     */
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            FishingBo.getFishingShopByCondition(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), distance, null, cityName, areaName, sort, null, null, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<FishingShopEntity> moreList = result.getListObj(FishingShopEntity.class);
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
        View view = setContentView(inflater, R.layout.fragment_shop_fishing, container, false);
        init();
        return view;
    }

    private void init(){
        // Loaded each time the view is created; onResume searches it by name for the city id.
        areaList = JSONUtil.getListObj(StringCache.get("AREA_LIST"), City.class);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The empty view is only created here. It is attached to the layout after the first
        // completed load.
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无渔店~");
        waitDialog  = new WaitDialog(mActivity);

        // Both popups exist before the bars get clickListener, which shows them on the first tap.
        fishingSortPopupWindow = new FishingSortPopupWindow(mActivity);
        fishingSortPopupWindow.setSortSelectListener(sortSelectListener);
        fishingPopupWindow = new FishingPopupWindow(mActivity);
        fishingPopupWindow.setConfirmListener(confirmListener);
        rangeLayout.setOnClickListener(clickListener);
        sortLayout.setOnClickListener(clickListener);

        listView.setAdapter(adapter);
        // LoadMoreListener drives paging from scrolling and turns the swipe gesture on and off
        // through the callbacks below.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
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
        // No header is added to this list, so the click position indexes entityList directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, FishingShopDetailActivity.class);
                intent.putExtra("ID", entityList.get(position).getId());
                startActivity(intent);
            }
        });

    }

    private void initAreaList(){
        // Fetches the current city's areas into the range popup, whether or not a location is
        // known yet.
        FishingBo.getAreaListByCity(city, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    fishingPopupWindow.setAreaData(result.getListObj(AreaEntity.class));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Stores the range filters and reloads. The city name is not kept: city stays the cached city
     * that onResume compares, and the id used in queries (cityName) stays unchanged.
     */
    public void initParams(String distance, String cityName, String areaName){
        this.distance = distance;
        this.areaName = areaName;
        initData();
    }

    /**
     * Stores the sort key and reloads from page 0, keeping the range values.
     */
    public void initParams(String sort){
        this.sort = sort;
        initData();
    }

    /**
     * Restarts at page 0 when a location is known; otherwise a pull's spinner just stops. The
     * dialog is shown only when no swipe refresh is already showing progress.
     */
    private void initData() {
        if (myLocation != null){
            // Paging restarts so that the page 0 result replaces the list instead of being added
            // to it.
            pageNum = 0;

            if (!swipeRefreshLayout.isRefreshing()){
                waitDialog.show();
            }
            FishingBo.getFishingShopByCondition(pageNum, myLocation.getLongitude(), myLocation.getLatitude(), distance, null, cityName, areaName, sort, null, null, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        // The new list replaces the old one. pageNum becomes 1, so the next
                        // load-more asks for page 1.
                        entityList = result.getListObj(FishingShopEntity.class);
                        adapter.notifyDataSetChanged();
                        pageNum ++;
                    } else {
                        result.printErrorMsg();
                    }
                    // The spinner stops whether the request succeeded or failed.
                    if (swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // The empty view is added to the list's parent and registered only once, since
                    // later loads find it already attached. The ListView then shows it whenever
                    // the adapter is empty.
                    if (emptyView.getParent() == null){
                        ((ViewGroup) listView.getParent()).addView(emptyView);
                        listView.setEmptyView(emptyView);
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

    /**
     * Only stores the location and starts no load. Until it is called, initData only stops the
     * spinner.
     */
    public void locationSuccess(AMapLocation myLocation){
        this.myLocation = myLocation;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Work runs only when the cached city differs from the stored one. For example, a cached
        // 杭州 is stored as 杭州市 and then looked up by name in areaList.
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

            // The range popup's areas are refreshed on a city change even when no City matched.
            initAreaList();
        }
    }

    @Override
    public void onRefresh(){
        // A pull reloads page 0; initData stops the spinner when it finishes or when there is no
        // location.
        initData();
    }

}
