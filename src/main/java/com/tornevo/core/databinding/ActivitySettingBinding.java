/*
 * Gives the settings screen typed access to its toolbar, the grey_area container and the
 * version_code text. bind casts the root to LinearLayout, and the constructor resolves the three
 * children once, binding the toolbar subtree through its own class.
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

/** View binding of activity_setting.xml. */
public final class ActivitySettingBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull public final ToolbarLayoutBinding toolbar;
    @NonNull public final LinearLayout greyArea;
    @NonNull public final TextView versionCode;

    private ActivitySettingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = ToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar));
        greyArea = rootView.findViewById(R.id.grey_area);
        // Only the TextView is held; nothing in this class fills in its text.
        versionCode = rootView.findViewById(R.id.version_code);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView below performs the
        // attach.
        View root = inflater.inflate(R.layout.activity_setting, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivitySettingBinding bind(@NonNull View rootView) {
        return new ActivitySettingBinding((LinearLayout) rootView);
    }
}
