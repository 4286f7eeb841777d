package com.tornevo.core.viewmodel;

import android.app.Application;

/** Held by the launch screens, which keep the session times (USER_START_SESSION) themselves. */
public class UserSessionViewModel extends CustomViewModel {

    public UserSessionViewModel(Application application) {
        super(application);
    }
}
