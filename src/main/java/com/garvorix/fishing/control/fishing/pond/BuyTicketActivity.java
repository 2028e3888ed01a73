/*
 * Lists the fishing tickets on sale for one lake, one day at a time, across the next seven days.
 * Each tab stands for a day offset from now. Selecting a tab rewrites date and calls initData,
 * which fetches tickets from FishingBo.getTicketList. The result replaces entityList and refreshes
 * the list adapter. A buy button on a row hands that row's ticket to one shared BuyTicketDialog
 * and shows it.
 */
package com.garvorix.fishing.control.fishing.pond;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.dialog.BuyTicketDialog;
import com.garvorix.fishing.entity.FishTicketEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BuyTicketActivity extends BaseActivity {

    @FindViewById(id = R.id.tab_layout)
    private TabLayout tabLayout;

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and 6 is Saturday, as
     * getDayofweek expects.
     */
    private String[] weeks = {"周日","周一","周二","周三","周四","周五","周六"};

    /**
     * Read from the "ID" intent extra in onCreate and sent with every ticket request.
     */
    private String lakeId;
    /**
     * Day string sent to the server. It starts as today and is rewritten on each tab selection
     * before the fetch.
     */
    private String date;
    private WaitDialog waitDialog;
    /**
     * Replaced wholesale by each successful fetch. The adapter reads this field on every call, so
     * a new reference is picked up after notifyDataSetChanged.
     */
    private List<FishTicketEntity> entityList = new ArrayList<>();
    /**
     * Never changed here, so every request asks for page 0.
     */
    private int pageNum = 0;

    /**
     * Shared by all rows. Each buy click sets the row's entity on it before showing it.
     */
    private BuyTicketDialog buyTicketDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_buy);
        lakeId = getIntent().getStringExtra("ID");
        this.waitDialog = new WaitDialog(mActivity);
        initTabLayout();
        buyTicketDialog = new BuyTicketDialog(mActivity);
        // The adapter field is initialised when the activity is constructed, so it already exists
        // here, even before any data arrives.
        listView.setAdapter(adapter);
        // Set to today so the first fetch matches the first tab, which is labelled today.
        date = TimeUtil.getDateToString(System.currentTimeMillis(),TimeUtil.DEFAULT_DAY_FORMAT);
        // Runs after the adapter is attached and date is set, because the callback refreshes that
        // adapter.
        initData();
    }

    private void initTabLayout() {
        for(int i = 0; i < 7; i++){
            // Day offset in milliseconds. For example, i = 3 gives now + 3 × 86,400,000 =
            // 259,200,000 ms. The largest product, 518,400,000 at i = 6, still fits in an int.
            long time = System.currentTimeMillis() + 24 * 60 * 60 * 1000 * i;
            String week = getDayofweek(time);
            // The first three tabs show a relative label (today, tomorrow, the day after) in place
            // of the weekday name; later tabs keep the weekday.
            if(i == 0){
                week = "今日";
            }else if(1 == i){
                week = "明日";
            }else if(2 == i){
                week = "后日";
            }
            String dateStr = week + TimeUtil.getDateToString(time, "MM月dd日");
            TabLayout.Tab tab = tabLayout.newTab().setText(dateStr);
            tabLayout.addTab(tab);
        }
        // Scrollable so that all seven tabs fit without squeezing.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Uses the same offset formula as the labels, so the fetched date matches the text
                // of the tab that was tapped.
                long time = System.currentTimeMillis() + 24 * 60 * 60 * 1000 * index;
                date = TimeUtil.getDateToString(time,TimeUtil.DEFAULT_DAY_FORMAT);
                initData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {
        // Shown before the request. The callback dismisses it whether the request succeeds or
        // fails.
        waitDialog.show();
        FishingBo.getTicketList(pageNum, lakeId, date, new NewResultCallBack(){

            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    // On failure this is skipped, so the previous day's rows stay on screen.
                    entityList = result.getListObj(FishTicketEntity.class);
                    adapter.notifyDataSetChanged();
                }else{
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return entityList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A recycled row already carries its holder in the tag. Only a new row is inflated and
            // bound to a new holder.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_buy_ticket_list, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Refreshed on every bind, so the holder's click listener acts on the row now shown
            // rather than the one it was first made for.
            viewHolder.setPosition(position);
            FishTicketEntity entity = entityList.get(position);
            viewHolder.startTimeTv.setText(entity.getBeginTime());
            viewHolder.endTimeTv.setText(entity.getEndTime());
            // The list price is shown struck through beside the real per-day price. A null price
            // hides the view but keeps its space, since INVISIBLE is used rather than GONE.
            if(entity.getPrice() != null){
                viewHolder.priceTv.setVisibility(View.VISIBLE);
                viewHolder.priceTv.setText("¥"+entity.getPrice());
                viewHolder.priceTv.getPaint().setAntiAlias(true);
                // setFlags replaces the paint's whole flag set with strike-through plus
                // anti-aliasing.
                viewHolder.priceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }else{
                viewHolder.priceTv.setVisibility(View.INVISIBLE);
            }
            viewHolder.realPriceTv.setText("¥"+entity.getRealPrice()+"/天");
            viewHolder.typeTv.setText("钓鱼类型："+entity.getType());
            viewHolder.numberTv.setText("剩余："+entity.getStockNum()+"张");
            return convertView;
        }

        class ViewHolder{
            int position;
            View buyTv;
            TextView startTimeTv;
            TextView endTimeTv;
            TextView priceTv;
            TextView realPriceTv;
            TextView typeTv;
            TextView numberTv;

            public void setPosition(int position) {
                this.position = position;
            }

            public ViewHolder(View view){
                buyTv = view.findViewById(R.id.buy);
                startTimeTv = view.findViewById(R.id.start_time);
                endTimeTv = view.findViewById(R.id.end_time);
                priceTv = view.findViewById(R.id.price);
                realPriceTv = view.findViewById(R.id.real_price);
                typeTv = view.findViewById(R.id.type);
                numberTv = view.findViewById(R.id.number);
                // Made once per inflated row. It reads position at click time, which getView keeps
                // current.
                buyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        buyTicketDialog.setEntity(entityList.get(position));
                        buyTicketDialog.show();
                    }
                });
            }
        }
    };

    private String getDayofweek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6, a
        // valid index into weeks.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }
}
