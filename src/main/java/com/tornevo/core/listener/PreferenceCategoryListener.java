package com.tornevo.core.listener;

import com.tornevo.core.model.AppCategoryDataModel;

import java.util.List;

/**
 * App categories and the user's choice, from DashboardViewModel.
 */
public interface PreferenceCategoryListener extends CommonListener {

    void setUserAppCategories(List<AppCategoryDataModel> categories);

    void userCategoryUpdated();
}
