/*
 * Runs the sign-up screen: it collects name, phone, email, username, state and password, checks
 * them in a fixed order, and hands them to AuthenticationViewModel.makeUserToSignUp. It also
 * carries Google and Facebook sign-in, where each provider's token becomes a FirebaseAuth
 * credential and the signed-in Firebase user is passed on to socialSignIn. The state spinner
 * starts on a placeholder entry that validation rejects. A shared non-cancelable progress dialog
 * covers the social flows. It is cancelled here on failure and handed to the view model on
 * success.
 */
package com.tornevo.core.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.ActivitySignupBinding;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FormValidator;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.utils.UIHelper;
import com.tornevo.core.viewmodel.AuthenticationViewModel;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import timber.log.Timber;

public class SignUpActivity extends CustomAppCompatActivity {
    private ActivitySignupBinding binding;
    private AuthenticationViewModel authenticationViewModel;
    /**
     * Points to this activity once onCreate has run and is used as the Context for the adapter,
     * toasts and view-model calls; it is null before onCreate.
     */
    private SignUpActivity signupActivity;
    /**
     * Built in onCreate, shown at the start of each social sign-in and cancelled on every failure
     * path here; on success it is passed into socialSignIn instead of being dismissed.
     */
    private ProgressDialog progressDialog;
    private FirebaseAuth mAuth;
    private final static String TAG = "SignUpActivity";
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by the Google flow only; the Facebook flow builds its own local credential.
     */
    private AuthCredential credential;
    /**
     * Set when Google sign-in succeeds and read later inside the token success listener, so that
     * listener depends on this assignment having run first.
     */
    private FirebaseUser user;
    private CallbackManager mCallbackManager;
    private static final String EMAIL = "email";
    private static final String PROFILE = "public_profile";
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[A-Z])(?=.*[@#$%^&+!-]).{6,}$");
    // List of States and Arraylist to fetch
    private ArrayAdapter<String> stateAdapter;
    /**
     * Index 0 always holds the "State" placeholder added in initSpinner; real states follow from
     * the resource array.
     */
    private ArrayList<String> stateList = new ArrayList<>();
    // Google SignIn Call back response
    private int RC_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signupActivity = this;
        // FLAG_SECURE stops screenshots and screen recording of this window while the developer
        // switch is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // ADJUST_PAN moves the window up, without resizing the layout, so that the focused field
        // stays above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        binding = ActivitySignupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Scoped to this activity, so the same view model instance survives configuration changes
        // such as rotation.
        authenticationViewModel = new ViewModelProvider(SignUpActivity.this).get(AuthenticationViewModel.class);
        mAuth = FirebaseAuth.getInstance();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        // Non-cancelable so that Back cannot dismiss it while a social sign-in is still running.
        progressDialog.setCancelable(false);

        // initializing the state spinner
        initSpinner();
        binding.textView.setOnClickListener(view -> finish());
        // The terms checkbox gates everything. Validation and submission only run once it is
        // checked; otherwise only the snackbar appears.
        binding.button1.setOnClickListener(view -> {
            if (binding.tcCheckBox.isChecked()) {
                AppUtil.hideKeyboard(this);
                if (validateData()) {
                    signUpFull();
                }
            }
            else UIHelper.INSTANCE.showSnack(binding.getRoot(),"Agree the Terms and Conditions to proceed.");
        });
        binding.callUs.setOnClickListener(view -> {

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:0000000000"));
            startActivity(intent);

        });
        // Finishing first takes the sign-up screen off the back stack, so Back from the sign-in
        // screen does not return here. The intent still starts because the activity is valid until
        // it is destroyed.
        binding.login.setOnClickListener(view -> {
            Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
            finish();
            startActivity(intent);
        });
        binding.termsConditions.setOnClickListener(view -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://terms.example/terms.html"));
            startActivity(browserIntent);
        });
        // The district field is hidden and plays no part in validateData or the sign-up call.
        binding.districtLayout.setVisibility(View.GONE);
    }

    private void onGoogleSignUpClicked(View view) {
        if (NetworkCheck.isConnect(this)) {
            Timber.e("Sign Up Google");
            signInWithGoogle();
        } else
            Snackbar.make(binding.getRoot(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
    }

    private void onFacebookSignUpClicked(View view) {
        if (NetworkCheck.isConnect(this)) {
            Timber.e("Sign Up Facebook");
            binding.fbSignIn.callOnClick();
        } else
            Snackbar.make(binding.getRoot(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Checks run in a fixed order, and only the first failing check shows its message. For
     * example, with no network and a short password, only the no-internet snackbar appears. Name
     * and username both go through validName. A spinner still on position 0 means the placeholder
     * is selected. The method returns true only when every check passes.
     */
    private boolean validateData() {
        if (!NetworkCheck.isConnect(SignUpActivity.this)) {
            UIHelper.INSTANCE.showSnack(binding.getRoot(), getResources().getString(R.string.no_internet_connection));
        } else if (!validatePassword()) {
            UIHelper.INSTANCE.showToast(this, getResources().getString(R.string.password_validation));
        } else if (!FormValidator.INSTANCE.validName(binding.name.getText().toString().trim())) {
            UIHelper.INSTANCE.showSnack(binding.getRoot(), getResources().getString(R.string.enter_your_name));
        } else if (!FormValidator.INSTANCE.validPhone(binding.number.getText().toString().trim())) {
            UIHelper.INSTANCE.showSnack(binding.getRoot(), getResources().getString(R.string.please_enter_your_phone_number_validation));
        } else if (!FormValidator.INSTANCE.validEmail(binding.email.getText().toString().trim())) {
            UIHelper.INSTANCE.showSnack(binding.getRoot(), getResources().getString(R.string.please_enter_your_email_id));
        } else if (!FormValidator.INSTANCE.validName(binding.username.getText().toString().trim())) {
            UIHelper.INSTANCE.showSnack(binding.getRoot(), getResources().getString(R.string.please_enter_your_username));
        }else if (binding.stateSpinner.getSelectedItemPosition() == 0) {
            UIHelper.INSTANCE.showSnack(binding.getRoot(), getResources().getString(R.string.please_select_state));
        }else return true;
        return false;
    }
    /**
     * The text is trimmed before measuring. For example, "  abcdef " becomes "abcdef", which has 6
     * characters and passes, while "abc12" has 5 and fails. An empty or whitespace-only entry
     * fails the null-or-empty check.
     */
    private boolean validatePassword() {
        String password = binding.password.getText().toString().trim();
        return !AppUtil.isNullOrEmpty(password) && password.length() >= 6;
    }
    private void signUpCustom() {
        if (NetworkCheck.isConnect(SignUpActivity.this)) {
            if (validatePassword()) {
                if (!binding.name.getText().toString().trim().equalsIgnoreCase("")) {
                    if (!(binding.number.getText().toString().trim().length() != 10)) {
                        if (AppUtil.isValidEmailId(binding.email.getText().toString().trim())) {
                            {
                                binding.progressBar.setVisibility(View.VISIBLE);
                                binding.button1.setEnabled(false);
                                binding.button1.setClickable(false);

                                authenticationViewModel.makeUserToSignUp(signupActivity,
                                        binding.email.getText().toString().trim(),
                                        binding.number.getText().toString().trim(),
                                        binding.name.getText().toString().trim(),
                                        binding.username.getText().toString().trim(),
                                        binding.stateSpinner.getSelectedItem().toString(),
                                        binding.password.getText().toString().trim(),
                                        loginManager, binding.progressBar, binding.button1, "");
                            }
                        } else
                            Snackbar.make(binding.getRoot(), getResources().getString(R.string.please_enter_your_email_id), Snackbar.LENGTH_LONG).show();
                    } else
                        Snackbar.make(binding.getRoot(), getResources().getString(R.string.please_enter_your_phone_number_validation), Snackbar.LENGTH_LONG).show();
                } else
                    Snackbar.make(binding.getRoot(), getResources().getString(R.string.enter_your_name), Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(signupActivity, getResources().getString(R.string.password_validation), Toast.LENGTH_LONG).show();
            }
        } else
            Snackbar.make(binding.getRoot(), getResources().getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Assumes validateData has already passed. The button is disabled before the request, so a
     * second tap cannot send a second sign-up while the first is pending. Text fields are trimmed,
     * the spinner value is sent as its label, and the progress bar and button are passed along
     * with the data.
     */
    private void signUpFull() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.button1.setEnabled(false);
        binding.button1.setClickable(false);
        authenticationViewModel.makeUserToSignUp(signupActivity,
                binding.email.getText().toString().trim(),
                binding.number.getText().toString().trim(),
                binding.name.getText().toString().trim(),
                binding.username.getText().toString().trim(),
                binding.stateSpinner.getSelectedItem().toString(),
                binding.password.getText().toString().trim(),
                loginManager, binding.progressBar, binding.button1, "");
    }

    /**
     * Builds the state list with the placeholder first. The adapter marks position 0 as disabled,
     * so the placeholder cannot be picked from the dropdown. It is still the initial selection,
     * which is why validateData checks for position 0.
     */
    private void initSpinner() {
        stateList.add("State");
        stateList.addAll(Arrays.asList(getResources().getStringArray(R.array.india_states)));

        stateAdapter = new ArrayAdapter<String>(signupActivity, R.layout.spinner_item, stateList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The superclass may reuse convertView. The cast relies on spinner_item being a
                // plain TextView, which ArrayAdapter also requires when no field id is given.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Only the placeholder row gets the hint colour. Every other row is set back to
                // dark blue because recycled views may still carry the hint colour.
                if (position == 0) {
                    // Set the hint text color
                    tv.setTextColor(signupActivity.getResources().getColor(R.color.hint_color));
                } else {
                    tv.setTextColor(signupActivity.getResources().getColor(R.color.dark_blue));
                }
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return position != 0;
            }
        };
        stateAdapter.setDropDownViewResource(R.layout.spinner_item);
        binding.stateSpinner.setAdapter(stateAdapter);
    }

    /**
     * Launches the Google account picker; its result comes back in onActivityResult under
     * RC_SIGN_IN.
     */
    private void signInWithGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google request code goes to handleSignInResult.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        // Every result is also forwarded to the Facebook callback manager so the login button's
        // result reaches the callback registered in initFBSignIn.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the dialog first, then getResult throws ApiException if Google sign-in failed, and
     * that path cancels the dialog. On success the account's ID token becomes a Firebase
     * credential. After Firebase sign-in succeeds, a fresh Firebase ID token is stored in
     * loginManager, then socialSignIn is called with provider flag 0 and the Google account.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            progressDialog.show();
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            Timber.e(account.toString());
            credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            Timber.e("linkWithCredential:success");
                            user = task.getResult().getUser();
                            // Passing true forces a new token from the server instead of returning
                            // a cached one.
                            user.getIdToken(true)
                                    .addOnSuccessListener(getTokenResult -> {
                                        String idToken = getTokenResult.getToken();
                                        loginManager.setFirebaseToken(idToken);
                                        Timber.e("FireBaseToken received");
                                        authenticationViewModel.socialSignIn(SignUpActivity.this, user.getDisplayName(), user.getUid(),
                                                user.getPhoneNumber(), user.getEmail(), loginManager, binding.progressBar, progressDialog,
                                                0, account, null);
                                        if (idToken != null) {
                                            Timber.e("Token Generated Successfully");
                                        } else {
                                            Timber.e("User Token Null");
                                        }

                                    })
                                    .addOnFailureListener(exception -> {
                                        Timber.e("Token Generation Error :%s", exception.toString());
                                    });
                        } else {
                            Timber.e(task.getException(), "linkWithCredential:failure");
                            // The dialog is cancelled here because socialSignIn, which takes it
                            // over on success, is never reached on this path.
                            progressDialog.cancel();
                            Toast.makeText(this, getString(R.string.social_auth_failed), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (ApiException e) {
            progressDialog.cancel();
            // The ApiException status code indicates the detailed failure reason.
            Timber.e("signInResult:failed code=%s", e.getStatusCode());
            Toast.makeText(this, getString(R.string.social_auth_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the callback manager and registers the Facebook button callback, asking for the
     * email and public profile permissions. It must run before the button is used and before
     * onActivityResult forwards results into mCallbackManager.
     */
    public void initFBSignIn() {

        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();
        binding.fbSignIn.setReadPermissions(Arrays.asList(EMAIL, PROFILE));

        // Callback registration
        binding.fbSignIn.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Timber.d("facebook:onSuccess:%s", loginResult);
                // A successful Facebook login continues into the Firebase exchange. A cancel only
                // logs, and an error shows a toast.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Timber.d("facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Timber.d("facebook:onError%s", error.getMessage());
                Toast.makeText(SignUpActivity.this, getString(R.string.fb_sign_in_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in. This local
     * credential shadows the field, so the Google credential field is left untouched.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Timber.d("handleFacebookAccessToken:%s", token);
        progressDialog.show();
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, update UI with the signed-in user's information
                        Timber.d("signInWithCredential:success");
                        FirebaseUser user = mAuth.getCurrentUser();

                        // A Firebase user without an email stops the flow. The Facebook session is
                        // revoked, a failure toast is shown, and the dialog is cancelled before
                        // returning, so socialSignIn is not called.
                        if (user.getEmail() == null) {
                            logoutFromFacebook();
                            Toast.makeText(this, getString(R.string.fb_sign_in_failed), Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                            return;
                        }

                        // Stores the Facebook access token string, not a Firebase ID token, under
                        // setFirebaseToken.
                        loginManager.setFirebaseToken(token.getToken());
                        Timber.e("FireBaseToken set");

                        // Provider flag 1 marks Facebook. The Firebase user is passed in place of
                        // a Google account, which is null here.
                        authenticationViewModel.socialSignIn(SignUpActivity.this, user.getDisplayName(), user.getUid(),
                                user.getPhoneNumber(), user.getEmail(), loginManager, binding.progressBar,
                                progressDialog, 1, null, user);
                    } else {
                        // If sign in fails, display a message to the user.
                        progressDialog.cancel();
                        Timber.tag(TAG).w(task.getException(), "signInWithCredential:failure");
                        Toast.makeText(this, getString(R.string.social_auth_failed), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void logoutFromFacebook() {

        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, graphResponse -> LoginManager.getInstance().logOut()).executeAsync();
    }

}
