/*
 * Collects optional profile details after registration (nickname, avatar, sex and region), sends
 * them in one update call, then opens the main screen. Clicks on the skip, avatar, region, sex and
 * save views all go through one listener. The region and sex dialogs write back into the text
 * views and the code fields through their own listeners. The picture picker's result starts an
 * avatar upload whose callback stores the URL. save() reads these shared fields at the moment it
 * runs, so anything not yet chosen or uploaded is sent as it stands.
 */
package com.garvorix.fishing.control.user.register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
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
import com.garvorix.fishing.control.main.MainActivity;
import com.garvorix.fishing.dialog.SexDialog;

import java.util.List;

import kankan.wheel.widget.dialog.MyAddressDialog;

/**
 * 完善资料
 */
public class CompleteInfoActivity extends BaseActivity {
    /**
     * Request code for the picture picker; onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    public static final int CHOOSE_PICTURE = 130;
    @FindViewById(id = R.id.pass)
    private View passTv;
    @FindViewById(id = R.id.head)
    private UploadHeadView uploadHeadView;
    @FindViewById(id = R.id.name)
    private EditText nameEt;
    @FindViewById(id = R.id.sex)
    private TextView sexTv;
    @FindViewById(id = R.id.area)
    private TextView areaTv;
    @FindViewById(id = R.id.save)
    private TextView saveTv;

    private MyAddressDialog myAddressDialog;    // 选择区域
    private SexDialog sexDialog;
    private WaitDialog waitDialog;

    private String avatarUrl;   // 头像的url
    private String provinceCode;
    private String cityCode;
    private String areaCode;

    /**
     * One listener serves all five clickable views and picks the action by comparing the clicked
     * view with the injected fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skipping saves nothing, and finish() removes this screen so back does not return to
            // it.
            if (v == passTv) {
                startActivity(new Intent(mActivity, MainActivity.class)); // 跳过进入主页
                finish();
            } else if (v == uploadHeadView) {
                // 打开图片选择器的界面
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .forResult(CHOOSE_PICTURE);
            } else if (v == areaTv) {
                // The dialog reports back through selectAddressListener, which fills areaTv and
                // the three code fields.
                myAddressDialog.show();
            } else if (v == sexTv) {
                sexDialog.show();
            } else if (v == saveTv) {
                save();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_complete);

        // OSS is set up here, before any avatar upload can be started from the picker result.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS); // 初始化OSS

        uploadHeadView.setDefaultResource(R.mipmap.ic_default_head);    // 上传头像的View添加默认图片
        waitDialog = new WaitDialog(mActivity);
        myAddressDialog = new MyAddressDialog(mActivity);
        myAddressDialog.setSelectAddress(selectAddressListener);    // 设置城市dialog选择监听
        sexDialog = new SexDialog(mActivity);
        // The chosen sex comes back through sexListener, which rewrites the sexTv label; save()
        // later reads that label text.
        sexDialog.setSexListener(sexListener);

        passTv.setOnClickListener(clickListener);
        uploadHeadView.setOnClickListener(clickListener);
        areaTv.setOnClickListener(clickListener);
        sexTv.setOnClickListener(clickListener);
        saveTv.setOnClickListener(clickListener);
    }

    /**
     * 保存选择的内容
     */
    private void save() {
        // The nickname is sent as typed; an empty field is not rejected here.
        String nickName = nameEt.getText().toString();

        // Sex is derived from the displayed label: "男" sends "male", "女" sends "female", and any
        // other text sends an empty string.
        String sex = "";
        if ("男".equals(sexTv.getText().toString())) {
            sex = "male";
        } else if ("女".equals(sexTv.getText().toString())) {
            sex = "female";
        }

        waitDialog.show();
        // Two arguments are passed as null. avatarUrl and the three codes hold whatever the
        // callbacks have stored so far, and stay null if the user never picked them.
        UserBo.updateInfo(nickName, avatarUrl, sex, null, null, provinceCode, cityCode, areaCode, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // Only a successful result moves on to the main screen; on failure the error is
                // printed and the user stays here and can save again.
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("保存成功");
                    startActivity(new Intent(mActivity, MainActivity.class)); // 进入主页
                    finish();
                } else {
                    result.printErrorMsg();
                }
                // The wait dialog is dismissed in both branches.
                waitDialog.dismiss();
            }
        });
    }

    /**
     * 图片选择结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selection is used, which matches maxSelectNum(1) in the
                    // picker request.
                    LocalMedia localMedia = selectList.get(0);
                    // The file goes into the "diaoyu/img" folder. The callback registered next is
                    // what stores the resulting URL in avatarUrl.
                    uploadHeadView.upload("diaoyu/img", localMedia.getPath());  // 上传到自己的OSS文件夹
                    uploadHeadView.setUploadCallBack(uploadCallBack);
                    break;
            }
        }
    }

    /**
     * Stores the uploaded avatar's URL. Until this fires, save() sends avatarUrl as null.
     */
    private UploadHeadView.UploadCallBack uploadCallBack = new UploadHeadView.UploadCallBack() {
        @Override
        public void onSuccess(String fileUrl) {
            avatarUrl = fileUrl;
        }
    };

    /**
     * Names only build the display text, joined with no separator. Codes are kept apart in fields
     * for save() to send.
     */
    private MyAddressDialog.SelectAddressListener selectAddressListener = new MyAddressDialog.SelectAddressListener() {
        @Override
        public void selectName(String currentPrvinceName, String currentCityName, String currentDistrictName) {
            areaTv.setText(currentPrvinceName + currentCityName + currentDistrictName);
        }

        @Override
        public void selectCode(String currentPrvinceCode, String currentCityCode, String currentDistrictCode) {
            provinceCode = currentPrvinceCode;
            cityCode = currentCityCode;
            areaCode = currentDistrictCode;
        }
    };

    /**
     * 选择性别后的回调事件
     */
    private SexDialog.SexListener sexListener = new SexDialog.SexListener() {
        @Override
        public void select(int which) {
            // 和原来的性别一样的话，不处理
            if ((which == 0 && sexTv.getText().equals("男")) || (sexTv.getText().equals("女") && which == 1)) {

            } else {
                // Switching keeps ic_down on the right and swaps the label and the left icon. For
                // example, which = 1 while the label shows "男" sets "女" with ic_female. Any which
                // other than 0 is treated as "女".
                Drawable drawableRight = getResources().getDrawable(R.mipmap.ic_down);
                Drawable drawableLeft;
                if (which == 0) {
                    sexTv.setText("男");
                    drawableLeft = getResources().getDrawable(R.mipmap.ic_male);
                } else {
                    sexTv.setText("女");
                    drawableLeft = getResources().getDrawable(R.mipmap.ic_female);
                }
                sexTv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
                // The padding value is in pixels, the unit setCompoundDrawablePadding takes.
                sexTv.setCompoundDrawablePadding(5);
                sexDialog.dismiss();
            }
        }

        @Override
        public void cancel() {
            // Cancelling only closes the dialog; the label and the value save() will send stay
            // unchanged.
            sexDialog.dismiss();
        }
    };
}
