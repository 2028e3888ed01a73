/*
 * Builds the main screen header: a banner carousel loaded through MainBo, and a tab row whose
 * labels and type keys come from two parallel arrays. Selecting a tab passes that tab's key to
 * MainFragment.initData, and guests who pick the fourth tab are sent to login instead. Selections
 * reach the fragment only after setMainFragment has been called. Banner clicks open
 * WebViewActivity, using the clicked entry's name as the URL.
 */
package com.garvorix.fishing.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.InjectedView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.MainBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.main.MainFragment;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.garvorix.fishing.entity.BannerEntity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AccordionTransformer;

import java.util.ArrayList;
import java.util.List;

public class MainHeaderView extends LinearLayout {

    private Context mContext;

    private LayoutInflater mInflater;

    @FindViewById(id = R.id.banner)
    private Banner banner;

    @FindViewById(id = R.id.tab_layout)
    private TabLayout tableLayout;

    /**
     * Indexed in step with mainTabType. Both arrays must keep the same length and order, because a
     * tab's position picks its key.
     */
    private String[] mainTabList = new String[] { "最新", "热门", "视频", "附近", "关注", "问答", "赛事" };

    /**
     * Keys passed to MainFragment.initData by tab position. Index 3 holds an empty key, and it is
     * also the tab that is guarded for guests.
     */
    private String[] mainTabType = new String[] { "new", "hot", "vedio", "", "focus", "question", "game" };

    private AMapLocation myLocation;

    private MainFragment mainFragment;

    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    public MainHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public MainHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.view_header_main, this);
        InjectedView.init(this, view);

        // Tabs are added in array order, so a tab's position equals its array index.
        for (int i = 0; i < mainTabList.length; i++) {
            TabLayout.Tab tab = tableLayout.newTab().setText(mainTabList[i]);
            tableLayout.addTab(tab);
        }
        // Registered only after every tab exists, so the listener plays no part while the row is
        // being built.
        tableLayout.addOnTabSelectedListener(onTabSelectedListener);

        initBanner();
    }

    public void locationSuccess(AMapLocation myLocation) {
        this.myLocation = myLocation;
    }

    /**
     * Requests the banner list. With at least one entry, it collects the picture URLs in order and
     * starts the carousel; otherwise the banner is left unconfigured.
     */
    private void initBanner() {
        MainBo.getMainBannerList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()) {
                    // Declared final so the click listener can read it; positions in this list
                    // match those in picList.
                    final List<BannerEntity> bannerList = result.getListObj(BannerEntity.class);
                    if(bannerList != null && bannerList.size() >= 1) {
                        List<String> picList = new ArrayList<String>();
                        for(int i= 0; i < bannerList.size(); i++) {
                            picList.add(bannerList.get(i).getPicUrl());
                        }
                        banner.setImages(picList);
                        banner.setImageLoader(new GlideImageLoader());
                        banner.setBannerAnimation(AccordionTransformer.class);
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                // Uses the entry's name as the target URL. An entry with an empty
                                // name does nothing when clicked.
                                String url = bannerList.get(position).getName();
                                if(!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                    intent.putExtra("URL", url);
                                    intent.putExtra("TITLE", "活动详情");
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        // start is called last, after the images, loader, animation and listener
                        // are all set.
                        banner.start();
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // The "nearby" tab sends this user to login and falls back to the first tab
            if(UserCache.isGuest() && 3 == position) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                mainFragment.initData(mainTabType[0]);
                // Selects tab 0 again, so the next tap on this tab is a new selection.
                tableLayout.getTabAt(0).select();
                return;
            }
            // Sends the key for this position; for example, position 1 sends "hot".
            if(mainFragment != null) {
                mainFragment.initData(mainTabType[tab.getPosition()]);
            }
        }

        // Unselect and reselect do nothing, so tapping the current tab again does not call
        // initData.
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
