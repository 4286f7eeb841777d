package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the test-series and quiz tests: start screens, read and tap list rows, answer questions. */
abstract class TestScreens extends AppTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The next screen started (by an activity or the application), or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void drainStarted() {
        while (started() != null) ;
    }

    /** Runs the main looper until a screen is started; returns its intent. */
    Intent waitForStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        return next[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rows of a list, laid out in full. */
    static List<View> rowViews(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Each row's text: its text views joined by " | ". */
    static List<String> rows(Activity activity, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(activity, id)) texts.add(textOf(row));
        return texts;
    }

    private static String textOf(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) parts.add(textOf(((ViewGroup) view).getChildAt(i)));
        return String.join(" | ", parts);
    }

    static View row(Activity activity, int id, String textStart) {
        for (View row : rowViews(activity, id))
            if (textOf(row).startsWith(textStart)) return row;
        throw new AssertionError("no row " + textStart + " in " + rows(activity, id));
    }

    static void tapRow(Activity activity, int id, String textStart) {
        row(activity, id, textStart).performClick();
    }

    /** The option groups of the questions under the container, in order. */
    static List<RadioGroup> questions(Activity activity, int id) {
        List<RadioGroup> groups = new ArrayList<>();
        ViewGroup container = activity.findViewById(id);
        for (int i = 0; i < container.getChildCount(); i++)
            if (container.getChildAt(i) instanceof RadioGroup) groups.add((RadioGroup) container.getChildAt(i));
        return groups;
    }

    static void answer(Activity activity, int id, int... options) {
        List<RadioGroup> groups = questions(activity, id);
        for (int i = 0; i < options.length; i++)
            if (options[i] >= 0) groups.get(i).getChildAt(options[i]).performClick();
    }
}
