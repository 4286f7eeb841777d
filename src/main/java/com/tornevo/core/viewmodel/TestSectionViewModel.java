package com.tornevo.core.viewmodel;

import android.app.Application;

import com.tornevo.core.listener.TestSectionListener;
import com.tornevo.core.model.TestSectionModel;
import com.tornevo.core.model.TestSectionServerModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.utils.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of the selected test title (SELECTED_TEST_TITLE, stored by TestSeriesViewModel)
 * and the user's choice among them, kept under SELECTED_TEST_SECTION. Next is enabled once at
 * least the title's minimum number of sections is chosen.
 */
public class TestSectionViewModel extends CustomViewModel {

    public TestSectionViewModel(Application application) {
        super(application);
    }

    public TestTitleModel getSelectedTestTitle() {
        return new Gson().fromJson(getSharedPreferences().getString("SELECTED_TEST_TITLE", ""), TestTitleModel.class);
    }

    public void resetSelectedTestSection() {
        saveSelected(new ArrayList<>());
    }

    /** The sections of the selected title, or the no-data path when it has none to take. */
    public void fetchTestSectionList(TestSectionListener listener) {
        TestTitleModel title = getSelectedTestTitle();
        if (title == null || AppUtil.isNullOrEmpty(title.getSections())) {
            handleError(listener, 404);
            return;
        }
        List<TestSectionServerModel> sections = new ArrayList<>();
        for (TestSectionModel section : title.getSections()) {
            TestSectionServerModel model = new TestSectionServerModel(section);
            model.setTotalQuestion(section.getTestQuestionModelArrayList().size());
            sections.add(model);
        }
        listener.setView(sections);
        listener.activateNextButton(enoughSelected());
    }

    public List<TestSectionServerModel> getSelectedTestSections() {
        List<TestSectionServerModel> selected = new Gson().fromJson(getSharedPreferences().getString("SELECTED_TEST_SECTION", "[]"),
                new TypeToken<List<TestSectionServerModel>>() {
                }.getType());
        return selected == null ? new ArrayList<>() : selected;
    }

    public boolean isSectionSelected(TestSectionServerModel testSectionServerModel) {
        return indexOf(getSelectedTestSections(), testSectionServerModel) >= 0;
    }

    /** Adds the section to the choice, or takes it out when it is already there. */
    public void swapTestSectionServerModelList(TestSectionListener listener, TestSectionServerModel testSectionServerModel) {
        List<TestSectionServerModel> selected = getSelectedTestSections();
        int index = indexOf(selected, testSectionServerModel);
        if (index >= 0) selected.remove(index);
        else selected.add(testSectionServerModel);
        saveSelected(selected);
        listener.activateNextButton(enoughSelected());
    }

    private boolean enoughSelected() {
        return getSelectedTestSections().size() >= Integer.parseInt(getSelectedTestTitle().getMinimumSection());
    }

    private static int indexOf(List<TestSectionServerModel> list, TestSectionServerModel model) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getSectionId().equals(model.getSectionId())) return i;
        return -1;
    }

    private void saveSelected(List<TestSectionServerModel> selected) {
        getEditor().putString("SELECTED_TEST_SECTION", new Gson().toJson(selected)).commit();
    }
}
