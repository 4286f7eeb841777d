/*
 * Screen callback that receives the concept list, on top of the shared CommonListener callbacks.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.AllConceptModel;

import java.util.List;

/**
 * Results of AllConceptViewModel.fetchAllConcepts.
 */
public interface AllConceptListener extends CommonListener {

    void setView(List<AllConceptModel> allConceptModels);
}
