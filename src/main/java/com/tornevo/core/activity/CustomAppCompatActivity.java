/*
 * Activity base class that gathers login, payment, purchase-notification, locale and
 * progress-dialog handling, and implements CommonListener so other code can call back into it.
 * attachBaseContext applies the saved language first, and onCreate then builds the view models,
 * login manager, preferences and payment-failed dialog that the later methods use. Payments open a
 * Razorpay Checkout whose order id is read from PaymentViewModel. A purchase notification is
 * posted once Glide has loaded its image. logout signs out of Google, Firebase and Facebook, wipes
 * local data and restarts at OpeningActivity.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.Appx;
import com.tornevo.core.R;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.model.PurchaseNotificationModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.CustomGoogleSignIn;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.razorpay.Checkout;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CustomAppCompatActivity extends AppCompatActivity implements CommonListener {
    private static final String TAG = "CustomAppCompatActivity";
    /**
     * Holds the dialog made by the latest showPleaseWaitDialog call; it stays null until then,
     * which dismissPleaseWaitDialog allows for.
     */
    private ProgressDialog pDialog;
    private PaymentFailedDialog paymentFailedDialog;
    /**
     * These fields are set in onCreate, so the payment, lead and logout methods need
     * super.onCreate to have run; sharedpreferences is also assigned earlier, in
     * updateBaseContextLocale.
     */
    protected LoginManager loginManager;
    protected PaymentViewModel paymentViewModel;
    protected SharedPreferences sharedpreferences;
    protected DashboardViewModel dashboardViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set before any content is shown, so while the constant is on, the window
        // is kept out of screenshots and shown blank in the recent-apps list.
        if(DeveloperConstants.DISABLE_SCREENSHOT)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // ViewModelProvider(this) scopes both view models to this activity, so their state
        // survives configuration changes such as rotation.
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        loginManager = new LoginManager(this);
        sharedpreferences = AppUtil.getAppPreferences(this);
        dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        paymentFailedDialog = new PaymentFailedDialog(this, this);
    }

    protected void createPurchaseNotification(PurchaseNotificationModel notificationModel) {
        // A purchase of type None, or one whose screen saved no details, produces no notification.
        if (notificationModel == null || notificationModel.getType() == PurchaseType.None) return;
        // Both title and body are built from the purchase title, and the body text fills both the
        // collapsed line and the expanded big-text style.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "genius_academy")
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(getNotificationTitle(notificationModel.getTitle()))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getNotificationBody(notificationModel.getTitle())))
                .setAutoCancel(true)
                .setContentText(getNotificationBody(notificationModel.getTitle()));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26); creating a channel whose id is already
        // registered keeps the importance already set, so this runs on every purchase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("genius_academy", "sample_institute", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("genius_academy");
        }
        Intent intent = getNotificationIntent(notificationModel);
        if (intent != null) {
            // The purchase id is used as the request code, so it must be a numeric string or
            // parseInt throws NumberFormatException. FLAG_ONE_SHOT lets the notification's tap
            // intent fire only once; Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(notificationModel.getId()), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
        }
        // The notification is posted from the image callbacks, not straight away. It appears once
        // Glide delivers the bitmap, or without a large icon when the image fails to load or the
        // target is cleared.
        Glide.with(this).asBitmap().load(notificationModel.getImage()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                builder.setLargeIcon(resource);
                // The notification id is the parsed purchase id, so a later notification for the
                // same purchase replaces this one instead of adding another.
                notificationManager.notify(Integer.parseInt(notificationModel.getId()), builder.build());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                notificationManager.notify(Integer.parseInt(notificationModel.getId()), builder.build());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                notificationManager.notify(Integer.parseInt(notificationModel.getId()), builder.build());
            }
        });
    }

    /**
     * Protected so subclasses can change the wording; for example "Algebra" becomes "Algebra
     * Purchased Successfully!".
     */
    protected String getNotificationTitle(String refName) {
        return refName + " Purchased Successfully!";
    }

    protected String getNotificationBody(String refName) {
        // The string resource takes the purchase title as its format argument, so the text follows
        // the locale applied in attachBaseContext.
        return getResources().getString(R.string.purchased_notification_message, refName);
    }

    private Intent getNotificationIntent(PurchaseNotificationModel notificationModel) {
        // Only Course and TestSeries replace this intent with one aimed at a screen; any other
        // type returns this first intent, which carries the flags but names no target component.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        switch (notificationModel.getType()) {
            case Course:
                intent = new Intent(this, MyCourseActivity.class);
                // The course screen receives the purchase id as courseid, the test id, isPurchased
                // as the string "1" and the is_notification flag.
                intent.putExtra("courseid", notificationModel.getId());
                intent.putExtra("testid", notificationModel.getTestId());
                intent.putExtra("isPurchased", "1");
                intent.putExtra("is_notification", true);
                break;
            case TestSeries:
                intent = new Intent(this, TestSeriesActivity.class);
                intent.putExtra("is_notification", true);
                break;
        }
        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so the locale is in place before any resource is
        // loaded, and fields set in onCreate are not yet available here.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    protected void insertLead(String title, int itemType, int itemID) {
        // The failed-payment dialog is scheduled first and appears 200 ms later, while the lead is
        // recorded through the view model straight away.
        showTransactionFailedDialog();
        dashboardViewModel.insertLeads(title, itemType, itemID);
    }

    protected void showTransactionFailedDialog() {
        // Non-cancelable, so the back key and taps outside don't close it; the show is posted to
        // the main looper, so it runs on the main thread after the 200 ms delay.
        paymentFailedDialog.setCancelable(false);
        paymentFailedDialog.setCanceledOnTouchOutside(false);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            paymentFailedDialog.show();
        }, 200);
    }

    private Context updateBaseContextLocale(Context context) {
        // Assigned here because this runs before onCreate, which assigns the field again. A
        // missing LANGUAGE entry falls back to "en".
        sharedpreferences = AppUtil.getAppPreferences(context);
        String languageCode = sharedpreferences.getString("LANGUAGE", "en");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        // From Android 7.0 (API 24), AppUtil.setLocale applies the language and newBase is
        // returned as is; on older versions the Razorpay Checkout is preloaded and the Resources
        // configuration is changed in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppUtil.setLocale(context, languageCode);
            return context;
        }else {
            Checkout.preload(context);
            return updateResourcesLocaleLegacy(context, locale);
        }
    }

    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Sets the deprecated locale field and pushes it through updateConfiguration, which
        // changes this Resources object instead of making a new context.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @Override
    public void showPleaseWaitDialog() {
        // No dialog is shown on a finishing activity, where adding its window can fail with a
        // bad-token error. Each call makes a new dialog and stores it in pDialog; the message is
        // set after show, and the back key can't dismiss it.
        if (!isFinishing()) {
            pDialog = new ProgressDialog(CustomAppCompatActivity.this);
            pDialog.show();
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            pDialog.setCancelable(false);
        }
    }

    @Override
    public void setLayoutForNoResult(String message) {
    }

    @Override
    public void dismissPleaseWaitDialog() {
        // onPause, onStop and onDestroy all call this, so it must tolerate a null or
        // already-dismissed dialog.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void startPayment(Activity activity, int itemID, int itemType, String description, double amountToPay, int isStudyMaterialSelected, int isBookSelected) {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.app_logo);
        String baseURL = "https://api.sample-institute.example/";
        // notes carries the purchase details as a nested object. A JSONException here is only
        // printed, so checkout still opens with whatever keys were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("base_url", baseURL);
            jsonObject.put("user_id", loginManager.getUserId());
            jsonObject.put("item_type", itemType);
            jsonObject.put("item_id", itemID);
            jsonObject.put("amount", amountToPay);
            jsonObject.put("is_studymaterial_selected", isStudyMaterialSelected);
            jsonObject.put("is_book_selected", isBookSelected);
            // The price plan stored under COURSE_SELECTED_PRICE_PLAN_ID is sent, or "-1" when none
            // is stored; a coupon code is added only when the view model holds a discount.
            jsonObject.put("pricing_plan_id", sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1"));
            if(paymentViewModel.getDiscount() != null)
                jsonObject.put("coupon_code", paymentViewModel.getDiscount().getCouponCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject options = new JSONObject();
            // The order id is read from PaymentViewModel at this point; org.json's put with a null
            // value removes the key, so no order_id is sent when none is set.
            options.put("order_id", paymentViewModel.getRazorPayOrderId());
            options.put("name", "Sample Institute");
            // The user's state is appended to the description; for example, "Physics" with state
            // "Delhi" gives "Physics&&state=Delhi".
            options.put("description", description + "&&state=" + loginManager.getState());
            options.put("currency", "INR");
            options.put("amount", amountToPay);
            // Dotted keys such as prefill.email are stored as literal top-level keys, not nested
            // objects, and amount is passed on unchanged from amountToPay.
            options.put("prefill.email", loginManager.getEmailId());
            options.put("prefill.contact", loginManager.getNumber());
            options.put("payment_capture", 1);
            options.put("notes", jsonObject);
            co.open(activity, options);
            Timber.e(options.toString());
        } catch (Exception e) {
            Timber.e(e, getResources().getString(R.string.error_razorpay));
            Toast.makeText(activity, R.string.error_razorpay, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void startPayment(Activity activity, int itemID, int itemType, String description, double amountToPay, JSONObject jsonObjectNotes, String emailID, String phoneNumber, int isStudyMaterialSelected, int isBookSelected) {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.app_logo);
        try {
            JSONObject options = new JSONObject();
            options.put("order_id", paymentViewModel.getRazorPayOrderId());
            options.put("name", "Sample Institute");
            options.put("description", description + "&&state=" + loginManager.getState());
            options.put("currency", "INR");
            options.put("amount", amountToPay);
            options.put("prefill.email", emailID);
            options.put("prefill.contact", phoneNumber);
            options.put("payment_capture", 1);
            options.put("notes", jsonObjectNotes);
            co.open(activity, options);
            Timber.e(options.toString());
        } catch (Exception e) {
            Timber.e(e, getResources().getString(R.string.error_razorpay));
            Toast.makeText(activity, R.string.error_razorpay, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void checkResult(String title, String message, int type) {
        // NEW_TASK with CLEAR_TASK empties the current task, so CheckActivity becomes its only
        // activity and back does not return here.
        Intent checkIntent = new Intent(this, CheckActivity.class);
        checkIntent.putExtra("title", title);
        checkIntent.putExtra("message", message);
        checkIntent.putExtra("type", type);
        checkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(checkIntent);
    }

    @Override
    public void startPayTMTransaction(int paymentType, String amount, int flag, int isStudyMaterialSelected, int isBookSelected) {
    }

    @Override
    public void logout() {
        // Google sign-out finishes asynchronously, and GOOGLE_SIGN_IN is reset only in its
        // completion callback, which is tied to this activity.
        if (sharedpreferences.getBoolean("GOOGLE_SIGN_IN", false)) {
            try {
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getApplicationContext(), CustomGoogleSignIn.getInstance().getGso(getApplicationContext()));
                googleSignInClient.signOut().addOnCompleteListener(this, task -> {
                    sharedpreferences.edit().putBoolean("GOOGLE_SIGN_IN", false).apply();
                    Timber.e("Google SignOut Success:");
                });
            } catch (Exception error) {
                Timber.e("Google SignOut error:" + error.getMessage());
            }
        }
        try {
            // Firebase sign-out is attempted whatever the sign-in method was; a failure is logged
            // and logout carries on.
            FirebaseAuth.getInstance().signOut();
        } catch (Exception error) {
            Timber.e("FirebaseAuth SignOut error:" + error.getMessage());
        }
        if (sharedpreferences.getBoolean("FACEBOOK_SIGN_IN", false)) {
            // The flag is cleared before the revoke request, which runs asynchronously.
            sharedpreferences.edit().putBoolean("FACEBOOK_SIGN_IN", false).apply();
            logoutFromFacebook();
        }
        // After the sign-outs, stored login data is cleared first, then cached dashboard data,
        // then the files in the save directory.
        loginManager.clearSharedPreferences();
        dashboardViewModel.clearData();
        final String dir = AppUtil.getNewSaveDir(this);
        final File myDir = new File(dir);
        // Only direct children are removed; File.delete fails on a non-empty directory, so
        // subfolders with content remain.
        if(myDir.isDirectory()) {
            String[] children = myDir.list();
            if(children != null)
                for (String child : children)
                    new File(myDir, child).delete();
        }
        // new Handler() binds to the calling thread's looper, so logout has to run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        Appx.fetch.removeAll();
        Appx.fetch.deleteAll();
        // Navigation waits 500 ms, while removeUserListeners below runs at once. The task is
        // cleared, so OpeningActivity starts with nothing behind it.
        handler.postDelayed(() -> {
            Intent intent = new Intent(getApplicationContext(), OpeningActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }, 500);
        dashboardViewModel.removeUserListeners();
    }

    public void logoutFromFacebook() {
        // Without a current token there is nothing to revoke. The DELETE on /me/permissions/
        // revokes the app's permissions, and then the SDK's LoginManager logs out in the callback
        // whatever the response; it is written out in full because another LoginManager is
        // imported.
        if (AccessToken.getCurrentAccessToken() == null) return;
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, response -> com.facebook.login.LoginManager.getInstance().logOut()).executeAsync();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause, stop and destroy keeps the progress dialog from outliving the
        // window it was shown on.
        dismissPleaseWaitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissPleaseWaitDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissPleaseWaitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up button finishes the activity, yet the item still goes to super, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish after super.onBackPressed closes this activity even when super only popped a
        // fragment back-stack entry.
        super.onBackPressed();
        finish();
    }
}
