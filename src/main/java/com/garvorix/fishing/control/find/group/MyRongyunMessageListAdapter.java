/*
 * Conversation list adapter that builds rows from a custom layout. After the kit's normal binding,
 * it puts in a group's logo and name when the conversation's target id matches a group in the
 * supplied list. The list starts empty and is replaced through setEntityList, which triggers a
 * rebind of the rows. Rows carry a holder subclass that adds a group name text view to the kit's
 * holder fields.
 */
package com.garvorix.fishing.control.find.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alranex.android.geek.bitmap.GeekBitmap;
import com.garvorix.fishing.R;
import com.garvorix.fishing.entity.GroupInfoEntity;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyRongyunMessageListAdapter extends ConversationListAdapter {
    private Context mContext;

    public MyRongyunMessageListAdapter(Context context) {
        super(context);
        mContext = context;
    }


    private List<GroupInfoEntity> entityList = new ArrayList<>();

    public void setEntityList(List<GroupInfoEntity> entityList) {
        // The list is kept by reference, not copied. A null list is tolerated because bindView
        // checks for it.
        this.entityList = entityList;

        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The kit's binding runs first, so anything set below takes effect after it.
        super.bindView(v, position, data);


        MyHolder holder = (MyHolder) v.getTag();

        // A recycled row first gets this conversation's own title, so a chat with no matching group
        // does not keep the name of the group bound before.
        holder.groupNameTv.setText(data.getUIConversationTitle());
        // Replace the conversation's avatar and title with the matching group's logo and name
        if (entityList != null && entityList.size() > 0) {
            // Every entry is checked with no stop at the first match. If two groups share the
            // target id, the last one's logo and name are the ones shown.
            for (int i = 0; i < entityList.size(); i++) {
                GroupInfoEntity entity = entityList.get(i);
                if (entity.getId().equals(data.getConversationTargetId())) {
                    GeekBitmap.displayCirclePicture(mContext, holder.leftImageView, entity.getLogo());
                    holder.groupNameTv.setText(entity.getName());
                }
            }
        }


    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {

        // Views are looked up in rc_item_conversation, so that layout must contain every id used
        // below, including group_name. The position and group arguments are not used.
        View view =  LayoutInflater.from(mContext).inflate(R.layout.rc_item_conversation,null);

        MyHolder myHolder = new MyHolder();

        myHolder.groupNameTv = (TextView) findViewById(view, R.id.group_name);

        myHolder.layout = findViewById(view, R.id.rc_item_conversation);
        myHolder.leftImageLayout = findViewById(view, R.id.rc_item1);
        myHolder.rightImageLayout = findViewById(view, R.id.rc_item2);
        myHolder.leftUnReadView = findViewById(view, R.id.rc_unread_view_left);
        myHolder.rightUnReadView = findViewById(view, R.id.rc_unread_view_right);
        myHolder.leftImageView=(AsyncImageView)findViewById(view, R.id.rc_left);
        myHolder.rightImageView = (AsyncImageView) findViewById(view, R.id.rc_right);
        myHolder.contentView = (ProviderContainerView) findViewById(view, R.id.rc_content);
        myHolder.unReadMsgCount = (TextView) findViewById(view, R.id.rc_unread_message);
        myHolder.unReadMsgCountRight=(TextView)findViewById(view, R.id.rc_unread_message_right);
        myHolder.unReadMsgCountIcon = (ImageView) findViewById(view, R.id.rc_unread_message_icon);
        myHolder.unReadMsgCountRightIcon = (ImageView)findViewById(view, R.id.rc_unread_message_icon_right);

        // bindView reads this tag back as a MyHolder, so every row it binds must have been created
        // here.
        view.setTag(myHolder);
        return view;
    }


    private class MyHolder extends ViewHolder {
        TextView groupNameTv;

    }
}
