/*
 * Lists the user's coupons for one of three states and, when opened from ConfirmOrderActivity,
 * returns the coupon the user picks. couponTabList and couponStateList are matched by position.
 * The selected tab sets index, and initData requests couponStateList[index] through
 * UserBo.getCouponList, replaces entityList and refreshes the adapter. A non-empty TYPE extra
 * hides the tabs, so the list stays on the first state, and turns row taps into a selection
 * checked against the TICKET_PRICE extra. Pull-to-refresh reloads the current tab.
 */
package com.garvorix.fishing.control.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.user.WebViewActivity;
import com.garvorix.fishing.entity.CouponEntity;
import com.garvorix.fishing.views.EmptyView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @FindViewById(id = R.id.tab_layout)
    private TabLayout tabLayout;
    @FindViewById(id = R.id.list_view)
    private ListView listView;
    @FindViewById(id = R.id.refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @FindViewById(id = R.id.explain)
    private View explainTv;

    /**
     * Shown in place of an empty list; it is attached to the list's parent when the first response
     * arrives.
     */
    private EmptyView emptyView;
    private WaitDialog waitDialog;

    /**
     * Tab titles and server state names pair up by index, so both arrays must keep the same order
     * and length.
     */
    private String[] couponTabList = new String[]{"未使用","已使用","已过期"};
    private String[] couponStateList = new String[]{"effective", "used", "overtime"};

    /**
     * Replaced as a whole by each successful load; the adapter reads this field on every call, so
     * it picks up the new list.
     */
    private List<CouponEntity> entityList = new ArrayList<>();

    /**
     * Position of the selected tab, and so of the state requested; it starts at 0, the first
     * state.
     */
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_my);
        initTabLayout();
    }

    private void initTabLayout() {

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        // 列表为空时显示的视图
        emptyView = new EmptyView(mActivity);
        emptyView.setNoData("暂无相关优惠券~");
        // One dialog is reused for every load.
        waitDialog = new WaitDialog(mActivity);

        for (int i = 0; i < couponTabList.length; i++){
            TabLayout.Tab tab = tabLayout.newTab().setText(couponTabList[i]);
            tabLayout.addTab(tab);
        }
        // 判断是否从下单界面调入
        if(!TextUtils.isEmpty(getIntent().getStringExtra("TYPE"))){
            tabLayout.setVisibility(View.GONE);
        }

        // Registered after the tabs are added, so only later tab changes reach it; the first load
        // comes from the initData call at the end of this method.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                index = tab.getPosition();
                initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        listView.setAdapter(adapter);

        // 选择优惠券
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps select a coupon only in picking mode; when the page is just browsing, a tap
                // does nothing.
                if(!TextUtils.isEmpty(getIntent().getStringExtra("TYPE"))){
                    CouponEntity couponEntity = entityList.get(position);
                    BigDecimal totalPrice = (BigDecimal) getIntent().getSerializableExtra("TICKET_PRICE");
                    // A coupon whose threshold is above the ticket total is refused with a toast
                    // and the page stays open; for example a 100 threshold against a 75 total.
                    if(couponEntity.getLimitAmount().compareTo(totalPrice) > 0){
                        PrintUtil.toastMakeText("选择的优惠券不符合条件");
                        return;
                    }
                    // The launching intent is reused to carry the result, with the coupon under
                    // DATA, where ConfirmOrderActivity's onActivityResult reads it.
                    Intent intent = getIntent();
                    intent.putExtra("DATA",couponEntity);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        explainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,WebViewActivity.class);
                intent.putExtra("TITLE","优惠劵使用说明");
                intent.putExtra("URL",URL.WEBURL_COUPON);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // During a swipe refresh the spinner already shows progress, so the dialog is not shown as
        // well.
        if(!swipeRefreshLayout.isRefreshing()) {
            waitDialog.show();
        }
        UserBo.getCouponList(couponStateList[index], new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // A null parent means the empty view is not attached yet; it is added once and
                // reused on later loads.
                if(emptyView.getParent() == null) {
                    ((ViewGroup)listView.getParent()).addView(emptyView);
                    listView.setEmptyView(emptyView);
                }
                if(result.isSuccess()) {
                    entityList = result.getListObj(CouponEntity.class);
                    adapter.notifyDataSetChanged();
                } else {
                    result.printErrorMsg();
                }
                // The spinner and dialog are stopped whether the load succeeded or failed.
                if(swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                waitDialog.dismiss();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the coupon; the click handler reads entityList directly.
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
                // Rows are inflated only when there is no recycled view, and the holder kept in
                // the tag avoids repeated findViewById lookups.
                convertView = mInflater.inflate(R.layout.item_coupon_list,null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CouponEntity entity = entityList.get(position);
            // Effective coupons get the normal background and red type text; used and expired ones
            // share the faded background and dark gray text, and differ only in their state label.
            if(couponStateList[0].equals(entity.getCouponsState())){
                viewHolder.couponLayout.setBackgroundResource(R.mipmap.bg_coupon_normal);
                viewHolder.typeTv.setTextColor(Color.parseColor("#ed4747"));
                viewHolder.stateTv.setText("未使用");
            } else if (couponStateList[1].equals(entity.getCouponsState())){
                viewHolder.couponLayout.setBackgroundResource(R.mipmap.bg_coupon_useless);
                viewHolder.typeTv.setTextColor(Color.parseColor("#333333"));
                viewHolder.stateTv.setText("已使用");
            } else if (couponStateList[2].equals(entity.getCouponsState())){
                viewHolder.couponLayout.setBackgroundResource(R.mipmap.bg_coupon_useless);
                viewHolder.typeTv.setTextColor(Color.parseColor("#333333"));
                viewHolder.stateTv.setText("已过期");
            }
            // Only "register" and "system" coupon types set the type and condition texts; other
            // types clear those a recycled row showed.
            if("register".equals(entity.getType())) {
                viewHolder.typeTv.setText("• 注册优惠券");
                viewHolder.limitAmountTv.setText("新用户专享 满" + entity.getLimitAmount() + "可用");
            } else if ("system".equals(entity.getType())) {
                viewHolder.typeTv.setText("• 系统发放优惠券");
                viewHolder.limitAmountTv.setText("仅限" + entity.getCity() + "使用 满" + entity.getLimitAmount() + "可用");
            } else {
                viewHolder.typeTv.setText("");
                viewHolder.limitAmountTv.setText("");
            }
            // The amount is shown for every row whatever its state or type.
            viewHolder.amountTv.setText("¥" + entity.getAmount());
            return convertView;
        }

        class ViewHolder {
            View couponLayout;
            TextView typeTv;
            TextView amountTv;
            TextView limitAmountTv;
            TextView stateTv;

            public ViewHolder(View view) {
                couponLayout = view.findViewById(R.id.coupon_layout);
                typeTv = view.findViewById(R.id.type);
                amountTv = view.findViewById(R.id.amount);
                limitAmountTv = view.findViewById(R.id.limit_amount);
                stateTv = view.findViewById(R.id.state);
            }
        }
    };

    @Override
    public void onRefresh() {
        initData();
    }
}
