/*
 * Shows one message, identified by the "ID" intent extra, by fetching it with UserBo.getMsgDetail
 * and filling in the title, formatted time, content and picture. The id and dialog are set once in
 * onCreate. The fetch runs in onResume, so it repeats each time the screen returns to the
 * foreground.
 */
package com.garvorix.fishing.control.user.center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.utils.TimeUtil;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.bo.UserBo;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.MessageEntity;

public class MessageDetailActivity extends BaseActivity{

    @FindViewById(id = R.id.message_title)
    private TextView titleTv;
    @FindViewById(id = R.id.message_time)
    private TextView timeTv;
    @FindViewById(id = R.id.message_picture)
    private ImageView pictureIv;
    @FindViewById(id = R.id.message_content)
    private TextView contentTv;

    private String messageId = null;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // getExtras() must be non-null here. A missing "ID" leaves messageId null, and that null
        // is what gets passed to the fetch.
        messageId = getIntent().getExtras().getString("ID");
        waitDialog = new WaitDialog(mActivity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    private void initView(){
        waitDialog.show();
        UserBo.getMsgDetail(messageId, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if(result.isSuccess()){
                    MessageEntity messageEntity = result.getObj(MessageEntity.class);
                    // createTime is formatted with TimeUtil.DEFAULT_DAY_FORMAT before display.
                    timeTv.setText(TimeUtil.getDateToString(messageEntity.getCreateTime(), TimeUtil.DEFAULT_DAY_FORMAT));
                    contentTv.setText(messageEntity.getContent());
                    titleTv.setText(messageEntity.getTitle());
                    GeekBitmap.display(mActivity,pictureIv,messageEntity.getPicture());
                }else {
                    result.printErrorMsg();
                }
                // The dialog is dismissed on both success and error, so repeated resumes do not
                // leave it showing.
                waitDialog.dismiss();
            }
        });
    }
}
