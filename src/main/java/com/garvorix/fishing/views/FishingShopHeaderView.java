/*
 * Header view for a fishing shop page. Each constructor inflates and binds the layout and hooks up
 * the call button, and initData then fills the banner, name, rating, address and description from
 * a FishingShopEntity. Tapping a banner picture opens PictureRecyclerActivity with the whole
 * picture list. The call button opens the dialer with the shop's number.
 */
package com.garvorix.fishing.views;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.android.geek.view.InjectedView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.fishing.shop.PictureRecyclerActivity;
import com.garvorix.fishing.entity.FishingShopEntity;
import com.youth.banner.Banner;
import com.youth.banner.GlideImageLoader;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AccordionTransformer;

import java.util.List;

public class FishingShopHeaderView extends LinearLayout {
    @FindViewById(id = R.id.banner)
    private Banner banner;
    @FindViewById(id = R.id.picture_number)
    private TextView pictureNumberTv;
    @FindViewById(id = R.id.shop_name)
    private TextView shopNameTv;
    @FindViewById(id = R.id.score)
    private RatingBar scoreRatingBar;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.call)
    private View callIv;
    @FindViewById(id = R.id.introduction)
    private TextView introductionTv;
    /**
     * Set by initData; the call button reads the mobile number from it, so initData must run
     * before a tap.
     */
    private FishingShopEntity entity;

    private GeekActivity mActivity;
    private LayoutInflater mInflater;
    private String shopId;

    public FishingShopHeaderView(GeekActivity context) {
        super(context);
        initView(context);
    }

    public FishingShopHeaderView(GeekActivity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FishingShopHeaderView(GeekActivity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the attrs and style arguments only reach the
     * LinearLayout superclass.
     */
    private void initView(GeekActivity context) {
        mActivity = context;
        mInflater = LayoutInflater.from(mActivity);
        View view = mInflater.inflate(R.layout.view_header_shop_fishing, this);
        InjectedView.init(this, view);
        callIv.setOnClickListener(clickListener);
    }

    public void initData(FishingShopEntity entity) {
        this.entity = entity;

        // Read from the host activity's launch intent under the key "ID".
        shopId = mActivity.getIntent().getStringExtra("ID");
        initBanner(entity.getBannerList());
        shopNameTv.setText(entity.getShopName());
        // setProgress counts progress units, so the stars shown depend on the bar's max and star
        // count.
        scoreRatingBar.setProgress(entity.getScore());
        addressTv.setText(entity.getAddress());
        introductionTv.setText(entity.getShopDetail());
    }

    private void initBanner(final List<String> bannerList) {
        // A null or empty list leaves the banner and the picture count untouched; three URLs give
        // the count text "3张".
        if (bannerList != null && bannerList.size() >= 1) {
            // 图片数量
            pictureNumberTv.setText(bannerList.size() + "张");
            //设置图片集合
            banner.setImages(bannerList);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置banner动画效果
            banner.setBannerAnimation(AccordionTransformer.class);
            //设置点击事件
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // 跳转到图片查看
                    Intent intent = new Intent(mActivity, PictureRecyclerActivity.class);
                    // The tapped position is not sent, only the whole list as JSON.
                    intent.putExtra("DATA", JSONUtil.toString(bannerList));
                    mActivity.startActivity(intent);
                }
            });
            //banner设置方法全部调用完毕时最后调用
            banner.start();
        }
    }

    /**
     * Assigned by a field initializer, which runs before the constructor body, so it is already
     * set when initView attaches it.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == callIv) {
                // 调电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + entity.getMobileNo()));
                mActivity.startActivity(intent);
            }
        }
    };
}
