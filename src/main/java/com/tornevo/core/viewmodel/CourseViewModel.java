/*
 * Every request is sent with Retrofit's enqueue, and its outcome reaches a listener from the
 * callback rather than as a return value. State that must outlive a screen is written as Gson JSON
 * into the shared preferences with commit(), so a later read sees it at once. Payment start-up is
 * a chain: a purchase is posted as initiated, and only when that succeeds does an order get
 * created before checkout (mode 0) or the other transaction start (mode 1). Only fetchCourseById,
 * fetchCourses and postInitiatedPurchase check connectivity first; the other requests are sent
 * without a check.
 */
package com.tornevo.core.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.tornevo.core.R;
import com.tornevo.core.listener.CommonListener;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.CourseListener;
import com.tornevo.core.listener.EmiListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.InstructorDataItem;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.SliderCourseResponse;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.StoreOrderModel;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Shared by the course screens: course lists (cached in preferences under COURSE_LIST,
 * MY_COURSE_LIST and their "_CLASS_n" forms), the selected course, instructor and book order
 * (SELECTED_COURSE, SELECTED_INSTRUCTOR, SELECTED_BOOK_USER_MODEL), the demo request, the EMI
 * request and the course payment start-up.
 */
public class CourseViewModel extends CustomViewModel {

    /**
     * One Gson instance serialises every cached model, so the JSON a setter writes is read back by
     * the matching getter with the same field mapping.
     */
    private final Gson gson = new Gson();

    public CourseViewModel(Application application) {
        super(application);
    }

