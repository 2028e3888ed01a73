// Stand-in for RongCloud IMKit (io.rong.imkit), which is not served: only what the app calls.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM service: connects any non-empty token (the token names the user), keeps the current
 * user and the group chats opened in this process, newest first, and opens a chat through its
 * rong://&lt;package&gt;/conversation/group URI. It carries no messages.
 */
public class RongIM {

    private static RongIM instance;

    private final List<UIConversation> conversations = new ArrayList<>();
    private UserInfo currentUser;

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(token);
                }
            }
        });
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUser = userInfo;
    }

    public void setMessageAttachedUserInfo(boolean attached) {
    }

    public void logout() {
        currentUser = null;
        conversations.clear();
    }

    public void disconnect() {
    }

    public void startGroupChat(Context context, String targetId, String title) {
        for (int i = conversations.size() - 1; i >= 0; i--) {
            if (conversations.get(i).getConversationTargetId().equals(targetId)) {
                conversations.remove(i);
            }
        }
        conversations.add(0, new UIConversation(targetId, title));
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/group").buildUpon()
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** The group chats opened, newest first: what the conversation list shows. */
    public List<UIConversation> getConversationList() {
        return conversations;
    }
}
