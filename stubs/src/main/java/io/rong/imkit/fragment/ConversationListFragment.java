// Stand-in for RongCloud IMKit (io.rong.imkit), which is not served: only what the app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * Lists the group chats opened, through the adapter onResolveAdapter gives; a tap opens the chat
 * again. The list is read anew on every resume.
 */
public abstract class ConversationListFragment extends Fragment {

    private ConversationListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        TextView emptyTv = new TextView(getActivity());
        emptyTv.setText("暂无会话");
        emptyTv.setTextColor(0xFF999999);
        emptyTv.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyTv);
        listView.setEmptyView(emptyTv);
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = adapter.getItem(position);
                // Every tapped row opens as a group chat in this stub, whatever the conversation,
                // while IMKit opens each conversation by its own conversation type.
                RongIM.getInstance().startGroupChat(getActivity(), conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    public abstract ConversationListAdapter onResolveAdapter(Context context);
}
