/*
 * Exposes a PIN entry view from the OtpTextView library, plus submit and cancel buttons, under a
 * LinearLayout root. Unlike most bindings here, the constructor does the id lookups itself, and
 * bind only casts the root and passes it in.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

import in.aabhasjindal.otptextview.OtpTextView;

/** View binding of developer_mode_layout.xml, the screenshot-unlock PIN dialog. */
public final class DeveloperModeLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull public final OtpTextView developerPin;
    @NonNull public final Button submit;
    @NonNull public final Button cancel;

    /**
     * The lookups run in the constructor, so every path that builds this binding, whether inflate
     * or bind, resolves the three views at once. An absent id leaves the matching field null.
     */
    private DeveloperModeLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        developerPin = rootView.findViewById(R.id.developer_pin);
        submit = rootView.findViewById(R.id.submit);
        cancel = rootView.findViewById(R.id.cancel);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeveloperModeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeveloperModeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.developer_mode_layout, parent, false);
        // With attachToParent true, parent must be non-null for addView.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static DeveloperModeLayoutBinding bind(@NonNull View rootView) {
        return new DeveloperModeLayoutBinding((LinearLayout) rootView);
    }
}
