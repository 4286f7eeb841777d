/*
 * Shows one list of study materials per tab. A tab uses the cache when it holds items; otherwise
 * it asks StudyMaterialViewModel, which answers through setData or noData.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornevo.core.R;
import com.tornevo.core.activity.StudyMaterialActivity;
import com.tornevo.core.adapter.TextRowAdapter;
import com.tornevo.core.listener.StudyMaterialListener;
import com.tornevo.core.model.StudyModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.viewmodel.StudyMaterialViewModel;

import java.util.List;

/**
 * Study materials in one tab per type (notes, e-books, study material, web store): the list cached
 * under STUDY_MATERIAL_&lt;type&gt;, else fetched. A row opens the screen's payment sheet.
 */
public class CombinedStudyFragment extends CustomFragment implements StudyMaterialListener {

    /**
     * TYPES and NAMES are parallel. Index i pairs a type code, used as the tab tag and cache-key
     * suffix, with its tab label.
     */
    private static final String[] TYPES = {"2", "1", "11", "4"};
    private static final int[] NAMES = {R.string.study_notes, R.string.study_ebooks, R.string.study_material, R.string.study_web_store};

    private RecyclerView list;
    private TextView noData;

    /** The tabs shown, as indexes into TYPES. */
    int[] shown() {
        // Subclasses may return fewer indexes. The first one listed is shown at start, and with a
        // single tab the bar is hidden.
        return new int[]{0, 1, 2, 3};
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_material, container, false);
        list = view.findViewById(R.id.study_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        noData = view.findViewById(R.id.study_no_data);
        TabLayout tabs = view.findViewById(R.id.study_tabs);
        for (int i : shown()) tabs.addTab(tabs.newTab().setText(NAMES[i]).setTag(TYPES[i]));
        tabs.setVisibility(shown().length > 1 ? View.VISIBLE : View.GONE);
        // The listener is added after the tabs, so the first tab's automatic selection never
        // reaches it. That is why the first shown type is loaded directly below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show((String) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        show(TYPES[shown()[0]]);
        return view;
    }

    private void show(String type) {
        // Gson returns null for the empty default, so a missing cache counts as empty and leads to
        // a fetch.
        List<StudyModel> cached = new Gson().fromJson(sharedPreferences.getString("STUDY_MATERIAL_" + type, ""), new TypeToken<List<StudyModel>>() {}.getType());
        if (AppUtil.isNullOrEmpty(cached)) new ViewModelProvider(requireActivity()).get(StudyMaterialViewModel.class).getStudyMaterialsByType(type, this);
        else setData(cached);
    }

    @Override
    public void setData(List<StudyModel> studyModels) {
        // The cast ties this fragment to StudyMaterialActivity as its host.
        StudyMaterialActivity screen = (StudyMaterialActivity) requireActivity();
        noData.setVisibility(View.GONE);
        // Each row shows the title and price. A tap passes the id, parsed as an int, to the
        // payment sheet.
        list.setAdapter(new TextRowAdapter<>(studyModels, m -> getString(R.string.study_buy, m.getTitle(), m.getPrice()),
                m -> screen.showBottomPaymentDialog(Integer.parseInt(m.getId()), 2, m.getTitle(), m.getPrice())));
    }

    @Override
    public void noData() {
        // Clearing the adapter removes rows left from a previously selected tab.
        list.setAdapter(null);
        noData.setVisibility(View.VISIBLE);
    }
}
