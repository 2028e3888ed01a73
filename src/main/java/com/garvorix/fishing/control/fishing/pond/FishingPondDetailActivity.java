/*
 * Shows one pond, chosen by the "ID" extra, in four tabs sharing one container, along with the buy
 * and favourite actions. The detail request and the creation of the detail tab's view can finish
 * in either order. Both paths check for the other, so entity reaches the detail fragment whichever
 * comes last. A fragment lifecycle callback also gives each list tab a load-more footer when its
 * view is created. Buying and favouriting require a logged-in user and a loaded entity.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.listener.LoadMoreListener;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.user.register.LoginActivity;
import com.garvorix.fishing.entity.FishingPondEntity;

/**
 * Pond detail: the pond's facts, fishing news, guides and reviews, and the way to buy a ticket.
 */
public class FishingPondDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.back_iv)
    private View backIv;
    @FindViewById(id = R.id.title_tv)
    private TextView titleTv;
    @FindViewById(id = R.id.detail_rg)
    private RadioGroup detailRg;
    @FindViewById(id = R.id.buy_tv)
    private View buyTv;
    @FindViewById(id = R.id.collect)
    private ImageView collectIv;

    /**
     * Read from the "ID" extra and passed to the request and the tabs unchecked.
     */
    private String lakeId;
    /**
     * Null until the detail reply succeeds; the detail tab, the buy button and collect check it
     * before use.
     */
    private FishingPondEntity entity;

    /**
     * All four tabs are created up front so the same instances are reused on every switch and can
     * be matched by identity in the lifecycle callbacks.
     */
    private FishingPondDetailFragment detailFragment = new FishingPondDetailFragment();
    private FishingPondNewsFragment newsFragment = new FishingPondNewsFragment();
    private FishingPondRaidersFragment raidersFragment = new FishingPondRaidersFragment();
    private FishingPondEvaluationFragment evaluationFragment = new FishingPondEvaluationFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_pond_detail);
        lakeId = getIntent().getStringExtra("ID");
        // The list fragments send lakeId in their first request, made in onCreateView.
        newsFragment.setLakeId(lakeId);
        raidersFragment.setLakeId(lakeId);
        evaluationFragment.setLakeId(lakeId);
        // Registered before the default fragment is added so the detail tab's first view creation
        // is seen. The false argument limits it to fragments directly in this activity's manager.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
        setDefaultFragment(detailFragment, R.id.fragment_layout);

        detailRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.detail_rb) {
                    switchFragment(detailFragment, R.id.fragment_layout);
                } else if (id == R.id.news_rb) {
                    switchFragment(newsFragment, R.id.fragment_layout);
                } else if (id == R.id.raiders_rb) {
                    switchFragment(raidersFragment, R.id.fragment_layout);
                } else if (id == R.id.evaluation_rb) {
                    switchFragment(evaluationFragment, R.id.fragment_layout);
                }
            }
        });
        backIv.setOnClickListener(clickListener);
        buyTv.setOnClickListener(clickListener);
        collectIv.setOnClickListener(clickListener);

        // The reply may come before or after the detail tab's view exists.
        FishingBo.getPondDetail(lakeId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entity = result.getObj(FishingPondEntity.class);
                    titleTv.setText(entity.getLakeName());
                    // Only "y" counts as favourited; any other value, including null, shows the
                    // empty icon.
                    collectIv.setImageResource("y".equals(entity.getIsFavorite()) ? R.mipmap.ic_collect_enable2 : R.mipmap.ic_collect_unable2);
                    // Fill in now if the detail page's views exist, else once they are built.
                    if (detailFragment.getView() != null) {
                        detailFragment.setData(entity);
                    }
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Fills the detail tab once its views exist, and gives each list tab a load-more footer.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, final Fragment f, View v, Bundle savedInstanceState) {
            // The detail tab gets its data here if the reply already came, and it gets no footer.
            if (f == detailFragment) {
                if (entity != null) {
                    detailFragment.setData(entity);
                }
                return;
            }
            // Every non-detail fragment managed here must have a list_view in its layout.
            ListView listView = v.findViewById(R.id.list_view);
            listView.setOnScrollListener(new LoadMoreListener(listView, mInflater, new LoadMoreListener.LoadMoreCallBack() {
                @Override
                public void loadMore(View footerView) {
                    if (f == newsFragment) {
                        newsFragment.loadMoreData(footerView);
                    } else if (f == raidersFragment) {
                        raidersFragment.loadMoreData(footerView);
                    } else {
                        // Reached by evaluationFragment and by any fragment not matched above.
                        evaluationFragment.loadMoreData(footerView);
                    }
                }

                @Override
                public void onScroll(int firstVisibleItem) {
                }
            }));
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backIv) {
                finish();
            } else if (view == buyTv || view == collectIv) {
                // A guest is sent to log in without a result and must tap again afterwards.
                if (UserCache.isGuest()) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else if (view == collectIv) {
                    collect();
                } else if (entity != null) {
                    Intent intent = new Intent(mActivity, BuyTicketActivity.class);
                    intent.putExtra("ID", lakeId);
                    intent.putExtra("TITLE", entity.getLakeName());
                    intent.putExtra("ADDRESS", entity.getAddress());
                    startActivity(intent);
                }
            }
        }
    };

    private void collect() {
        if (entity != null) {
            // The same call is made whether adding or removing. On success the local flag and icon
            // flip from their previous state; for example, "y" becomes "n" with the empty icon.
            // The reply's content is not read.
            UserBo.collect("lake", lakeId, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    if (result.isSuccess()) {
                        if ("y".equals(entity.getIsFavorite())) {
                            PrintUtil.toastMakeText("取消收藏");
                            entity.setIsFavorite("n");
                            collectIv.setImageResource(R.mipmap.ic_collect_unable2);
                        } else {
                            PrintUtil.toastMakeText("收藏成功");
                            entity.setIsFavorite("y");
                            collectIv.setImageResource(R.mipmap.ic_collect_enable2);
                        }
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }
}
