/*
 * Shows a single group conversation screen whose target id and optional title come from query
 * parameters on the launching intent's data URI. The title from the URI appears at once if given.
 * It is then overwritten by the group's name when the group detail request succeeds. The group
 * icon opens the group's info screen for the same id.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alranex.android.geek.dialog.WaitDialog;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.control.BaseActivity;
import com.garvorix.fishing.entity.GroupInfoEntity;

public class MyConversationActivity extends BaseActivity {

    @FindViewById(id = R.id.group)
    private View groupIv;
    @FindViewById(id = R.id.title)
    private TextView titleTv;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // The id is kept final so the click listener below can pass the same value to the info
        // screen later.
        final String id = getIntent().getData().getQueryParameter("targetId");

        String title = getIntent().getData().getQueryParameter("title");
        // An empty or missing title leaves the layout's default text in place until the server
        // name arrives.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }

        groupIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GroupInfoActivity.class);
                intent.putExtra("ID", id);
                startActivity(intent);
            }
        });

        initGroupName(id);

    }

    private void initGroupName(String id) {
        // The wait dialog is dismissed after either branch, so a failed lookup still releases the
        // screen.
        final WaitDialog waitDialog = WaitDialog.show(mActivity);
        GroupBo.getGroupDetail(id, new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    GroupInfoEntity entity = result.getObj(GroupInfoEntity.class);
                    titleTv.setText(entity.getName());

                } else {
                    result.printErrorMsg();
                }
                waitDialog.dismiss();
            }
        });
    }
}
