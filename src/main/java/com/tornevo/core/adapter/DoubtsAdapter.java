/*
 * Binds DoubtsModel rows into item_doubt and routes two buttons to a DoubtClickListener: answer on
 * any row, delete on the user's own. setDoubts swaps in a new list together with a flag saying
 * whether it holds the user's own doubts, and that flag shows or hides delete on every row at
 * once. Images load through Glide from the reference AppUtil.firebaseStorageRefPath builds for the
 * doubt's image path.
 */
package com.tornevo.core.adapter;

import static com.tornevo.core.utils.AppUtil.firebaseStorageRefPath;
import static com.tornevo.core.utils.AppUtil.isNullOrEmpty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.model.DoubtsModel;
import com.tornevo.core.model.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The doubt forum's rows: the doubt, its image, its answer count, an answer button and, for the
 * user's own doubts, a delete button.
 */
public class DoubtsAdapter extends RecyclerView.Adapter<DoubtsAdapter.DoubtHolder> {

    public interface DoubtClickListener {
        void answerDoubt(DoubtsModel doubt);

        void deleteDoubt(DoubtsModel doubt);
    }

    private final DoubtClickListener listener;
    /**
     * Starts empty so no rows show before setDoubts; setDoubts replaces the reference rather than
     * copying.
     */
    private List<DoubtsModel> doubts = new ArrayList<>();
    /**
     * Applies to the whole list, not per doubt: true shows delete on every row.
     */
    private boolean myDoubts;

    public DoubtsAdapter(DoubtClickListener listener) {
        this.listener = listener;
    }

    /**
     * List and flag change together, e.g. switching to the user's own doubts passes that list with
     * true.
     */
    public void setDoubts(List<DoubtsModel> doubts, boolean myDoubts) {
        this.doubts = doubts;
        this.myDoubts = myDoubts;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DoubtHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DoubtHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doubt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DoubtHolder holder, int position) {
        DoubtsModel doubt = doubts.get(position);
        holder.doubt.setText(doubt.getDoubt());
        // The answer count is the doubt's total comments, formatted through the doubt_answer_count
        // resource.
        holder.answerCount.setText(holder.itemView.getContext().getString(R.string.doubt_answer_count, doubt.getTotalComments()));
        // Set on every bind because rows are recycled; a reused row from a doubt with an image
        // would otherwise keep showing it.
        holder.image.setVisibility(isNullOrEmpty(doubt.getImage()) ? View.GONE : View.VISIBLE);
        // Glide loads only when a path exists, resolved against the image view's context.
        if (!isNullOrEmpty(doubt.getImage()))
            GlideApp.with(holder.image).load(firebaseStorageRefPath(doubt.getImage(), holder.image.getContext())).into(holder.image);
        holder.delete.setVisibility(myDoubts ? View.VISIBLE : View.GONE);
        holder.answer.setOnClickListener(v -> listener.answerDoubt(doubt));
        // Set even when hidden; a GONE view gets no taps, so delete fires only in the user's own
        // list.
        holder.delete.setOnClickListener(v -> listener.deleteDoubt(doubt));
    }

    @Override
    public int getItemCount() {
        return doubts.size();
    }

    static class DoubtHolder extends RecyclerView.ViewHolder {
        final TextView doubt;
        final ImageView image;
        final TextView answerCount;
        final Button answer;
        final Button delete;

        DoubtHolder(View itemView) {
            super(itemView);
            doubt = itemView.findViewById(R.id.doubt);
            image = itemView.findViewById(R.id.doubt_image);
            answerCount = itemView.findViewById(R.id.answer_count);
            answer = itemView.findViewById(R.id.answer);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
