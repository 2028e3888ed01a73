/*
 * Collects the details of a fishing pond on one form and submits them through FishingBo.addPond.
 * It submits a new pond, or edits an existing one when the launching Intent carries an entity
 * under "DATA". Most fields are filled by helper screens or pickers started for a result, and
 * onActivityResult stores what comes back in fields such as poiItem, typeEnum and kindEnumList and
 * starts uploads for chosen images. The role radio group decides whether the licence upload view
 * is shown, and that visibility later decides the submitted role. commit checks the fields in a
 * fixed order and stops at the first failure with a toast before it builds the request.
 */
package com.garvorix.fishing.control.fishing.pond.add;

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
import com.alranex.android.geek.utils.JSONUtil;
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
import com.garvorix.fishing.entity.FishingPondEntity;
import com.garvorix.fishing.enums.FishingKindEnum;
import com.garvorix.fishing.enums.FishingTypeEnum;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.dialog.MyAddressDialog;

/**
 * 添加渔场
 */
public class AddFishingPondActivity extends BaseActivity {

    /**
     * Fields below are bound to layout views through the FindViewById annotation with the given
     * ids.
     */
    @FindViewById(id = R.id.title)
    private TextView titleTv;
    // 渔场名称
    @FindViewById(id = R.id.lake_name)
    private TextView lakeNameTv;
    // 联系人
    @FindViewById(id = R.id.user_name)
    private TextView userNameTv;
    // 角色选择
    @FindViewById(id = R.id.role)
    private RadioGroup roleRg;
    // 营业执照上传
    @FindViewById(id = R.id.license)
    private UploadSingleView licenseIv;
    // 联系电话
    @FindViewById(id = R.id.mobile)
    private EditText mobileEt;
    // 地区
    @FindViewById(id = R.id.area)
    private TextView areaTv;
    // 地址
    @FindViewById(id = R.id.address)
    private TextView addressTv;
    // 基地类型
    @FindViewById(id = R.id.style)
    private TextView styleTv;
    // 基地配置(鱼种)
    @FindViewById(id = R.id.kind)
    private TextView kindTv;
    // 定位
    @FindViewById(id = R.id.location)
    private TextView locationTv;
    // 收费标准
    @FindViewById(id = R.id.price)
    private EditText priceEt;
    // 渔场介绍
    @FindViewById(id = R.id.introduction)
    private EditText introductionEt;
    // logo
    @FindViewById(id = R.id.logo)
    private UploadSingleView logoIv;
    // picture
    @FindViewById(id = R.id.picture)
    private View pictureIv;
    /**
     * Holds the detail picture views; its child count drives the picker limit, the add button's
     * visibility and what commit collects.
     */
    @FindViewById(id = R.id.picture_layout)
    private LinearLayout pictureLayout;
    /**
     * Compared with an offset of one against pictureLayout's child count: if the layout starts
     * with one child, the picker first allows 3 - 1 + 1 = 3 images, and pictureIv is hidden once
     * the count reaches 4.
     */
    private int MAX_NUMBER = 3;
    // 提交按钮
    @FindViewById(id = R.id.commit)
    private View commitTv;
    // 地区选择
    @FindViewById(id = R.id.area_layout)
    private View areaLayout;
    /**
     * Region picker; its listener writes the visible area text and the three code fields below.
     */
    private MyAddressDialog myAddressDialog;
    // poi
    private PoiItem poiItem;
    // 经营类型
    private FishingTypeEnum typeEnum;
    // 鱼种列表
    private List<FishingKindEnum> kindEnumList = new ArrayList<>();
    /**
     * Shown just before the addPond request and dismissed in its callback.
     */
    private WaitDialog waitDialog;

    /**
     * Stays null when the activity starts without a "DATA" entity; initData sets it for editing,
     * and commit passes it on unchanged.
     */
    private String id;

    /**
     * These three hold the codes delivered to selectCode, not display names; they stay null until
     * a region is picked, and commit only checks the area text before sending them.
     */
    private String provinceName;
    private String cityName;
    private String areaName;

    // 定位
    public static final int CHOOSE_LOCATION = 200;
    // 营业执照
    public static final int CHOOSE_LICENSE = 201;
    // 经营类型
    public static final int CHOOSE_FISHING_TYPE = 202;
    // 鱼种
    public static final int CHOOSE_FISHING_KIND = 203;
    // 选择logo
    public static final int CHOOSE_LOGO = 204;
    // 选择照片
    public static final int CHOOSE_PICTURE = 205;

