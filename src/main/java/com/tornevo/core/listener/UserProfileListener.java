/*
 * Profile screen callbacks: setProfile with the loaded profile, or noData when none is available.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.UserProfileModel;

/**
 * User profile from UserProfileViewModel.getUserDetails.
 */
public interface UserProfileListener extends CommonListener {

    void setProfile(UserProfileModel profile);

    void noData();
}
