/*
 * Backs the dashboard, sign-up, OTP and password-reset screens. It sends Retrofit requests through
 * the shared Api, saves some results as JSON strings in the app's SharedPreferences, and reports
 * outcomes through the listener passed in or through the inherited handleError and handleErrorAuth
 * helpers. Two Firebase Realtime Database listeners watch the "versions" node and the current
 * user's "userLogins" node. setFirebaseUser writes this device's id to that node and only then
 * attaches userCheck, so a later write from another device logs this one out. Each cached list has
 * a matching reader, for example SLIDER_LIST is read by getSliderData and INSTRUCTOR_LIST by
 * getAllInstructors.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.tornevo.core.R;
import com.tornevo.core.activity.QRScannerActivity;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.listener.OTPListener;
import com.tornevo.core.listener.OTPSignUpListener;
import com.tornevo.core.listener.PasswordResetListener;
import com.tornevo.core.listener.PasswordResetRequestListener;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.listener.QRListener;
import com.tornevo.core.listener.SliderListener;
import com.tornevo.core.listener.TeacherListener;
import com.tornevo.core.model.ApiQuotaModel;
import com.tornevo.core.model.AppCategoryDataModel;
import com.tornevo.core.model.AppCategoryPostResponseModel;
import com.tornevo.core.model.AppCategoryResponseModel;
import com.tornevo.core.model.ConfigurationResponseModel;
import com.tornevo.core.model.DeviceTokenResponse;
import com.tornevo.core.model.FirebaseVersionModel;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.model.InstructorResponseModel;
import com.tornevo.core.model.OTPSignInResponse;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.SignUpResponse;
import com.tornevo.core.model.SliderModel;
import com.tornevo.core.model.SliderResponse;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.UpdateNameResponse;
import com.tornevo.core.model.YoutubeApiModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Every request method returns at once because calls are enqueued. Results arrive later in the
 * Callback, so callers learn the outcome only through the listener they passed or through
 * preferences the callback writes.
 */
public class DashboardViewModel extends CustomViewModel {
    private Api api = RetrofitClient.getInstance().getApi();
    /**
     * Both the preferences and the single shared editor are created once per view model. A put
     * made on this editor by one method is written by whichever commit or apply runs next, even if
     * that call comes from another method.
     */
    private SharedPreferences sharedpreferences = AppUtil.getAppPreferences(getApplication());
    private SharedPreferences.Editor editor = sharedpreferences.edit();
    private LoginManager loginManager = new LoginManager(getApplication());
    public MutableLiveData<Boolean> canGoAhead = new MutableLiveData<>(false);
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance("https://sample-app-db.example/");
    /**
     * Stays null until userCheck runs, and removeUserListeners checks for that before it detaches
     * anything.
     */
    private ValueEventListener userLoginListener;
    /** The user id whose "userLogins" node userLoginListener is attached to. */
    private String userLoginId;

    /**
     * Each child of this node is keyed by user id and holds the device id that last claimed that
     * user.
     */
    private DatabaseReference databaseReferenceUserLogins = firebaseDatabase.getReference().child("userLogins");
    private DatabaseReference databaseReferenceVersions = firebaseDatabase.getReference().child("versions");

    /**
     * Holds only the listener from the most recent versionCheck call, so removeVersionListener can
     * detach only that one.
     */
    private ValueEventListener versionListener;

    public DashboardViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Shared scratch field. callPaymentApi, getSliderData and getSavedAppCategoryModel each
     * reassign it just before they parse, so none of them relies on the value another method left
     * behind.
     */
    Type type;

