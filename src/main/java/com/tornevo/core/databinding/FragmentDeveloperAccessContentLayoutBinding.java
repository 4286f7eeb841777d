/*
 * Binds a layout whose root is itself a RecyclerView. bind casts the root and separately looks up
 * tiles by id. findViewById also tests the view it is called on, so when the root carries that id,
 * both fields point to one RecyclerView.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;

/** View binding of fragment_developer_access_content_layout.xml. */
public final class FragmentDeveloperAccessContentLayoutBinding {

    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView tiles;

    private FragmentDeveloperAccessContentLayoutBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView tiles) {
        this.rootView = rootView;
        this.tiles = tiles;
    }

    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDeveloperAccessContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDeveloperAccessContentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params. The following line
        // attaches the view when asked, and needs a non-null parent then.
        View root = inflater.inflate(R.layout.fragment_developer_access_content_layout, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentDeveloperAccessContentLayoutBinding bind(@NonNull View rootView) {
        // If neither the root nor any descendant has the tiles id, tiles is null while rootView is
        // still set.
        RecyclerView tiles = rootView.findViewById(R.id.tiles);
        return new FragmentDeveloperAccessContentLayoutBinding((RecyclerView) rootView, tiles);
    }
}
