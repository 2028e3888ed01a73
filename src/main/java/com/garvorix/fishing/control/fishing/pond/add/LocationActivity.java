/*
 * Lets the user pick a place from nearby points of interest on a map and returns it to the caller.
 * The first successful location fix centres the camera and starts a page-0 search. Later searches
 * come from a one-finger touch release on the map (around the camera centre, no keyword), from the
 * search view (with the typed keyword), or from scrolling the list (the next page at the same
 * centre). Every search goes through initData, which stores the centre and page, and onPoiSearched
 * fills the list that the adapter shares, then advances pageNum. Tapping a row's choose view
 * returns that PoiItem under POI_ITEM with RESULT_OK; tapping elsewhere in the row only moves the
 * camera to it.
 */
package com.garvorix.fishing.control.fishing.pond.add;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.SoftUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    /**
     * Intent extra key under which the chosen PoiItem is handed back to the caller.
     */
    public static final String POI_ITEM = "POI_ITEM";

    @FindViewById(id = R.id.map)
    private MapView mapView;

    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.search)
    private View searchTv;

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private AMap aMap;
    /**
     * Centre of the latest search; loadMore reuses it so that further pages stay around the same
     * point.
     */
    private LatLng latLng;

    /**
     * Lets only the first successful fix move the camera and start a search; later fixes just
     * refresh myLocation.
     */
    private boolean isFirst = true;
    private AMapLocation myLocation;
    private AMapLocationClient mlocationClient;

    /**
     * Backs the adapter: replaced by the result list for page 0 and appended to for later pages.
     */
    private List<PoiItem> poiItemList = new ArrayList<>();
    /**
     * Page to request next: initData sets it, and each non-null result then increments it.
     */
    private int pageNum = 0;
    /**
     * Current search keyword, empty for location-only searches; it persists, so loadMore pages
     * continue whichever search was last started.
     */
    private String keyWord = "";
    private PoiSearch poiSearch;
    private PoiSearch.Query query;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // MapView must get the activity's lifecycle calls; the onResume, onPause,
        // onSaveInstanceState and onDestroy overrides forward them the same way.
        mapView.onCreate(savedInstanceState);
        waitDialog = new WaitDialog(mActivity);
        initMapView();
        searchTv.setOnClickListener(searchClickListener);
        listView.setAdapter(adapter);
        // The scroll listener asks for more rows through loadMoreCallBack.loadMore, passing it a
        // footer view.
        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        listView.setOnScrollListener(loadMoreListener);
    }

    private void initMapView(){
        if(aMap == null){
            aMap = mapView.getMap();
        }
        // Must run after aMap is assigned above, because it applies the custom style to aMap.
        readMapData();

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setLogoPosition(0);

        // The map's own locate layer updates every 1000 ms but draws nothing: the dot is hidden,
        // and the accuracy circle's stroke and fill are fully transparent.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(false);
        myLocationStyle.interval(1000);
        // 透明
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));

        aMap.setOnMapTouchListener(onMapTouchListener);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // A separate high-accuracy location client supplies the fixes that drive the first search
        // and the current-location row.
        mlocationClient = new AMapLocationClient(mActivity);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(locationListener);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private AMap.OnMapTouchListener onMapTouchListener = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            // Only a single-finger release starts a search, so multi-finger gestures do not. The
            // keyword is cleared so the search lists anything around the new camera centre.
            if(motionEvent.getAction() == MotionEvent.ACTION_UP
                    && motionEvent.getPointerCount() == 1){
                CameraPosition cameraPosition = aMap.getCameraPosition();
                LatLng latLng = cameraPosition.target;
                keyWord = "";
                initData(latLng, 0);
            }
        }
    };

    /**
     * Builds a fresh 10-per-page query on every call, bounded around latLng with radius 9000000;
     * results arrive asynchronously in onPoiSearched.
     */
    private void initData(LatLng latLng, int pageNum){
        this.latLng = latLng;
        this.pageNum = pageNum;
        query = new PoiSearch.Query(keyWord,
                "", "");
        query.setPageSize(10);
        query.setPageNum(pageNum);
        poiSearch = new PoiSearch(mActivity, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 9000000));
        poiSearch.searchPOIAsyn();
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // keyWord is stored before the empty check, so an empty entry also clears the keyword
            // that later loadMore pages use.
            keyWord = contentEt.getText().toString();
            if(TextUtils.isEmpty(keyWord)){
                PrintUtil.toastMakeText("请输入要搜索的地址");
            }else {
                SoftUtil.hideInput(mActivity, contentEt);
                // The dialog is dismissed in onPoiSearched, whatever the search result. Before any
                // fix or map touch has set latLng, the search is around the camera centre.
                waitDialog.show();
                initData(latLng != null ? latLng : aMap.getCameraPosition().target, 0);
            }
        }
    };

    private AMapLocationListener locationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation mapLocation) {
            if (mapLocation != null){
                if (mapLocation.getErrorCode() == 0) {
                    // Every successful fix updates myLocation, which onPoiSearched uses for the
                    // current-location row; an error fix leaves the previous value.
                    myLocation = mapLocation;
                    PrintUtil.log("\n"+JSONUtil.toString(myLocation));
                    LatLng latLng = new LatLng(mapLocation.getLatitude(),
                            mapLocation.getLongitude());
                    // On the first fix the camera jumps there at zoom 17 and page 0 is searched
                    // around it.
                    if(isFirst){
                        isFirst = false;
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        initData(latLng, 0);
                    }
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    PrintUtil.log("AmapError","location Error, ErrCode:"
                            + mapLocation.getErrorCode() + ", errInfo:"
                            + mapLocation.getErrorInfo());
                }
            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return poiItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row views are recycled, so each holder and its listeners are made once per row view,
            // and setPosition repoints them at the item now shown.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_location_poi_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.setPosition(position);
            PoiItem poiItem = poiItemList.get(position);
            viewHolder.nameTv.setText(poiItem.getTitle());
            viewHolder.addressTv.setText(poiItem.getSnippet());
            return convertView;
        }

        class ViewHolder{

            int position;
            public void setPosition(int position){
                this.position = position;
            }

            TextView nameTv;
            TextView addressTv;
            TextView chooseTv;

            public ViewHolder(View layout){
                nameTv = layout.findViewById(R.id.name);
                addressTv = layout.findViewById(R.id.address);
                chooseTv = layout.findViewById(R.id.choose);
                chooseTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reuses the starting intent as the result, adding the item at the
                        // holder's current position.
                        Intent intent = getIntent();
                        intent.putExtra(POI_ITEM, poiItemList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PoiItem poiItem = poiItemList.get(position);
                        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                        // Only moves the camera; unlike a map touch, this does not start a new
                        // search.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }
                });
            }
        }
    };

    private Handler mHandler = new Handler();
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void onScroll(int i) {

        }

        @Override
        public void loadMore(final View footerView) {
            // Requests pageNum, which onPoiSearched has already moved past the last page received,
            // keeping the current keyword and centre.
            initData(latLng, pageNum);
            // The footer is hidden on a fixed 1500 ms timer, whenever the page actually arrives.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    footerView.setVisibility(View.GONE);
                }
            }, 1500);
        }
    };

    /**
     * 读取样式数据，修改样式
     */
    private void readMapData() {
        // Copies the asset mymap.data into the app's files directory, deleting any earlier copy
        // first. It then points the map at that file and turns the custom style on. The buffer is
        // sized by available() and filled by a single read.
        String styleFileName = "mymap.data";
        String filePath = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = getAssets().open(styleFileName);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            filePath = getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/" +styleFileName);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null){
                    inputStream.close();
                }
                if (outputStream != null){
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        aMap.setCustomMapStylePath(filePath + "/" +styleFileName);
        aMap.setMapCustomEnable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Also shuts down the location client that initMapView started.
        if (mlocationClient != null){
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // Dismissed first, so the dialog closes even when the search failed and the method returns
        // early. An early return also leaves pageNum and the list unchanged.
        waitDialog.dismiss();
        // 搜索失败时没有结果
        if (poiResult == null || poiResult.getPois() == null) {
            return;
        }
        List<PoiItem> pois = poiResult.getPois();
        // Page 0 starts a new list. When a fix is known, a current-location item with the fix's
        // coordinates and POI name goes at index 0 of the result list itself, which then becomes
        // poiItemList; 10 results give 11 rows.
        if(pageNum == 0){
            if (myLocation != null) {
                LatLonPoint latLonPoint = new LatLonPoint(myLocation.getLatitude(), myLocation.getLongitude());
                PoiItem poiItem = new PoiItem("1", latLonPoint, "当前位置", myLocation.getPoiName());
                pois.add(0, poiItem);
            }
            poiItemList = pois;
        }else{
            poiItemList.addAll(pois);
        }
        adapter.notifyDataSetChanged();
        // Example: after page 0 arrives, pageNum goes from 0 to 1. loadMore then fetches page 1,
        // its items are appended, and pageNum becomes 2.
        pageNum++;
    }

    /**
     * Left empty; this activity only issues list searches.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }
}
