/*
 * Gives typed access to a list screen whose LinearLayout root holds a no-network text view, a
 * SwipeRefreshLayout and a RecyclerView of test series. inflate goes through bind, which looks up
 * the three children by id once. The binding only stores them and adds no listeners or visibility
 * logic.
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

/** View binding of course_test_series_layout.xml. */
public final class CourseTestSeriesLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed here as a TextView, unlike the LinearLayout field of the same name in
     * TestNoInternetLayoutBinding, so the no_network_layout id must sit on a TextView in this
     * layout.
     */
    @NonNull
    public final TextView noNetworkLayout;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView testSeriesRecycler;

    private CourseTestSeriesLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView noNetworkLayout,
                                          @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView testSeriesRecycler) {
        this.rootView = rootView;
        this.noNetworkLayout = noNetworkLayout;
        this.swipeRefresh = swipeRefresh;
        this.testSeriesRecycler = testSeriesRecycler;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CourseTestSeriesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CourseTestSeriesLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.course_test_series_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static CourseTestSeriesLayoutBinding bind(@NonNull View rootView) {
        // The lookups follow the constructor's argument order, and a missing id yields null for
        // its field.
        return new CourseTestSeriesLayoutBinding((LinearLayout) rootView, rootView.findViewById(R.id.no_network_layout),
                rootView.findViewById(R.id.swipe_refresh), rootView.findViewById(R.id.test_series_recycler));
    }
}
