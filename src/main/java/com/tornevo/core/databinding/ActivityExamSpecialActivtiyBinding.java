/*
 * Gives the screen built from activity_exam_special_activtiy typed access to its single TextView.
 * bind casts the inflated root to LinearLayout, and the constructor resolves tv_exam_special once,
 * so callers set its text through a field.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of activity_exam_special_activtiy.xml (heading above the exam-special videos). */
public final class ActivityExamSpecialActivtiyBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvExamSpecial;

    private ActivityExamSpecialActivtiyBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.tvExamSpecial = rootView.findViewById(R.id.tv_exam_special);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityExamSpecialActivtiyBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are dropped, and the caller must attach
        // the view itself, for example via setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityExamSpecialActivtiyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_exam_special_activtiy, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityExamSpecialActivtiyBinding bind(@NonNull View rootView) {
        return new ActivityExamSpecialActivtiyBinding((LinearLayout) rootView);
    }
}
