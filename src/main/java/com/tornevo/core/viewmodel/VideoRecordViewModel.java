package com.tornevo.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.tornevo.core.model.ConfigurationModel;
import com.google.gson.Gson;

/** The video screens' checks on the signed-in user. */
public class VideoRecordViewModel extends CustomViewModel {

    public VideoRecordViewModel(@NonNull Application application) {
        super(application);
    }

    /** Whether the stored server configuration (CONFIGURATION_MODEL) blocks the user; not without one. */
    public boolean isUserBlocked() {
        ConfigurationModel configurationModel = new Gson().fromJson(getSharedPreferences().getString("CONFIGURATION_MODEL", null), ConfigurationModel.class);
        return configurationModel != null && configurationModel.isUserBlocked();
    }
}
