/*
 * Lists the app categories fetched through DashboardViewModel and, when one is tapped, posts that
 * choice and opens the home. The fetched models are kept in categories, parallel to the adapter's
 * names, so a tapped position maps back to a category id. The listener callbacks refill both lists
 * and move on once the choice is saved.
 */
package com.tornevo.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevo.core.R;
import com.tornevo.core.listener.PreferenceCategoryListener;
import com.tornevo.core.model.AppCategoryDataModel;
import com.tornevo.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app categories of DashboardViewModel.getAppCategories; choosing one posts it
 * (postUserCategory) and opens the home.
 */
public class PreferenceCategoryActivity extends CustomAppCompatActivity implements PreferenceCategoryListener {

    /**
     * Same order and size as the adapter's items; the click handler reads the id at the tapped
     * position from here.
     */
    private final List<AppCategoryDataModel> categories = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_category);
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item);
        ListView list = findViewById(R.id.category_list);
        list.setAdapter(adapter);
        // Sends the tapped category's id together with the current category held by loginManager.
        list.setOnItemClickListener((parent, view, position, id) ->
                dashboardViewModel.postUserCategory(this, categories.get(position).getId(), loginManager.getAppCategory()));
        dashboardViewModel.getAppCategories(this);
    }

    @Override
    public void setUserAppCategories(List<AppCategoryDataModel> appCategories) {
        // Both lists are cleared first, so a repeated callback does not append duplicates; a null
        // or empty result leaves the list empty and shows a message.
        categories.clear();
        adapter.clear();
        if (AppUtil.isNullOrEmpty(appCategories)) {
            ((TextView) findViewById(R.id.category_message)).setText(R.string.no_data_found);
            return;
        }
        categories.addAll(appCategories);
        for (AppCategoryDataModel category : appCategories) adapter.add(category.getName());
    }

    @Override
    public void userCategoryUpdated() {
        startActivity(new Intent(this, MainActivity.class));
        // finish drops this screen, so back from the home does not return to the choice.
        finish();
    }
}