    /**
     * Sets up the OSS uploader before any upload view can start an upload, wires every clickable
     * view to the shared clickListener, then selects the first role and loads edit data.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fishing_pond_add);

        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);

        waitDialog = new WaitDialog(mActivity);

        this.licenseIv.setDefaultResource(R.mipmap.ic_add_imageview);
        this.logoIv.setDefaultResource(R.mipmap.ic_add_imageview2);

        this.myAddressDialog = new MyAddressDialog(mActivity);
        this.myAddressDialog.setSelectAddress(selectAddressListener);

        // 注册事件
        this.areaLayout.setOnClickListener(clickListener);
        this.locationTv.setOnClickListener(clickListener);
        this.styleTv.setOnClickListener(clickListener);
        this.kindTv.setOnClickListener(clickListener);
        this.licenseIv.setOnClickListener(clickListener);
        this.logoIv.setOnClickListener(clickListener);
        this.pictureIv.setOnClickListener(clickListener);
        this.commitTv.setOnClickListener(clickListener);
        // Must be attached before the default check that follows, so that checking the first role
        // runs it and hides licenseIv from the start.
        this.roleRg.setOnCheckedChangeListener(onCheckedChangeListener);

        // 默认
        this.roleRg.check(this.roleRg.getChildAt(0).getId());
        // Runs after the default role is set, so an entity whose role is "boss" overrides it by
        // checking the second button.
        this.initData();
    }

    /**
     * Fills the form from a serializable extra "DATA". Only name, role, contact, mobile and
     * introduction are restored; area, location, type, fish kinds, price, logo and pictures stay
     * empty, so commit still asks for them when editing.
     */
    private void initData() {
        FishingPondEntity entity = (FishingPondEntity) this.getIntent().getSerializableExtra("DATA");
        if (entity != null) {
            this.id = entity.getId();
            this.titleTv.setText("编辑渔场");
            this.lakeNameTv.setText(entity.getLakeName());

            if ("boss".equals(entity.getUserRole())) {
                this.roleRg.check(this.roleRg.getChildAt(1).getId());
            }

            this.userNameTv.setText(entity.getUserName());
            this.mobileEt.setText(entity.getMobileNo());
            this.introductionEt.setText(entity.getLakeDetail());

        }

    }

    /**
     * Child 0 maps to "customer" and child 1 to "boss" as commit reads them: hiding licenseIv here
     * makes commit send "customer", showing it makes commit send "boss" and apply the licence
     * check.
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
     * selectName only changes the visible area text that commit checks; selectCode stores the
     * values actually sent.
     */
    private MyAddressDialog.SelectAddressListener selectAddressListener = new MyAddressDialog.SelectAddressListener() {
        @Override
        public void selectName(String province, String city, String area) {
            areaTv.setText(province + city + area);
        }

        @Override
        public void selectCode(String currentPrvinceCode, String currentCityCode, String currentDistrictCode) {
            provinceName = currentPrvinceCode;
            cityName = currentCityCode;
            areaName = currentDistrictCode;

        }
    };

