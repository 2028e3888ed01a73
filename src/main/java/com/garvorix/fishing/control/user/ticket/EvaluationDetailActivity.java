/*
 * Shows one stored review: onCreate reads the review and order ids from the Intent, and initData
 * fetches the review through OrderBo.evaluationDetail while a wait dialog is shown. On success the
 * callback fills in the author, time, score and text, adds one tappable thumbnail per picture to
 * pictureLayout, and reveals the delete view for the author; on failure it prints the error. The
 * dialog is dismissed after either outcome.
 */
package com.garvorix.fishing.control.user.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alranex.android.geek.ImagePageActivity;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.JSONUtil;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.utils.Window;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.OrderBo;
import com.garvorix.fishing.cache.UserCache;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.EvaluationEntity;

import java.util.List;

/**
 * @documentation 评价详情页面
 */
public class EvaluationDetailActivity extends BaseActivity {

    @FindViewById(id = R.id.head)
    private ImageView headIv;
    @FindViewById(id = R.id.nick_name)
    private TextView nickNameTv;
    @FindViewById(id = R.id.time)
    private TextView timeTv;
    @FindViewById(id = R.id.score)
    private RatingBar ratingBar;
    @FindViewById(id = R.id.content)
    private TextView contentTv;
    @FindViewById(id = R.id.picture_layout)
    private LinearLayout pictureLayout;

    @FindViewById(id = R.id.delete)
    private View deleteTv;

    /**
     * Filled only by the detail callback, and null until the request succeeds.
     */
    private EvaluationEntity entity;

    /**
     * Both come from the Intent extras "ID" and "ORDER_ID" and are sent together in the detail
     * request.
     */
    private String id , orderId;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_evaluation);
        id = getIntent().getStringExtra("ID");
        orderId = getIntent().getStringExtra("ORDER_ID");
        waitDialog = new WaitDialog(mActivity);
        initData();
    }

    private void initData() {
        waitDialog.show();
        OrderBo.evaluationDetail(id, orderId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()){
                    entity = result.getObj(EvaluationEntity.class);
                    // Without an avatar URL, the head view keeps whatever image the layout gives
                    // it.
                    if (!TextUtils.isEmpty(entity.getUserAvatarUrl())) {
                        GeekBitmap.display(mActivity, headIv, entity.getUserAvatarUrl());
                    }
                    nickNameTv.setText(entity.getUserName());
                    timeTv.setText(TimeUtil.getDateToString(entity.getCreateTime()));
                    ratingBar.setRating(entity.getScore());
                    contentTv.setText(entity.getContent());
                    // Each picture becomes a square ImageView sized by Window.toPx(80) with a
                    // Window.toPx(8) right margin, added in list order.
                    final List<String> picList = entity.getPicList();
                    for (int i = 0; i < picList.size(); i++) {
                        ImageView imageView = new ImageView(mActivity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Window.toPx(80), Window.toPx(80));
                        layoutParams.setMargins(0, 0, Window.toPx(8), 0);
                        GeekBitmap.display(mActivity, imageView, picList.get(i));
                        // The loop index is copied into a final local so the click listener can
                        // capture it; tapping the third thumbnail sends INDEX 2.
                        final int finalI = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mActivity, ImagePageActivity.class);
                                // The whole list goes to ImagePageActivity as JSON, together with
                                // the tapped position.
                                intent.putExtra("PICLIST", JSONUtil.toString(picList));
                                intent.putExtra("INDEX", finalI);
                                startActivity(intent);
                            }
                        });
                        pictureLayout.addView(imageView, layoutParams);
                    }
                    // The delete view is shown only when a stored user wrote this review.
                    if (!UserCache.isGuest() && UserCache.getUser().getId().equals(entity.getUserId())) {
                        deleteTv.setVisibility(View.VISIBLE);
                    }
                }else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }
}
