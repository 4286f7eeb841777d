/*
 * Exposes a pinned comment card: a FrameLayout root around a CardView with name, comment and time
 * texts. Views come either from inflate, which builds the layout unattached and passes it to bind,
 * or from bind on a tree inflated elsewhere.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.tornevo.core.R;

/** View binding of pinned_message_layout.xml (the pinned_layout include of the video screens). */
public final class PinnedMessageLayoutBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView comment;

    @NonNull
    public final TextView name;

    @NonNull
    public final CardView pinnedCard;

    @NonNull
    public final TextView time;

    /**
     * The TextView parameters come in the order comment, name, time, with the CardView between
     * name and time. bind must match this order, because swapping two TextViews still compiles and
     * silently mislabels them.
     */
    private PinnedMessageLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView comment, @NonNull TextView name,
                                       @NonNull CardView pinnedCard, @NonNull TextView time) {
        this.rootView = rootView;
        this.comment = comment;
        this.name = name;
        this.pinnedCard = pinnedCard;
        this.time = time;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PinnedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PinnedMessageLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.pinned_message_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static PinnedMessageLayoutBinding bind(@NonNull View rootView) {
        // Requires a FrameLayout root, and any child id missing from the layout leaves its field
        // null.
        return new PinnedMessageLayoutBinding((FrameLayout) rootView, rootView.findViewById(R.id.comment),
                rootView.findViewById(R.id.name), rootView.findViewById(R.id.pinned_card), rootView.findViewById(R.id.time));
    }
}
