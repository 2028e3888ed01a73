/*
 * Shows one shop's detail page: a header view with the shop's data above a list of shops fetched
 * for the same shop id. onCreate reads the shop id from the "ID" extra, wires the back and share
 * buttons, then calls initDetail. initDetail fetches the shop detail, fills the header and the
 * share dialog, and only on success chains into initData, which needs the entity's coordinates.
 * The wait dialog stays up across both requests.
 */
package com.garvorix.fishing.control.fishing.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.adapter.FishingShopAdapter;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.dialog.ShareDialog;
import com.garvorix.fishing.entity.FishingShopEntity;
import com.garvorix.fishing.views.FishingShopHeaderView;

import java.util.ArrayList;
import java.util.List;

/**商点铺详情
 */
public class FishingShopDetailActivity extends BaseActivity {
    @FindViewById(id = R.id.back)
    private View backIv;

    @FindViewById(id = R.id.share)
    private View shareIv;

    @FindViewById(id = R.id.list_view)
    private ListView listView;

    private WaitDialog waitDialog;

    private FishingShopAdapter shopAdapter;

    private String shopId; //店铺ID

    private FishingShopHeaderView headerView;

    private ShareDialog shareDialog;

    private FishingShopEntity entity;

    /**
     * Page index sent with the list request; nothing in this activity changes it from 0.
     */
    private int pageNum = 0;
    
    /**
     * Replaced wholesale by each list response rather than appended to.
     */
    private List<FishingShopEntity> entityList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_shop_fishing);
        // Null when the launching intent carries no "ID" extra; the value is passed as is to both
        // requests.
        shopId = getIntent().getStringExtra("ID");
        waitDialog = new WaitDialog(mActivity);
        shareDialog = new ShareDialog(mActivity);

        headerView = new FishingShopHeaderView(mActivity);
        // Added before setAdapter, which ListView required for header views on older platform
        // versions.
        listView.addHeaderView(headerView);
        shopAdapter = new FishingShopAdapter(mActivity);
        listView.setAdapter(shopAdapter);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's share data is set only once the detail request succeeds, in
                // initDetail.
                shareDialog.show();
            }
        });

        initDetail();
    }


    /**
    * @述: 初始化店铺详情
    */
    private void initDetail(){
        waitDialog.show();
        FishingBo.getShopDetail(shopId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entity = result.getObj(FishingShopEntity.class);
                    headerView.initData(entity);
                    // The share image is the first banner entry, or null when the banner list is
                    // null or empty; with banners [a, b] the image is a.
                    shareDialog.setShareData(
                            entity.getShopName(),
                            entity.getShopDetail(),
                            entity.getShareUrl(),
                            entity.getBannerList() != null && entity.getBannerList().size() > 0 ? entity.getBannerList().get(0) : null
                    );
                    // Chained here because the list request needs the entity's longitude and
                    // latitude, which exist only after this response.
                    initData();
                } else {
                    result.printErrorMsg();
                    // A failed detail request does not leave the dialog showing. On success the
                    // list request keeps it until the list arrives.
                    waitDialog.dismiss();
                }
            }
        });
    }

    /**
    * @述: 初始化数据
    */
    private void initData(){
        waitDialog.show();
        // Filters by this shop's coordinates, the "nearly" sort key and shopId, leaving the other
        // filters null.
        FishingBo.getFishingShopByCondition(pageNum,entity.getLongitude(),entity.getLatitude(),null,null,null,null,"nearly",null,shopId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    entityList = result.getListObj(FishingShopEntity.class);
                    shopAdapter.notifyDataSetChanged(entityList);
                } else {
                    result.printErrorMsg();
                }
                // Dismissed whether or not the request succeeded, ending the wait that started in
                // initDetail.
                waitDialog.dismiss();
            }
        });
    }

}
