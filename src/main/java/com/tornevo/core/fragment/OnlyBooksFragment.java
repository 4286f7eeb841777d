package com.tornevo.core.fragment;

/** The books alone (the web store's items). */
public class OnlyBooksFragment extends CombinedStudyFragment {

    @Override
    int[] shown() {
        return new int[]{3};
    }
}
