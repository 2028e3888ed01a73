// Stand-in for RongCloud IMKit (io.rong.imkit), which is not served: only what the app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;

/**
 * Rows of the conversation list: the group chats RongIM has opened. The app's subclass makes
 * each row's view.
 */
public abstract class ConversationListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public View layout, leftImageLayout, rightImageLayout, leftUnReadView, rightUnReadView;
        public AsyncImageView leftImageView, rightImageView;
        public ProviderContainerView contentView;
        public TextView unReadMsgCount, unReadMsgCountRight;
        public ImageView unReadMsgCountIcon, unReadMsgCountRightIcon;
    }

    private final Context context;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return RongIM.getInstance().getConversationList().size();
    }

    @Override
    public UIConversation getItem(int position) {
        return RongIM.getInstance().getConversationList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected abstract View newView(Context context, int position, ViewGroup group);

    /** The stand-in carries no messages or unread counts, so a row shows what the app binds. */
    protected void bindView(View v, int position, UIConversation data) {
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
