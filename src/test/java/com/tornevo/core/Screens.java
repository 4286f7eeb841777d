/*
 * Gives the tests what they read off the screen and out of storage, plus an image to hand to a
 * picker. text walks a view tree for its visible text, and read fetches one value from the
 * Firebase database by idling the main looper. png writes a tiny image into the cache, pick
 * returns its Uri to the activity's pending picker, and stored maps a storage path to a local
 * file.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the help chat, doubt and job notification tests. */
final class Screens {

    private Screens() {
    }

    /** The text of every visible TextView under view, one a line. */
    static String text(View view) {
        // A hidden view stops the walk there, so text inside a hidden group never appears, even
        // when the inner views are themselves visible.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // A view is checked both as a TextView and as a ViewGroup, and children are read
        // depth-first in child order, e.g. a group holding "A" then "B" gives "A\nB\n".
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    static String text(Activity activity) {
        // Starting at the decor view covers the activity's whole window rather than only its
        // content layout.
        return text(activity.getWindow().getDecorView());
    }

    /** The database stand-in's value at path, read once. */
    static DataSnapshot read(String path) {
        // The one-slot array lets the anonymous listener pass the snapshot out, since a local it
        // captures must be effectively final.
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        // The listener is called back on the main thread, so the looper must idle before out[0] is
        // read; if no callback ran, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    /** A 1x1 PNG file. */
    static Uri png() throws IOException {
        // The fixed name means each call overwrites the same cache file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT));
        }
        return Uri.fromFile(file);
    }

    /** Answers the image picker the activity just opened (request code 22) with uri. */
    static void pick(Activity activity, Uri uri) {
        ShadowActivity shadow = shadowOf(activity);
        // This takes the pending start-for-result; if the activity started none, chooser is null
        // and the next line throws.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // receiveResult matches chooser.intent to its request code and delivers RESULT_OK with the
        // Uri as the result data.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The file that the storage stand-in keeps for path. */
    static File stored(String path) {
        // path is appended as is, so it needs a leading slash: "/img/a.png" gives
        // filesDir/firebase-storage/img/a.png.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "firebase-storage" + path);
    }
}
