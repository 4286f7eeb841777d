/*
 * A base AndroidViewModel that hands subclasses a shared Retrofit Api, the app preferences with
 * one editor, a LoginManager, the Firebase database manager, and a reusable params map. It also
 * maps response codes to user messages through a CommonListener. handleError covers the timeout,
 * server, not-found and 401 codes, while handleErrorAuth covers only 1001 and 401. Both route each
 * message through showMessage, which logs it, shows it as a toast, and passes it to the listener's
 * no-result layout.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;

import com.tornevo.core.R;
import com.tornevo.core.firebase.FireBaseDatabaseManager;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class CustomViewModel extends AndroidViewModel {

    private Api api;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    /**
     * Subclasses fill this map with request parameters, and it persists across calls until
     * clearParams empties it.
     */
    protected Map<String, String> params = new HashMap<>();
    protected FireBaseDatabaseManager databaseManager;

    public CustomViewModel(Application application) {
        super(application);
        this.api = RetrofitClient.getInstance().getApi();
        this.sharedPreferences = AppUtil.getAppPreferences(getApplication());
        this.editor = this.sharedPreferences.edit();
        this.loginManager = new LoginManager(getApplication());
        databaseManager = FireBaseDatabaseManager.getInstance(application);
    }

    public Api getApi() {
        return api;
    }

    public boolean isOnline(){
        return AppUtil.isNetworkAvailable(getApplication());
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public void clearParams(){
        this.params.clear();
    }

    /**
     * Codes not listed here do nothing. A null listener suppresses every message, including the
     * logout for 401.
     */
    public void handleError(CommonListener commonListener, int code){
        if(commonListener != null) {
            switch (code){
                case 504:{ showMessage(commonListener, R.string.timeout_message); break; }
                case 1001: { showMessage(commonListener, R.string.no_connection); break; }
                case 500: { showMessage(commonListener, R.string.failure_message); break; }
                case 404: { showMessage(commonListener, R.string.no_data_found); break; }
                // The session-timeout message is shown before logout is called, so the listener's
                // no-result layout is set before it logs the user out.
                case 401: { showMessage(commonListener, R.string.session_timeout); commonListener.logout(); break; }
            }
        }
    }

    public void handleErrorAuth(CommonListener commonListener, int code){
        if(commonListener != null) {
            switch (code){
                case 1001: { showMessage(commonListener, R.string.no_connection); break; }
                case 401: { showMessage(commonListener, R.string.session_timeout); commonListener.logout(); break; }
            }
        }
    }

    /**
     * commonListener must be non-null. Both handle methods check for null before calling this.
     */
    public void showMessage(CommonListener commonListener, int message){
        Timber.e(getApplication().getResources().getString(message));
        Toast.makeText(getApplication(), getApplication().getResources().getString(message), Toast.LENGTH_SHORT).show();
        commonListener.setLayoutForNoResult(getApplication().getResources().getString(message));
    }
}
