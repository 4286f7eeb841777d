/*
 * Binds a two-option language radio group to the LANGUAGE preference, and a logout button to the
 * inherited logout(), which passes the call to the host.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.tornevo.core.listener.SettingListener;
import com.tornevo.core.utils.AppUtil;

/**
 * The settings' general page: the app language (stored under LANGUAGE, which every screen applies
 * when it starts; then back to the home) and log out.
 */
public class GeneralFragment extends CustomFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general, container, false);
        RadioGroup language = view.findViewById(R.id.language_group);
        // Anything other than "hi", including a missing value (which defaults to "en"), checks
        // English.
        language.check("hi".equals(sharedPreferences.getString("LANGUAGE", "en")) ? R.id.language_hindi : R.id.language_english);
        // The listener is set after check(), so the initial selection does not save the language
        // and send the user home.
        language.setOnCheckedChangeListener((group, checkedId) -> {
            String code = checkedId == R.id.language_hindi ? "hi" : "en";
            // Saved with apply() before setLocale and the move home. apply writes to disk later
            // but updates the in-memory value at once, so the screens started next read the new
            // code.
            sharedPreferences.edit().putString("LANGUAGE", code).apply();
            AppUtil.setLocale(requireContext(), code);
            ((SettingListener) requireActivity()).moveToMainActivity();
        });
        view.findViewById(R.id.logout).setOnClickListener(v -> logout());
        return view;
    }
}
