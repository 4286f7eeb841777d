/*
 * Fills a detail view from the course held in the activity-scoped CourseViewModel and wires one
 * action button whose meaning is fixed when the view is built. onCreateView decides once whether
 * the course is open, and the click listener routes to open() or buy(). Both of those dispatch on
 * the concrete class of the hosting activity, because each host declares its own nextActivity and
 * payment methods. The selected course must already be set on the shared view model before this
 * view is created, which CourseFragment.onClick does before asking the host to show this fragment.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.CourseViewModel;

/**
 * The selected course (CourseViewModel) on a course screen: name, price, description and
 * features. A free or bought course opens through the host's nextActivity; a paid one is bought:
 * the plan sheet when it has plans, else the host's add-on steps (proceedToPayment) when it has
 * add-ons, else the host's payment sheet.
 */
public class CourseDetailFragment extends CustomFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Scoped to requireActivity(), so this is the same view model instance that the list
        // fragment stored the tapped course in.
        CourseModel course = new ViewModelProvider(requireActivity()).get(CourseViewModel.class).getSelectedCourse();
        ((TextView) view.findViewById(R.id.detail_name)).setText(course.getCourseName());
        ((TextView) view.findViewById(R.id.detail_price)).setText(AppUtil.getPriceSymbol(course.getPrice()));
        ((TextView) view.findViewById(R.id.detail_description)).setText(course.getCourseDescription());
        ((TextView) view.findViewById(R.id.detail_features)).setText(TextUtils.join("\n", new String[]{course.getCourseFeature1(),
                course.getCourseFeature2(), course.getCourseFeature3(), course.getCourseFeature4(), course.getCourseFeature5()}));
        // Open means already paid (isPaid exactly "1") or free (price exactly the string "0"). A
        // price such as "0.00" is not equal to "0", so it counts as paid and goes to buy(). The
        // value is computed once, so the button keeps its label and branch for the life of this
        // view.
        boolean open = "1".equals(course.getIsPaid()) || "0".equals(course.getPrice());
        Button action = view.findViewById(R.id.detail_action);
        // The label matches the branch the listener will take.
        action.setText(open ? R.string.view_course : R.string.buy_now);
        action.setOnClickListener(v -> {
            if (open) open(course);
            else buy(course);
        });
        return view;
    }

    /**
     * Passes the course id, test-series id and paid flag to the host's nextActivity. The host
     * classes share no common type here, so each one is tested and cast in turn, and any host that
     * is neither of the first two is cast to the third.
     */
    private void open(CourseModel course) {
        Activity host = requireActivity();
        if (host instanceof CourseActivity)
            ((CourseActivity) host).nextActivity(course.getId(), course.getTest_series_id(), course.getIsPaid());
        else if (host instanceof CategorizedCourseActivity)
            ((CategorizedCourseActivity) host).nextActivity(course.getId(), course.getTest_series_id(), course.getIsPaid());
        else
            ((ExampurStyleCourseActivity) host).nextActivity(course.getId(), course.getTest_series_id(), course.getIsPaid());
    }

    /**
     * Chooses the purchase path in a fixed priority: pricing plans, then add-ons (study material
     * or a course book), then a direct payment sheet. For example, a course with no plans but with
     * study material goes to proceedToPayment(course, "-1") on the first two hosts.
     */
    private void buy(CourseModel course) {
        Activity host = requireActivity();
        boolean plans = !AppUtil.isNullOrEmpty(course.getPricingPlans());
        boolean addOn = AppUtil.isStudyMaterialPresent(course) || AppUtil.isCourseBookPresent(course);
        // The id must be a decimal integer string. It is parsed before the host check, even though
        // only the direct payment-sheet branches use it.
        int id = Integer.parseInt(course.getId());
        if (host instanceof CourseActivity) {
            CourseActivity screen = (CourseActivity) host;
            if (plans) screen.showPricingPlansDialog(course);
            else if (addOn) screen.proceedToPayment(course, "-1");
            else {
                // Sets the host's book-selected flag to 0 before the direct payment sheet opens
                // for the course alone.
                screen.setIsBookSelected(0);
                screen.showBottomPaymentDialog(id, 1, course.getCourseName(), course, screen, 0);
            }
        } else if (host instanceof ExampurStyleCourseActivity) {
            ExampurStyleCourseActivity screen = (ExampurStyleCourseActivity) host;
            if (plans) screen.showPricingPlansDialog(course);
            else if (addOn) screen.proceedToPayment(course, "-1");
            else screen.showBottomPaymentDialog(id, 1, course.getCourseName(), course, screen, 0, 0);
        } else {
            // This host has no direct-sheet branch: without plans it always goes through
            // proceedToPayment, whether or not the course has add-ons.
            CategorizedCourseActivity screen = (CategorizedCourseActivity) host;
            if (plans) screen.showPricingPlansDialog(course);
            else screen.proceedToPayment(course, "-1");
        }
    }
}
