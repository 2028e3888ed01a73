/*
 * Swaps the chat kit's conversation list adapter for one that shows group logos and names, and
 * feeds it the user's groups from the server. The adapter is built in onCreateView and returned
 * from onResolveAdapter. The group list arrives later and is pushed into the adapter, which
 * redraws the rows.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvorix.fishing.bo.GroupBo;
import com.garvorix.fishing.bo.NewResultCallBack;
import com.garvorix.fishing.entity.GroupInfoEntity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import java.util.List;

public class MyRongyunConversationFragment extends ConversationListFragment {

    private MyRongyunMessageListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created before the super call so the field is already set whenever the
        // list asks for its adapter.
        adapter = new MyRongyunMessageListAdapter(getActivity());

        initData();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return adapter;
    }

    private void initData() {
        GroupBo.getMyGroupList(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, com.alranex.android.geek.http.Result result) {
                if (result.isSuccess()) {
                    List<GroupInfoEntity> entityList = result.getListObj(GroupInfoEntity.class);
                    adapter.setEntityList(entityList);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }
}
