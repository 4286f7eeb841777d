/*
 * Gives typed access to a book offer panel under a LinearLayout root: an image, a title, a price,
 * a further price image, an offer price, and skip and proceed buttons. Callers get the views
 * either from inflate, which delegates to bind, or by calling bind on a tree that is already
 * inflated. Every view is resolved once in bind, so the final fields stay fixed for the life of
 * the binding.
 */
package com.tornevo.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;

/** View binding of course_e_book_layout.xml (the study-material or book add-on sheet). */
public final class CourseEBookLayoutBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView comboBookImage;

    @NonNull
    public final TextView comboBookTitle;

    @NonNull
    public final TextView comboBookPrice;

    @NonNull
    public final ImageView comboBookPriceImage2;

    @NonNull
    public final TextView comboBookOfferPrice;

    @NonNull
    public final Button comboBookSkip;

    @NonNull
    public final Button comboBookProceed;

    /**
     * Receives views that are already looked up and does no casting or searching itself, so bind
     * alone decides which id feeds each field.
     */
    private CourseEBookLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView comboBookImage, @NonNull TextView comboBookTitle, @NonNull TextView comboBookPrice, @NonNull ImageView comboBookPriceImage2, @NonNull TextView comboBookOfferPrice, @NonNull Button comboBookSkip, @NonNull Button comboBookProceed) {
        this.rootView = rootView;
        this.comboBookImage = comboBookImage;
        this.comboBookTitle = comboBookTitle;
        this.comboBookPrice = comboBookPrice;
        this.comboBookPriceImage2 = comboBookPriceImage2;
        this.comboBookOfferPrice = comboBookOfferPrice;
        this.comboBookSkip = comboBookSkip;
        this.comboBookProceed = comboBookProceed;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CourseEBookLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CourseEBookLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.course_e_book_layout, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static CourseEBookLayoutBinding bind(@NonNull View rootView) {
        // The arguments follow the constructor's order, so a new view must be added at the same
        // position here and in the constructor. An id absent from the layout makes findViewById
        // return null for that field. A root that is not a LinearLayout makes the cast throw
        // ClassCastException.
        return new CourseEBookLayoutBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.combo_book_image),
                rootView.findViewById(R.id.combo_book_title),
                rootView.findViewById(R.id.combo_book_price),
                rootView.findViewById(R.id.combo_book_price_image2),
                rootView.findViewById(R.id.combo_book_offer_price),
                rootView.findViewById(R.id.combo_book_skip),
                rootView.findViewById(R.id.combo_book_proceed));
    }
}
