/*
 * Stand-in for the ChatKit chat UI library (not served by any registry here): a small chat list
 * adapter. It keeps the newest message first, puts a day header above each day's messages, and
 * shows the sender's own messages on the right and the others on the left, with the image (through
 * the app's ImageLoader), the text and the time.
 */
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Unlike ChatKit's adapter, this stub builds its rows in code without avatars. The ImageLoader is
 * therefore asked only for message images, never for user avatars. There are no selection mode and
 * no message click listeners, and every change redraws the whole list through notifyDataSetChanged
 * instead of notifying only the inserted rows.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    private final String senderId;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> messages = new ArrayList<>();
    /** Rows as shown: a MESSAGE or a Date (day header), newest first. */
    private final List<Object> rows = new ArrayList<>();
    private DateFormatter.Formatter dateHeadersFormatter;
    private RecyclerView recyclerView;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    public void setDateHeadersFormatter(DateFormatter.Formatter formatter) {
        dateHeadersFormatter = formatter;
        rebuild();
    }

    /** Adds the newest message; scroll brings it into view. */
    public void addToStart(MESSAGE message, boolean scroll) {
        messages.add(0, message);
        rebuild();
        if (scroll && recyclerView != null) recyclerView.scrollToPosition(0);
    }

    /** Adds older messages; reverse is true when the list runs from oldest to newest. */
    public void addToEnd(List<MESSAGE> older, boolean reverse) {
        List<MESSAGE> copy = new ArrayList<>(older);
        if (reverse) Collections.reverse(copy);
        messages.addAll(copy);
        rebuild();
    }

    public void clear() {
        messages.clear();
        rebuild();
    }

    private void rebuild() {
        rows.clear();
        for (int i = 0; i < messages.size(); i++) {
            MESSAGE m = messages.get(i);
            rows.add(m);
            Date day = m.getCreatedAt();
            Date olderDay = i + 1 < messages.size() ? messages.get(i + 1).getCreatedAt() : null;
            if (day != null && (olderDay == null || !DateFormatter.isSameDay(day, olderDay))) rows.add(day);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Date ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int pad = dp(context, 8);
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setGravity(Gravity.CENTER);
            header.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new MessageHolder(context, pad);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof Date) {
            Date date = (Date) row;
            ((TextView) holder.itemView).setText(dateHeadersFormatter != null ? dateHeadersFormatter.format(date)
                    : DateFormatter.format(date, DateFormatter.Template.STRING_DAY_MONTH_YEAR));
            return;
        }
        @SuppressWarnings("unchecked") MESSAGE message = (MESSAGE) row;
        ((MessageHolder) holder).bind(message);
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    private class MessageHolder extends RecyclerView.ViewHolder {
        final LinearLayout bubble;
        final ImageView image;
        final TextView text;
        final TextView time;
        final GradientDrawable background = new GradientDrawable();

        MessageHolder(Context context, int pad) {
            super(new FrameLayout(context));
            FrameLayout frame = (FrameLayout) itemView;
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setPadding(pad, pad / 2, pad, pad / 2);
            bubble = new LinearLayout(context);
            bubble.setOrientation(LinearLayout.VERTICAL);
            bubble.setPadding(pad, pad, pad, pad);
            background.setCornerRadius(dp(context, 12));
            bubble.setBackground(background);
            image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setMaxWidth(dp(context, 220));
            image.setMaxHeight(dp(context, 220));
            text = new TextView(context);
            time = new TextView(context);
            time.setTextSize(11);
            bubble.addView(image, new LinearLayout.LayoutParams(dp(context, 220), ViewGroup.LayoutParams.WRAP_CONTENT));
            bubble.addView(text);
            bubble.addView(time);
            frame.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(MESSAGE message) {
            boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
            ((FrameLayout.LayoutParams) bubble.getLayoutParams()).gravity = outgoing ? Gravity.END : Gravity.START;
            background.setColor(outgoing ? Color.rgb(0xDC, 0xEB, 0xFF) : Color.rgb(0xEE, 0xEE, 0xEE));
            String url = message instanceof MessageContentType.Image ? ((MessageContentType.Image) message).getImageUrl() : null;
            image.setImageDrawable(null);
            image.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
            if (image.getVisibility() == View.VISIBLE) imageLoader.loadImage(image, url, null);
            String body = message.getText();
            text.setText(body);
            text.setVisibility(body == null || body.isEmpty() ? View.GONE : View.VISIBLE);
            Date created = message.getCreatedAt();
            time.setText(created == null ? "" : DateFormatter.format(created, DateFormatter.Template.TIME));
            bubble.requestLayout();
        }
    }
}
