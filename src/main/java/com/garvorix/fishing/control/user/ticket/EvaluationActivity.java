/*
 * Lets the user review a ticket order: onCreate shows a summary of the OrderEntity passed in, the
 * add view opens a gallery picker, and onActivityResult turns each chosen image into an
 * UploadImageView that starts uploading and is placed in pictureLayout. pictureLayout holds the
 * add view plus these images, so its child count sets both the picker limit and when the add view
 * is hidden. commit checks the text, stops while any image view reports isUpload(), then posts the
 * text, image URLs and score through OrderBo and closes the page on success.
 */
package com.garvorix.fishing.control.user.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alranex.android.geek.bitmap.GeekBitmap;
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
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @documentation 评价页面
 */
public class EvaluationActivity extends BaseActivity {

    /**
     * Request code passed to forResult and matched in onActivityResult to recognise the picker's
     * reply.
     */
    public static final int CHOOSE_PICTURE = 205;

    @FindViewById(id = R.id.lake_name)
    private TextView lakeNameTv;
    @FindViewById(id = R.id.picture)
    private ImageView pictureIv;
    @FindViewById(id = R.id.date)
    private TextView dateTv;
    @FindViewById(id = R.id.price)
    private TextView priceTv;
    @FindViewById(id = R.id.type)
    private TextView typeTv;

    @FindViewById(id = R.id.add)
    private View addIv;
    @FindViewById(id = R.id.commit)
    private View commitTv;

    @FindViewById(id = R.id.content)
    private EditText contentEt;

    @FindViewById(id = R.id.score)
    private RatingBar ratingBar;

    @FindViewById(id = R.id.picture_layout)
    private LinearLayout pictureLayout;

    /**
     * Most images one review may carry; counting the add view, pictureLayout holds at most
     * MAX_NUMBER + 1 children.
     */
    private int MAX_NUMBER = 3;

    private WaitDialog waitDialog;

    /**
     * Order being reviewed; its id is what commit sends.
     */
    private OrderEntity entity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        // The upload client is set up here so it is ready before any UploadImageView.upload call
        // in onActivityResult.
        OSSUpload.getUpload().init(mActivity, URL.ALIYUN_OSS);
        waitDialog = new WaitDialog(mActivity);
        // The starting Intent must carry an OrderEntity under "DATA"; every line below reads from
        // it.
        entity = (OrderEntity) getIntent().getSerializableExtra("DATA");
        lakeNameTv.setText(entity.getLakeName());
        GeekBitmap.display(mActivity, pictureIv, entity.getLakePic());
        dateTv.setText(entity.getTicketDate() + "  " + entity.getBeginTime() + "-" + entity.getEndTime());
        priceTv.setText("¥" + entity.getPrice() + "/天");
        typeTv.setText("钓鱼类型："+entity.getType()+entity.getNum()+"张");
        addIv.setOnClickListener(clickListener);
        commitTv.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Example: with two images already added the layout has 3 children, so the picker
            // allows 3 - 3 + 1 = 1 more.
            if (view == addIv){
                // the layout also holds the add button, hence the +1
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_NUMBER - pictureLayout.getChildCount() + 1)
                        .forResult(CHOOSE_PICTURE);
            }else if (view == commitTv){
                commit();
            }
        }
    };

    private void commit() {
        String content = contentEt.getText().toString();
        // An empty review is refused, and the field's hint text is reused as the toast message.
        if (TextUtils.isEmpty(content)){
            PrintUtil.toastMakeText(contentEt.getHint().toString());
            return;
        }
        // The cast drops any fraction, so a rating of 3.5 is sent as 3.
        int score = (int) ratingBar.getRating();
        List<String> picList = new ArrayList<>();
        int size = pictureLayout.getChildCount();
        // A count of 1 means only the add view is present, so there are no images to collect and
        // picList stays empty.
        if (size > 1){
            for (int i = 0; i < size; ++i) {
                View view = pictureLayout.getChildAt(i);
                // The type check skips the add view, which sits in the same layout.
                if (view instanceof UploadImageView){
                    UploadImageView uploadImageView = (UploadImageView) view;
                    // A single image still reporting isUpload() stops the whole commit, so the
                    // dialog is not shown and nothing is sent.
                    if (uploadImageView.isUpload()){
                        PrintUtil.toastMakeText("请等待图片上传");
                        return ;
                    }else {
                        picList.add(uploadImageView.getImageUrl());
                    }
                }
            }
        }
        waitDialog.show();
        // ArrayUtil.listToStringBySemicolon joins the image URLs into a single string; with no
        // images the empty list is passed.
        OrderBo.evaluationOrder(entity.getId(), content, ArrayUtil.listToStringBySemicolon(picList),
                score, new NewResultCallBack() {
                    @Override
                    public void onResultSuccess(int what, Result result) {
                        if (result.isSuccess()){
                            PrintUtil.toastMakeText("评价成功");
                            finish();
                        }else {
                            result.printErrorMsg();
                        }
                        // The dialog is dismissed on both outcomes; on success finish() has
                        // already been called.
                        waitDialog.dismiss();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    final List<LocalMedia> selectList =PictureSelector.obtainMultipleResult(data);
                    if (null != selectList&&selectList.size()>=1){
                        int size=selectList.size();
                        for (int i=0;i<size;i++){
                            final LocalMedia localMedia = selectList.get(i);
                            LinearLayout.LayoutParams linearLayoutParams=new LinearLayout.LayoutParams(Window.toPx(78), Window.toPx(78));
                            linearLayoutParams.leftMargin = Window.toPx(14);
                            final UploadImageView uploadImageView = new UploadImageView(mActivity);
                            uploadImageView.setViewGroup(pictureLayout);
                            // Uploading begins as soon as the view is created, before it is added
                            // to the layout, using the "diaoyu/img" argument and the picked file's
                            // path.
                            uploadImageView.upload("diaoyu/img", localMedia.getPath());
                            uploadImageView.setOnDeleteListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Removing an image frees a slot, so the add view is shown
                                    // again if the limit had hidden it.
                                    pictureLayout.removeView(uploadImageView);
                                    if (addIv.getVisibility() != View.VISIBLE) {
                                        addIv.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            pictureLayout.addView(uploadImageView, linearLayoutParams);
                        }
                        // This is checked once, after the whole batch. For example, with one image
                        // present and two picked, the layout reaches 4 children and 3 + 1 <= 4
                        // hides the add view.
                        if ((MAX_NUMBER + 1) <= pictureLayout.getChildCount()) {
                            addIv.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }
}
