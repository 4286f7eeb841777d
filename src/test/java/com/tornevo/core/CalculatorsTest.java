/*
 * Tests the health and eligibility calculators through their screens, checking both what is shown
 * and what is stored in the app preferences. Each calculator run builds a fresh screen, fills its
 * fields and spinners and clicks calculate. A result panel that stays hidden means the input was
 * refused; a toast then says why, and nothing is stored. The eligibility tests walk its four
 * panels, then open the result list and the pages its rows lead to, with data served by the local
 * backend. The last test checks that the home tiles open the three calculators.
 */
package com.tornevo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.activity.BmiActivity;
import com.tornevo.core.activity.BodyFatActivity;
import com.tornevo.core.activity.EligibilityCalculatorActivity;
import com.tornevo.core.activity.EligibilityCalculatorResultActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.SliderCourseActivity;
import com.tornevo.core.activity.SliderTestSeriesActivity;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.utils.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The BMI, body-fat and eligibility calculators, and their home tiles. */
public class CalculatorsTest extends AppTest {

    /**
     * Reads a stored calculator value as a string; it is null when the calculator never stored
     * that key.
     */
    private static String pref(String key) {
        return AppUtil.getAppPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the shown BMI text only when the result panel became visible, and null for refused
     * input. Weight unit 0 is kilograms and 1 is pounds; height unit 0 is metres and 1 is
     * centimetres, as the cases below show.
     */
    private static String bmi(String weight, int weightUnit, String height, int heightUnit) {
        BmiActivity a = Robolectric.buildActivity(BmiActivity.class).setup().get();
        type(a, R.id.weight, weight);
        type(a, R.id.height, height);
        ((Spinner) a.findViewById(R.id.weight_spinner)).setSelection(weightUnit);
        ((Spinner) a.findViewById(R.id.height_spinner)).setSelection(heightUnit);
        a.findViewById(R.id.calculate).performClick();
        return a.findViewById(R.id.result).getVisibility() == View.VISIBLE ? shown(a, R.id.bmi_tv) : null;
    }

    @Test
    public void bmiFromKgAndCmIsShownAndStored() {
        // 70 kg over 1.75 m squared (3.0625) is 22.857..., shown rounded to two places.
        assertEquals("22.86", bmi("70", 0, "175", 1));
        // The stored BMI keeps full precision. In the next case, 68.04 kg over 3.24 (1.8 squared)
        // is 20.9997..., which rounds to 21.00.
        assertEquals(70 / (1.75 * 1.75), Double.parseDouble(pref("BMI")), 1e-9);
        // lbs and metres: 150 lbs is 68.04 kg
        assertEquals("21.00", bmi("150", 1, "1.8", 0));
    }

    @Test
    public void bmiWithAnEmptyFieldAsksForBoth() {
        // Both an empty height and a lone "." stop the calculation before anything is stored,
        // which the null preference at the end confirms.
        assertNull(bmi("70", 0, "", 1));
        assertEquals("both fields are mandatory", ShadowToast.getTextOfLatestToast());
        assertNull(bmi(".", 0, "175", 1));
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertNull(pref("BMI"));
    }

    /**
     * gender is a spinner position with 0 as the prompt. hip may stay empty for position 1, but
     * position 2 requires it. Returns the shown percentage, or null when the input was refused.
     */
    private static String bodyFat(int gender, String waist, String neck, String height, String hip) {
        BodyFatActivity a = Robolectric.buildActivity(BodyFatActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.gender_spinner)).setSelection(gender);
        type(a, R.id.waist, waist);
        type(a, R.id.neck, neck);
        type(a, R.id.height, height);
        type(a, R.id.hip, hip);
        a.findViewById(R.id.calculate).performClick();
        return a.findViewById(R.id.result).getVisibility() == View.VISIBLE ? shown(a, R.id.body_fat_tv) : null;
    }

    @Test
    public void bodyFatUsesTheUsNavyFormulaForMenAndWomen() {
        // For position 1, waist minus neck is 47 and height is 178. The screen shows two decimals
        // while the preference keeps 16.436..., and the second run overwrites that value.
        assertEquals("16.44%", bodyFat(1, "85", "38", "178", ""));
        assertEquals(16.436, Double.parseDouble(pref("BODY_FAT")), 1e-3);
        assertEquals("29.43%", bodyFat(2, "75", "33", "165", "100"));
        assertEquals(29.434, Double.parseDouble(pref("BODY_FAT")), 1e-3);
    }

    @Test
    public void bodyFatNamesWhatIsMissing() {
        // Each run fails a different check in turn: no gender, no waist, no hip for position 2,
        // and a waist that is not a number.
        assertNull(bodyFat(0, "85", "38", "178", ""));
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        assertNull(bodyFat(1, "", "38", "178", ""));
        assertEquals("Please enter waist", ShadowToast.getTextOfLatestToast());
        assertNull(bodyFat(2, "75", "33", "165", ""));
        assertEquals("Please enter hip", ShadowToast.getTextOfLatestToast());
        assertNull(bodyFat(1, ".", "38", "178", ""));
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        assertNull(pref("BODY_FAT"));
    }

