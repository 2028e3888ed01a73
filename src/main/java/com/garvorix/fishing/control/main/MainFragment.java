/*
 * Shows a city's post list with pull-to-refresh, paging on scroll and a keyword search, plus the
 * current weather for that city. Nothing loads until a city is known. Either locationSuccess
 * (given a location fix) or onActivityResult (given the city picker's result) sets city, then
 * calls initData and initWeather. initData resets pageNum to 0 and replaces the list, while
 * loadMoreCallBack requests the current pageNum and appends to it. Both paths share type, city and
 * content, so a later scroll fetches with whatever filter the last initData used.
 */
package com.garvorix.fishing.control.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.adapter.FishPostAdapter;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.PostBo;
import com.garvorix.fishing.bo.WeatherBo;
import com.garvorix.fishing.bo.WeatherCallBack;
import com.garvorix.fishing.control.city.SelectCityActivity;
import com.garvorix.fishing.entity.PostEntity;
import com.garvorix.fishing.entity.weather.WeatherResult;
import com.garvorix.fishing.views.MainHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends GeekFragment implements SwipeRefreshLayout.OnRefreshListener {
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.weather)
    private TextView weatherTv;
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.nodata)
    private View nodataTv;
    private WaitDialog waitDialog;

    private MainHeaderView headerView;

    private AMapLocation myLocation;

    private FishPostAdapter adapter;

    /**
     * Post list type sent with every request; initData overwrites it with its argument, and
     * refresh, search and load-more reuse the last value.
     */
    private String type = "new";

    /**
     * Stays null until locationSuccess or onActivityResult sets it. While it is empty, initData
     * shows no dialog and sends no request; it only stops a pull's spinner.
     */
    private String city;

    /**
     * Search keyword taken from the text box; null until Enter is first pressed, then kept for
     * every later refresh and page.
     */
    private String content;

    /**
     * Next page to request: initData resets it to 0 and each successful load with posts increments
     * it, so after the first page arrives load-more asks for page 1.
     */
    private int pageNum = 0;

    /**
     * Posts currently shown; the listener below replaces it whenever the adapter reports a new
     * list, so load-more appends to the list the adapter last handed back.
     */
    private List<PostEntity> entityList = new ArrayList<>();
    private FishPostAdapter.DataChangeListener listener = new FishPostAdapter.DataChangeListener() {
        @Override
        public void callback(List<PostEntity> newEntityList) {
            entityList = newEntityList;
        }
    };

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentView(inflater, R.layout.fragment_main, container, false);
        // init works on the annotated view fields, so it runs only after the layout is set.
        init();
        return view;
    }

    private void init() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        waitDialog = new WaitDialog(mActivity);

        headerView = new MainHeaderView(mActivity);
        headerView.setMainFragment(this);
        // The header is added before the adapter is set further down, the order ListView expects
        // for header views.
        listView.addHeaderView(headerView);

        adapter = new FishPostAdapter(mActivity);
        adapter.setListener(listener);

        LoadMoreListener loadMoreListener = new LoadMoreListener(listView, mInflater, loadMoreCallBack);
        // The load-more listener switches pull-to-refresh on and off through these two callbacks,
        // so list scrolling decides when a pull is allowed.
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
        listView.setAdapter(adapter);

        locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectCityActivity.class);
                // Passes the shown city so the picker can start from it; the chosen city comes
                // back in onActivityResult under the same CITY key.
                intent.putExtra("CITY", locationTv.getText().toString());
                mActivity.startActivityForResult(intent, SelectCityActivity.REQUESTCODE_AREA);
            }
        });

        // Pressing Enter in the search box reloads the list with the typed keyword
        contentEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one Enter press (a down and an up event) starts
                // one load; returning true consumes the key.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    content = contentEt.getText().toString();
                    initData(type);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows the fix's city, forwards the fix to the header, then loads posts and weather for that
     * city.
     */
    public void locationSuccess(AMapLocation myLocation) {
        this.myLocation = myLocation;
        locationTv.setText(myLocation.getCity());
        headerView.locationSuccess(myLocation);
        city = myLocation.getCity();
        initData(type);
        initWeather(myLocation.getCity());
    }

    /**
     * Reloads page 0 for the given type. The wait dialog is shown only when the swipe spinner is
     * not already running, so a pull shows one indicator, not two.
     */
    public void initData(String type) {
        this.type = type;
        pageNum = 0;
        if (!TextUtils.isEmpty(city)) {
            if (!swipeRefreshLayout.isRefreshing()) {
                waitDialog.show();
            }
            PostBo.getPostList(pageNum, type, null, city, null, content, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        entityList = result.getListObj(PostEntity.class);
                        adapter.onrefshData(entityList);
                        // pageNum goes from 0 to 1 here, so the next load-more requests page 1.
                        pageNum++;
                    } else {
                        result.printErrorMsg();
                    }
                    // On a failed request entityList keeps its old contents and decides this
                    // check; a null or empty list, such as a search matching nothing, shows the
                    // no-data view.
                    if (entityList == null || entityList.size() < 1) {
                        nodataTv.setVisibility(View.VISIBLE);
                    } else {
                        nodataTv.setVisibility(View.GONE);
                    }
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    waitDialog.dismiss();
                }
            });
        } else {
            // With no city yet nothing is requested, but a running pull spinner is stopped so it
            // does not keep spinning.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        city = data.getStringExtra("CITY");
        StringCache.put("CITY", city);
        locationTv.setText(city);
        initWeather(city);
        initData(type);
    }


    /**
     * Requests the current weather for city and shows its text; a failed result is only logged.
     */
    private void initWeather(String city) {
        WeatherBo.getNowWeather(city, new WeatherCallBack() {
            @Override
            public void onSuccess(int what, WeatherResult result) {
                if (result.isSuccess()) {
                    weatherTv.setText(result.getNow().getText());
                } else {
                    PrintUtil.log(result.getStatus());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        initData(type);
    }

    // Appends the next page to the list and hides the footer when done
    private LoadMoreListener.LoadMoreCallBack loadMoreCallBack = new LoadMoreListener.LoadMoreCallBack() {
        @Override
        public void loadMore(final View footerView) {
            // pageNum only advances when a non-empty page arrives, so an empty or failed page is
            // requested again on the next load-more.
            PostBo.getPostList(pageNum, type, null, city, null, content, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        List<PostEntity> moreList = result.getListObj(PostEntity.class);
                        if (moreList != null && moreList.size() > 0) {
                            entityList.addAll(moreList);
                            adapter.onrefshData(entityList);
                            pageNum++;
                        }
                    } else {
                        result.printErrorMsg();
                    }
                    // The footer is hidden on every outcome, so the loading row also goes away
                    // after a failure or an empty page.
                    if (footerView != null) {
                        footerView.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        public void onScroll(int visibleItemCount) {

        }
    };
}
