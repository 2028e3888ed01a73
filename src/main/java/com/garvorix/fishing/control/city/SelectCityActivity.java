/*
 * City picker that loads all cities from a database and lists them under a header showing the city
 * passed in, with a side letter bar for jumping and a typed search. init copies and reads the
 * database before initData builds the adapter from that list, so the call order in onCreate
 * matters. Search matches the typed prefix against either the Chinese name or its pinyin and draws
 * the hits into a separate layout shown over the list. Every way of choosing a city ends in
 * back().
 */
package com.garvorix.fishing.control.city;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alranex.android.geek.utils.SoftUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.views.SelectCityHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市页面
 */

public class SelectCityActivity extends BaseActivity {

    @FindViewById(id = R.id.sideLetterBar)
    private SideLetterBar sideLetterBar;
    @FindViewById(id = R.id.listview)
    private ListView listView;
    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.cancel)
    private View cancelTv;
    @FindViewById(id = R.id.search_scrollview)
    private ScrollView scrollView;
    @FindViewById(id = R.id.search_city_layout)
    private LinearLayout searchCityLayout;

    private ContactAdapter adapter;
    /**
     * init() replaces this with the database result, so the empty list only covers the time before
     * init runs.
     */
    private List<City> cityList = new ArrayList<City>();
    private DBManager dbManager;

    public static final int REQUESTCODE_AREA = 12;
    public static final String CITY = "CITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        init();
        initEvent();
        initData();
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEt.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = contentEt.getText().toString();
            // Clearing the text hides the results panel, while any non-empty text rebuilds the
            // results from scratch on every change.
            if (TextUtils.isEmpty(content)) {
                scrollView.setVisibility(View.INVISIBLE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
                searchCity(content);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void searchCity(final String content) {
        // Old result rows are removed first because each call rebuilds the whole result list.
        searchCityLayout.removeAllViews();
        for (int i = 0; i < cityList.size(); i++) {
            final City city = cityList.get(i);
            // A match on the name prefix is tried first, and pinyin is checked only when the
            // Chinese name does not start with the text, so no city appears twice.
            if (city.getName().startsWith(content)) {
                View view = mInflater.inflate(R.layout.item_search_city, null);
                TextView cityTv = view.findViewById(R.id.city_name);
                SpannableString spannable = new SpannableString(city.getName());
                // Since the name starts with the typed text, its first content.length() characters
                // are exactly the typed ones and get the primary color, and the rest get a fixed
                // color.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), content.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cityTv.setText(spannable);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back(city.getName());
                    }
                });
                searchCityLayout.addView(view);
            } else if (city.getPinyin().length() >= content.length() && city.getPinyin().substring(0, content.length()).equalsIgnoreCase(content)) {
                StringBuffer pinyin = new StringBuffer();
                View view = mInflater.inflate(R.layout.item_search_city, null);
                TextView cityTv = view.findViewById(R.id.city_name);
                SpannableString spannable = new SpannableString(city.getName());
                // 按拼音累计长度找出需要高亮的汉字个数
                int index = 0;
                for (int j = 0; j < city.getName().length(); j++) {
                    String name = city.getName().substring(j, j + 1);
                    String pinyinSingle = PinYinUtil.getPinyin(name);
                    pinyin.append(pinyinSingle);
                    // Example: for a name whose characters give the pinyin "bei" and "jing" and
                    // the input "beij", the running pinyin grows to 3 and then 7 letters; 7 >= 4
                    // at j = 1, so index = 2 and both characters are highlighted. If the running
                    // pinyin never reaches the input length, index stays 0 and nothing is
                    // highlighted.
                    if(pinyin.length() >= content.length()) {
                        index = j + 1;
                        break;
                    }
                }
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), index, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cityTv.setText(spannable);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        back(city.getName());
                    }
                });
                searchCityLayout.addView(view);
            }
        }
    }

    private SelectCityHeaderView headerView;

    private void init() {
        // This runs before any getPinyin call in this class, and those calls happen in the loop
        // below and in searchCity.
        PinYinUtil.initPinyin(mActivity);
        dbManager = new DBManager(mActivity);
        dbManager.copyDBFile();
        cityList = dbManager.getAllCities();
        // Initials are worked out once per city at load time instead of on every search.
        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);
            city.setPinYinStyle(parsePinYinStyle(city.getName()));
        }
    }

    private void initEvent() {
        sideLetterBar.setOnTouchLetterListener(new SideLetterBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(String letter) {
                for (int i = 0; i < cityList.size(); i++) {
                    // The touched letter is compared exactly, case included, with the first
                    // character of the pinyin. The first matching city wins, and with no match the
                    // list stays where it is.
                    String firstAlphabet = "" + cityList.get(i).getPinyin().charAt(0);
                    if (letter.equals(firstAlphabet)) {
                        // The list has a header view above the cities.
                        listView.setSelection(i + listView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sets briefnessSpell to the first letter of each character's pinyin and skips characters
     * whose pinyin is empty; for a two-character name with the pinyin "bei" and "jing", the result
     * is "bj". Null or empty input returns both fields as empty strings.
     */
    public PinYinStyle parsePinYinStyle(String content) {
        PinYinStyle pinYinStyle = new PinYinStyle();
        if (content != null && content.length() > 0) {
            String[] pinyins = new String[content.length()];
            for (int i = 0; i < content.length(); i++) {
                pinyins[i] = PinYinUtil.getPinyin(String.valueOf(content.charAt(i)));
            }

            for (String pinyin : pinyins) {
                if (pinyin.length() > 0)
                    pinYinStyle.briefnessSpell += pinyin.charAt(0);
            }
        }
        return pinYinStyle;
    }

    private void initData() {
        headerView = new SelectCityHeaderView(mActivity);
        // The header shows the city passed in through the CITY extra, which is the same key used
        // to return the choice.
        headerView.locationSuccess(getIntent().getStringExtra(CITY));
        // The header is added before setAdapter, which older Android versions require for header
        // views, and it is the header count the letter bar adds to list positions.
        listView.addHeaderView(headerView);
        adapter = new ContactAdapter(this, cityList);
        adapter.setOnCityClickListener(new ContactAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(String name) {
                back(name);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Single exit for search rows and for the adapter callback: it hides the keyboard, since the
     * search field may still have focus, and returns the chosen name under CITY with RESULT_OK.
     */
    public void back(String city) {
        SoftUtil.hideKeyboard(mActivity);
        Intent intent = new Intent();
        intent.putExtra(CITY, city);
        setResult(RESULT_OK, intent);
        finish();
    }

}
