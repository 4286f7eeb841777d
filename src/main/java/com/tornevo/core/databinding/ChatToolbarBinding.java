/*
 * Wraps a Toolbar that is itself the layout root, so the binding holds one view under two names.
 * Both inflate overloads inflate the layout unattached and then call bind, which casts the root
 * and does no id lookup.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.tornevo.core.R;

/** View binding of chat_toolbar.xml. */
public final class ChatToolbarBinding {

    @NonNull
    private final Toolbar rootView;

    /**
     * Same object as rootView, because bind passes the one Toolbar for both arguments.
     */
    @NonNull
    public final Toolbar maintoolbar;

    private ChatToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar maintoolbar) {
        this.rootView = rootView;
        this.maintoolbar = maintoolbar;
    }

    @NonNull
    public Toolbar getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_toolbar, parent, false);
        // When attachToParent is true, parent must be non-null, or the addView call throws a
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /** The toolbar is the layout's root (an include may give it another id). */
    @NonNull
    public static ChatToolbarBinding bind(@NonNull View rootView) {
        return new ChatToolbarBinding((Toolbar) rootView, (Toolbar) rootView);
    }
}
