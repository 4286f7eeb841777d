package com.tornevo.core.viewmodel;

import android.app.Application;

/** The app settings kept in preferences: the language that every screen's locale follows. */
public class SettingViewModel extends CustomViewModel {

    public SettingViewModel(Application application) {
        super(application);
    }

    public String getLanguage() {
        return getSharedPreferences().getString("LANGUAGE", "en");
    }
}
