/*
 * A generic one-line list. For each item, the Text function supplies the row text, and the
 * optional Click function receives the item when its row is tapped. A subclass can be configured
 * entirely through the constructor. Rows come from test_row_layout, whose root is cast to
 * TextView.
 */
package com.tornevo.core.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

import java.util.ArrayList;
import java.util.List;

/** A plain list of one text line per item (test titles, PDFs, quizzes, scorers, ...), optionally tappable. */
public class TextRowAdapter<T> extends RecyclerView.Adapter<TextRowAdapter.RowHolder> {

    /**
     * Called on every bind, so the text function passed in must not be null.
     */
    public interface Text<T> {
        CharSequence of(T item);
    }

    public interface Click<T> {
        void on(T item);
    }

    private final List<T> items;
    private final Text<T> text;
    private final Click<T> click;

    /** A null list shows no rows; a null click leaves the rows untappable. */
    public TextRowAdapter(List<T> items, Text<T> text, Click<T> click) {
        // An empty list replaces null, so getItemCount and binding need no null checks; a non-null
        // list is kept by reference, not copied.
        this.items = items == null ? new ArrayList<>() : items;
        this.text = text;
        this.click = click;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.test_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        T item = items.get(position);
        holder.text.setText(text.of(item));
        // Attached only when a click function exists; with a null click no listener is set and
        // rows stay plain text.
        if (click != null) holder.text.setOnClickListener(v -> click.on(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
