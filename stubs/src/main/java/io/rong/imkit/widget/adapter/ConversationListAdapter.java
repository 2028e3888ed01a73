// Stand-in for RongCloud IMKit (io.rong.imkit), which is not served: only what the app calls.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
 * Rows of the conversation list: the group chats RongIM has opened. A row is the app's
 * rc_item_conversation layout, found by name since the stand-in has no R of its own.
 */
public class ConversationListAdapter extends BaseAdapter {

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

    protected View newView(Context context, int position, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(id(context, "layout", "rc_item_conversation"), group, false);
        ViewHolder holder = new ViewHolder();
        holder.layout = find(view, "rc_item_conversation");
        holder.leftImageLayout = find(view, "rc_item1");
        holder.rightImageLayout = find(view, "rc_item2");
        holder.leftUnReadView = find(view, "rc_unread_view_left");
        holder.rightUnReadView = find(view, "rc_unread_view_right");
        holder.leftImageView = (AsyncImageView) find(view, "rc_left");
        holder.rightImageView = (AsyncImageView) find(view, "rc_right");
        holder.contentView = (ProviderContainerView) find(view, "rc_content");
        holder.unReadMsgCount = (TextView) find(view, "rc_unread_message");
        holder.unReadMsgCountRight = (TextView) find(view, "rc_unread_message_right");
        holder.unReadMsgCountIcon = (ImageView) find(view, "rc_unread_message_icon");
        holder.unReadMsgCountRightIcon = (ImageView) find(view, "rc_unread_message_icon_right");
        view.setTag(holder);
        return view;
    }

    /** The stand-in carries no messages or unread counts, so a row shows what the app binds. */
    protected void bindView(View v, int position, UIConversation data) {
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    private View find(View view, String name) {
        return findViewById(view, id(view.getContext(), "id", name));
    }

    private static int id(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
