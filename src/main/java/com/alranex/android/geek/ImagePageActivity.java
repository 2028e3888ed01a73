/*
 * Full-screen picture pager built entirely in code. onCreate reads the PICLIST JSON into picList
 * and builds a black FrameLayout holding a ViewPager and a counter at the bottom centre, then
 * attaches the adapter and jumps to INDEX. The adapter creates one ImageView per page, loads it
 * through GeekBitmap and closes the activity on a tap. The page listener keeps the counter text in
 * step with the selected page.
 */
package com.alranex.android.geek;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer: PICLIST is a JSON array of picture URLs, INDEX the position shown
 * first; tapping a picture closes it.
 */
public class ImagePageActivity extends GeekActivity {

    private List<String> picList;
    private TextView indexTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picList = JSONUtil.getListObj(getIntent().getStringExtra("PICLIST"), String.class);
        // A missing or empty PICLIST makes JSONUtil return null; an empty list keeps getCount and
        // the counter working and shows an empty pager.
        if (picList == null) {
            picList = new ArrayList<>();
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager);
        indexTv = new TextView(this);
        indexTv.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = Window.toPx(20);
        root.addView(indexTv, params);
        // This is the setContentView(View) overload, not the overridden layout-id version, so no
        // field injection runs; the views are held directly.
        setContentView(root);

        // The adapter field is created with the activity, before onCreate, but it reads picList
        // only when the pager asks for counts and pages.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("INDEX", 0);
        viewPager.setCurrentItem(index);
        // The counter is set here as well as in the listener; for example, INDEX 2 with five
        // pictures shows 3/5.
        showIndex(index);
    }

    private void showIndex(int position) {
        indexTv.setText((position + 1) + "/" + picList.size());
    }

    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, so comparing identity matches the page to
            // its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GeekBitmap.display(mActivity, imageView, picList.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
