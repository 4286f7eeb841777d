/*
 * Narrows CombinedStudyFragment to the single entry 1 from shown().
 */
package com.tornevo.core.fragment;

/** The e-books alone. */
public class EBookFragment extends CombinedStudyFragment {

    @Override
    int[] shown() {
        return new int[]{1};
    }
}
