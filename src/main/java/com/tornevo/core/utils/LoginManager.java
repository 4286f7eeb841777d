package com.tornevo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornevo.core.Appx;
import com.tornevo.core.model.SignInResponse;

/**
 * The signed-in user's session, kept in its own preferences file.
 *
 * The login status is named backwards by its callers: the stored flag means "signed out". It is
 * true on a new install and after clearSharedPreferences(), and sign-in/sign-up set it to false,
 * so isLoggedIn() is false for a signed-in user (SplashActivity sends that user to the home).
 */
public class LoginManager {

    private static final String PREFS_NAME = "LOGIN_MANAGER";
    private static final String LOGIN_STATUS = "LOGIN_STATUS";
    private static final String TOKEN = "TOKEN";
    private static final String USER_ID = "USER_ID";
    private static final String EMAIL_ID = "EMAIL_ID";
    private static final String NAME = "NAME";
    private static final String NUMBER = "NUMBER";
    private static final String USER_NAME = "USER_NAME";
    private static final String STATE = "STATE";
    private static final String PHOTO = "PHOTO";
    private static final String APP_CATEGORY = "APP_CATEGORY";
    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    private static final String IS_TESTER = "IS_TESTER";
    private static final String IS_TOKEN_CHANGED = "IS_TOKEN_CHANGED";

    private final SharedPreferences preferences;

    public LoginManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A manager over the application's context. */
    public static LoginManager getInstance() {
        return new LoginManager(Appx.getContext());
    }

    /** Stores a signed-in user's session and marks the user as signed in. */
    public void setLoginManager(SignInResponse.Data data) {
        setToken(data.getToken());
        setUserId(data.getUserid());
        setEmailId(data.getEmail());
        setName(data.getName());
        setNumber(data.getPhone());
        setUserName(data.getUsername());
        setState(data.getState());
        setLoginStatus(false);
    }

    /** True when no user is signed in (see the class comment). */
    public boolean isLoggedIn() {
        return preferences.getBoolean(LOGIN_STATUS, true);
    }

    /** false marks the user as signed in (see the class comment). */
    public void setLoginStatus(boolean status) {
        preferences.edit().putBoolean(LOGIN_STATUS, status).apply();
    }

    public void setToken(String token) {
        preferences.edit().putString(TOKEN, token).apply();
    }

    /** The numeric user id, or "-1" when no user is stored. */
    public String getUserId() {
        return preferences.getString(USER_ID, "-1");
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }

    public String getEmailId() {
        return preferences.getString(EMAIL_ID, "");
    }

    public void setEmailId(String emailId) {
        preferences.edit().putString(EMAIL_ID, emailId).apply();
    }

    public String getName() {
        return preferences.getString(NAME, "");
    }

    public void setName(String name) {
        preferences.edit().putString(NAME, name).apply();
    }

    public String getNumber() {
        return preferences.getString(NUMBER, "");
    }

    public void setNumber(String number) {
        preferences.edit().putString(NUMBER, number).apply();
    }

    public String getUserName() {
        return preferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        preferences.edit().putString(USER_NAME, userName).apply();
    }

    public String getState() {
        return preferences.getString(STATE, "");
    }

    public void setState(String state) {
        preferences.edit().putString(STATE, state).apply();
    }

    public String getPhoto() {
        return preferences.getString(PHOTO, "");
    }

    public void setPhoto(String photo) {
        preferences.edit().putString(PHOTO, photo).apply();
    }

    /** The id of the app category the user chose, "" when none. */
    public String getAppCategory() {
        return preferences.getString(APP_CATEGORY, "");
    }

    public void setAppCategory(String appCategory) {
        preferences.edit().putString(APP_CATEGORY, appCategory).apply();
    }

    public String getFireBaseToken() {
        return preferences.getString(FIREBASE_TOKEN, "");
    }

    public void setFirebaseToken(String firebaseToken) {
        preferences.edit().putString(FIREBASE_TOKEN, firebaseToken).apply();
    }

    /** Testers' downloads are kept unencrypted. */
    public boolean getIsTester() {
        return preferences.getBoolean(IS_TESTER, false);
    }

    public void setIsTester(boolean isTester) {
        preferences.edit().putBoolean(IS_TESTER, isTester).apply();
    }

    public void setIsTokenChanged(boolean isTokenChanged) {
        preferences.edit().putBoolean(IS_TOKEN_CHANGED, isTokenChanged).apply();
    }

    /** Forgets the session; the user is then signed out. */
    public void clearSharedPreferences() {
        preferences.edit().clear().apply();
    }
}
