/*
 * Hosts the home, local, find and mine tabs plus a publish button, tracks the device location, and
 * routes activity results to the fragments. Clicks on the tab views keep their checked or selected
 * states in step and swap the matching fragment into R.id.content. Location starts in onCreate
 * after the fragments exist. The first successful fix is cached in StringCache, handed to the main
 * and local fragments, and sent to the server. Later fixes only replace myLocation, which gates
 * publishing and the location update that runs on every resume. The area list asset is read into
 * the cache in a task posted from onCreate.
 */
package com.garvorix.fishing.control.main;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alranex.android.geek.GeekFragment;
import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.manager.ActivityManager;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.oss.VideoOss;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.city.SelectCityActivity;
import com.garvorix.fishing.control.find.FindFragment;
import com.garvorix.fishing.control.friend.FishingFriendDetailActivity;
import com.garvorix.fishing.control.local.LocalFragment;
import com.garvorix.fishing.control.user.center.MineFragment;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.garvorix.fishing.dialog.PublishDialog;
import com.garvorix.fishing.dialog.ShareDialog;
import com.garvorix.fishing.entity.FishLocation;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends BaseActivity {
    /**
     * Request code for the login screen opened from the mine tab. Its OK result is accepted in
     * onActivityResult without further work.
     */
    public static final int LOGIN_REQUEST_CODE = 998;
    @FindViewById(id = R.id.add)
    private View addIv;
    @FindViewById(id = R.id.home)
    private RadioButton homeRb;
    @FindViewById(id = R.id.local)
    private RadioButton localRb;
    @FindViewById(id = R.id.find)
    private RadioButton findRb;
    @FindViewById(id = R.id.mine)
    private TextView mineTv;
    private MainFragment mainFragment;
    private LocalFragment localFragment;
    private FindFragment findFragment;
    private MineFragment mineFragment;
    /**
     * The last of the home, local or find fragments that was shown. The mine tab never sets it.
     * Results with request code 999 are forwarded to it.
     */
    private GeekFragment currentFragment;

    private AMapLocationClient mlocationClient;
    /**
     * Latest successful fix, or null until the first one arrives.
     */
    private AMapLocation myLocation;
    /**
     * True until the first successful fix. Only that fix is cached and pushed to the fragments.
     */
    private boolean isFirst = true;
    private ShareDialog shareDialog;
    private Handler mHandler = new Handler();
    private PublishDialog publishDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initFragment();
        initLocation();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When UserCache.isGuest() is true this opens login. Otherwise publishing opens only
            // after a location fix exists, and before that the click does nothing.
            if(view == addIv){
                if(UserCache.isGuest()){
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }else if(myLocation!=null){
                    Intent intent = new Intent(mActivity, PublishPostActivity.class);
                    intent.putExtra("TYPE", "tie");
                    intent.putExtra("LOCATION",myLocation);
                    startActivity(intent);
                }

            }else if(view == homeRb){
                // All four tab indicators are set explicitly, so only the tapped tab shows as
                // active, including the mine TextView, which uses the selected state instead of
                // checked.
                homeRb.setChecked(true);
                localRb.setChecked(false);
                findRb.setChecked(false);
                mineTv.setSelected(false);
                currentFragment = mainFragment;
                switchFragment(mainFragment, R.id.content);

            }else if(view == localRb){
                homeRb.setChecked(false);
                localRb.setChecked(true);
                findRb.setChecked(false);
                mineTv.setSelected(false);
                currentFragment = localFragment;
                switchFragment(localFragment, R.id.content);

            }else if(view == findRb){
                homeRb.setChecked(false);
                localRb.setChecked(false);
                findRb.setChecked(true);
                mineTv.setSelected(false);
                currentFragment = findFragment;
                switchFragment(findFragment, R.id.content);

            }else if(view == mineTv){
                // Guests are sent to login, and the current tab stays on screen. After a login the
                // mine tab still has to be tapped again.
                if(UserCache.isGuest()){
                    startActivityForResult(new Intent(mActivity, LoginActivity.class),LOGIN_REQUEST_CODE);
                }else{
                    // currentFragment is left pointing at the previous tab, so a 999 result that
                    // arrives while mine is shown goes to that tab.
                    mineTv.setSelected(true);
                    switchFragment(mineFragment, R.id.content);
                    if(homeRb.isChecked()){
                        homeRb.setChecked(false);
                    }
                    if(localRb.isChecked()){
                        localRb.setChecked(false);
                    }
                    if(findRb.isChecked()){
                        findRb.setChecked(false);
                    }
                }
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            mineTv.setSelected(false);
            if(checkedId == radioGroup.getChildAt(0).getId()){
                currentFragment = mainFragment;
                switchFragment(mainFragment, R.id.content);

            }else if(checkedId == radioGroup.getChildAt(1).getId()){
                currentFragment = localFragment;
                switchFragment(localFragment, R.id.content);

            }else if(checkedId == radioGroup.getChildAt(3).getId()){
                currentFragment = findFragment;
                switchFragment(findFragment, R.id.content);

            }
        }
    };

    private void initFragment(){
        VideoOss.getOss().init(mActivity, URL.ALIYUN_VIDEO_OSS);

        shareDialog = new ShareDialog(mActivity);
        publishDialog = new PublishDialog(mActivity);
        mainFragment = new MainFragment();
        localFragment = new LocalFragment();
        findFragment = new FindFragment();
        mineFragment = new MineFragment();
        // Home is the starting tab, and homeRb is checked so that the indicator matches the
        // fragment shown.
        setDefaultFragment(mainFragment, R.id.content);
        homeRb.setChecked(true);

        homeRb.setOnClickListener(clickListener);
        localRb.setOnClickListener(clickListener);
        addIv.setOnClickListener(clickListener);
        findRb.setOnClickListener(clickListener);
        mineTv.setOnClickListener(clickListener);

        // The handler is created on the main thread, so the asset read runs later on that same
        // thread, after onCreate has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initCityCode();
            }
        });
    }

    /**
     * Must run after initFragment, because the listener calls mainFragment and localFragment on
     * the first fix. Fixes keep arriving in locationListener until onDestroy stops the client.
     */
    private void initLocation(){
        mlocationClient = new AMapLocationClient(mActivity);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(locationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // An error code of 0 means success. Any other code is only logged, and myLocation
                // keeps its last good value.
                if (aMapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    myLocation = aMapLocation;
                    // Every successful fix refreshes myLocation, but only the first one writes the
                    // cache, notifies the fragments and updates the server. Later movement leaves
                    // those values unchanged until the activity is created again.
                    if(isFirst){
                        FishLocation location = new FishLocation();
                        location.setCity(aMapLocation.getCity());
                        location.setProvince(aMapLocation.getProvince());
                        location.setDistrict(aMapLocation.getDistrict());
                        location.setLatitude(aMapLocation.getLatitude());
                        location.setLongitude(aMapLocation.getLongitude());
                        // The same fix is stored in two forms: as a JSON FishLocation under
                        // "LOCATION", and as separate city, longitude and latitude strings for
                        // readers of the individual keys.
                        StringCache.put("LOCATION", JSONUtil.toString(location));

                        StringCache.put("CITY", myLocation.getCity());
                        StringCache.put("LOCATION_LONGITUDE", String.valueOf(myLocation.getLongitude()));
                        StringCache.put("LOCATION_LATITUDE", String.valueOf(myLocation.getLatitude()));
                        isFirst = false;
                        // 定位成功，完成展示
                        mainFragment.locationSuccess(myLocation);
                        localFragment.locationSuccess(myLocation);

                        updateUserInfo();
                    }
                } else {
                    //记录错误信息：ErrCode是错误码，errInfo是错误信息
                    PrintUtil.log("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Shows the single ShareDialog built in initFragment.
     */
    public void share(){
        shareDialog.show();
    }

    private void updateUserInfo(){
        // Runs only when UserCache.isGuest() is false and a fix exists. It is called on the first
        // fix and again on every resume.
        if(!UserCache.isGuest() && myLocation!=null){
            MainBo.updateUserLocation(myLocation.getLongitude(), myLocation.getLatitude(), new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if(result.isSuccess()){
                        PrintUtil.log("更新登录成功===");
                    }else {
                        PrintUtil.log("更新登录失败===");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in initLocation and drops the client. The null check
        // guards against a second call.
        if(mlocationClient!=null) {
            mlocationClient.stopLocation();
            mlocationClient = null;
        }
    }

    /**
     * True for 2000 ms after a first Back press. A second press inside that window calls
     * finishAll. For example, presses at 0 ms and 1500 ms exit the app, while presses at 0 ms and
     * 2500 ms only show the toast twice.
     */
    private boolean isExit = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of Back is handled here, and it is consumed so the activity is
        // not finished by default. Auto-repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isExit) {
                ActivityManager.getActivity().finishAll();
            } else {
                isExit = true;
                PrintUtil.toastMakeText(mActivity, "再按一次,退出应用");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.isExit = false;
                    }
                }, 2000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null before the first successful fix. AMapLocation extends Location, so the fix is
     * returned as is.
     */
    public Location getMyLocation(){
        return myLocation;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, but for the introduction editor (10), whose cancel the mine
        // tab also needs. Other cancelled or failed results, including share results, are dropped.
        if (requestCode == MineFragment.WRITE_INTRODUCTION && resultCode != RESULT_OK) {
            mineFragment.onActivityResult(requestCode, resultCode, null);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectCityActivity.REQUESTCODE_AREA:
                    mainFragment.onActivityResult(requestCode,resultCode,data);
                    break;
                case MineFragment.WRITE_INTRODUCTION:
                    mineFragment.onActivityResult(requestCode,resultCode,data);
                    break;
                case LOGIN_REQUEST_CODE:
                    break;
                // Passed to whichever of the home, local or find fragments was last shown.
                case 999:
                    currentFragment.onActivityResult(requestCode,resultCode,data);
                    break;
                // A scan result is used only when data and its extras are present and
                // "result_type" is 1. In that case "result_string" is acted on.
                case 120:// 二维码结果回调
                    if(data!=null){
                        Bundle bundle = data.getExtras();
                        if(bundle!=null){
                            int type = bundle.getInt("result_type");
                            if(type==1){
                                String result = bundle.getString("result_string");
                                executeScanResult(result);
                            }
                        }
                    }
                    break;
                // Remaining OK results go to the share SDK's result handling.
                default:
                    UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Only text that starts with the fixed user-link prefix is acted on. Everything after the
     * prefix is taken as the user id and passed as "ID". For example, the prefix followed by 42
     * opens the friend page with ID "42", while any other text is ignored.
     */
    private void executeScanResult(String result){
        if(!TextUtils.isEmpty(result)){
            if(result.startsWith("http://api.app.example/enjoyFishing&&userId=")){
                String userId = result.substring("http://api.app.example/enjoyFishing&&userId=".length(), result.length());
                Intent intent = new Intent(mActivity, FishingFriendDetailActivity.class);
                intent.putExtra("ID",userId);
                startActivity(intent);
            }
        }
    }

    /**
     * Reads the whole asset into one string and caches it under "AREA_LIST". Lines are joined with
     * no separator. Read failures are only printed, and in that case nothing is cached. The
     * reader and the asset stream are closed either way.
     */
    private void initCityCode(){
        try (InputStreamReader inputReader = new InputStreamReader(mActivity.getAssets().open("area.json"));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line="";
            String result="";
            // Lines are concatenated in order of reading, so the cached value is the whole file
            // with its line breaks removed.
            while((line = bufReader.readLine()) != null)
                result += line;
            StringCache.put("AREA_LIST", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the last fix is sent again after returning from any screen,
        // including right after a login.
        updateUserInfo();
        // When UserCache.isGuest() is true while the mine tab is selected, the screen falls back to
        // the home tab.
        if(UserCache.isGuest() && mineTv.isSelected()){
            homeRb.setChecked(true);
            mineTv.setSelected(false);
            currentFragment = mainFragment;
            switchFragment(mainFragment, R.id.content);
        }
    }
}
