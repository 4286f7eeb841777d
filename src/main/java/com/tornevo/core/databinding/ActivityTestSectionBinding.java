/*
 * Gives the test-section screen typed access to its toolbar, no-internet panel and
 * SwipeRefreshLayout, a layout container, the title and minimum_section texts, the section
 * RecyclerView and a next button. bind resolves every child by id in one expression and wraps the
 * toolbar and no_internet subtrees in their own binding classes. It passes the nine results to a
 * constructor that only stores them.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;

/** View binding of activity_test_section.xml. */
public final class ActivityTestSectionBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TestToolbarLayoutBinding toolbar;

    @NonNull
    public final TestNoInternetLayoutBinding noInternet;

    @NonNull
    public final SwipeRefreshLayout testSectionRefresh;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView minimumSection;

    @NonNull
    public final RecyclerView testSectionList;

    @NonNull
    public final Button next;

    /**
     * Arguments are positional and several share a type, such as title and minimumSection, so
     * swapping two of them in bind still compiles but binds the wrong views.
     */
    private ActivityTestSectionBinding(@NonNull LinearLayout rootView, @NonNull TestToolbarLayoutBinding toolbar,
                                       @NonNull TestNoInternetLayoutBinding noInternet, @NonNull SwipeRefreshLayout testSectionRefresh,
                                       @NonNull LinearLayout layout, @NonNull TextView title, @NonNull TextView minimumSection,
                                       @NonNull RecyclerView testSectionList, @NonNull Button next) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.noInternet = noInternet;
        this.testSectionRefresh = testSectionRefresh;
        this.layout = layout;
        this.title = title;
        this.minimumSection = minimumSection;
        this.testSectionList = testSectionList;
        this.next = next;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTestSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTestSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed for layout params only; the next line is the sole attach step.
        View root = inflater.inflate(R.layout.activity_test_section, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityTestSectionBinding bind(@NonNull View rootView) {
        // Java evaluates arguments left to right, so the LinearLayout cast runs before any lookup,
        // and a root of another type fails before the nested bindings are built.
        return new ActivityTestSectionBinding((LinearLayout) rootView,
                TestToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar)),
                TestNoInternetLayoutBinding.bind(rootView.findViewById(R.id.no_internet)),
                rootView.findViewById(R.id.test_section_refresh),
                rootView.findViewById(R.id.layout),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.minimum_section),
                rootView.findViewById(R.id.test_section_list),
                rootView.findViewById(R.id.next));
    }
}
