/*
 * Section picker callbacks that deliver sections, query and swap the selection, refresh the list
 * and enable the next button.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.TestSectionServerModel;

import java.util.List;

/**
 * Section choice before a test.
 */
public interface TestSectionListener extends CommonListener {

    void setView(List<TestSectionServerModel> testSectionServerModels);

    void refresh();

    /**
     * The only member here that returns a value, so the implementer must answer synchronously.
     */
    boolean isSectionSelected(TestSectionServerModel testSectionServerModel);

    void swapSelectedTestSectionModel(TestSectionServerModel testSectionServerModel);

    void activateNextButton(boolean activate);
}
