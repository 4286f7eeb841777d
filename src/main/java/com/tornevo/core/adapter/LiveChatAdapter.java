/*
 * Binds a list of live-chat comments to rows of sender name, comment text and time. The list is
 * held by reference, and updateData swaps in a new one and redraws every row. For the time, the
 * comment's postedAt value is turned into a string and checked with AppUtil.validatePostedAt. When
 * that check passes, the stored user time string is shown. When it fails, Tools.migrationTimeCheck
 * builds the text from postedAt itself.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.Tools;

import java.util.List;

/**
 * The comments of a video's live chat: sender, comment and time (the stored display time, or one
 * made from postedAt for older entries, as the pinned comment shows it).
 */
public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.CommentHolder> {

    private final Context context;
    /**
     * Not final because updateData replaces it; getItemCount and binding always read whichever
     * list is current.
     */
    private List<LiveUserModel> comments;

    public LiveChatAdapter(Context context, List<LiveUserModel> comments) {
        this.context = context;
        this.comments = comments;
    }

    /** Shows these comments instead. */
    public void updateData(List<LiveUserModel> comments) {
        this.comments = comments;
        // Redraws every row, since the new list may differ in size and order from the old one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.live_chat_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        LiveUserModel comment = comments.get(position);
        holder.name.setText(comment.getUserName());
        holder.comment.setText(comment.getUserComment());
        // String.valueOf gives the same text form of postedAt to both the check and the fallback
        // formatter below.
        String postedAt = String.valueOf(comment.getPostedAt());
        holder.time.setText(AppUtil.validatePostedAt(postedAt) ? comment.getUserTime() : Tools.migrationTimeCheck(postedAt));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView comment;
        final TextView time;

        CommentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.chat_user_name);
            comment = itemView.findViewById(R.id.chat_comment);
            time = itemView.findViewById(R.id.chat_time);
        }
    }
}