    /**
     * One listener for all form views, told apart by identity. Each branch opens a screen or
     * picker whose result returns to onActivityResult with the matching request code, except the
     * region dialog, which answers through selectAddressListener, and the commit button.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 定位
            if (v == locationTv) {
                Intent intent = new Intent(mActivity, LocationActivity.class);
                startActivityForResult(intent, CHOOSE_LOCATION);
            }
            // 渔场类型
            else if (v == styleTv) {
                Intent intent = new Intent(mActivity, SelectFishingPondStyleActivity.class);
                startActivityForResult(intent, CHOOSE_FISHING_TYPE);
            }
            // 鱼种
            else if (v == kindTv) {
                Intent intent = new Intent(mActivity, SelectFishKindActivity.class);
                startActivityForResult(intent, CHOOSE_FISHING_KIND);
            }
            // 地区
            else if (v == areaLayout) {
                myAddressDialog.show();
            }
            // 营业执照
            else if (v == licenseIv) {
                // Licence and logo pickers allow one image each, and onActivityResult reads only
                // the first entry.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_LICENSE);
            }
            // 选择logo
            else if (v == logoIv) {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_LOGO);
            }
            // 照片
            else if (v == pictureIv) {
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_NUMBER -pictureLayout.getChildCount() + 1)
                        .forResult(CHOOSE_PICTURE);
            }
            // 提交
            else if (v == commitTv) {
                commit();
            }
        }
    };

    /**
     * 提交
     */
    private void commit() {
        // 渔场名称
        String lakeName = lakeNameTv.getText().toString();
        // Any failed check shows a toast, using the field's hint as the message where one is read,
        // and returns before anything is sent.
        if (TextUtils.isEmpty(lakeName)) {
            PrintUtil.toastMakeText(this.lakeNameTv.getHint().toString());
            return;
        }
        // 地区
        String area = this.areaTv.getText().toString();
        if (TextUtils.isEmpty(area)) {
            PrintUtil.toastMakeText(this.areaTv.getHint().toString());
            return;
        }
        // 地址
        String address = this.addressTv.getText().toString();
        // addressTv is only written in the CHOOSE_LOCATION result, together with poiItem, so
        // passing this check is what lets poiItem be read for the coordinates further down.
        if (TextUtils.isEmpty(address)) {
            PrintUtil.toastMakeText("请选择详细位置");
            return;
        }
        // 联系人
        String userName = this.userNameTv.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            PrintUtil.toastMakeText("请" + this.userNameTv.getHint().toString());
            return;
        }
        // 手机号
        String mobile = this.mobileEt.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            PrintUtil.toastMakeText("请" + this.mobileEt.getHint().toString());
            return;
        }
        // The role comes from licenseIv's visibility, which the role radio group controls, not
        // from the group's checked id directly.
        String userRole;
        if (licenseIv.getVisibility() != View.VISIBLE) {
            userRole = "customer";
        } else {
            userRole = "boss";
        }
        // Submission stops while a visible licence view reports isUpload() true; a hidden licence
        // view skips this check, and its image URL is still read below.
        if (licenseIv.getVisibility() == View.VISIBLE && licenseIv.isUpload()) {
            PrintUtil.toastMakeText("请上传营业执照");
            return;
        }
        String businessLicense =  this.licenseIv.getImageUrl();

        // 价格
        String price = this.priceEt.getText().toString();
        if (TextUtils.isEmpty(price)) {
            PrintUtil.toastMakeText(this.priceEt.getHint().toString());
            return;
        }

        // 基地
        if (this.typeEnum == null) {
            PrintUtil.toastMakeText("请选择渔场类型");
            return;
        }

        // 鱼种
        if (this.kindEnumList == null || this.kindEnumList.size() < 1) {
            PrintUtil.toastMakeText("请添加鱼种");
            return;
        }
        // Only each kind's numeric type is sent; for example two kinds with types 1 and 4 give the
        // list [1, 4], which ArrayUtil turns into one string.
        List<Integer> fishDetail = new ArrayList<>();
        for (int i = 0; i < this.kindEnumList.size(); i++) {
            FishingKindEnum kindEnum = this.kindEnumList.get(i);
            fishDetail.add(kindEnum.getType());
        }
        // 介绍
        String lakeDetail = introductionEt.getText().toString();
        if (TextUtils.isEmpty(lakeDetail)) {
            PrintUtil.toastMakeText("请输入渔场介绍信息");
            return;
        }
        // logo
        String logo = this.logoIv.getImageUrl();
        if (this.logoIv.isUpload()) {
            PrintUtil.toastMakeText("请上传logo");
            return;
        }
        // pictureIv is hidden only once pictureLayout reaches MAX_NUMBER + 1 children, so this
        // demands the full set of pictures; deleting one shows it again and blocks commit.
        if (this.pictureIv.getVisibility() == View.VISIBLE) {
            PrintUtil.toastMakeText("请上传3张详情图片");
            return;
        }
        List<String> picList = new ArrayList<>();
        int size = this.pictureLayout.getChildCount();
        // Children that are not UploadImageView are skipped, and any image still reporting
        // isUpload() true stops the submit.
        if (size > 1) {
            for (int i=0; i<size; i++) {
                View view = this.pictureLayout.getChildAt(i);
                if (view instanceof UploadImageView) {
                    UploadImageView uploadImageView = (UploadImageView) view;
                    if (uploadImageView.isUpload()) {
                        PrintUtil.toastMakeText("请等待图片上传");
                        return;
                    }
                    picList.add(uploadImageView.getImageUrl());
                }
            }
        }
        // Stays up until the callback runs.
        waitDialog.show();
        // typeEnum is sent by its constant name, and longitude comes before latitude in the
        // argument order.
        FishingBo.addPond(
                id,
                lakeName,
                provinceName,
                cityName,
                areaName,
                address,
                this.poiItem.getLatLonPoint().getLongitude(),
                this.poiItem.getLatLonPoint().getLatitude(),
                userRole,
                userName,
                mobile,
                businessLicense,
                price,
                this.typeEnum.name(),
                ArrayUtil.listIntegerToStringBySemicolon(fishDetail),
                lakeDetail,
                logo,
                ArrayUtil.listToStringBySemicolon(picList),
                new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        // On success the screen closes; otherwise the result prints its own error
                        // and the form stays open for correction.
                        if (result.isSuccess()) {
                            PrintUtil.toastMakeText("上传渔场成功，等待审核");
                            finish();
                        } else {
                            result.printErrorMsg();
                        }
                        // Dismisses in both branches, after finish() on success.
                        waitDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Ignores any result that is not RESULT_OK, so data is only read when a choice was made.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_LOCATION:
                // The only place that sets poiItem, which commit needs for the coordinates.
                this.poiItem = data.getParcelableExtra("POI_ITEM");
                this.addressTv.setText(this.poiItem.getSnippet());
                break;

            case CHOOSE_FISHING_TYPE:
                this.typeEnum = (FishingTypeEnum) data.getSerializableExtra("DATA");
                this.styleTv.setText(this.typeEnum.getDescription());
                break;

            case CHOOSE_FISHING_KIND:
                // Replaces the whole previous selection rather than adding to it, and shows the
                // contents joined by commas, for example three kinds give "A,B,C" with no trailing
                // comma.
                this.kindEnumList = JSONUtil.getListObj(data.getStringExtra("DATA"), FishingKindEnum.class);
                StringBuffer stringBuffer = new StringBuffer();
                for (int i=0; i<this.kindEnumList.size(); i++) {
                    FishingKindEnum kindEnum = this.kindEnumList.get(i);
                    if (i == this.kindEnumList.size() - 1) {
                        stringBuffer.append(kindEnum.getContent());
                    } else {
                        stringBuffer.append(kindEnum.getContent() + ",");
                    }
                }
                this.kindTv.setText(stringBuffer.toString());
                break;
            // 单张图片
            case CHOOSE_LICENSE:
                // Only the first picked image is used; the view starts its own upload, and commit
                // waits on its isUpload() state.
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                LocalMedia localMedia = list.get(0);
                this.licenseIv.upload("diaoyu/img", localMedia.getPath());
                break;
            case CHOOSE_LOGO:
                List<LocalMedia> list2 = PictureSelector.obtainMultipleResult(data);
                LocalMedia localMedia2 = list2.get(0);
                this.logoIv.upload("diaoyu/img", localMedia2.getPath());
                break;
            case CHOOSE_PICTURE:
                List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                // Each picked image becomes a new 78 by 78 upload view with a 14 left margin,
                // converted to pixels by Window.toPx, and it is appended to pictureLayout and
                // uploaded at once.
                if (mediaList != null && mediaList.size() >= 1) {
                    int size = mediaList.size();
                    for (int i=0; i<size; i++) {
                        LocalMedia media = mediaList.get(i);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Window.toPx(78), Window.toPx(78));
                        params.leftMargin = Window.toPx(14);
                        final UploadImageView uploadImageView = new UploadImageView(mActivity);
                        uploadImageView.setViewGroup(this.pictureLayout);
                        uploadImageView.upload("diaoyu/img", media.getPath());
                        // Removing a picture frees a slot, so pictureIv is shown again and the
                        // next pick's limit grows by one.
                        uploadImageView.setOnDeleteListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pictureLayout.removeView(uploadImageView);
                                if (pictureIv.getVisibility() != View.VISIBLE) {
                                    pictureIv.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        this.pictureLayout.addView(uploadImageView, params);
                    }
                    // Hides the add button once the layout holds MAX_NUMBER + 1 children, which is
                    // 4 when MAX_NUMBER is 3 and is also the state commit requires.
                    if (MAX_NUMBER + 1 <= this.pictureLayout.getChildCount()) {
                        pictureIv.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