    /**
     * Loads one course (with is_paid for the signed-in user), stores it as the selected course,
     * shows it on the detail listener and moves the course listener to the detail.
     */
    public void fetchCourseById(CourseDetailListener courseDetailListener, String id, CourseListener courseListener) {
        // When offline, only the course listener's dialog is dismissed; the detail listener gets
        // no callback.
        if (!isOnline()) {
            Toast.makeText(getApplication(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            if (courseListener != null) courseListener.dismissPleaseWaitDialog();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("user_id", getLoginManager().getUserId());
        getApi().getCourseByid(map).enqueue(new Callback<SliderCourseResponse>() {
            @Override
            public void onResponse(@NotNull Call<SliderCourseResponse> call, @NotNull Response<SliderCourseResponse> response) {
                // Only the first course of a non-empty list is used. A success with a null body or
                // an empty list falls to the else branch, so handleError then receives a success
                // code such as 200.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    CourseModel course = response.body().getData().get(0);
                    // The course is stored before the listeners run, so the detail fragment
                    // reached through moveToCourseDetailFragment can read it back with
                    // getSelectedCourse.
                    setSelectedCourse(course);
                    if (courseDetailListener != null) courseDetailListener.setView(course);
                    if (courseListener != null) courseListener.moveToCourseDetailFragment();
                } else {
                    if (courseListener != null) courseListener.dismissPleaseWaitDialog();
                    // Errors go to the course listener when there is one, otherwise to the detail
                    // listener, which may itself be null here.
                    handleError(courseListener != null ? courseListener : courseDetailListener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<SliderCourseResponse> call, @NotNull Throwable t) {
                // Apart from dismissing the dialog, a transport failure only logs and shows a
                // toast; no listener error handler runs.
                Timber.e("fetchCourseById onFailure %s", t.getMessage());
                if (courseListener != null) courseListener.dismissPleaseWaitDialog();
                Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The four list fetches differ only in their request and cache key. The class forms append the
     * class number, so class 10 caches under COURSE_LIST_CLASS_10 and MY_COURSE_LIST_CLASS_10.
     */
    public void fetchAllCourses(CommonListener listener) {
        fetchCourses(getApi().getAllCourses(-1, getLoginManager().getUserId()), "COURSE_LIST", listener);
    }

    public void fetchMyCourses(CommonListener listener) {
        fetchCourses(getApi().getMyCourses(getLoginManager().getUserId()), "MY_COURSE_LIST", listener);
    }

    public void fetchAllCoursesByClass(int classNumber, CommonListener listener) {
        fetchCourses(getApi().getAllCoursesByClass(classNumber, getLoginManager().getUserId()), "COURSE_LIST_CLASS_" + classNumber, listener);
    }

    public void fetchMyCoursesByClass(int classNumber, CommonListener listener) {
        fetchCourses(getApi().getMyCoursesByClass(classNumber, getLoginManager().getUserId()), "MY_COURSE_LIST_CLASS_" + classNumber, listener);
    }

    /** Caches the fetched list as JSON under the key, for the course fragments to read. */
    private void fetchCourses(Call<SliderCourseResponse> request, String key, CommonListener listener) {
        // When offline the listener is not called, so a waiting screen gets no callback from this
        // path.
        if (!isOnline()) {
            Toast.makeText(getApplication(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        request.enqueue(new Callback<SliderCourseResponse>() {
            @Override
            public void onResponse(@NotNull Call<SliderCourseResponse> call, @NotNull Response<SliderCourseResponse> response) {
                // A success caches its data even when that data is null or empty. Gson writes a
                // null list as the text null, which overwrites any earlier cache under the key.
                if (response.isSuccessful() && response.body() != null) {
                    getEditor().putString(key, gson.toJson(response.body().getData())).commit();
                } else {
                    // Non-success codes go to handleErrorAuth, whereas the single-course fetch
                    // uses handleError.
                    handleErrorAuth(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<SliderCourseResponse> call, @NotNull Throwable t) {
                // The cache key in the log shows which of the four lists failed.
                Timber.e("fetch %s onFailure %s", key, t.getMessage());
                Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setSelectedCourse(CourseModel course) {
        getEditor().putString("SELECTED_COURSE", gson.toJson(course)).commit();
    }

    /** An empty course (no book) when none was selected yet, as on a combo bought first. */
    public CourseModel getSelectedCourse() {
        // With "{}" as the default, Gson returns a CourseModel that has no fields set from JSON
        // instead of null, so callers get an object even before any course was stored.
        return gson.fromJson(getSharedPreferences().getString("SELECTED_COURSE", "{}"), CourseModel.class);
    }

    public void setSelectedInstructor(InstructorDataItem instructor) {
        getEditor().putString("SELECTED_INSTRUCTOR", gson.toJson(instructor)).commit();
    }

    /** The delivery details that BookOrderDetailFragment filled in for the book add-on. */
    public void setSelectedBookUserModel(StoreOrderModel storeOrderModel) {
        getEditor().putString("SELECTED_BOOK_USER_MODEL", gson.toJson(storeOrderModel)).commit();
    }

    /** Null when no book order form was filled in (or it was cleared). */
    public StoreOrderModel getSelectedBookUserModel() {
        // Here the default is null, and Gson returns null for a null string, so callers must check
        // the result.
        return gson.fromJson(getSharedPreferences().getString("SELECTED_BOOK_USER_MODEL", null), StoreOrderModel.class);
    }

    /**
     * Removing the key, rather than storing an empty value, is what makes getSelectedBookUserModel
     * return null afterwards.
     */
    public void clearBookUserModel() {
        getEditor().remove("SELECTED_BOOK_USER_MODEL").commit();
    }

    /** ExampurStyleCourseActivity's name for clearBookUserModel. */
    public void resetBookCourseModel() {
        clearBookUserModel();
    }

    public void savePurchaseModel(PurchaseModel purchaseModel) {
        getEditor().putString("LAST_PURCHASE_MODEL", gson.toJson(purchaseModel)).commit();
    }

    public void resetPurchaseModel() {
        getEditor().remove("LAST_PURCHASE_MODEL").commit();
    }

    /**
     * Records the purchase as initiated (transaction "0") and hands its id to setPurchaseId; then
     * mode 0 creates a Razorpay order and calls startPayment, mode 1 calls startPayTMTransaction.
     * The price is passed on as given.
     */
    public void callPaymentApi(CourseListener courseListener, int itemId, int itemType, String title, String price, Activity activity, int mode, int isStudyMaterialSelected, int isBookSelected) {
        // The chain continues only if the purchase post succeeds. On any failure, setPurchaseId is
        // not called and neither payment route starts.
        postInitiatedPurchase(courseListener, itemId, itemType, price, isStudyMaterialSelected, isBookSelected, purchaseId -> {
            courseListener.setPurchaseId(purchaseId);
            // A mode other than 0 or 1 still records the purchase and sets its id, but starts no
            // payment.
            if (mode == 0) {
                // startPayment runs only after the order id has been stored, because
                // createRazorPayOrder calls it from its success callback.
                createRazorPayOrder(itemId, itemType, isStudyMaterialSelected, isBookSelected,
                        () -> courseListener.startPayment(itemId, itemType, title, price, activity, isStudyMaterialSelected, isBookSelected));
            } else if (mode == 1) {
                courseListener.startPayTMTransaction(itemId, price, mode, isStudyMaterialSelected, isBookSelected);
            }
        });
    }

    /**
     * The course-page form: the course becomes the selected course, the amount is its price plus
     * the chosen add-on (study material first, as the page adds them), in paise.
     */
    public void callPaymentApi(CourseDetailListener courseDetailListener, CourseModel course, int mode, int isStudyMaterialSelected, int isBookSelected) {
        setSelectedCourse(course);
        // Prices are parsed as whole units, so a decimal price string throws
        // NumberFormatException. Study material wins when both add-ons are flagged. Example: a
        // price of 499 with study material at 100 gives 599, sent as "59900".
        int total = Integer.parseInt(course.getPrice());
        // getStudyMaterial or getBookModel is dereferenced only for the flagged add-on, so the
        // other one may be null.
        if (isStudyMaterialSelected == 1) total += Integer.parseInt(course.getStudyMaterial().getDiscountPrice());
        else if (isBookSelected == 1) total += Integer.parseInt(course.getBookModel().getPrice());
        int itemId = Integer.parseInt(course.getId());
        int itemType = PurchaseType.Course.getKey();
        // total * 100 is int arithmetic, so the total must stay at or below 21,474,836 for the
        // amount not to overflow.
        postInitiatedPurchase(courseDetailListener, itemId, itemType, String.valueOf(total * 100), isStudyMaterialSelected, isBookSelected, purchaseId -> {
            // In this form the purchase id is not passed to the listener, and the mode 1 call
            // takes no arguments.
            if (mode == 0) {
                createRazorPayOrder(itemId, itemType, isStudyMaterialSelected, isBookSelected, courseDetailListener::startPayment);
            } else if (mode == 1) {
                courseDetailListener.startPayTMTransaction();
            }
        });
    }

    /**
     * Continuation that receives the server's purchase id once the initiated purchase is recorded.
     */
    private interface PurchaseRecorded {
        void next(int purchaseId);
    }

    private void postInitiatedPurchase(CommonListener listener, int itemId, int itemType, String amount, int isStudyMaterialSelected, int isBookSelected, PurchaseRecorded next) {
        if (!isOnline()) {
            Toast.makeText(getApplication(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored user id is parsed as an int here, while the other requests send it as text.
        // It must be numeric, or this throws NumberFormatException before any request is sent.
        getApi().postPurchase(Integer.parseInt(getLoginManager().getUserId()), itemId, "0", itemType, amount,
                String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), getPricingPlanId())
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(@NotNull Call<PaymentResponse> call, @NotNull Response<PaymentResponse> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            Toast.makeText(getApplication(), R.string.transaction_initiated, Toast.LENGTH_LONG).show();
                            // The toast shows before the continuation runs, so the user sees the
                            // initiation even if the order step that follows fails.
                            next.next(response.body().getData());
                        } else {
                            Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
                            // No continuation runs on an error response. On a transport failure
                            // below, the listener is not called at all.
                            handleErrorAuth(listener, response.code());
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<PaymentResponse> call, @NotNull Throwable t) {
                        Timber.e("callPaymentApi onFailure %s", t.getMessage());
                        Toast.makeText(getApplication(), R.string.transaction_initiation_failed, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /** Blanks RAZORPAY_ORDER_ID, asks for a new order and stores its id before the checkout starts. */
    private void createRazorPayOrder(int itemId, int itemType, int isStudyMaterialSelected, int isBookSelected, Runnable startCheckout) {
        // If the order request then fails, RAZORPAY_ORDER_ID stays empty instead of still holding
        // the previous order's id.
        getEditor().putString("RAZORPAY_ORDER_ID", "").commit();
        // A stored DISCOUNT_MODEL supplies its coupon code. When none is stored, Gson returns null
        // and an empty coupon is sent.
        DiscountModel discount = gson.fromJson(getSharedPreferences().getString("DISCOUNT_MODEL", null), DiscountModel.class);
        getApi().createRazorPayOrderV2(getLoginManager().getUserId(), itemId, itemType, discount != null ? discount.getCouponCode() : "",
                String.valueOf(isStudyMaterialSelected), String.valueOf(isBookSelected), getPricingPlanId())
                .enqueue(new Callback<RazorPayOrderModel>() {
                    @Override
                    public void onResponse(@NotNull Call<RazorPayOrderModel> call, @NotNull Response<RazorPayOrderModel> response) {
                        Timber.e("createRazorPayOrder onResponse %s", response.code());
                        // An error response is only logged: there is no toast and no listener
                        // call, and checkout never starts.
                        if (response.isSuccessful() && response.body() != null) {
                            getEditor().putString("RAZORPAY_ORDER_ID", response.body().getOrderId()).commit();
                            startCheckout.run();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<RazorPayOrderModel> call, @NotNull Throwable t) {
                        Timber.e("createRazorPayOrder onFailure %s", t.getMessage());
                        Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /** The plan the course screens stored before the payment, "-1" for none. */
    private String getPricingPlanId() {
        // Other screens write this key; this class only reads it.
        return getSharedPreferences().getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1");
    }

    /** Sends the book's delivery details for the recorded purchase (its purchase and product ids set). */
    public void submitOrder(CourseListener courseListener, StoreOrderModel storeOrderModel) {
        // There is no connectivity check and no success callback: a success is only logged, and an
        // error response goes to handleError.
        getApi().submitBookOrder(storeOrderModel).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                Timber.e("submitOrder onResponse %s", response.code());
                if (!response.isSuccessful()) handleError(courseListener, response.code());
            }

            @Override
            public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                Timber.e("submitOrder onFailure %s", t.getMessage());
                Toast.makeText(getApplication(), R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestEmi(EmiListener emiListener, String itemId, String email, String phone, String name) {
        // The EMI request always ends in one of the two dialogs: success only for a 2xx response,
        // and failure for an error response or a transport failure.
        getApi().requestEmi(getLoginManager().getUserId(), itemId, email, phone, name).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                if (response.isSuccessful()) emiListener.showEMISuccessDialog();
                else emiListener.showEMIFailureDialog();
            }

            @Override
            public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                Timber.e("requestEmi onFailure %s", t.getMessage());
                emiListener.showEMIFailureDialog();
            }
        });
    }

    /** Asks for a demo of the course; the server sends an OTP to the phone, then openOTPDialog. */
    public void requestDemo(CourseDetailListener listener, String courseId, String phone) {
        // An error response goes to handleError, while a transport failure only shows a toast, so
        // the OTP dialog opens only on success.
        getApi().requestDemo(getLoginManager().getUserId(), courseId, phone).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                if (response.isSuccessful()) listener.openOTPDialog();
                else handleError(listener, response.code());
            }

            @Override
            public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                Timber.e("requestDemo onFailure %s", t.getMessage());
                Toast.makeText(getApplication(), R.string.error_request_demo, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A matching OTP confirms the demo request (hideOTPDialog); a wrong one leaves the dialog open. */
    public void requestDemoVerification(CourseDetailListener listener, String courseId, String otp) {
        getApi().verifyDemo(getLoginManager().getUserId(), courseId, otp).enqueue(new Callback<StatusResponseModel>() {
            @Override
            public void onResponse(@NotNull Call<StatusResponseModel> call, @NotNull Response<StatusResponseModel> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getApplication(), R.string.request_success, Toast.LENGTH_LONG).show();
                    listener.hideOTPDialog();
                } else if (response.code() == 400) {
                    // Only status 400 counts as a wrong OTP. The dialog stays open for another
                    // try, and handleError is not called.
                    Toast.makeText(getApplication(), R.string.course_demo_wrong_otp, Toast.LENGTH_SHORT).show();
                } else {
                    // Any other error code is passed to handleError, and the OTP dialog is left as
                    // it is.
                    handleError(listener, response.code());
                }
            }

            @Override
            public void onFailure(@NotNull Call<StatusResponseModel> call, @NotNull Throwable t) {
                Timber.e("requestDemoVerification onFailure %s", t.getMessage());
                Toast.makeText(getApplication(), R.string.error_request_demo, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
