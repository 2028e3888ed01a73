/*
 * Builds the header of the city picker: a grid of fixed popular city buttons and a field showing
 * the located city. Tapping any city, popular or located, hands its name to
 * SelectCityActivity.back, but only when the view's context is that activity. locationSuccess
 * fills in the located name and makes that field tappable.
 */
package com.garvorix.fishing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.InjectedView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.city.SelectCityActivity;

public class SelectCityHeaderView extends LinearLayout {

    private Context mContext;

    private LayoutInflater mInflater;

    @FindViewById(id = R.id.city_layout)
    private GridLayout cityLayout;

    @FindViewById(id = R.id.recent)
    private TextView recentTv;

    @FindViewById(id = R.id.location)
    private TextView cityNameTv;

    /**
     * Button labels, added to the grid in this order; the label text is also the value passed back
     * on tap.
     */
    private final String[] hotCities = {"杭州", "上海", "成都", "重庆", "北京"};

    public SelectCityHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public SelectCityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectCityHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.view_header_city_select, this);
        InjectedView.init(this, view);

        initHotCityLayout();
    }

    private void initHotCityLayout() {
        for (int i = 0; i < hotCities.length; i++) {
            final TextView textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setBackgroundResource(R.drawable.bg_city);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setGravity(Gravity.CENTER);
            textView.setText(hotCities[i]);
            // Width 98, height 42 and margins of 12 at the top and 10 on the right, each run
            // through Window.toPx before use.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(98), Window.toPx(42));
            params.setMargins(0, Window.toPx(12), Window.toPx(10), 0);
            // GridLayout needs its own params type, so the linear params are wrapped to carry the
            // size and margins over.
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(params);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the label at click time, which is the hot city name set above.
                    back(textView.getText().toString());
                }
            });
            cityLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Does nothing when the context is not a SelectCityActivity.
     */
    private void back(String city) {
        if(mContext instanceof SelectCityActivity) {
            SelectCityActivity activity = (SelectCityActivity)mContext;
            activity.back(city);
        }
    }

    /**
     * Shows the same name in both the recent and location fields. This code sets no click listener
     * on the location field until this method runs.
     */
    public void locationSuccess(final String name) {
        recentTv.setText(name);
        cityNameTv.setText(name);
        cityNameTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                back(name);
            }
        });
    }

}
