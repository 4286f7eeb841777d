/*
 * Gives the counselling web page screen typed access to its toolbar and WebView. bind casts the
 * inflated root to LinearLayout, and the constructor looks up both children once, wrapping the
 * toolbar subtree in its own binding.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of activity_counselling_web_view.xml. */
public final class ActivityCounsellingWebViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ToolbarLayoutBinding toolbar;

    @NonNull
    public final WebView webView;

    private ActivityCounsellingWebViewBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = ToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar));
        // The WebView is only looked up here; no settings or content are applied to it in this
        // class.
        webView = rootView.findViewById(R.id.web_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCounsellingWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCounsellingWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView on the next line is the
        // only attach step.
        View root = inflater.inflate(R.layout.activity_counselling_web_view, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityCounsellingWebViewBinding bind(@NonNull View rootView) {
        return new ActivityCounsellingWebViewBinding((LinearLayout) rootView);
    }
}
