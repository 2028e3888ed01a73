/*
 * Shows the user's conversation list screen, where the group icon is the only control wired up;
 * tapping it opens the list of groups the user belongs to.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;
import com.garvorix.fishing.control.BaseActivity;

public class MyConversationListActivity extends BaseActivity {

    @FindViewById(id = R.id.group)
    private View groupIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list_my);

        // No extras are passed, because the group list screen loads its own data.
        groupIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, MyGroupActivity.class));
            }
        });


    }
}
