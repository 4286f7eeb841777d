/*
 * Collects a delivery address, checks it and passes the order on for payment. Fields are prefilled
 * from LoginManager and checked in a fixed order; the first failure marks its field and stops.
 * Only a fully valid form becomes a StoreOrderModel.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.tornevo.core.R;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;

/**
 * Delivery details for a course's book add-on. Arguments (from the course screens): id, itemType,
 * isBookSelected, courseName, amount (course plus book, in rupees) and activity (the host's name).
 * Proceeding stores the filled StoreOrderModel in CourseViewModel (getSelectedBookUserModel),
 * closes the form and starts the payment through the host: the course page (a
 * CourseDetailListener) through its showBottomPaymentDialog, a catalogue screen (a
 * CourseListener) through CourseViewModel.callPaymentApi.
 */
public class BookOrderDetailFragment extends CustomFragment {

    /**
     * The form's inputs; phone2, landmark and postOffice are optional.
     */
    private EditText email, phone, phone2, careOf, address, landmark, postOffice, city, state, pinCode, quantity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_order_detail, container, false);
        email = view.findViewById(R.id.book_email);
        phone = view.findViewById(R.id.book_phone);
        phone2 = view.findViewById(R.id.book_phone2);
        careOf = view.findViewById(R.id.book_care_of);
        address = view.findViewById(R.id.book_address);
        landmark = view.findViewById(R.id.book_landmark);
        postOffice = view.findViewById(R.id.book_post_office);
        city = view.findViewById(R.id.book_city);
        state = view.findViewById(R.id.book_state);
        pinCode = view.findViewById(R.id.book_pincode);
        quantity = view.findViewById(R.id.book_quantity);
        // Prefills email, phone and the care-of name from the signed-in user; all three stay
        // editable.
        LoginManager loginManager = new LoginManager(requireContext());
        email.setText(loginManager.getEmailId());
        phone.setText(loginManager.getNumber());
        careOf.setText(loginManager.getName());
        view.findViewById(R.id.book_proceed).setOnClickListener(v -> proceed());
        return view;
    }

    private void proceed() {
        // Checks the required fields in this order, so the topmost empty one is flagged.
        if (!isFilled(email, phone, careOf, address, city, state, pinCode, quantity)) return;
        // Lengths count trimmed text, so " 9876543210 " passes as 10 digits.
        if (text(phone).length() != 10) {
            phone.setError(getString(R.string.please_enter_10_digit_number));
            return;
        }
        if (text(pinCode).length() != 6) {
            pinCode.setError(getString(R.string.course_pincode_6_digits));
            return;
        }
        // "0" is rejected here with the required-field message.
        if (Integer.parseInt(text(quantity)) < 1) {
            quantity.setError(getString(R.string.course_field_required));
            return;
        }
        StoreOrderModel order = new StoreOrderModel();
        order.setEmail(text(email));
        order.setPhone(text(phone));
        order.setPhone2(text(phone2));
        order.setCareOf(text(careOf));
        order.setAddress(text(address));
        order.setLandmark(text(landmark));
        order.setPost(text(postOffice));
        order.setCity(text(city));
        order.setState(text(state));
        order.setPinCode(text(pinCode));
        order.setQuantity(text(quantity));

        // The host and arguments are read before the form is popped. The order goes into the
        // activity-scoped CourseViewModel, so it outlives this fragment for the payment step.
        Activity host = requireActivity();
        CourseViewModel courseViewModel = new ViewModelProvider(requireActivity()).get(CourseViewModel.class);
        courseViewModel.setSelectedBookUserModel(order);
        Bundle args = requireArguments();
        int id = args.getInt("id");
        int itemType = args.getInt("itemType");
        int isBookSelected = args.getInt("isBookSelected");
        String courseName = args.getString("courseName");
        String amount = args.getString("amount");
        // Closes the form before payment starts, so going back from payment does not return to it.
        getParentFragmentManager().popBackStack();
        if (host instanceof CourseDetailListener) {
            CourseDetailListener coursePage = (CourseDetailListener) host;
            coursePage.showMainLayout();
            // amount holds whole rupees as a string; times 100 gives hundredths, so "499" becomes
            // 49900.
            coursePage.showBottomPaymentDialog(id, itemType, courseName, Integer.parseInt(amount) * 100, host, 0, isBookSelected);
        } else if (host instanceof CourseListener) {
            PaymentViewModel paymentViewModel = new ViewModelProvider(requireActivity()).get(PaymentViewModel.class);
            // The catalogue path converts the amount with getTransactionPrice instead of
            // multiplying here.
            courseViewModel.callPaymentApi((CourseListener) host, id, itemType, courseName,
                    paymentViewModel.getTransactionPrice(amount), host, 0, 0, isBookSelected);
        }
    }

    /** Marks the first empty field; true when all are filled. */
    private boolean isFilled(EditText... fields) {
        for (EditText field : fields) {
            // Whitespace-only input counts as empty because text() trims.
            if (text(field).isEmpty()) {
                field.setError(getString(R.string.course_field_required));
                // Moves focus to the flagged field so the error is visible.
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    private static String text(EditText field) {
        return field.getText().toString().trim();
    }
}
