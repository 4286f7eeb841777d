/*
 * Builds a short Firebase Dynamic Link for an item identified by a type and an id, then opens the
 * system share sheet. The share carries a message and the app logo, which is written to a PNG file
 * and shared through a FileProvider Uri. All work after link creation happens inside the task's
 * completion listener, so the share sheet opens only once the short link exists. The message text
 * depends on the item type, and an unrecognised type sends an empty text.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tornevo.core.R;
import com.tornevo.core.utils.AppUtil;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

public class DynamicLinksViewModel extends CustomViewModel {
    /**
     * Kept as a field because the completion callback needs resources and startActivity after the
     * constructor has finished.
     */
    Application application;
    public DynamicLinksViewModel(Application application) {
        super(application);
        this.application = application;
    }


    public void generateDynamicLink(String id, String title, String type, Bitmap bitmap) {
        // The long link ends in the type and then the id, so type "courses" with id "12" ends in
        // courses/12.
        String path = "http://share.example/"+ type +"/" + id;
        // setMinimumVersion(1) is the minimum Android version code the link asks the app to have
        // before opening it.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(path))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.example.learninghub")
                                .setMinimumVersion(1)
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(task -> {
                    // On success, task.getResult() holds the short link, which is read again below
                    // for the share text.
                    if (task.isSuccessful()) {
                        // Short link created
                        Timber.d(task.getResult().getShortLink().toString());
                        // Replaces the process-wide VM policy with one built from an empty
                        // builder, which turns off every VM check, not only the ones for this
                        // share.
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());

                        // The shared image is always the app logo decoded from resources, whatever
                        // item is being shared.
                        Bitmap logo = BitmapFactory.decodeResource(application.getResources(), R.drawable.app_logo);

                        String saveDir = AppUtil.getNewSaveDir(application);
                        // The millisecond timestamp gives each share its own file name, so the
                        // exists check below is normally true and a fresh file is written each
                        // time.
                        File shareImageFile = new File(
                                saveDir,
                                "share_image_" + System.currentTimeMillis() + ".png"
                        );
                        OutputStream outStream = null;
                        if (!shareImageFile.exists()) {
                            try {
                                outStream = new FileOutputStream(shareImageFile);
                                // The quality value 100 has no effect for PNG, which is lossless.
                                logo.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            try {
                                // If opening the stream failed, outStream is still null and the
                                // link is shared without a written image.
                                if (outStream != null) {
                                    outStream.flush();
                                    outStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }


                        // The authority is the package name plus ".provider", and it must match a
                        // provider declared in the manifest, or getUriForFile throws
                        // IllegalArgumentException.
                        final Uri shareImageFileUri =
                                FileProvider.getUriForFile(
                                        application,
                                        application.getApplicationContext().getPackageName() + ".provider",
                                        shareImageFile
                                );

                        Timber.e(shareImageFileUri.toString());

                        String shareText;
                        // Types are compared ignoring case. For test series, a title containing
                        // the upper-case word PREVIOUS gets the previous-paper wording, and any
                        // other title gets the test-series wording.
                        if (type.equalsIgnoreCase("test-series"))
                            shareText = application.getResources().getString(R.string.test_series_get) + " \"" + title + "\" " +
                                    (title.contains("PREVIOUS") ? application.getResources().getString(R.string.prev_paper_from, "Bright Learning Hub") : application.getResources().getString(R.string.test_series_from, "Bright Learning Hub")) + "\n" +
                                    task.getResult().getShortLink().toString();
                        else if (type.equalsIgnoreCase("courses"))
                            shareText = application.getResources().getString(R.string.course_get) + " \"" + title + "\" " +
                                    application.getResources().getString(R.string.course_get_from, "Bright Learning Hub") + "\n" +
                                    task.getResult().getShortLink().toString();
                        else if (type.equalsIgnoreCase("books"))
                            shareText = application.getResources().getString(R.string.get) + " \"" + title + "\" " +
                                    application.getResources().getString(R.string.book_get_from, "Bright Learning Hub") + "\n" +
                                    task.getResult().getShortLink().toString();
                        else
                            shareText = "";


                        Intent i = new Intent(Intent.ACTION_SEND);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the chooser is started from the
                        // Application context rather than an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra(Intent.EXTRA_STREAM, shareImageFileUri);
                        i.putExtra(Intent.EXTRA_TEXT, shareText);
                        // The image type tells receiving apps that EXTRA_STREAM holds an image,
                        // while the text travels alongside it in EXTRA_TEXT.
                        i.setType("image/*");
                        Intent chooser = Intent.createChooser(i, "Share with");
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(chooser);

                    } else {
                        // Error
                        Log.d("Fail", task.getException().toString());
                        // Failure to build the short link writes nothing, opens no share sheet,
                        // and only shows this toast.
                        Toast.makeText(this.application, "Couldn't generate link..", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
