package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

/** A row of video_list_item.xml: a title and an optional second line; shared by the video lists. */
class VideoItemHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final TextView subtitle;

    private VideoItemHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.item_title);
        subtitle = itemView.findViewById(R.id.item_subtitle);
    }

    static VideoItemHolder create(@NonNull ViewGroup parent) {
        return new VideoItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false));
    }

    /** Shows the text, or hides the second line when it is null or empty. */
    void bind(String titleText, String subtitleText) {
        title.setText(titleText);
        subtitle.setText(subtitleText);
        subtitle.setVisibility(subtitleText == null || subtitleText.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
