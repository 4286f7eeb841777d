package com.tornevo.core.viewmodel;

import android.app.Application;

import com.tornevo.core.listener.StoreListener;

/**
 * The store's products. The store screens' view model (store branch) replaces this; here only
 * the prefetch StudyMaterialActivity starts, which hands nothing on without a listener.
 */
public class StoreViewModel extends CustomViewModel {

    public StoreViewModel(Application application) {
        super(application);
    }

    public void fetchProducts(StoreListener listener) {
    }
}
