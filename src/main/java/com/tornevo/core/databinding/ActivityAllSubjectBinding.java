/*
 * Gives the topic list screen typed access to its toolbar, RecyclerView and SwipeRefreshLayout,
 * and to the ebookNoData and ebookNoInternet text views. An inflate overload creates the tree,
 * bind finds every child by id in one pass, and the private constructor only stores the results,
 * so the fields never change afterwards.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;

/** View binding of activity_all_subject.xml (the free-class topic list). */
public final class ActivityAllSubjectBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VideoToolbarLayoutBinding toolbar;

    @NonNull
    public final RecyclerView eBookRcv;

    @NonNull
    public final SwipeRefreshLayout ebookRefresh;

    @NonNull
    public final TextView ebookNoData;

    @NonNull
    public final TextView ebookNoInternet;

    private ActivityAllSubjectBinding(@NonNull LinearLayout rootView, @NonNull VideoToolbarLayoutBinding toolbar, @NonNull RecyclerView eBookRcv,
                                      @NonNull SwipeRefreshLayout ebookRefresh, @NonNull TextView ebookNoData, @NonNull TextView ebookNoInternet) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.eBookRcv = eBookRcv;
        this.ebookRefresh = ebookRefresh;
        this.ebookNoData = ebookNoData;
        this.ebookNoInternet = ebookNoInternet;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAllSubjectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater ignores the root's layout_ attributes, because there is
        // nothing to resolve them against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAllSubjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The false flag keeps inflate from attaching, so the root is added at most once, by the
        // next line.
        View root = inflater.inflate(R.layout.activity_all_subject, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAllSubjectBinding bind(@NonNull View rootView) {
        // Every id must exist in the layout, because findViewById returns null for a missing id
        // and no check follows. The root must also be a LinearLayout, or the cast fails.
        return new ActivityAllSubjectBinding((LinearLayout) rootView,
                VideoToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar)),
                rootView.findViewById(R.id.eBook_rcv),
                rootView.findViewById(R.id.ebookRefresh),
                rootView.findViewById(R.id.ebookNoData),
                rootView.findViewById(R.id.ebookNoInternet));
    }
}
