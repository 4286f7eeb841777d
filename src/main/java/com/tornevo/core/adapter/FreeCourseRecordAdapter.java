/*
 * Lists recorded free classes by title only, using the shared video row holder. What a tap does is
 * fixed when the adapter is built. With a listener, the whole record is handed to it to fetch the
 * class's video URLs. With no listener, the record's file link is opened through an implicit
 * ACTION_VIEW intent, so whichever app handles that link shows it.
 */
package com.tornevo.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.listener.VimeoFreeRecordListener;
import com.tornevo.core.model.AllRecordYoutubeClassModel;

import java.util.List;

/**
 * Recorded free classes (FreeCourseRecordActivity, FreeCourseRecordActivity2, SearchActivity). A
 * tap hands the class to the listener to resolve its files; without a listener it opens the
 * class's video link.
 */
public class FreeCourseRecordAdapter extends RecyclerView.Adapter<VideoItemHolder> {

    private final Context context;
    private final List<AllRecordYoutubeClassModel> records;
    /**
     * Null when the two-argument constructor is used; it is checked on each tap, not at bind time.
     */
    private final VimeoFreeRecordListener listener;

    public FreeCourseRecordAdapter(Context context, List<AllRecordYoutubeClassModel> records, VimeoFreeRecordListener listener) {
        this.context = context;
        this.records = records;
        this.listener = listener;
    }

    public FreeCourseRecordAdapter(Context context, List<AllRecordYoutubeClassModel> records) {
        // Delegates with a null listener, so lists built this way always open the file link
        // directly.
        this(context, records, null);
    }

    @NonNull
    @Override
    public VideoItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return VideoItemHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoItemHolder holder, int position) {
        AllRecordYoutubeClassModel record = records.get(position);
        // A null subtitle hides the row's second line, leaving only the title.
        holder.bind(record.getTitle(), null);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null)
                listener.fetchVimeoUrls(record);
            else
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(record.getFile_link())));
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