    /**
     * Resends the last purchase saved under LAST_PURCHASE_MODEL, together with the saved price
     * plan id. It does nothing when the device is offline or no purchase is saved.
     */
    public void callPaymentApi() {
        if (AppUtil.isNetworkAvailable(getApplication()))
        {
            type = new TypeToken<PurchaseModel>(){}.getType();
            // When the key is missing, the string is null and Gson returns null, so the null check
            // below skips the request.
            PurchaseModel lastSameInitiated = new Gson().fromJson(sharedpreferences.getString("LAST_PURCHASE_MODEL", null), type);

            if (lastSameInitiated != null) {
                Timber.e( "Purchase API Called");
                // The price plan id falls back to "-1" when none is stored, and that is the same
                // value the callback writes back afterwards.
                api.postPurchase(
                        lastSameInitiated.getUserId(),
                        lastSameInitiated.getItemId(),
                        lastSameInitiated.getTransactionId(),
                        lastSameInitiated.getItemType(),
                        lastSameInitiated.getAmount(),
                        "0",
                        "0",
                        sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1")
                ).enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {

                        Timber.e( "onResponse : callPaymentApi");
                        // onResponse also runs for HTTP error codes, so any server answer resets
                        // the plan id and removes the saved purchase. Putting null removes the
                        // key, so the purchase is not sent again.
                        sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID","-1").apply();
                        editor.putString("LAST_PURCHASE_MODEL", null);
                        editor.commit();
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {

                        // Nothing is cleared on a transport failure, so the saved purchase is sent
                        // again the next time this method runs.
                        Timber.e( "onFailure : callPaymentApi");
                    }
                });
            }
        }
    }

    /**
     * Fetches the app configuration and saves it as JSON under CONFIGURATION_MODEL. It does
     * nothing when offline.
     */
    public void configuration(CommonListener commonListener)
    {
        if (AppUtil.isNetworkAvailable(getApplication()))
        {
            api.configuration().enqueue(new Callback<ConfigurationResponseModel>() {
                @Override
                public void onResponse(Call<ConfigurationResponseModel> call, Response<ConfigurationResponseModel> response) {

                    Timber.e( "onResponse : configuration");
                    if (response.isSuccessful() && response.body() != null) {

                        Timber.e( "onResponse: " + response.body().getConfigurationModel().toString());
                        // COMMENT_LIST is removed and the new configuration is stored in the same
                        // commit, so both keys change together.
                        editor.putString("COMMENT_LIST", null);
                        editor.putString("CONFIGURATION_MODEL", new Gson().toJson(response.body().getConfigurationModel()));
                        editor.commit();
                    } else {

                        // A non-2xx code, or a 2xx answer with no body, goes to handleErrorAuth. A
                        // transport failure is only logged.
                        handleErrorAuth(commonListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<ConfigurationResponseModel> call, Throwable t) {

                    Timber.e( "onFailure : configuration");
                }
            });
        }
    }

    /**
     * Defaults to true when the key has never been written, so it reports true until
     * setFirstTimeLaunch runs once.
     */
    public boolean isFirstTimeLaunch() {
        return sharedpreferences.getBoolean("IS_FIRST_TIME_LAUNCH", true);
    }

    public void setFirstTimeLaunch() {
        editor.putBoolean("IS_FIRST_TIME_LAUNCH", false);
        editor.commit();
    }

    /**
     * Claims the current user for this device in Firebase, then starts watching that claim. A user
     * id of "-1" skips both steps.
     */
    public void setFirebaseUser(CommonListener listener) {
        Timber.e("UserID - %s, DeviceID - %s", loginManager.getUserId(), AppUtil.getDeviceId(getApplication()));
        if (!loginManager.getUserId().equals("-1")) {
            // userCheck is attached only after the write succeeds. If it were attached first, the
            // first snapshot could still hold a device id from an earlier login and force a logout
            // at once. A failed write attaches nothing.
            databaseReferenceUserLogins.child(loginManager.getUserId()).setValue(AppUtil.getDeviceId(getApplication())).addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    userCheck(listener);
                }
            });
        }
    }

    /**
     * Watches the "versions" node and reports a maintenance state or a required update to
     * commonListener. Each call makes a new listener and overwrites versionListener, while any
     * earlier listener stays attached.
     */
    public void versionCheck(CommonListener commonListener) {
        versionListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A ValueEventListener fires once with the current value and again on every
                // change, so the result can be reported many times. An empty node reports nothing.
                if (dataSnapshot.getValue() != null) {
                    FirebaseVersionModel firebaseVersionModel = dataSnapshot.getValue(FirebaseVersionModel.class);
                    Timber.e(firebaseVersionModel.toString());
                    // Maintenance wins over an update. With maintainence 0, an appversion of 8
                    // reports the update with code 1, while an appversion of 7 or lower reports
                    // nothing. Code 0 marks maintenance.
                    if (1L == firebaseVersionModel.getMaintainence()) {
                        commonListener.checkResult("Maintenance Break", getApplication().getResources().getString(R.string.app_is_under_maintenance_try_again), 0);
                    } else if (7L < firebaseVersionModel.getAppversion()) {
                        commonListener.checkResult(getApplication().getResources().getString(R.string.update_required), getApplication().getResources().getString(R.string.update_to_latest_version), 1);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.e(databaseError.toString());
            }
        };
        databaseReferenceVersions.addValueEventListener(versionListener);
    }

    /**
     * Does nothing if versionCheck never ran. The field is not cleared, so a second call removes
     * the same listener again.
     */
    public void removeVersionListener() {
        if (versionListener != null) {
            databaseReferenceVersions.removeEventListener(versionListener);
        }
    }

    /**
     * Attaches a listener to the current user's login node. Whenever the stored device id differs
     * from this device's id, it clears the login data, shows a toast and calls logout.
     */
    public void userCheck(CommonListener commonListener) {
        userLoginListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A missing node yields a null value and no action, so a user whose claim has not
                // been written yet stays logged in.
                if (dataSnapshot.getValue() != null) {
                    Timber.e(dataSnapshot.getValue().toString());
                    // Any mismatch counts, including a value that is not a string, because a
                    // String's equals fails for other types.
                    if (!dataSnapshot.getValue().equals(AppUtil.getDeviceId(getApplication()))) {
                        loginManager.clearSharedPreferences();
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.id_has_been_logged_into_another_device), Toast.LENGTH_SHORT).show();
                        commonListener.logout();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Timber.e((databaseError.toString()));
            }
        };
        // The id is read here and kept, because clearSharedPreferences in the mismatch branch can
        // change what loginManager returns later.
        userLoginId = loginManager.getUserId();
        databaseReferenceUserLogins.child(userLoginId).addValueEventListener(userLoginListener);
    }

    /**
     * Removes from the node userCheck attached to, even if the user id changed since, for example
     * after clearSharedPreferences during a forced logout.
     */
    public void removeUserListeners() {
        if (userLoginListener != null) {
            databaseReferenceUserLogins.child(userLoginId).removeEventListener(userLoginListener);
        }
    }

    /**
     * Returns the app's version code as a string, or an empty string if the package lookup fails.
     * On API 28 and later it uses the long version code, and on older releases it uses the
     * deprecated int field.
     */
    public static String getVersion(Context context) {
        String versionCode = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                versionCode = String.valueOf(packageInfo.getLongVersionCode());
            else
                versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * Fetches the YouTube API entries and stores their data list as JSON under YOUTUBE_API_LIST.
     * An unsuccessful or empty answer leaves the old value in place. It does nothing when offline.
     */
    public void getYoutubeApis()
    {
        if (AppUtil.isNetworkAvailable(getApplication()))
        {
            api.getAllYoutubeApi("-1").enqueue(new Callback<YoutubeApiModel>() {
                @Override
                public void onResponse(Call<YoutubeApiModel> call, Response<YoutubeApiModel> response) {

                    Timber.e( "onResponse : ytApi : " + response.code());
                    if (response.isSuccessful() && response.body() != null) {

                        Timber.e( "onResponse: " + response.body().toString());
                        editor.putString("YOUTUBE_API_LIST", new Gson().toJson(response.body().getData()));
                        editor.commit();
                    }

                }

                @Override
                public void onFailure(Call<YoutubeApiModel> call, Throwable t) {

                    Timber.e( "onFailure : configuration");
                }
            });
        }
    }
    /**
     * Sends a usage figure for one API key with no network check. The result is only logged on
     * success and is ignored on failure.
     */
    public void postYoutubeQuota(String apiKey, String quota){
        api.postYoutubeQuota(apiKey, quota).enqueue(new Callback<ApiQuotaModel>() {
            @Override
            public void onResponse(Call<ApiQuotaModel> call, Response<ApiQuotaModel> response) {
                if(response.isSuccessful()){
                    Timber.e( "onResponse: Quota Posted");
                }

            }

            @Override
            public void onFailure(Call<ApiQuotaModel> call, Throwable t) {

            }
        });
    }

    /**
     * Asks the server to validate a scanned code for the current user and reports the result
     * through qrListener. The activity is used only to load the text for an empty-response
     * message.
     */
    public void validateQrCode(String code, QRListener qrListener, QRScannerActivity qrScannerActivity){
        Timber.e("code : " + code);
        api.qrCodeValidation(loginManager.getUserId(), code).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                if(response!=null) {
                    Timber.e("Code : " + response.code());
                    // Only HTTP 200 triggers the redirect. A 201 or any other 2xx code skips it
                    // but can still show the body's message.
                    if (response.code() == 200) {
                        Timber.e("onResponse: QR Code %s validated successfully", code);
                        if(qrListener!=null){
                            qrListener.redirectToMyCourses();
                        }
                    }
                    // This check does not depend on the status, so with a 200 and a body present
                    // the listener gets the redirect and then the body's message.
                    if(qrListener!=null && response.body()!=null) {
                        qrListener.showFailedMessage(response.body().getMessage());
                    }
                }
                else {
                    qrListener.showFailedMessage(qrScannerActivity.getResources().getString(R.string.error_qr_null_response));
                }
                // Codes of 400 and above are also passed to handleErrorAuth after any message has
                // been shown.
                if(response.code()>=400){
                    handleErrorAuth(qrListener,response.code());
                }

            }

            @Override
            public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                Timber.e("onResponse: QR Code validation failed %s", t.getLocalizedMessage());
                // A transport failure shows the throwable's localized message directly.
                qrListener.showFailedMessage(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the instructor list, caches it as JSON under INSTRUCTOR_LIST and passes the same
     * list to teacherListener. The listener may be null, in which case the list is only cached.
     */
    public void getInstructors(TeacherListener teacherListener){
        api.getInstructorList().enqueue(new Callback<InstructorResponseModel>() {
            @Override
            public void onResponse(Call<InstructorResponseModel> call, Response<InstructorResponseModel> response) {
                if(response.isSuccessful() && response.body()!=null){
                    Timber.e( "onResponse: "+response.body().toString());
                    sharedpreferences.edit().putString("INSTRUCTOR_LIST" , new Gson().toJson(response.body().getData())).apply();
                    if(teacherListener!=null){
                        teacherListener.setInstructors(response.body().getData());
                    }
                }
                else {
                    // A non-success code, or a success with no body, goes to handleErrorAuth. A
                    // transport failure is only logged.
                    handleErrorAuth(teacherListener, response.code());
                }
            }

            @Override
            public void onFailure(Call<InstructorResponseModel> call, Throwable t) {
                Timber.e("onFailure: " + t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reads the cached instructors. If nothing is stored, the empty default string makes Gson
     * return null. Unlike getSliderData, no empty list is put in its place, so callers must handle
     * null.
     */
    public List<InstructorDataItem> getAllInstructors(){
        Type listOfInstructors = new TypeToken<List<InstructorDataItem>>(){}.getType();
        return new Gson().fromJson(sharedpreferences.getString("INSTRUCTOR_LIST", ""), listOfInstructors);
    }

    /**
     * Loads the user's app categories and always hands the result to the listener. It saves them
     * only when the list is non-empty, so an empty answer keeps the previously cached categories.
     */
    public void getAppCategories(PreferenceCategoryListener preferenceCategoryListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getAppCategories(-1, loginManager.getUserId()).enqueue(new Callback<AppCategoryResponseModel>() {
                @Override
                public void onResponse(Call<AppCategoryResponseModel> call, Response<AppCategoryResponseModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Timber.e( "getAppCategories: %s", response.body().getData().toString());
                        preferenceCategoryListener.setUserAppCategories(response.body().getData());
                        if (!AppUtil.isNullOrEmpty(response.body().getData())) {
                            saveAppCategoryModel(response.body().getData());
                        }
                    } else {
                        handleErrorAuth(preferenceCategoryListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<AppCategoryResponseModel> call, Throwable t) {
                    // On a transport failure the listener receives null instead of an error code,
                    // so it must accept null.
                    preferenceCategoryListener.setUserAppCategories(null);
                }
            });
        } else {
            // When offline, only a toast is shown and the listener is never called.
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The topic subscriptions and the stored category change only after the server accepts the
     * update. On failure, old and new categories both stay as they were, and onFailure reports
     * no connection.
     */
    public void postUserCategory(PreferenceCategoryListener preferenceCategoryListener, String newSelectedAppCategory, String oldSelectedAppCategory) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.updateUserAppCategory(loginManager.getUserId(), newSelectedAppCategory).enqueue(new Callback<AppCategoryPostResponseModel>() {
                @Override
                public void onResponse(Call<AppCategoryPostResponseModel> call, Response<AppCategoryPostResponseModel> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        Timber.e( "postUserCategory: " + response.body().toString());
                        // Unsubscribing from the old category comes before subscribing to the new
                        // one, and the new category is saved only after both calls.
                        AppUtil.unSubscribeFromAppCategories(oldSelectedAppCategory);
                        AppUtil.subscribeToAppCategories(newSelectedAppCategory);
                        loginManager.setAppCategory(newSelectedAppCategory);
                        preferenceCategoryListener.userCategoryUpdated();
                    } else {
                        handleErrorAuth(preferenceCategoryListener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<AppCategoryPostResponseModel> call, Throwable t) {
                    handleErrorAuth(preferenceCategoryListener, 1001);
                }
            });
        } else {
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_internet_), Toast.LENGTH_SHORT).show();
        }
    }
  
    /**
     * Overwrites the cached categories in full and commits synchronously, so
     * getSavedAppCategoryModel sees the new list at once.
     */
    public void saveAppCategoryModel(List<AppCategoryDataModel> model){
        editor.putString("APP_CATEGORY_MODEL", new Gson().toJson(model));
        editor.commit();
    }

    /**
     * Fetches slider items, caches them under SLIDER_LIST and notifies listener.setSlider.
     * showError chooses how problems are reported. When true, errors go through handleError, an
     * empty list counts as 404, and a transport failure counts as 500. When false, only failed
     * HTTP codes reach handleErrorAuth. Being offline always reports 1001.
     */
    public void fetchSliderData(SliderListener listener,boolean showError){
        Timber.e("getSliderData");
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // parseInt runs before the request is built, so a non-numeric user id throws here,
            // while "-1" parses to -1.
            getApi()
                    .slider("-1",Integer.parseInt(loginManager.getUserId()))
                    .enqueue(new Callback<SliderResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<SliderResponse> call, @NotNull Response<SliderResponse> response) {
                            Timber.e("getSliderData Code :%s", response.code());
                            if (response.isSuccessful() && response.code() < 300) {
                                if(response.body()!=null){
                                    Timber.e("getSliderData Response :%s", response.body());
                                    editor.putString("SLIDER_LIST", new Gson().toJson(response.body().getData()));
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk in the background, so setSlider can read the new
                                    // list through getSliderData right away.
                                    editor.apply();
                                    listener.setSlider();
                                    // The listener has already been told to refresh before an
                                    // empty list is reported as 404. Example: showError true and
                                    // zero items leads to setSlider and then handleError with 404.
                                    if(response.body().getData().size()==0 && showError)
                                        handleError(listener,404);
                                }
                            } else {
                                if(showError) {
                                    handleError(listener, response.code());
                                } else {
                                    handleErrorAuth(listener, response.code());
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<SliderResponse> call, @NotNull Throwable t) {
                            if(showError)
                                handleError(listener,500);
                        }
                    });
        } else {
            handleError(listener, 1001);
        }
    }

    /**
     * Requests an OTP for the phone number and this device. The success callback receives
     * response.message(), which is the HTTP reason phrase, not a message field from the body.
     */
    public void getOTP(String phone, OTPListener listener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi()
                    .requestOTP(phone,AppUtil.getDeviceId(getApplication()))
                    .enqueue(new Callback<StatusResponseModel>() {
                        @Override
                        public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                            Timber.e("getOTP Code :%s", response.code());
                            if (response.isSuccessful() && response.code() < 300) {
                                if(response.body()!=null){
                                    Timber.e("getOTP Response :%s", response.body());
                                    listener.OTPSentSuccessfully(response.message());
                                    // A body status of 404 inside a 2xx answer is reported as an
                                    // error after OTPSentSuccessfully has already run.
                                    if(response.body().getStatus()==404)
                                        handleError(listener, 404);
                                }
                            } else {
                                 handleError(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                            handleError(listener, 500);
                        }
                    });
        } else {
            handleError(listener, 1001);
        }
    }

    /**
     * Checks the OTP for the phone and this device. Any 2xx answer passes the body to
     * verifiedSuccessfully before its status is checked, and a body status of 404 also triggers
     * handleError.
     */
    public void verifyOTP(String phone, String otp, OTPListener listener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi()
                    .verifyOTP(phone, otp, AppUtil.getDeviceId(getApplication()))
                    .enqueue(new Callback<OTPSignInResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<OTPSignInResponse> call, @NotNull Response<OTPSignInResponse> response) {
                            Timber.e("verifyOTP Code :%s", response.code());
                            if (response.isSuccessful() && response.code() < 300) {
                                listener.verifiedSuccessfully(response.body());
                                if(response.body().getStatus()==404)
                                    handleError(listener, 404);
                            } else {
                                // Any non-2xx answer, and any transport failure at 509, calls both
                                // inCorrectOTP and handleError, so the listener gets two
                                // callbacks.
                                listener.inCorrectOTP();
                                handleError(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<OTPSignInResponse> call, @NotNull Throwable t) {
                            listener.inCorrectOTP();
                            handleError(listener, 500);
                        }
                    });
        } else {
            handleError(listener, 1001);
        }
    }

    /**
     * The Api receives the values in the order userId, name, phone, state, which differs from this
     * method's parameter order. The locally stored name and state change only after a 2xx answer
     * with a body.
     */
    public void updateProfileThroughOTP(String userId,String phone, String name, String state, OTPSignUpListener listener){
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi()
                    .updateProfileThroughOTP(userId, name, phone, state)
                    .enqueue(new Callback<StatusResponseModel>() {
                        @Override
                        public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                            Timber.e("Code :%s", response.code());
                            if (response.isSuccessful() && response.code() < 300) {
                                if(response.body()!=null){
                                    Timber.e("Response :%s", response.body());
                                    getLoginManager().setName(name);
                                    getLoginManager().setState(state);
                                    listener.profileUpdated(response.body().getMessage());
                                    // As in getOTP, a body status of 404 is reported after the
                                    // success callback, so the local name and state are already
                                    // updated.
                                    if(response.body().getStatus()==404)
                                        handleError(listener, 404);
                                }
                            } else {
                                handleError(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                            handleError(listener, 500);
                        }
                    });
        } else {
            handleError(listener, 1001);
        }
    }

    /**
     * Registers an account and sends the Firebase token and device id along with it.
     * dismissProgressBar runs first on every response and on every failure, before any branch is
     * taken.
     */
    public void signUpOtp(String phone, String name, String state,String email,String password, String username, OTPSignUpListener listener){
        if (AppUtil.isNetworkAvailable(getApplication())) {
            getApi()
                    .postSignUp(email,password,phone,name,username,state,"",getLoginManager().getFireBaseToken(),AppUtil.getDeviceId(getApplication()))
                    .enqueue(new Callback<SignUpResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<SignUpResponse> call, @NotNull Response<SignUpResponse> response) {
                            Timber.e("Code :%s", response.code());
                            listener.dismissProgressBar();
                            if (response.isSuccessful() && response.code() < 300) {
                                if(response.body()!=null){
                                    Timber.e("Response :%s", response.body());
                                    SignUpResponse signUpResponse = response.body();
                                    // Requires a non-null error field. When it is null, nothing is
                                    // stored and profileUpdated is not called.
                                    if (signUpResponse != null && signUpResponse.getError() != null) {
                                        if (signUpResponse.getError() == 101) {
                                            /*
                                            Error in Register if Email is
                                            Already Exists.
                                            */
                                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.email_already_registered), Toast.LENGTH_SHORT).show();

                                        } else if (signUpResponse.getError() == 102) {
                                            /*
                                            Error in Register if Phone is
                                            Already Exists.
                                            */
                                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.phone_number_already_registered), Toast.LENGTH_SHORT).show();

                                        } else if(signUpResponse.getError() == 103){
                                            /*
                                            Error in Register if Username
                                            Already Exists.
                                            */
                                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.username_already_registered), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // Any other code: store the new account's details
                                            loginManager.setLoginStatus(false);
                                            // The account details from the response's data object
                                            // replace what loginManager held, while the login
                                            // status set just above stays false.
                                            loginManager.setToken(signUpResponse.getData().getToken());
                                            loginManager.setUserId(signUpResponse.getData().getUserid());
                                            loginManager.setEmailId(signUpResponse.getData().getEmail());
                                            loginManager.setName(signUpResponse.getData().getName());
                                            loginManager.setNumber(signUpResponse.getData().getPhone());
                                            loginManager.setUserName(signUpResponse.getData().getUsername());
                                            loginManager.setState(signUpResponse.getData().getState());
                                            listener.profileUpdated(response.body().getMessage());
                                        }
                                    }
                                    // Example: error 404 is not 101, 102 or 103, so the account
                                    // details are stored and profileUpdated runs, and then this
                                    // check also reports 404.
                                    if(response.body().getError()==404)
                                        handleError(listener, 404);
                                }
                            } else {
                                handleError(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<SignUpResponse> call, @NotNull Throwable t) {
                            listener.dismissProgressBar();
                            handleError(listener, 500);
                        }
                    });
        } else {
            handleError(listener, 1001);
        }
    }

    /**
     * Sends a lead record for the current user with no network check. Both the response and any
     * failure are ignored.
     */
    public void insertLeads(String remarks, int itemType, int itemId){
        getApi().insertLeads(loginManager.getUserId(), itemId, itemType, remarks).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {

            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the slider list written by fetchSliderData. Missing data makes Gson return null, which
     * becomes an empty list so callers can iterate without a null check.
     */
    public List<SliderModel> getSliderData() {
        type = new TypeToken<List<SliderModel>>(){}.getType();
        List<SliderModel> listOfSlider = new Gson().fromJson(sharedpreferences.getString("SLIDER_LIST", ""), type);
        return (listOfSlider == null) ? new ArrayList<>() : listOfSlider;
    }

    /**
     * Reads the list written by saveAppCategoryModel and returns an empty list when nothing is
     * stored.
     */
    public List<AppCategoryDataModel> getSavedAppCategoryModel() {
        type = new TypeToken<List<AppCategoryDataModel>>(){}.getType();
        List<AppCategoryDataModel> listOfAppCategories = new Gson().fromJson(sharedpreferences.getString("APP_CATEGORY_MODEL", ""), type);
        return (listOfAppCategories == null) ? new ArrayList<>() : listOfAppCategories;
    }

    /**
     * Removes every key in this preferences file and writes the change synchronously with commit.
     */
    public void clearData(){
        editor.clear();
        editor.commit();
    }

    /**
     * Sends the current Firebase instance token for the user. The response and any failure are
     * only logged.
     */
    public void updateDeviceToken(){
        getApi().updateDeviceToken(loginManager.getUserId(), FirebaseInstanceId.getInstance().getToken()).enqueue(new Callback<DeviceTokenResponse>() {
            @Override
            public void onResponse(Call<DeviceTokenResponse> call, Response<DeviceTokenResponse> response) {
                Timber.e(response.message());
            }

            @Override
            public void onFailure(Call<DeviceTokenResponse> call, Throwable t) {
                Timber.e(t);
            }
        });
    }

    /**
     * Changes the password with the email, new password and OTP. A 401 goes to handleError, and
     * any other non-success code calls error. A transport failure calls error and also reports
     * 500. When offline it reports 1001.
     */
    public void changePassword(String email,String password,String otp,PasswordResetListener passwordResetListener){
        if (isOnline()) {
            getApi()
                    .changePassword(email,password,otp)
                    .enqueue(new Callback<UpdateNameResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<UpdateNameResponse> call, @NotNull Response<UpdateNameResponse> response) {
                            if (response.isSuccessful()) {
                                passwordResetListener.changedSuccessfully(response.body().getMessage());
                            } else {
                                if(response.code() == 401){
                                    handleError(passwordResetListener, 401);
                                } else{
                                    passwordResetListener.error();
                                }
                            }
                        }
                        @Override
                        public void onFailure(@NotNull Call<UpdateNameResponse> call, @NotNull Throwable t) {
                            passwordResetListener.error();
                            handleError(passwordResetListener, 500);
                        }
                    });
        } else {
            handleError(passwordResetListener, 1001);
        }
    }

    /**
     * Success needs both an HTTP 2xx and a body status of 200. Otherwise a 401 goes to
     * handleError, and any other case shows the body's message or "Server Error" when there is no
     * body.
     */
    public void resetPasswordVerifyOTP(String email, String otp, PasswordResetRequestListener passwordResetRequestListener) {
        if (isOnline()) {
            getApi()
                    .resetPasswordVerifyOTP(email, otp)
                    .enqueue(new Callback<OTPSignInResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<OTPSignInResponse> call, @NotNull Response<OTPSignInResponse> response) {
                            if (response.isSuccessful() && response.body().getStatus() == 200) {
                                passwordResetRequestListener.otpVerified();
                            } else {
                                if(response.code() == 401){
                                    handleError(passwordResetRequestListener, 401);
                                } else if (response.body() != null) {
                                    passwordResetRequestListener.otpVerifyError(response.body().getMessage());
                                } else {
                                    passwordResetRequestListener.otpVerifyError("Server Error");
                                }
                            }
                        }
                        @Override
                        public void onFailure(@NotNull Call<OTPSignInResponse> call, @NotNull Throwable t) {
                            passwordResetRequestListener.otpVerifyError("Server Error");
                            // A transport failure shows "Server Error" through the listener and
                            // also reports 500, so the listener gets two callbacks.
                            handleError(passwordResetRequestListener, 500);
                        }
                    });
        } else {
            handleError(passwordResetRequestListener, 1001);
        }
    }

    /**
     * Asks the server to send a reset OTP to the email. Success again needs HTTP 2xx and a body
     * status of 200. On any other answer, a 401 goes to handleError, otherwise the body's message
     * is shown unless it is missing or empty, in which case "Server Error" is shown.
     */
    public void verifyEmailForOtp(String email, PasswordResetRequestListener passwordResetRequestListener) {
        if (isOnline()) {
            getApi()
                    .checkEmailForResetPassword(email)
                    .enqueue(new Callback<UpdateNameResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<UpdateNameResponse> call, @NotNull Response<UpdateNameResponse> response) {
                            if (response.isSuccessful() && response.body().getStatus() == 200) {
                                passwordResetRequestListener.otpSent(response.body().getMessage());
                            } else {
                                if(response.code() == 401){
                                    handleError(passwordResetRequestListener, 401);
                                }
                                else if (response.body() != null && !AppUtil.isNullOrEmpty(response.body().getMessage())) {
                                    passwordResetRequestListener.otpSentError(response.body().getMessage());
                                } else {
                                    passwordResetRequestListener.otpSentError("Server Error");
                                }
                            }
                        }
                        @Override
                        public void onFailure(@NotNull Call<UpdateNameResponse> call, @NotNull Throwable t) {
                            passwordResetRequestListener.otpSentError("Server Error");
                            handleError(passwordResetRequestListener, 500);
                        }
                    });
        } else {
            handleError(passwordResetRequestListener, 1001);
        }
    }
}
