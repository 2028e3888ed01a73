/*
 * Shows and edits the logged-in user's profile: avatar, nickname, account, sex, area, plus a link
 * to the personal code page. The profile is loaded once on start and drawn by initView. Each edit
 * path (avatar upload, nickname screen, sex dialog, address dialog) ends in updateUserInfo, which
 * sends only the changed field and leaves the others null. The avatar and nickname come back
 * through onActivityResult, keyed by the two request codes; the sex and address changes come from
 * dialog listeners. The wait dialog is shown for each server call and dismissed when it replies.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.android.geek.view.FindViewById;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.views.UploadHeadView;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.control.WriteInfoActivity;
import com.garvorix.fishing.dialog.SexDialog;
import com.garvorix.fishing.entity.User;

import java.util.List;

import kankan.wheel.widget.dialog.MyAddressDialog;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends BaseActivity {

    @FindViewById(id = R.id.head)
    private UploadHeadView headIv;

    @FindViewById(id = R.id.nick_name_layout)
    private View nickNameLayout;

    @FindViewById(id = R.id.nick_name)
    private TextView nickNameTv;

    @FindViewById(id = R.id.account)
    private TextView accountTv;

    @FindViewById(id = R.id.sex)
    private TextView sexTv;

    @FindViewById(id = R.id.sex_layout)
    private View sexLayout;

    @FindViewById(id = R.id.area)
    private TextView areaTv;

    /**
     * 个人识别码
     */
    @FindViewById(id = R.id.code)
    private TextView codeTv;

    @FindViewById(id = R.id.area_layout)
    private View areaLayout;

    /**
     * Request codes that let onActivityResult tell the gallery result from the nickname screen's
     * result.
     */
    private static final int GET_AVATAR = 2;

    private static final int GET_NICKNAME = 3;

    private MyAddressDialog myAddressDialog;

    private WaitDialog waitDialog;

    private SexDialog sexDialog;

    /**
     * Runs once the avatar file is in remote storage; the returned file URL is then saved as the
     * profile's avatar.
     */
    private UploadHeadView.UploadCallBack uploadCallBack = new UploadHeadView.UploadCallBack() {
        @Override
        public void onSuccess(String fileUrl) {
            updateUserInfo(null, null, null, fileUrl, null, null, null, null);
        }
    };

    private MyAddressDialog.SelectAddressListener selectAddressListener = new MyAddressDialog.SelectAddressListener() {

        @Override
        public void selectName(String province, String city, String area) {
            // The label shows the names right away, before the server has confirmed the change
            // made through selectCode.
            areaTv.setText(province + city + area);
        }

        @Override
        public void selectCode(String currentPrvinceCode, String currentCityCode, String currentDistrictCode) {
            // Only the province, city and district codes are sent; the names are not.
            updateUserInfo(null, null, null, null, null, currentPrvinceCode, currentCityCode, currentDistrictCode);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sexLayout) {
                sexDialog.show();
            } else if (v == headIv) {
                // Opens the image gallery allowing one picture, so the result handler can take the
                // first entry.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(GET_AVATAR);
            } else if (v == areaLayout) {
                myAddressDialog.show();
            } else if (v == codeTv) {
                startActivity(new Intent(mActivity, MyPersonalCodeActivity.class));
            } else if (v == nickNameLayout) {
                Intent intent = new Intent(mActivity, WriteInfoActivity.class);
                // The nickname screen reads its title and hint from these extras and returns the
                // text under "DATA".
                intent.putExtra("TITLE", "修改用户昵称");
                intent.putExtra("HINT", "请输入新的昵称");
                startActivityForResult(intent, GET_NICKNAME);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // The uploader must be set up before the avatar view uploads anything, so this runs before
        // any click can start a pick.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);
        myAddressDialog = new MyAddressDialog(mActivity);

        myAddressDialog.setSelectAddress(selectAddressListener);

        waitDialog = new WaitDialog(mActivity);

        sexDialog = new SexDialog(mActivity);
        sexDialog.setSexListener(new SexDialog.SexListener() {
            @Override
            public void select(int sex) {
                // Skips the update when the choice matches the current label: 0 with "男" or 1 with
                // "女". In that case the dialog is also not dismissed. Any value other than 0
                // counts as "女".
                if (!((sex == 0 && sexTv.getText().equals("男")) || (sexTv.getText().equals("女") && sex == 1))) {
                    if (sex == 0) {
                        sexTv.setText("男");
                    } else {
                        sexTv.setText("女");
                    }
                    sexDialog.dismiss();
                    // The server value is derived from the label just set; picking 1 while the
                    // label reads "男" changes it to "女" and sends "female".
                    String sexStr = sexTv.getText().toString().equals("男") ? "male" : "female";
                    updateUserInfo(sexStr, null, null, null, null, null, null, null);
                }

            }

            @Override
            public void cancel() {
                sexDialog.dismiss();
            }
        });

        headIv.setOnClickListener(clickListener);
        nickNameLayout.setOnClickListener(clickListener);
        sexLayout.setOnClickListener(clickListener);
        areaLayout.setOnClickListener(clickListener);
        codeTv.setOnClickListener(clickListener);

        initUserData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and backed-out screens return another code and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GET_AVATAR:
                    //选择照片
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // With at most one picture allowed, index 0 is the chosen image; its local
                    // path is uploaded and uploadCallBack then saves the URL.
                    LocalMedia media = selectList.get(0);
                    headIv.upload("diaoyu/img", media.getPath());
                    headIv.setUploadCallBack(uploadCallBack);
                    break;
                case GET_NICKNAME:
                    //选择昵称
                    String nickName = data.getStringExtra("DATA");
                    nickNameTv.setText(nickName);
                    updateUserInfo(null, nickName, null, null, null, null, null, null);
                    break;
            }
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(String sex, String nickName, String birthday, String avatarUrl, String intro, String privinceNo, String cityNo, String districtNo) {
        waitDialog.show();

        UserBo.updateInfo(nickName, avatarUrl, sex, birthday, intro, privinceNo, cityNo, districtNo, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("修改信息成功");
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 初始化己方用户数据,并获取
     */
    private void initUserData() {
        // Avoids calling show again if the dialog is already up from another call.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }

        UserBo.getInfo(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    User user = result.getObj(User.class);
                    initView(user);
                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }

    //初始化视图
    private void initView(User user) {

        // With no avatar URL the default head image is shown instead of loading one.
        if (TextUtils.isEmpty(user.getAvatarUrl())) {
            headIv.setDefaultResource(R.mipmap.ic_default_head);
        } else {
            headIv.setHead(user.getAvatarUrl());
        }

        nickNameTv.setText(user.getNickName());
        accountTv.setText(user.getMobileNo());
        // Only "female" shows "女"; any other value, including null, shows "男".
        sexTv.setText("female".equals(user.getSex()) ? "女" : "男");
        // The area stays as laid out when the profile has no province; otherwise province, city
        // and area are joined with no separator.
        if (!TextUtils.isEmpty(user.getProvince())) {
            areaTv.setText(user.getProvince() + user.getCity() + user.getArea());
        }
    }
}
