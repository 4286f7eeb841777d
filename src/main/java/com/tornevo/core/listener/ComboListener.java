/*
 * Callbacks for a combo screen: one delivers the combos, the other switches to a no-connection
 * layout.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.ComboModel;

import java.util.List;

/**
 * Results of ComboViewModel.fetchCombos.
 */
public interface ComboListener extends CommonListener {

    void setCombos(List<ComboModel> combos);

    void setLayoutForNoConnection();
}
