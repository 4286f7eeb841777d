package com.tornevo.core.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tornevo.core.model.AppCategoryDataModel;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.model.LiveUserModel;
import com.tornevo.core.model.PurchaseNotificationModel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Static helpers used across the app: preferences, device and network state, prices, text and
 * file paths.
 */
public class AppUtil {

    private static final String APP_PREFERENCES = "APP_PREFERENCES";
    private static final String NOTIFICATION_MODEL = "NOTIFICATION_MODEL";
    /** The server's date-time form, in UTC. */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int MAX_DESCRIPTION_LENGTH = 60;

    /** The app's one preferences file. */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isValidEmailId(String email) {
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Applies the language to the context's resources in place. */
    public static void setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The folder of the app's downloads and shared files, under the app's files folder. */
    public static String getNewSaveDir(Context context) {
        File dir = new File(context.getFilesDir(), "downloads");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Where the video at url is saved; testers' plain copies get their own name. */
    public static String getFilePath(String url, boolean isTester, Context context) {
        return new File(getNewSaveDir(context), downloadName(url, isTester) + ".mp4").getAbsolutePath();
    }

    /** Where the PDF at url is saved; testers' plain copies get their own name. */
    public static String getPdfFilePath(String url, boolean isTester, Context context) {
        return new File(getNewSaveDir(context), downloadName(url, isTester) + ".pdf").getAbsolutePath();
    }

    /** The same url always gives the same name. */
    private static String downloadName(String url, boolean isTester) {
        String name = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
        return isTester ? "plain_" + name : name;
    }

    /** "100 MB" gives 104857600; units B, KB, MB and GB, steps of 1024. */
    public static long toBytes(String size) {
        String[] parts = size.trim().split("\\s+");
        double number = Double.parseDouble(parts[0]);
        String unit = parts.length > 1 ? parts[1].toUpperCase(Locale.ENGLISH) : "B";
        switch (unit) {
            case "KB": return (long) (number * 1024);
            case "MB": return (long) (number * 1024 * 1024);
            case "GB": return (long) (number * 1024 * 1024 * 1024);
            default: return (long) number;
        }
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The installed version code as text, or "" if the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void OpenPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Opens the share sheet with the text. */
    public static void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** The stored file at a storage path (as StorageReference.getPath() gives it). */
    public static StorageReference firebaseStorageRefPath(String path, Context context) {
        return FirebaseStorage.getInstance().getReference().child(path);
    }

    /** Topic of the app category's notifications. */
    public static void subscribeToAppCategories(String appCategory) {
        if (!isNullOrEmpty(appCategory)) FirebaseMessaging.getInstance().subscribeToTopic(appCategory);
    }

    public static void unSubscribeFromAppCategories(String appCategory) {
        if (!isNullOrEmpty(appCategory)) FirebaseMessaging.getInstance().unsubscribeFromTopic(appCategory);
    }

    /** True when the stored category is one of the categories offered. */
    public static boolean validateAppCategory(String appCategory, List<AppCategoryDataModel> appCategories) {
        if (isNullOrEmpty(appCategory)) return false;
        for (AppCategoryDataModel model : appCategories) {
            if (appCategory.equals(model.getId())) return true;
        }
        return false;
    }

    /** Keeps the comments of senders who are not blocked, and all of the user's own. */
    public static List<LiveUserModel> filterLiveComments(List<LiveUserModel> comments) {
        String userId = LoginManager.getInstance().getUserId();
        List<LiveUserModel> shown = new ArrayList<>();
        for (LiveUserModel comment : comments) {
            if (!"1".equals(comment.getUserFlag()) || userId.equals(comment.getUserId())) shown.add(comment);
        }
        return shown;
    }

    /**
     * True when postedAt holds a time in millis, so the stored display time belongs to it. Older
     * entries hold something else and get their time through Tools.migrationTimeCheck.
     */
    public static boolean validatePostedAt(String postedAt) {
        try {
            return Long.parseLong(postedAt) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A server date-time (UTC) in the device's time zone, same form; other text is returned as is. */
    public static String getDateWithTimeZone(String dateTime) {
        if (isNullOrEmpty(dateTime)) return dateTime;
        SimpleDateFormat server = new SimpleDateFormat(SERVER_DATE_TIME, Locale.ENGLISH);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat local = new SimpleDateFormat(SERVER_DATE_TIME, Locale.ENGLISH);
        local.setTimeZone(TimeZone.getDefault());
        try {
            return local.format(server.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    public static String getPriceSymbol(String price) {
        return "\u20B9" + price;
    }

    /** The lowest price the course sells at: the cheapest pricing plan, else the course price. */
    public static String getOptimalCoursePrice(CourseModel course) {
        if (isNullOrEmpty(course.getPricingPlans())) return course.getPrice();
        int lowest = Integer.MAX_VALUE;
        for (CoursePricingPlansModel plan : course.getPricingPlans()) {
            lowest = Math.min(lowest, Integer.parseInt(plan.getPrice()));
        }
        return String.valueOf(lowest);
    }

    /** The saving on the MRP, e.g. "999" and "499" give "50% OFF". */
    public static String getDiscountRange(String mrp, String price) {
        int full = Integer.parseInt(mrp);
        int discount = Math.round((full - Integer.parseInt(price)) * 100f / full);
        return discount + "% OFF";
    }

    public static boolean isStudyMaterialPresent(CourseModel course) {
        return course.getStudyMaterial() != null;
    }

    public static boolean isCourseBookPresent(CourseModel course) {
        return course.getBookModel() != null && !isNullOrEmpty(course.getBookId());
    }

    /** Course price plus book price. */
    public static String getPriceWithCourseBook(CourseModel course) {
        return String.valueOf(Integer.parseInt(course.getPrice()) + Integer.parseInt(course.getBookModel().getPrice()));
    }

    /** The text cut to MAX_DESCRIPTION_LENGTH characters, ending in "..." when cut. */
    public static String getTrimmedDescription(String description) {
        if (description == null) return "";
        String trimmed = description.trim();
        if (trimmed.length() <= MAX_DESCRIPTION_LENGTH) return trimmed;
        return trimmed.substring(0, MAX_DESCRIPTION_LENGTH - 3) + "...";
    }

    /** Keeps the purchase for its notification, read back by getNotificationModel. */
    public static void saveModelForNotification(Context context, PurchaseNotificationModel model) {
        getAppPreferences(context).edit().putString(NOTIFICATION_MODEL, new Gson().toJson(model)).apply();
    }

    /** The saved purchase, or null when none was saved. */
    public static PurchaseNotificationModel getNotificationModel(Context context) {
        return new Gson().fromJson(getAppPreferences(context).getString(NOTIFICATION_MODEL, null), PurchaseNotificationModel.class);
    }

    /**
     * With viewMore, cuts the text to maxLine lines followed by expandText, a link that shows the
     * whole text again.
     */
    public static void makeTextViewResizable(final TextView textView, final int maxLine, final String expandText, final boolean viewMore) {
        if (!viewMore) return;
        final CharSequence fullText = textView.getText();
        textView.post(() -> {
            Layout layout = textView.getLayout();
            if (layout == null || textView.getLineCount() <= maxLine) return;
            int end = Math.max(0, layout.getLineEnd(maxLine - 1) - expandText.length() - 4);
            SpannableStringBuilder collapsed = new SpannableStringBuilder(fullText.subSequence(0, end)).append("... ");
            int start = collapsed.length();
            collapsed.append(expandText);
            collapsed.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    textView.setText(fullText);
                }
            }, start, collapsed.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(collapsed, TextView.BufferType.SPANNABLE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        });
    }
}
