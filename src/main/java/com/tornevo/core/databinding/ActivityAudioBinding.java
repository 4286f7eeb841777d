/*
 * Gives the audio list screen typed access to its toolbar, no-connection panel, SwipeRefreshLayout
 * and RecyclerView. Here bind only casts the root, and the private constructor does the lookups
 * itself, handing the toolbar and no_internet subtrees to their own binding classes.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornevo.core.R;

/** View binding of activity_audio.xml (the audio list with its no-connection panel). */
public final class ActivityAudioBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VideoToolbarLayoutBinding toolbar;

    @NonNull
    public final VideoNoInternetLayoutBinding noInternet;

    @NonNull
    public final SwipeRefreshLayout audioRefresh;

    @NonNull
    public final RecyclerView audioList;

    /**
     * Because the lookups live in the constructor, any new field must be assigned here too, since
     * a final field left unset will not compile.
     */
    private ActivityAudioBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = VideoToolbarLayoutBinding.bind(rootView.findViewById(R.id.toolbar));
        this.noInternet = VideoNoInternetLayoutBinding.bind(rootView.findViewById(R.id.no_internet));
        this.audioRefresh = rootView.findViewById(R.id.audio_refresh);
        this.audioList = rootView.findViewById(R.id.audio_list);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent for layout params but attaches only through the addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_audio, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityAudioBinding bind(@NonNull View rootView) {
        return new ActivityAudioBinding((LinearLayout) rootView);
    }
}
