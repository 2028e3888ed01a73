/*
 * Collects feedback text plus up to MAX_NUMBER pictures and submits them through UserBo.feedback.
 * Each picture is uploaded to OSS as soon as it is picked, and one UploadImageView per picture is
 * added to picture_layout. The child counts treat picture_layout as holding one extra child
 * besides the pictures, so childCount minus one is the picture count. commit() refuses to send
 * while any picture is still uploading, and otherwise sends the text with the uploaded URLs. The
 * add view is hidden at the limit and shown again when a picture is deleted.
 */
package com.garvorix.fishing.control.user.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.URL;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    public static final int CHOOSE_PICTURE = 205;
    private int MAX_NUMBER = 3;

    @FindViewById(id = R.id.content)
    private EditText contentEt;
    @FindViewById(id = R.id.commit)
    private View commitTv;
    @FindViewById(id = R.id.add)
    private View addIv;
    @FindViewById(id = R.id.picture_layout)
    private LinearLayout pictureLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // OSS is initialised here because uploads start in onActivityResult, right after pictures
        // are chosen.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);

        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    // An empty text shows the field's own hint as the prompt instead of
                    // submitting.
                    PrintUtil.toastMakeText(contentEt.getHint().toString());
                } else {
                    commit();
                }
            }
        });
        addIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count left to pick is MAX_NUMBER minus the pictures already shown. For
                // example, with one picture, childCount is 2, so 3 - 2 + 1 = 2 more may be picked.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_NUMBER - pictureLayout.getChildCount() + 1)// 最大图片选择数量
                        .forResult(CHOOSE_PICTURE);
            }
        });
    }

    /**
     * Gathers the URLs in layout order and skips children that are not UploadImageView.
     */
    private void commit() {
        String content = contentEt.getText().toString();
        List<String> picList = new ArrayList<>();
        int size = pictureLayout.getChildCount();
        // A count of one or less means there are no pictures, so an empty list is sent.
        if (size <= 1) {
        } else {
            for (int i = 0; i < size; i++) {
                View view = pictureLayout.getChildAt(i);
                if (view instanceof UploadImageView) {

                } else {
                    continue;
                }
                UploadImageView uploadImageView = (UploadImageView) view;
                // A single picture still uploading aborts the whole submit with a toast. No
                // request is made, and the user can press commit again later.
                if (uploadImageView.isUpload()) {
                    PrintUtil.toastMakeText("请等待图片上传");
                    return;
                } else {
                    picList.add(uploadImageView.getImageUrl());
                }
            }
        }
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        // The URL list is sent as one string built by ArrayUtil.listToStringBySemicolon. On
        // failure the screen stays open with its text and pictures intact.
        UserBo.feedback(content, ArrayUtil.listToStringBySemicolon(picList), new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    PrintUtil.toastMakeText("反馈已提交");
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
        // Only RESULT_OK is handled, so a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() >= 1) {
                        int size = selectList.size();
                        for (int i = 0; i < size; i++) {
                            final LocalMedia localMedia = selectList.get(i);

                            // Sizes pass through Window.toPx, giving each thumbnail a fixed square
                            // with a left gap.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(78f), Window.toPx(78f));
                            layoutParams.leftMargin = Window.toPx(14f);
                            final UploadImageView uploadImageView = new UploadImageView(mActivity);
                            uploadImageView.setViewGroup(pictureLayout);
                            // Starts the upload under "diaoyu/img" right away, so commit can see
                            // isUpload still true until it finishes.
                            uploadImageView.upload("diaoyu/img",localMedia.getPath());
                            // Deleting a picture always frees a slot, so the add view is made
                            // visible again.
                            uploadImageView.setOnDeleteListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pictureLayout.removeView(uploadImageView);
                                    if (addIv.getVisibility() != View.VISIBLE) {
                                        addIv.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            pictureLayout.addView(uploadImageView, layoutParams);
                        }
                        // Hides the add view once pictures plus the extra child reach MAX_NUMBER +
                        // 1, which is three pictures.
                        if (MAX_NUMBER + 1 <= pictureLayout.getChildCount()) {
                            addIv.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }
}
