/*
 * Gives the admin-user chat screen typed access to its toolbar, message list and message input.
 * Either inflate overload builds the view tree and passes it to bind. bind looks up each child by
 * id once and hands the results to the private constructor, so later code reads final fields
 * instead of searching the tree.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

/** View binding of activity_admin_user_chat.xml. */
public final class ActivityAdminUserChatBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ChatToolbarBinding toolbar;

    @NonNull
    public final MessagesList messagesList;

    @NonNull
    public final MessageInput input;

    private ActivityAdminUserChatBinding(@NonNull LinearLayout rootView, @NonNull ChatToolbarBinding toolbar, @NonNull MessagesList messagesList, @NonNull MessageInput input) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.messagesList = messagesList;
        this.input = input;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdminUserChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdminUserChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the root take its layout params from it, while false leaves the
        // attaching to the next line.
        View root = inflater.inflate(R.layout.activity_admin_user_chat, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAdminUserChatBinding bind(@NonNull View rootView) {
        ChatToolbarBinding toolbar = ChatToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        MessagesList messagesList = rootView.findViewById(R.id.messages_list);
        MessageInput input = rootView.findViewById(R.id.input);
        // The cast requires the layout's root to be a LinearLayout; any other root type raises
        // ClassCastException.
        return new ActivityAdminUserChatBinding((LinearLayout) rootView, toolbar, messagesList, input);
    }
}
