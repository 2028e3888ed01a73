/*
 * Collects the details of a fishing-tackle shop, either new or passed in for editing, and submits
 * them through FishingBo.addShop. onCreate wires the views and then initData fills them from an
 * optional "DATA" extra. Clicks open the area dialog, the location screen or the image picker, and
 * their results come back through selectAddressListener and onActivityResult. Those callbacks
 * store the area codes and poiItem in fields and start OSS uploads on the image views. commit then
 * validates the form in order and sends those stored values.
 */
package com.garvorix.fishing.control.fishing.pond.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.ArrayUtil;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.views.UploadImageView;
import com.alranex.oss.views.UploadSingleView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.FishingBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.FishingShopEntity;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.dialog.MyAddressDialog;

/**
 * 添加渔具店
 */
public class AddFishingShopActivity extends BaseActivity {

    @FindViewById(id = R.id.title)
    private TextView titleTv;
    @FindViewById(id = R.id.shop_name)
    private TextView shopNameTv;
    @FindViewById(id = R.id.role)
    private RadioGroup roleRg;
    @FindViewById(id = R.id.area_layout)
    private View areaLayout;
    @FindViewById(id = R.id.area)
    private TextView areaTv;
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    @FindViewById(id = R.id.user_name)
    private TextView userNameTv;
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    @FindViewById(id = R.id.introduction)
    private EditText introductionEt;
    /**
     * Only visible when the second role button is checked; its visibility is what commit reads to
     * choose the role.
     */
    @FindViewById(id = R.id.license)
    private UploadSingleView licenseIv;
    /**
     * Add-picture button; once the picture row is full it is hidden, and commit refuses to submit
     * while it is still visible.
     */
    @FindViewById(id = R.id.picture)
    private View pictureIv;
    @FindViewById(id = R.id.logo)
    private UploadSingleView logoIv;
    @FindViewById(id = R.id.commit)
    private View commitTv;
    /**
     * Holds the uploaded detail pictures as UploadImageView children, and one child more than the
     * picture count, as the MAX_NUMBER + 1 checks below show.
     */
    @FindViewById(id = R.id.picture_layout)
    private LinearLayout pictureLayout;

    /**
     * Request codes that onActivityResult switches on to route each returned result.
     */
    public final static int CHOOSE_LOCATION = 200;
    public final static int CHOOSE_LICENSE = 201;
    public final static int CHOOSE_LOGO = 204;
    public final static int CHOOSE_PICTURE = 205;