    /**
     * Joins each row's first two text views with ": ". Only rows currently attached to the list
     * are read, so callers wait until the expected count is laid out.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            rows.add(((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    @Test
    public void eligibilityWalksThePanelsAndListsWhatFits() {
        EligibilityCalculatorActivity a = Robolectric.buildActivity(EligibilityCalculatorActivity.class).setup().get();
        ProgressBar progress = a.findViewById(R.id.layoutProgress);
        // Typing a state the screen accepts moves progress to 25, and each later panel adds
        // another 25.
        type(a, R.id.autoComplete, "Delhi");
        assertEquals(25, progress.getProgress());
        a.findViewById(R.id.fiNext).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.secondLayout).getVisibility());
        // Qualification options are found by tag. Picking one shows its percentage and moves to
        // the third panel only after a delay, hence the wait.
        a.findViewById(R.id.secondLayout).findViewWithTag("graduate").performClick();
        assertEquals("50%", shown(a, R.id.layoutPercentage));
        waitFor(() -> a.findViewById(R.id.thirdLayout).getVisibility() == View.VISIBLE);
        type(a, R.id.dob, "15/06/2000");
        assertEquals(75, progress.getProgress());
        a.findViewById(R.id.tNext).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fourthLayout).getVisibility());
        // Chooses the attempt-history option tagged "1", the last answer before calculating.
        a.findViewById(R.id.fourthLayout).findViewWithTag("1").performClick();
        a.findViewById(R.id.calculate).performClick();
        assertEquals(100, progress.getProgress());

        // Calculate starts the result screen with the answers; building it from that intent
        // carries them over.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EligibilityCalculatorResultActivity.class.getName(), next.getComponent().getClassName());
        EligibilityCalculatorResultActivity result = Robolectric.buildActivity(EligibilityCalculatorResultActivity.class, next).setup().get();
        RecyclerView list = result.findViewById(R.id.eligibilityListRecycler);
        // The list loads from the backend, so the test waits for both rows: one course and one
        // test series fit these answers.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(List.of("Course: English Grammar", "Test series: Banking Mock Test Series"), rows(list));

        list.getChildAt(0).performClick();
        // The row's start is recorded on the application, so the intent is read there; its
        // previous extra marks the page as opened from the eligibility result.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Eligibility", page.getStringExtra("previous"));
        SliderCourseActivity course = Robolectric.buildActivity(SliderCourseActivity.class, page).setup().get();
        waitFor(() -> Screens.text(course).contains("English Grammar"));
        assertEquals("299", ((TextView) course.findViewById(R.id.price)).getText().toString());
        list.getChildAt(1).performClick();
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SliderTestSeriesActivity series = Robolectric.buildActivity(SliderTestSeriesActivity.class, page).setup().get();
        waitFor(() -> Screens.text(series).contains("Banking Mock Test Series"));
        assertTrue(Screens.text(series).contains("\u20B9499"));
    }

    @Test
    public void eligibilityPanelsRefuseMissingAnswers() {
        EligibilityCalculatorActivity a = Robolectric.buildActivity(EligibilityCalculatorActivity.class).setup().get();
        // The lowercase state is not accepted, so the first panel stays. The later buttons are
        // then clicked on panels that are not shown, and each still checks its own answer.
        type(a, R.id.autoComplete, "delhi");
        a.findViewById(R.id.fiNext).performClick();
        assertEquals("Please select a state", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.firstLayout).getVisibility());
        a.findViewById(R.id.tNext).performClick();
        assertEquals("Please select dob", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.calculate).performClick();
        assertEquals("Please select attempt history", ShadowToast.getTextOfLatestToast());
        // After three refusals, no result screen was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void eligibilityWithNothingFittingShowsTheNoResultLayout() {
        // Builds the answers directly: born in 1960 with 10th standard, for which nothing fits, so
        // the result screen shows only its no-data layout.
        EligibilityCalculatorModel model = new EligibilityCalculatorModel();
        model.setState("Delhi");
        model.setQualification("10th");
        model.setDob("01/01/1960");
        model.setAttemptHistory("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EligibilityCalculatorResultActivity.class).putExtra("calculator_model", model);
        EligibilityCalculatorResultActivity result = Robolectric.buildActivity(EligibilityCalculatorResultActivity.class, intent).setup().get();
        waitFor(() -> result.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.eligibilityListRecycler).getVisibility());
    }

    @Test
    public void homeTilesOpenTheCalculators() {
        // Home needs a stored session before it shows its tiles.
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.tiles) != null && ((RecyclerView) home.findViewById(R.id.tiles)).getChildCount() > 0);
        RecyclerView tiles = home.findViewById(R.id.tiles);
        Map<String, Class<?>> screens = Map.of("BMI Calculator", BmiActivity.class,
                "Body Fat Calculator", BodyFatActivity.class, "Eligibility Calculator", EligibilityCalculatorActivity.class);
        int opened = 0;
        // Scrolls to each position so its view holder is bound before it is read. Tiles are single
        // TextViews matched by their text, and tiles for other screens are skipped.
        for (int p = 0; p < tiles.getAdapter().getItemCount(); p++) {
            tiles.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View tile = tiles.findViewHolderForAdapterPosition(p).itemView;
            Class<?> screen = screens.get(((TextView) tile).getText().toString());
            if (screen == null) continue;
            tile.performClick();
            assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            opened++;
        }
        // Each of the three calculator tiles must be found and must open its own screen.
        assertEquals(3, opened);
    }
}
