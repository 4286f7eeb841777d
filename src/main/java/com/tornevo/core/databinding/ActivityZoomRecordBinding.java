/*
 * Gives the class-record screen typed access to its toolbar, a title, and three heading and list
 * pairs for live, upcoming and recorded entries. bind only casts the root. The constructor
 * resolves all eight children once and binds the toolbar subtree through its own class, so callers
 * fill each heading and RecyclerView through fields.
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

import com.tornevo.core.R;

/** View binding of activity_zoom_record.xml (live, upcoming and recorded Zoom classes). */
public final class ActivityZoomRecordBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VideoToolbarLayoutBinding toolbar;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView liveHeading;

    @NonNull
    public final TextView upcomingHeading;

    @NonNull
    public final TextView recordHeading;

    @NonNull
    public final RecyclerView liveList;

    @NonNull
    public final RecyclerView upcomingList;

    @NonNull
    public final RecyclerView recordList;

    /**
     * Each heading is a separate field from its list, and this class ties no visibility or content
     * between them.
     */
    private ActivityZoomRecordBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = VideoToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar));
        this.title = rootView.findViewById(R.id.title);
        this.liveHeading = rootView.findViewById(R.id.live_heading);
        this.upcomingHeading = rootView.findViewById(R.id.upcoming_heading);
        this.recordHeading = rootView.findViewById(R.id.record_heading);
        this.liveList = rootView.findViewById(R.id.live_list);
        this.upcomingList = rootView.findViewById(R.id.upcoming_list);
        this.recordList = rootView.findViewById(R.id.record_list);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityZoomRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityZoomRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent gives layout params only; attaching happens once in addView, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_zoom_record, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityZoomRecordBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast raises ClassCastException before any
        // lookup runs.
        return new ActivityZoomRecordBinding((LinearLayout) rootView);
    }
}
