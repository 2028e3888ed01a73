// Stand-in for RongCloud IMKit (io.rong.imkit), which is not served: only what the app calls.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The message area of a chat, with its input. The stand-in carries no messages, so the area
 * stays empty.
 */
public class ConversationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView messagesTv = new TextView(getActivity());
        messagesTv.setText("暂无消息");
        messagesTv.setTextColor(0xFF999999);
        messagesTv.setGravity(Gravity.CENTER);
        root.addView(messagesTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        EditText inputEt = new EditText(getActivity());
        inputEt.setHint("输入消息");
        root.addView(inputEt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
