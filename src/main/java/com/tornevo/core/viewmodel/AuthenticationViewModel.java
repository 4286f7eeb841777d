/*
 * Runs the account flows against the backend: email sign-up, email login and Google or Facebook
 * sign-in. Each is an asynchronous Retrofit call that also sends the token from
 * LoginManager.getFireBaseToken() and the device id. On success the returned account fields go
 * into a LoginManager and the TinyDb store is cleared. The user then moves on either by the
 * activity finishing with OpeningActivity.LoginResultCode or through the LoginListener. Codes 101,
 * 102 and 103 map to the email, phone and username already-registered messages. The updateUI
 * overloads and getAccountLog only log the provider account and show a welcome toast.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tornevo.core.R;
import com.tornevo.core.activity.OpeningActivity;
import com.tornevo.core.db.sqlite.TinyDb;
import com.tornevo.core.listener.LoginListener;
import com.tornevo.core.model.SignInResponse;
import com.tornevo.core.model.SignUpResponse;
import com.tornevo.core.model.SocialSignInResponse;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AuthenticationViewModel extends CustomViewModel {
    /**
     * App preferences where socialSignIn records the provider used, under GOOGLE_SIGN_IN or
     * FACEBOOK_SIGN_IN.
     */
    private SharedPreferences sharedPreferences;

    public AuthenticationViewModel(@NonNull Application application) {
        super(application);
        sharedPreferences = AppUtil.getAppPreferences(application);
    }

    /**
     * The caller's progress bar and register button are reset on every reply and on failure, so
     * the form can be sent again. A null body or null error code ends the callback with nothing
     * shown, and error 101, 102 or 103 shows a duplicate-field toast. Any other error value is
     * treated as success.
     */
    public void makeUserToSignUp(final Activity activity, String email, String phone, String name, String username, String state, String password, final LoginManager loginManager, final ProgressBar progressBar, final Button registerButton, String district) {
        String token = LoginManager.getInstance().getFireBaseToken();
        // The token comes from LoginManager.getInstance(), not from the loginManager argument,
        // which only receives the results.
        RetrofitClient.getInstance().getApi().postSignUp(email, password, phone, name, username, state, district, token, AppUtil.getDeviceId(activity)).enqueue(new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                progressBar.setVisibility(View.INVISIBLE);
                SignUpResponse signUpResponse = response.body();
                registerButton.setEnabled(true);
                registerButton.setClickable(true);
                if (signUpResponse == null || signUpResponse.getError() == null) {
                    return;
                }

                if (signUpResponse.getError() == 101) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.email_already_registered), Toast.LENGTH_SHORT).show();
                } else if (signUpResponse.getError() == 102) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.phone_number_already_registered), Toast.LENGTH_SHORT).show();
                } else if (signUpResponse.getError() == 103) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.username_already_registered), Toast.LENGTH_SHORT).show();
                } else {
                    // Copies the new account from the reply into the given LoginManager with the
                    // login status set to false. Every TinyDb entry is then deleted before the
                    // activity finishes.
                    loginManager.setLoginStatus(false);
                    loginManager.setToken(signUpResponse.getData().getToken());
                    loginManager.setUserId(signUpResponse.getData().getUserid());
                    loginManager.setEmailId(signUpResponse.getData().getEmail());
                    loginManager.setName(signUpResponse.getData().getName());
                    loginManager.setNumber(signUpResponse.getData().getPhone());
                    loginManager.setUserName(signUpResponse.getData().getUsername());
                    loginManager.setState(signUpResponse.getData().getState());
                    new TinyDb(activity).deleteAll();

                    // The result intent sets Login to true and names SignUpActivity as its source;
                    // setResult must run before finish for the caller to receive it.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Login", true);
                    returnIntent.putExtra("activity", "SignUpActivity");
                    activity.setResult(OpeningActivity.LoginResultCode, returnIntent);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {

                // On a network or parsing failure the generic failure message is shown, and the
                // button and progress bar are restored as in onResponse.
                Toast.makeText(activity, activity.getResources().getString(R.string.failure_message), Toast.LENGTH_LONG).show();
                registerButton.setEnabled(true);
                registerButton.setClickable(true);
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * The listener's progress indicator is shown before the request and dismissed in both
     * callbacks. Status 200 stores the returned data via setLoginManager, clears TinyDb and moves
     * to the dashboard, and 101 to 103 show the already-registered messages. Any other status
     * shows the server message if there is one. A null body only dismisses the progress indicator.
     */
    public void makeUserToLogin(final LoginListener loginListener, String email, String password) {
        loginListener.showProgressBar();
        String token = LoginManager.getInstance().getFireBaseToken();
        getApi().postLogin(email, password, token, AppUtil.getDeviceId(getApplication())).enqueue(new Callback<SignInResponse>() {
            @Override
            public void onResponse(Call<SignInResponse> call, Response<SignInResponse> response) {
                loginListener.dismissProgressBar();
                Timber.e("Sign In Response : %s", response.body());
                SignInResponse signInResponse = response.body();
                if (signInResponse != null && signInResponse.getStatus() == 200) {
                    getLoginManager().setLoginManager(signInResponse.getData());
                    new TinyDb(getApplication()).deleteAll();
                    loginListener.moveToDashboard();
                } else if (signInResponse != null && signInResponse.getStatus() == 101) {
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.email_already_registered), Toast.LENGTH_SHORT).show();

                } else if (signInResponse != null && signInResponse.getStatus() == 102) {
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.phone_number_already_registered), Toast.LENGTH_SHORT).show();

                } else if (signInResponse != null && signInResponse.getStatus() == 103) {
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.username_already_registered), Toast.LENGTH_SHORT).show();

                } else if (signInResponse != null && signInResponse.getMessage() != null) {
                    Toast.makeText(getApplication(), signInResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignInResponse> call, Throwable t) {
                Timber.e("Login onFailure : %s", t.getMessage());
                Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.failure_message), Toast.LENGTH_SHORT).show();
                loginListener.dismissProgressBar();
            }
        });
    }

    /**
     * Sends the provider's name, uid, device id, token, phone and email, with a null phone sent as
     * an empty string. Status 200 fills the LoginManager with the tester flag off, clears TinyDb,
     * records the provider in preferences, welcomes the user through updateUI and finishes with
     * the login result. Other statuses get the same 101 to 103 and message handling as
     * makeUserToLogin.
     */
    public void socialSignIn(Activity activity, String name, String uid, String phone, String email, LoginManager loginManager, ProgressBar progressBar, ProgressDialog progressDialog, int signInMethod, GoogleSignInAccount googleSignInAccount, FirebaseUser currentUser) {
        progressBar.setVisibility(View.VISIBLE);
        String token = LoginManager.getInstance().getFireBaseToken();
        if (phone == null) {
            phone = "";
        }
        Timber.e(name + ", " + uid + ", " + AppUtil.getDeviceId(activity) + ", " + phone + ", " + email);
        RetrofitClient.getInstance().getApi().postSocialLogin(name, uid, AppUtil.getDeviceId(activity), token, phone, email).enqueue(new Callback<SocialSignInResponse>() {
            @Override
            public void onResponse(Call<SocialSignInResponse> call, Response<SocialSignInResponse> response) {
                // The progress dialog is optional: null is accepted here and in onFailure, where
                // it is dismissed rather than cancelled.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                Timber.e(AppUtil.getDeviceId(activity));
                progressBar.setVisibility(View.INVISIBLE);
                Timber.e("Response : %s", response.body());
                SocialSignInResponse signInResponse = response.body();
                if (signInResponse != null && signInResponse.getStatus() == 200) {
                    loginManager.setLoginStatus(false);
                    loginManager.setToken(signInResponse.getData().getToken());
                    loginManager.setUserId(signInResponse.getData().getUserid());
                    loginManager.setEmailId(signInResponse.getData().getEmail());
                    loginManager.setName(signInResponse.getData().getName());
                    loginManager.setNumber(signInResponse.getData().getPhone());
                    loginManager.setUserName(signInResponse.getData().getUsername());
                    loginManager.setIsTester(false);
                    new TinyDb(activity).deleteAll();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Login", true);
                    // 0 means Google sign-in, anything else Facebook
                    if (signInMethod == 0) {
                        // Only the account matching the method is used, googleSignInAccount for
                        // Google and currentUser otherwise. The preference flag and welcome both
                        // happen before setResult and finish.
                        sharedPreferences.edit().putBoolean("GOOGLE_SIGN_IN", true).apply();
                        updateUI(activity, googleSignInAccount);
                    } else {
                        updateUI(activity, currentUser);
                        sharedPreferences.edit().putBoolean("FACEBOOK_SIGN_IN", true).apply();
                    }
                    activity.setResult(OpeningActivity.LoginResultCode, returnIntent);
                    activity.finish();
                } else if (signInResponse != null && signInResponse.getStatus() == 101) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.email_already_registered), Toast.LENGTH_SHORT).show();
                } else if (signInResponse != null && signInResponse.getStatus() == 102) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.phone_number_already_registered), Toast.LENGTH_SHORT).show();
                } else if (signInResponse != null && signInResponse.getStatus() == 103) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.username_already_registered), Toast.LENGTH_SHORT).show();
                } else if (signInResponse != null && signInResponse.getMessage() != null) {
                    Toast.makeText(activity, signInResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SocialSignInResponse> call, Throwable t) {
                // Failure only logs and hides the progress widgets; unlike the other flows, no
                // toast is shown.
                Timber.e("Login onFailure : " + t.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * A null user is only logged; otherwise the email and uid are logged and the user is welcomed
     * by display name.
     */
    public void updateUI(Activity activity, FirebaseUser firebaseUser) {
        if (firebaseUser == null) {
            Timber.e("FireBase Account null");
            return;
        }
        Timber.e("Firebase Sign In: Email" + firebaseUser.getEmail());
        Timber.e("Firebase Sign In: UId" + firebaseUser.getUid());
        Toast.makeText(activity, activity.getResources().getString(R.string.welcome) + " " + firebaseUser.getDisplayName(), Toast.LENGTH_SHORT).show();
    }

    /**
     * For a Google account, shows the welcome toast, logs the profile through getAccountLog and
     * then logs email and id. An exception there is logged and its lowercased message shown as a
     * toast.
     */
    public void updateUI(Activity activity, GoogleSignInAccount account) {
        if (account == null) {
            Timber.e("Google Account null");
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.welcome) + " " + account.getDisplayName(), Toast.LENGTH_SHORT).show();
            getAccountLog(account);
            try {
                Timber.e("Google Sign In. Email: " + account.getEmail());
                Timber.e("Google Sign In. UId: " + account.getId().toString());
            } catch (Exception e) {
                Timber.e("Google Logs: Error: " + e.getMessage().toString());
                Toast.makeText(activity, e.getMessage().toLowerCase(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * A null account logs once and returns; otherwise each profile field and the granted and
     * requested scopes are logged on separate lines.
     */
    public void getAccountLog(GoogleSignInAccount account) {
        if (account == null) {
            Timber.e("Google Account null");
            return;
        }
        Timber.e("Display Name : " + account.getDisplayName());
        Timber.e("Email : " + account.getEmail());
        Timber.e("Given Name : " + account.getGivenName());
        Timber.e("Photo Url : " + account.getPhotoUrl());
        Timber.e("Family Name : " + account.getFamilyName());
        Timber.e("ID : " + account.getId());
        Timber.e("Granted Scope : " + account.getGrantedScopes().toString());
        Timber.e("Requested Scope : " + account.getRequestedScopes());
    }
}
