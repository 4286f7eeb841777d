/*
 * Reads a serialized product from the arguments, shows it and prefills email, phone and care-of
 * from LoginManager. On proceed it validates the form, copies the eleven fields into a
 * StoreOrderModel and hands the order to the host. FIELDS fixes the order that proceed() maps by
 * index onto the order's setters, and REQUIRED is the subset that must not be blank.
 */
package com.tornevo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornevo.core.R;
import com.tornevo.core.activity.StoreActivity;
import com.tornevo.core.model.ProductDataItem;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.utils.LoginManager;

/**
 * A store product (argument "data") with the delivery form; proceeding hands the filled order and
 * the total (price times quantity, in rupees) to StoreActivity.showBottomPaymentDialog.
 */
public class ProductInfoFragment extends CustomFragment {

    /**
     * Positions matter: proceed() copies values[0] to values[10] into setters by index. Reordering
     * or inserting an entry here changes which text lands in which order property.
     */
    private static final int[] FIELDS = {R.id.book_email, R.id.book_phone, R.id.book_phone2, R.id.book_care_of, R.id.book_address,
            R.id.book_landmark, R.id.book_post_office, R.id.book_city, R.id.book_state, R.id.book_pincode, R.id.book_quantity};
    /**
     * Checked in this order. The first blank field gets the error and validation stops, so at most
     * one error shows per tap.
     */
    private static final int[] REQUIRED = {R.id.book_email, R.id.book_phone, R.id.book_care_of, R.id.book_address,
            R.id.book_city, R.id.book_state, R.id.book_pincode, R.id.book_quantity};

    private View view;
    private ProductDataItem product;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_info, container, false);
        // Must be a ProductDataItem; its id and price are later parsed as ints.
        product = (ProductDataItem) requireArguments().getSerializable("data");
        ((TextView) view.findViewById(R.id.product_title)).setText(product.getTitle());
        ((TextView) view.findViewById(R.id.product_price)).setText(getString(R.string.store_price, product.getPrice()));
        ((TextView) view.findViewById(R.id.product_description)).setText(product.getDescription());
        LoginManager loginManager = new LoginManager(requireContext());
        // Only these three fields are prefilled; the rest start as the layout leaves them.
        field(R.id.book_email).setText(loginManager.getEmailId());
        field(R.id.book_phone).setText(loginManager.getNumber());
        field(R.id.book_care_of).setText(loginManager.getName());
        view.findViewById(R.id.book_proceed).setOnClickListener(v -> proceed());
        return view;
    }

    private void proceed() {
        for (int id : REQUIRED) {
            if (text(id).isEmpty()) {
                field(id).setError(getString(R.string.course_field_required));
                return;
            }
        }
        // Checks only the length after trimming. For example, "9876543210" passes, while
        // "+919876543210" fails at 13 characters.
        if (text(R.id.book_phone).length() != 10) {
            field(R.id.book_phone).setError(getString(R.string.please_enter_10_digit_number));
            return;
        }
        // Also a length-only check: exactly 6 characters after trimming.
        if (text(R.id.book_pincode).length() != 6) {
            field(R.id.book_pincode).setError(getString(R.string.course_pincode_6_digits));
            return;
        }
        // The quantity text is parsed as an int; zero or a negative number gets the same
        // required-field message.
        int quantity = Integer.parseInt(text(R.id.book_quantity));
        if (quantity < 1) {
            field(R.id.book_quantity).setError(getString(R.string.course_field_required));
            return;
        }
        String[] values = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) values[i] = text(FIELDS[i]);
        StoreOrderModel order = new StoreOrderModel();
        order.setEmail(values[0]);
        order.setPhone(values[1]);
        order.setPhone2(values[2]);
        order.setCareOf(values[3]);
        order.setAddress(values[4]);
        order.setLandmark(values[5]);
        order.setPost(values[6]);
        order.setCity(values[7]);
        order.setState(values[8]);
        order.setPinCode(values[9]);
        order.setQuantity(values[10]);
        order.setProductId(product.getId());
        // Total in whole units. For example, price "250" and quantity 3 give "750"; the price must
        // be an integer string.
        String total = String.valueOf(Integer.parseInt(product.getPrice()) * quantity);
        ((StoreActivity) requireActivity()).showBottomPaymentDialog(order, Integer.parseInt(product.getId()), PurchaseType.Store.getKey(),
                product.getTitle(), total, requireActivity());
    }

    private EditText field(int id) {
        return view.findViewById(id);
    }

    /**
     * Trims, so a field holding only spaces counts as empty in the required check.
     */
    private String text(int id) {
        return field(id).getText().toString().trim();
    }
}