    private WaitDialog waitDialog;
    private MyAddressDialog myAddressDialog;
    /**
     * Set only by a CHOOSE_LOCATION result; commit reads its longitude and latitude.
     */
    private PoiItem poiItem;
    /**
     * Despite the names, these three fields receive the codes from selectCode, not the display
     * names, and are sent to addShop as they are.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    /**
     * Stays null for a new shop; set from the passed entity when editing, so addShop gets the
     * existing id.
     */
    private String id;
    /**
     * Number of detail pictures allowed; commit only proceeds once this many are present.
     */
    private int MAX_NUMBER = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fishing_shop_add);

        // The upload views call upload later, so the OSS client is initialised before any picker
        // can return.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);

        waitDialog = new WaitDialog(mActivity);
        licenseIv.setDefaultResource(R.mipmap.ic_add_imageview);
        logoIv.setDefaultResource(R.mipmap.ic_add_imageview2);

        myAddressDialog = new MyAddressDialog(mActivity);
        myAddressDialog.setSelectAddress(selectAddressListener);
        areaLayout.setOnClickListener(clickListener);
        locationTv.setOnClickListener(clickListener);
        licenseIv.setOnClickListener(clickListener);
        logoIv.setOnClickListener(clickListener);
        pictureIv.setOnClickListener(clickListener);
        commitTv.setOnClickListener(clickListener);
        roleRg.setOnCheckedChangeListener(onCheckedChangeListener);

        // Checking the first role fires onCheckedChangeListener, which hides the license view, so
        // a new shop defaults to "customer".
        roleRg.check(roleRg.getChildAt(0).getId());

        // Runs after the default role is set so an edited "boss" shop can override it.
        initData();
    }

    /**
     * Fills the form from a FishingShopEntity passed as the "DATA" extra; with no extra the form
     * stays empty and the activity adds a new shop.
     */
    private void initData() {
        FishingShopEntity fishingShopEntity = (FishingShopEntity) getIntent().getSerializableExtra("DATA");
        if (fishingShopEntity != null) {
            id = fishingShopEntity.getId();
            titleTv.setText("编辑渔店");
            shopNameTv.setText(fishingShopEntity.getShopName());
            // Any role other than "boss" keeps the default first button.
            if ("boss".equals(fishingShopEntity.getUserRole()))
                roleRg.check(roleRg.getChildAt(1).getId());
            userNameTv.setText(fishingShopEntity.getUserName());
            mobileEt.setText(fishingShopEntity.getMobileNo());
            introductionEt.setText(fishingShopEntity.getShopDetail());
        }
    }

    /**
     * One listener for all clickable views, dispatched by identity comparison against the fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == locationTv) {
                Intent intent = new Intent(mActivity, com.garvorix.fishing.control.fishing.pond.add.LocationActivity.class);
                startActivityForResult(intent, CHOOSE_LOCATION);
            } else if (v == areaLayout) { // 所在地区
                myAddressDialog.show();
            } else if (v == licenseIv) { // 添加营业执照
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_LICENSE);
            } else if (v == logoIv) {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_LOGO);
            } else if (v == pictureIv) {
                // Limits the selection to the free slots: with one picture already in the row the
                // layout has 2 children, so 3 - 2 + 1 = 2 more may be picked.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_NUMBER - (pictureLayout.getChildCount()) + 1)
                        .forResult(CHOOSE_PICTURE);
            } else if (v == commitTv) {
                commit();
            }
        }
    };

    /**
     * Maps the first radio child to hiding the license view and the second to showing it; other
     * ids change nothing.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            if (checkedId == group.getChildAt(0).getId()) {
                licenseIv.setVisibility(View.GONE);
            } else if (checkedId == group.getChildAt(1).getId()) {
                licenseIv.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The dialog reports names for display and codes for submission through separate callbacks.
     */
    private MyAddressDialog.SelectAddressListener selectAddressListener = new MyAddressDialog.SelectAddressListener() {

        @Override
        public void selectName(String currentProvince, String currentCity, String currentDistrict) {
            areaTv.setText(currentProvince + currentCity + currentDistrict);
        }

        @Override
        public void selectCode(String currentPrvinceCode, String currentCityCode, String currentDistrictCode) {
            // These codes are what addShop receives; if the dialog never reports them they remain
            // null.
            provinceName = currentPrvinceCode;
            cityName = currentCityCode;
            areaName = currentDistrictCode;
        }
    };

    /**
     * Validates fields top to bottom and returns on the first failure with a toast, often built
     * from the field's hint, so only one message shows at a time.
     */
    private void commit() {
        // 钓鱼店名称
        String shopName = shopNameTv.getText().toString();
        if (TextUtils.isEmpty(shopName)) {
            PrintUtil.toastMakeText(shopNameTv.getHint().toString());
            return;
        }

        // 所在地区
        String area = areaTv.getText().toString();
        if (TextUtils.isEmpty(area)) {
            PrintUtil.toastMakeText(areaTv.getHint().toString());
            return;
        }

        // 详细地址
        String address = addressTv.getText().toString();
        if (TextUtils.isEmpty(address)) {
            PrintUtil.toastMakeText("请选择详细位置");
            return;
        }

        // 经营人姓名
        String userName = userNameTv.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            PrintUtil.toastMakeText("请" + userNameTv.getHint().toString());
            return;
        }

        // 手机号
        String mobile = mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            PrintUtil.toastMakeText("请" + mobileEt.getHint().toString());
            return;
        }

        String role;
        String businessLicense; // 营业执照

        // The role follows the license view's visibility, which the radio listener controls, not
        // the radio group directly.
        if (licenseIv.getVisibility() != View.VISIBLE) {
            role = "customer";
        } else {
            role = "boss";
        }

        // The license check applies only to "boss"; a hidden license view skips it, but its image
        // URL is still read below.
        if (licenseIv.getVisibility() == View.VISIBLE && licenseIv.isUpload()) {
            PrintUtil.toastMakeText("请上传营业执照");
            return;
        }
        businessLicense = licenseIv.getImageUrl();

        // 简介
        String introduction = introductionEt.getText().toString();
        if (TextUtils.isEmpty(introduction)) {
            PrintUtil.toastMakeText("请输入渔店介绍信息");
            return;
        }

        // logo
        String logo = logoIv.getImageUrl();
        // A logo whose isUpload() reports true blocks the submit with a toast.
        if (logoIv.isUpload()) {
            PrintUtil.toastMakeText("请上传logo");
            return;
        }

        // 鱼店图片
        if (pictureIv.getVisibility() == View.VISIBLE) {
            // The add button disappears only when the row is full, so reaching here means fewer
            // than MAX_NUMBER pictures.
            PrintUtil.toastMakeText("请上传3张详情图片");
            return;
        }
        List<String> pictureList = new ArrayList<>();
        int pictureCount = pictureLayout.getChildCount();
        // Only UploadImageView children are collected; any picture still reporting isUpload()
        // aborts the submit.
        if (pictureCount > 1) {
            // Children that are not UploadImageView are skipped.
            for (int i = 0; i < pictureCount; i++) {
                View childView = pictureLayout.getChildAt(i);
                if (childView instanceof UploadImageView) {
                    UploadImageView childImageView = (UploadImageView) childView;
                    if (childImageView.isUpload()) {
                        PrintUtil.toastMakeText("请等待图片上传");
                        return;
                    }
                    pictureList.add(childImageView.getImageUrl());
                }
            }
        }

        // Shown before the request and dismissed only inside the result callback.
        waitDialog.show();
        // Pictures are joined into one semicolon-separated string; coordinates come from the
        // poiItem chosen on the location screen.
        FishingBo.addShop(id, shopName, provinceName, cityName, areaName, address,
                poiItem.getLatLonPoint().getLongitude(), poiItem.getLatLonPoint().getLatitude(),
                role, userName, mobile, businessLicense, introduction, logo, ArrayUtil.listToStringBySemicolon(pictureList),
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        // On success the screen closes and the shop awaits review; otherwise the
                        // error is printed and the form stays open.
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("上传渔具店成功，等待审核");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        waitDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or location screens are ignored, leaving previous values in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_LOCATION:
                    poiItem = data.getParcelableExtra("POI_ITEM");
                    addressTv.setText(poiItem.getSnippet());
                    break;
                case CHOOSE_LICENSE:
                    // Both single-image requests ask for one item, so only index 0 is read.
                    LocalMedia licenseMedia = PictureSelector.obtainMultipleResult(data).get(0);
                    licenseIv.upload("diaoyu/img", licenseMedia.getPath());
                    break;
                case CHOOSE_LOGO:
                    LocalMedia logoMedia = PictureSelector.obtainMultipleResult(data).get(0);
                    logoIv.upload("diaoyu/img", logoMedia.getPath());
                    break;
                case CHOOSE_PICTURE:
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    // Each chosen image gets its own view that starts uploading at once; commit
                    // later waits for these.
                    if (localMedias != null && localMedias.size() >= 1) {
                        int size = localMedias.size();
                        for (int i = 0; i < size; i++) {
                            LocalMedia selectionMedia = localMedias.get(i);
                            // Every picture is a 78-unit square with a 14-unit left margin,
                            // converted by Window.toPx.
                            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(Window.toPx(78), Window.toPx(78));
                            imageViewParams.leftMargin = Window.toPx(14);
                            final UploadImageView imageViewSelect = new UploadImageView(mActivity);
                            // The view is given the row that holds it, the same layout it is added
                            // to below.
                            imageViewSelect.setViewGroup(pictureLayout);
                            imageViewSelect.upload("diaoyu/img", selectionMedia.getPath());
                            // Removing a picture frees a slot, so the add button is shown again.
                            imageViewSelect.setOnDeleteListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pictureLayout.removeView(imageViewSelect);
                                    if (pictureIv.getVisibility() != View.VISIBLE)
                                        pictureIv.setVisibility(View.VISIBLE);
                                }
                            });
                            // After the loop, with three pictures the layout has 4 children, 3 + 1
                            // <= 4, and the add button is hidden.
                            pictureLayout.addView(imageViewSelect, imageViewParams);
                        }
                        // 图片数量已满时隐藏添加按钮
                        if (MAX_NUMBER + 1 <= pictureLayout.getChildCount())
                            pictureIv.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    }
}
