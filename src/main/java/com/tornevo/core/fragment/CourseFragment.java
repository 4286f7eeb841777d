/*
 * Builds two course sections backed by VCHomeCourseAdapter, plus instructor and combo lists, and
 * keeps the course sections in step with SharedPreferences. onCreateView wires the adapters and
 * then calls the load() and show() hooks that subclasses override, while section() and courses()
 * stay shared. Instructors and combos arrive later through the TeacherListener and ComboListener
 * callbacks and fill their own RecyclerViews. Between onStart and onStop the fragment listens for
 * preference writes. Any key containing COURSE_LIST re-runs show(), which re-reads and re-parses
 * the cached JSON.
 */
package com.tornevo.core.fragment;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornevo.core.R;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.adapter.TeacherAdapter;
import com.tornevo.core.adapter.TextRowAdapter;
import com.tornevo.core.adapter.VCHomeCourseAdapter;
import com.tornevo.core.listener.ComboListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.TeacherListener;
import com.tornevo.core.model.ComboModel;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.ComboViewModel;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DashboardViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The course catalogue of CourseActivity: the user's courses and all courses (the lists the
 * activity had CourseViewModel cache as MY_COURSE_LIST and COURSE_LIST), then the combos and the
 * instructors. The
 * other course lists extend it: they load their lists in load() and pick their sections in show(),
 * which runs again whenever a cached list changes. A course card opens the course's detail.
 */
public class CourseFragment extends CustomFragment implements VCHomeCourseAdapter.VCHomeCourseAdapterListener,
        DynamicLinkListener, TeacherListener, ComboListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Activity-scoped and shared with CourseDetailFragment, which reads the course that onClick
     * sets here. It is protected so that subclasses can fetch through it.
     */
    protected CourseViewModel courseViewModel;
    private View view;
    /**
     * Index 0 backs first_list and index 1 backs second_list; section(index, …) relies on this
     * pairing.
     */
    private final VCHomeCourseAdapter[] adapters = new VCHomeCourseAdapter[2];

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course, container, false);
        courseViewModel = new ViewModelProvider(requireActivity()).get(CourseViewModel.class);
        int[] lists = {R.id.first_list, R.id.second_list};
        // The adapters must exist before show() runs at the end of this method, because section()
        // writes into them.
        for (int i = 0; i < 2; i++) {
            adapters[i] = new VCHomeCourseAdapter(this, this);
            RecyclerView list = view.findViewById(lists[i]);
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            list.setAdapter(adapters[i]);
        }
        // show() reads only what is already cached, so it can run at once without waiting for the
        // requests that load() starts.
        load();
        show();
        return view;
    }

    /** Fetches what the lists need that the activity did not fetch. */
    protected void load() {
        // Both requests report back to this fragment, through setInstructors and setCombos.
        new ViewModelProvider(requireActivity()).get(DashboardViewModel.class).getInstructors(this);
        new ViewModelProvider(requireActivity()).get(ComboViewModel.class).fetchCombos(this);
    }

    protected void show() {
        section(0, getString(R.string.my_courses), courses("MY_COURSE_LIST"));
        section(1, getString(R.string.all_courses), courses("COURSE_LIST"));
    }

    /** Shows section 0 or 1 with its title and courses; a null title hides it. */
    protected void section(int index, String title, List<CourseModel> courses) {
        TextView titleView = view.findViewById(index == 0 ? R.id.first_title : R.id.second_title);
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        adapters[index].clearList();
        adapters[index].addList(courses);
    }

    /** The course list cached under key, empty when none is. */
    protected List<CourseModel> courses(String key) {
        // Gson returns null for a missing key (a null JSON string), and that is turned into an
        // empty list so callers can iterate without checks.
        List<CourseModel> courses = new Gson().fromJson(sharedPreferences.getString(key, null), new TypeToken<List<CourseModel>>() {}.getType());
        return courses == null ? new ArrayList<>() : courses;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so show() does not run for a stopped fragment; onStop
        // removes the same listener.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Uses contains, not equals, so a write to MY_COURSE_LIST or COURSE_LIST refreshes both
        // sections. A null key is ignored.
        if (key != null && key.contains("COURSE_LIST")) show();
    }

    @Override
    public void onClick(@NonNull CourseModel model) {
        // The course is stored on the shared view model before the host swaps in the detail
        // fragment, which reads it in its onCreateView.
        courseViewModel.setSelectedCourse(model);
        ((CourseListener) requireActivity()).moveToCourseDetailFragment();
    }

    @Override
    public void setInstructors(List<InstructorDataItem> instructors) {
        // The instructor title is shown even for an empty list, unlike the combo title.
        view.findViewById(R.id.instructor_title).setVisibility(View.VISIBLE);
        RecyclerView list = view.findViewById(R.id.instructor_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new TeacherAdapter(requireActivity(), instructors, true));
    }

    /** A combo's tap starts its purchase through CourseActivity's combo payment. */
    @Override
    public void setCombos(List<ComboModel> combos) {
        // An empty combo list hides the title; the adapter is set either way.
        view.findViewById(R.id.combo_title).setVisibility(combos.isEmpty() ? View.GONE : View.VISIBLE);
        RecyclerView list = view.findViewById(R.id.combo_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row reads title, a middle dot and the formatted price. A tap parses the combo id as
        // an int and calls CourseActivity's payment sheet, so the host must be a CourseActivity.
        list.setAdapter(new TextRowAdapter<>(combos, combo -> combo.getTitle() + " · " + AppUtil.getPriceSymbol(combo.getPrice()),
                combo -> ((CourseActivity) requireActivity()).showBottomPaymentDialog(Integer.parseInt(combo.getId()), combo.getPrice(), requireActivity(), 0, 0)));
    }

    @Override
    public void setLayoutForNoConnection() {
    }

    @Override
    public void generateDynamicLink(String id, String name, String type, Bitmap thumbnail) {
    }

    @Override
    public void shareWithoutLink(String title) {
    }
}
