/*
 * Gives typed access to a course card inside a LinearLayout root: an image, a title, a price, five
 * feature lines, a share row and an explore button. bind only casts the root, and the constructor
 * then resolves all ten children by id. The lookups therefore happen once per binding, however it
 * was created.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of new_home_course_item_layout.xml, the course card. */
public final class NewHomeCourseItemLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView courseImage;

    @NonNull
    public final TextView courseTitle;

    @NonNull
    public final TextView coursePrice;

    /**
     * The five feature fields map one to one onto the ids course_feature_1 to course_feature_5.
     * The binding holds no list of them, so code that fills them by index has to address each
     * field by name.
     */
    @NonNull
    public final TextView courseFeature1;

    @NonNull
    public final TextView courseFeature2;

    @NonNull
    public final TextView courseFeature3;

    @NonNull
    public final TextView courseFeature4;

    @NonNull
    public final TextView courseFeature5;

    /**
     * Typed as a LinearLayout rather than a button.
     */
    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final Button courseExplore;

    /**
     * Each lookup searches the whole card tree, and a missing id leaves that field null.
     */
    private NewHomeCourseItemLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        courseImage = rootView.findViewById(R.id.course_image);
        courseTitle = rootView.findViewById(R.id.course_title);
        coursePrice = rootView.findViewById(R.id.course_price);
        courseFeature1 = rootView.findViewById(R.id.course_feature_1);
        courseFeature2 = rootView.findViewById(R.id.course_feature_2);
        courseFeature3 = rootView.findViewById(R.id.course_feature_3);
        courseFeature4 = rootView.findViewById(R.id.course_feature_4);
        courseFeature5 = rootView.findViewById(R.id.course_feature_5);
        shareLayout = rootView.findViewById(R.id.share_layout);
        courseExplore = rootView.findViewById(R.id.course_explore);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewHomeCourseItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewHomeCourseItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.new_home_course_item_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static NewHomeCourseItemLayoutBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout, before any child lookup
        // runs.
        return new NewHomeCourseItemLayoutBinding((LinearLayout) rootView);
    }
}
