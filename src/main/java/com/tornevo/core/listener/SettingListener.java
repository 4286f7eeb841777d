package com.tornevo.core.listener;

/**
 * Settings: back to the home screen.
 */
public interface SettingListener {

    void moveToMainActivity();
}
