/*
 * Shows one course fetched by id, plays its demo video in an embedded YouTube player or in
 * ExoPlayer, and runs the purchase flow for that course. onCreate reads the launch extras and
 * starts the course request; the response stores courseModel and fills the views, and the buy
 * button, demo request and payment methods all read that stored model. A purchase may go through a
 * pricing-plan sheet, a study-material or book popup, or a book order fragment, and then reaches
 * CourseViewModel.callPaymentApi with this activity as the listener. The gateway's success
 * callback records the purchase, retrying on network failure, while gateway or server failures log
 * a lead and show a failure dialog. The shared flags isStudyMaterialSelected and isBookSelected
 * must be set before getTotalPrice and callPurchaseApi read them.
 */
package com.tornevo.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tornevo.core.R;
import com.tornevo.core.adapter.CoursePricingPlanAdapter;
import com.tornevo.core.constant.DeveloperConstants;
import com.tornevo.core.databinding.CourseEBookLayoutBinding;
import com.tornevo.core.databinding.CoursePricingPlansDialogLayoutBinding;
import com.tornevo.core.fragment.BookOrderDetailFragment;
import com.tornevo.core.listener.CourseDetailListener;
import com.tornevo.core.listener.PaymentDiscountListener;
import com.tornevo.core.listener.PaymentListener;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.PurchaseNotificationModel;
import com.tornevo.core.model.PurchaseType;
import com.tornevo.core.model.SliderCourseResponse;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.NetworkCheck;
import com.tornevo.core.utils.PaymentFailedDialog;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.utils.YouTubePlayerConfig;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.PaymentViewModel;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.razorpay.PaymentResultListener;

import in.aabhasjindal.otptextview.OtpTextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The activity is its own listener for gateway results, course-detail callbacks, payment and
 * discount callbacks and pricing-plan taps, so the view models, the adapter and the gateway all
 * call back into the methods below.
 */
public class SliderCourseActivity extends CustomAppCompatActivity
        implements PaymentResultListener, CourseDetailListener, PaymentListener, PaymentDiscountListener,
        CoursePricingPlanAdapter.CoursePricingPlanListener {
    /**
     * The five feature rows are filled one to one from courseModel's five feature getters once the
     * course response arrives.
     */
    TextView feature_1, feature_2, feature_3, feature_4, feature_5;
    private CourseViewModel courseViewModel;
    private CourseModel courseModel;
    private TextView name, video, pdf, buyBtnText, test, price, mrp, rupeeMrp, discountRange, otpSubmit, cancelOtpDialog;
    private TextView applyCoupon, couponMessage, description, txtOTPNumber;
    private LinearLayout videoLayout, pdfLayout,
            testLayout, buyCourse, requestDemo;
    private LinearLayout couponLayout, couponMessageLayout, submitCoupon;
    private FrameLayout fragmentLayout;
    private RelativeLayout playerLayout;
    RelativeLayout youtubePlayerLayout;
    private LinearLayout mainLayout;
    private ImageButton playVideo;
    private PlayerView simpleExoPlayerView;
    ImageView thumbnail;
    FrameLayout image_outline;
    /**
     * Numeric course id, parsed from the "id" extra in getSelectedCourse before any request is
     * made, and then sent with the purchase, lead and payment calls.
     */
    private int itemId;
    /**
     * Item type sent alongside itemId. getSelectedCourse sets it to 1 again, so in this code it is
     * always 1.
     */
    private int itemType = 1;
    private ImageView couponIcon;
    private EditText couponText, phoneNumber;
    private Dialog requestDialog, checkOTPDialog;
    /**
     * 1 when the study-material add-on is part of the purchase, 0 otherwise. The popups and
     * proceedToPayment set it; getTotalPrice, startPayment and callPurchaseApi read it.
     */
    private int isStudyMaterialSelected = 0;
    /**
     * 1 when the printed book is part of the purchase. getTotalPrice checks it only when
     * isStudyMaterialSelected is not 1, so study material wins if both are set.
     */
    private int isBookSelected = 0;
    /**
     * Counts purchase re-sends after network failures. onPaymentSuccess resets it so that each
     * payment gets its own retries.
     */
    private int purchaseRetries = 0;
    private OtpTextView otpTextView;
    /**
     * Set from the "is_notification" extra. Together with fromCourse and isSpecial it decides
     * where the back button leads in onBackPressed.
     */
    private boolean isNotification;
    private boolean fromCourse = false;
    private PaymentViewModel paymentViewModel;
    /**
     * Dismissed by hideDialog and by the payment-option methods. The popup methods build their own
     * local sheets with the same name, which this field does not track.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetDialog pricingPlansDialog;
    private ProgressDialog progressDialog;
    private PaymentFailedDialog failedDialog;
    private static final String TAG = "SliderActivity";
    private YouTubePlayerSupportFragmentX youTubePlayerSupportFragmentX;
    private SimpleExoPlayer player;
    private LoginManager loginManager;
    /**
     * Tracks the landscape player mode, so the fullscreen button and the back button know whether
     * to restore portrait.
     */
    private boolean fullscreen = false;
    private ImageView fullScreenButton;
    private boolean isSpecial;
    private Button submit, cancel;
    /**
     * Both this field and courseDetailListener hold this activity, so lambdas and anonymous
     * callbacks can pass the activity to the view models without relying on the meaning of this.
     */
    private SliderCourseActivity sliderActivity;
    private CourseDetailListener courseDetailListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window while the developer
        // switch is on.
        if (DeveloperConstants.DISABLE_SCREENSHOT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        loginManager = new LoginManager(this);
        courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        setContentView(R.layout.activity_slider);
        // The YouTube fragment is declared in the layout, so it exists once setContentView has run
        // and only needs initializing later with a video id.
        youTubePlayerSupportFragmentX = (YouTubePlayerSupportFragmentX) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_player_view);
        sliderActivity = this;
        courseDetailListener = this;
        requestDemo = findViewById(R.id.request_demo);
        paymentViewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        progressDialog = new ProgressDialog(this);
        Intent launchIntent = getIntent();
        // The "id" extra must be a numeric string, because getSelectedCourse parses it with
        // Integer.parseInt right away.
        String courseId = launchIntent.getStringExtra("id");
        url = launchIntent.getStringExtra("url");
        isSpecial = launchIntent.getBooleanExtra("isSpecial", false);
        fromCourse = launchIntent.getBooleanExtra("fromCourse", false);
        Timber.e("ID : " + courseId + " URL : " + url);
        // The course request starts before the views below are looked up. Retrofit delivers
        // enqueue callbacks on the Android main thread, so onResponse runs only after onCreate
        // returns, when every view field is already bound.
        getSelectedCourse(courseId);

        playVideo = findViewById(R.id.playVideo);
        mainLayout = findViewById(R.id.mainLayout);
        fragmentLayout = findViewById(R.id.fragment_container);
        videoLayout = findViewById(R.id.video_layout);
        playerLayout = findViewById(R.id.player_layout);
        pdfLayout = findViewById(R.id.pdf_layout);
        testLayout = findViewById(R.id.test_layout);
        name = findViewById(R.id.name);
        video = findViewById(R.id.video);
        pdf = findViewById(R.id.pdf);
        buyBtnText = findViewById(R.id.buyBtnText);
        test = findViewById(R.id.test);
        price = findViewById(R.id.price);
        mrp = findViewById(R.id.mrp);
        rupeeMrp = findViewById(R.id.rupee_mrp);
        discountRange = findViewById(R.id.discount_range);
        simpleExoPlayerView = findViewById(R.id.player_view);
        fullScreenButton = simpleExoPlayerView.findViewById(R.id.exo_fullscreen_icon);
        description = findViewById(R.id.description);
        buyCourse = findViewById(R.id.buy_course);
        feature_1 = findViewById(R.id.feature_1);
        feature_2 = findViewById(R.id.feature_2);
        feature_3 = findViewById(R.id.feature_3);
        feature_4 = findViewById(R.id.feature_4);
        feature_5 = findViewById(R.id.feature_5);
        thumbnail = findViewById(R.id.thumbnail);
        youtubePlayerLayout = findViewById(R.id.web_viewlayout);
        image_outline = findViewById(R.id.image_outline);
        isNotification = launchIntent.getBooleanExtra("is_notification", false);
        requestDemo.setOnClickListener(view -> {
            openRequestDemoDialog();
        });
        // The same toggle is reached through onBackPressed, which calls setPortrait while
        // fullscreen is true.
        fullScreenButton.setOnClickListener(view -> {
            if (fullscreen) {
                setPortrait();
            } else {
                setLandscape();
            }
        });
        // Taps before the course response arrives are ignored because courseModel is still null. A
        // course that is already paid ("1") or free (price "0") opens MyCourseActivity instead of
        // payment, the same test that relabels the button to "View Course".
        buyCourse.setOnClickListener(view -> {
            if (courseModel != null) {
                Timber.e(courseModel.toString());
                if ("1".equals(courseModel.getIsPaid()) || "0".equals(courseModel.getPrice())) {
                    Intent intent = new Intent(this, MyCourseActivity.class);
                    intent.putExtra("courseid", courseModel.getId());
                    intent.putExtra("testid", courseModel.getTest_series_id());
                    intent.putExtra("isPurchased", courseModel.getIsPaid());
                    startActivity(intent);
                } else {
                    // With no pricing plans the plan id "-1" is stored. callPurchaseApi uses "-1"
                    // as its default and writes it back after a successful purchase.
                    if (AppUtil.isNullOrEmpty(courseModel.getPricingPlans())) {
                        proceedToPayment("-1");
                    } else {
                        showPricingPlansDialog();
                    }
                }
            }
        });
    }

    /**
     * Switches the player to a landscape, full-window, immersive layout and marks fullscreen true
     * so the next toggle or back press reverses it.
     */
    private void setLandscape() {
        fullScreenButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_icon_fullscreen_exit));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // IMMERSIVE_STICKY with FULLSCREEN and HIDE_NAVIGATION hides the status and navigation
        // bars; a swipe shows them only for a moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // FIXED_HEIGHT scales the video to the full landscape height and lets the width follow the
        // aspect ratio.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) simpleExoPlayerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        simpleExoPlayerView.setLayoutParams(params);
        // The parent playerLayout must grow too; otherwise the MATCH_PARENT player view would stay
        // inside the parent's portrait height.
        playerLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        playerLayout.requestLayout();
        fullscreen = true;
    }

    /**
     * Undoes setLandscape: the bars come back, the orientation lock is released, and both the
     * player view and its parent return to the fixed portrait height.
     */
    private void setPortrait() {
        fullScreenButton
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exo_controls_fullscreen_enter));
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) simpleExoPlayerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The portrait height comes from a dimension resource, and the same value is applied to
        // the player and to playerLayout so they stay the same size.
        params.height = getResources().getDimensionPixelSize(R.dimen.potrairtsize3);
        simpleExoPlayerView.setLayoutParams(params);
        playerLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.potrairtsize3);
        playerLayout.requestLayout();
        fullscreen = false;
    }

    /**
     * Offers the study material as an add-on. The sheet shows details from the model argument, but
     * both buttons pay for the courseModel field; the only caller passes that same field.
     */
    public void showEBookSelectionPopup(CourseModel model) {
        CourseEBookLayoutBinding binding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        binding.comboBookTitle.setText(model.getStudyMaterial().getTitle());
        binding.comboBookPrice.setText(model.getStudyMaterial().getPrice());
        // The paint strike-through flag draws the full price crossed out next to the discounted
        // price.
        binding.comboBookPrice.setPaintFlags(binding.comboBookPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.comboBookOfferPrice.setText(model.getStudyMaterial().getDiscountPrice());
        Glide.with(this).load(model.getStudyMaterial().getImage())
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .into(binding.comboBookImage);
        // Each button sets isStudyMaterialSelected before the payment call because getTotalPrice
        // reads it later. For a price of "499" the amount argument is 49900, but
        // showBottomPaymentDialog does not read it.
        binding.comboBookSkip.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            isStudyMaterialSelected = 0;
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), PurchaseType.Course.getKey(),
                    courseModel.getCourseName(), Integer.parseInt(courseModel.getPrice()) * 100, this,
                    isStudyMaterialSelected, 0);
        });
        binding.comboBookProceed.setOnClickListener(view -> {
            bottomSheetDialog.dismiss();
            isStudyMaterialSelected = 1;
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), PurchaseType.Course.getKey(),
                    courseModel.getCourseName(), Integer.parseInt(courseModel.getPrice()) * 100, this,
                    isStudyMaterialSelected, 0);
        });

        // A freshly built sheet is never showing yet, so in practice this always shows it.
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Offers the printed book as an add-on. Skip pays for the course alone; proceed opens the book
     * order form, which collects the buyer's details instead of paying here.
     */
    public void showNormalBookSelectionPopup(CourseModel model) {
        CourseEBookLayoutBinding binding = CourseEBookLayoutBinding.inflate(getLayoutInflater());
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        bottomSheetDialog.setContentView(binding.getRoot());
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        binding.comboBookTitle.setText(model.getBookModel().getTitle());
        binding.comboBookPrice.setText(model.getBookModel().getPrice());
        // The book has a single price, so the offer-price text and its second price image are
        // hidden and the price is shown without a strike-through.
        binding.comboBookOfferPrice.setVisibility(View.GONE);
        binding.comboBookPriceImage2.setVisibility(View.GONE);
        Glide.with(this).load(model.getBookModel().getImage())
                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .error(ResourcesCompat.getDrawable(getResources(), R.drawable.sample_image_placeholder, getTheme()))
                .into(binding.comboBookImage);
        binding.comboBookSkip.setOnClickListener(view -> {
            isBookSelected = 0;
            bottomSheetDialog.dismiss();
            showBottomPaymentDialog(Integer.parseInt(model.getId()), PurchaseType.Course.getKey(),
                    model.getCourseName(), Integer.parseInt(model.getPrice()) * 100, this, 0, isBookSelected);
        });
        // The book flag is set before the fragment opens, so later calls to getTotalPrice and
        // startPayment see the book as chosen.
        binding.comboBookProceed.setOnClickListener(view -> {
            isBookSelected = 1;
            bottomSheetDialog.dismiss();
            // These argument keys are what BookOrderDetailFragment receives, and the amount string
            // comes from AppUtil.getPriceWithCourseBook applied to the courseModel field.
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.parseInt(model.getId()));
            bundle.putInt("itemType", PurchaseType.Course.getKey());
            bundle.putString("courseName", model.getCourseName());
            bundle.putString("amount", AppUtil.getPriceWithCourseBook(courseModel));
            bundle.putInt("isBookSelected", isBookSelected);
            bundle.putString("activity", SliderCourseActivity.class.getSimpleName());
            BookOrderDetailFragment fragment = new BookOrderDetailFragment();
            fragment.setArguments(bundle);
            moveToNextFragment(fragment);
        });
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
        }
    }

    /**
     * Covers the course page with a fragment: any wait dialog is closed, mainLayout is hidden and
     * the container is shown; showMainLayout makes the page visible again.
     */
    public void moveToNextFragment(Fragment fragment) {
        dismissPleaseWaitDialog();
        mainLayout.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, fragment, "BOOK_ORDER_DETAIL");
        ft.addToBackStack("BOOK_ORDER_DETAIL");
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    /**
     * Opens the demo-request dialog after checking that a course has loaded. The catch covers the
     * case where courseModel is still null, so an early tap shows the same error toast.
     */
    public void openRequestDemoDialog() {
        try {
            if (courseModel.getId() == null) {
                Toast.makeText(this, getString(R.string.error_request_demo), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.error_request_demo), Toast.LENGTH_SHORT).show();
            return;
        }
        requestDialog = new Dialog(SliderCourseActivity.this);
        requestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the dialog layout's own background is
        // visible.
        requestDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestDialog.setContentView(R.layout.dialog_request_demo);
        phoneNumber = requestDialog.findViewById(R.id.number);
        submit = requestDialog.findViewById(R.id.submit_request);
        cancel = requestDialog.findViewById(R.id.cancel_request);
        requestDialog.show();
        cancel.setOnClickListener(view -> {
            requestDialog.dismiss();
        });
        submit.setOnClickListener(view -> {
            // An empty number only triggers a prompt toast and the dialog stays open for another
            // try.
            if (phoneNumber.getText().toString().isEmpty()) {
                Toast.makeText(sliderActivity, sliderActivity.getResources().getString(R.string.please_enter_your_phone_number_to_continue), Toast.LENGTH_LONG).show();
            } else {
                // Only the character count is checked, so "98765" is rejected and any 10-character
                // entry is accepted.
                if (phoneNumber.getText().toString().length() == 10) {
                    requestDialog.dismiss();
                    // The demo request reports back through courseDetailListener, which is this
                    // activity, so the view model's callbacks arrive in the overrides here.
                    courseViewModel.requestDemo(courseDetailListener, courseModel.getId(), phoneNumber.getText().toString());
                } else {
                    Toast.makeText(sliderActivity, sliderActivity.getResources().getString(R.string.please_enter_10_digit_number), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void openOTPDialog() {
        checkOTPDialog = new Dialog(SliderCourseActivity.this);
        checkOTPDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        checkOTPDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        checkOTPDialog.setContentView(R.layout.dialog_otp_check);
        // The dialog cannot be closed with back or by tapping outside, so only the cancel text or
        // hideOTPDialog closes it.
        checkOTPDialog.setCancelable(false);
        otpSubmit = checkOTPDialog.findViewById(R.id.otp_submit);
        otpTextView = checkOTPDialog.findViewById(R.id.otp_view);
        cancelOtpDialog = checkOTPDialog.findViewById(R.id.cancel);
        txtOTPNumber = checkOTPDialog.findViewById(R.id.txt_otp_number);
        txtOTPNumber.setText(getResources().getString(R.string.otp_message));
        checkOTPDialog.show();
        otpSubmit.setOnClickListener(view -> {
            courseViewModel.requestDemoVerification(courseDetailListener, courseModel.getId(), otpTextView.getOTP());
        });
        cancelOtpDialog.setOnClickListener(view -> {
            checkOTPDialog.dismiss();
        });
    }

    @Override
    public void hideOTPDialog() {
        checkOTPDialog.dismiss();
        finish();
    }

    /**
     * Loads the course by id and builds the page from the first entry of the response.
     */
    private void getSelectedCourse(String id) {
        // itemId is set before the request, so payment calls can use it even when loading fails.
        itemId = Integer.parseInt(id);
        itemType = 1;
        // When offline, no request is sent and no message is shown; courseModel stays null and the
        // buttons do nothing.
        if (NetworkCheck.isConnect(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            Timber.e(map.toString());
            RetrofitClient.getInstance().getApi().getCourseByid(map).enqueue(new Callback<SliderCourseResponse>() {
                @Override
                public void onResponse(Call<SliderCourseResponse> call, Response<SliderCourseResponse> response) {
                    // Non-2xx codes other than 401 and an empty data list leave the page unfilled
                    // and show nothing.
                    if (response.isSuccessful() && response.code() < 300) {
                        if (response.body().getData() != null && !response.body().getData().isEmpty()) {
                            // Only the first element is used, even when the response holds more
                            // than one course.
                            courseModel = response.body().getData().get(0);
                            if (courseModel.getCourseDemoVideo() != null && !courseModel.getCourseDemoVideo().isEmpty()) {
                                // A demo value of exactly 11 characters goes to the YouTube
                                // player; any other value is treated as a media URL for ExoPlayer.
                                if (isCourseDemoAYoutubeVideo(courseModel.getCourseDemoVideo())) {
                                    playerLayout.setVisibility(View.GONE);
                                    youtubePlayerLayout.setVisibility(View.VISIBLE);
                                    // The id is taken after the last "=", or failing that after
                                    // the last "/". For an 11-character value "abcdefghijk",
                                    // neither is found, lastIndexOf returns -1, substring(0) gives
                                    // the whole string, and the whole value becomes the id.
                                    String videoId = courseModel.getCourseDemoVideo().substring(courseModel.getCourseDemoVideo().lastIndexOf("=") + 1);
                                    if (videoId.length() == courseModel.getCourseDemoVideo().length() || videoId.isEmpty()) {
                                        videoId = courseModel.getCourseDemoVideo().substring(courseModel.getCourseDemoVideo().lastIndexOf("/") + 1);
                                    }
                                    Log.e(TAG, " " + courseModel.toString());
                                    String finalVideoId = videoId;
                                    // The listener is kept in a field so that onResume can
                                    // initialize the fragment again with the same video.
                                    onInitializedListener = new YouTubePlayer.OnInitializedListener() {
                                        @Override
                                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                                            youTubePlayer.loadVideo(finalVideoId);
                                            youTubePlayer.play();
                                            // The overlay play button starts the YouTube player,
                                            // and the playback events below hide it while playing
                                            // and show it when paused or stopped.
                                            playVideo.setOnClickListener(view -> {
                                                youTubePlayer.play();
                                            });
                                            youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                                @Override
                                                public void onPlaying() {
                                                    playVideo.setVisibility(View.GONE);
                                                }

                                                @Override
                                                public void onPaused() {
                                                    playVideo.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onStopped() {
                                                    playVideo.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onBuffering(boolean isBuffering) {

                                                }

                                                @Override
                                                public void onSeekTo(int newPositionMillis) {

                                                }
                                            });
                                        }

                                        @Override
                                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

                                        }
                                    };
                                    // Initialization is asynchronous; loading and playing the
                                    // video happen only in onInitializationSuccess.
                                    youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);
                                } else {
                                    // A non-YouTube demo is streamed by ExoPlayer and the YouTube
                                    // container is hidden.
                                    youtubePlayerLayout.setVisibility(View.GONE);
                                    playerLayout.setVisibility(View.VISIBLE);
                                    initializePlayer(courseModel.getCourseDemoVideo());
                                }
                            } else {
                                // With no demo video, both players are hidden and the thumbnail is
                                // shown. If loading it with the activity context throws, it is
                                // tried once more with the application context.
                                youtubePlayerLayout.setVisibility(View.GONE);
                                playerLayout.setVisibility(View.GONE);
                                image_outline.setVisibility(View.VISIBLE);
                                try {
                                    Tools.displayImageOriginal(SliderCourseActivity.this, thumbnail, courseModel.getCourseThumbnail());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Tools.displayImageOriginal(getApplicationContext(), thumbnail, courseModel.getCourseThumbnail());
                                }
                            }
                            name.setText(courseModel.getCourseName());
                            description.setText(courseModel.getCourseDescription());
                            // Descriptions over 200 characters are collapsed to 3 lines with a
                            // link that shows the full text.
                            if (description.length() > 200) {
                                AppUtil.makeTextViewResizable(description, 3, getString(R.string.view_full_description), true);
                            }
                            // The counts are formatted as "<count> <label>", for example "12
                            // Videos", although the three count rows are hidden further down.
                            video.setText(String.format("%s %s", courseModel.getVideoCount(), getResources().getString(R.string.video)));
                            pdf.setText(String.format("%s %s", courseModel.getPdfCount(), getResources().getString(R.string.course_pdf)));
                            test.setText(String.format("%s %s", courseModel.getTestCount(), getResources().getString(R.string.tests)));
                            price.setText(AppUtil.getOptimalCoursePrice(courseModel));
                            // The crossed-out MRP and discount appear only when both values are
                            // positive and MRP is higher, for example MRP "999" over price "499".
                            // Outside this branch, buyCourse keeps whatever visibility it already
                            // has.
                            if (courseModel.getMrp() != null && !courseModel.getMrp().isEmpty() && !courseModel.getPrice().isEmpty() && Integer.parseInt(courseModel.getMrp()) > Integer.parseInt(courseModel.getPrice()) && Integer.parseInt(courseModel.getMrp()) > 0 && Integer.parseInt(courseModel.getPrice()) > 0) {
                                if (courseModel.getPrice().equals("-3"))
                                    buyCourse.setVisibility(View.GONE);
                                else
                                    buyCourse.setVisibility(View.VISIBLE);
                                mrp.setVisibility(View.VISIBLE);
                                rupeeMrp.setVisibility(View.VISIBLE);
                                discountRange.setVisibility(View.VISIBLE);
                                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                                // BufferType.SPANNABLE makes getText return a Spannable, so the
                                // cast on the next line holds and the span can be added in place.
                                mrp.setText(courseModel.getMrp(), TextView.BufferType.SPANNABLE);
                                Spannable spannable = (Spannable) mrp.getText();
                                spannable.setSpan(strikethroughSpan, 0, courseModel.getMrp().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                discountRange.setText(AppUtil.getDiscountRange(courseModel.getMrp(), courseModel.getPrice()));
                            } else {
                                mrp.setVisibility(View.GONE);
                                rupeeMrp.setVisibility(View.GONE);
                                discountRange.setVisibility(View.GONE);
                            }
                            feature_1.setText(courseModel.getCourseFeature1());
                            feature_2.setText(courseModel.getCourseFeature2());
                            feature_3.setText(courseModel.getCourseFeature3());
                            feature_4.setText(courseModel.getCourseFeature4());
                            feature_5.setText(courseModel.getCourseFeature5());
                            pdfLayout.setVisibility(View.GONE);
                            videoLayout.setVisibility(View.GONE);
                            testLayout.setVisibility(View.GONE);
                            // The demo-request button is shown only when the course flag is "1".
                            if ("1".equals(courseModel.getDemoEnabled()))
                                requestDemo.setVisibility(View.VISIBLE);
                            else
                                requestDemo.setVisibility(View.GONE);
                            // Uses the same paid-or-free test as the buy click handler, so the
                            // label matches what the button does.
                            if ("1".equals(courseModel.getIsPaid()) || "0".equals(courseModel.getPrice())) {
                                buyBtnText.setText("View Course");
                            }
                        }
                    } else if (401 == response.code()) {
                        Toast.makeText(sliderActivity, sliderActivity.getResources().getString(R.string.session_timeout), Toast.LENGTH_SHORT).show();
                        logout();
                    }
                }

                @Override
                public void onFailure(Call<SliderCourseResponse> call, Throwable t) {
                    // Network-level failures only log and toast; the page stays unfilled.
                    Log.e("TAG", "Slider Failure : " + t.toString());
                    Toast.makeText(SliderCourseActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Null until a course with an 11-character demo value loads, and onResume passes this field to
     * initialize.
     */
    YouTubePlayer.OnInitializedListener onInitializedListener;

    /**
     * Builds a new ExoPlayer for the URL and starts playback as soon as it is prepared.
     */
    private void initializePlayer(String url) {
        Log.e(TAG, "initializePlayer : " + url);
        // Any earlier player is released first so that only one instance holds decoders and
        // network resources.
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(this).build();
        simpleExoPlayerView.setPlayer(player);
        Uri uri = Uri.parse(url);
        MediaSource mediaSource = buildMediaSource(uri);
        player.setPlayWhenReady(true);
        simpleExoPlayerView.setUseController(true);
        // Passing false keeps the playback position instead of resetting it; the player is new
        // here, so playback starts from the start.
        player.setMediaSource(mediaSource, false);
        player.prepare();
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // A progressive source fits a single media file URL; adaptive streaming manifests would
        // need a different source factory.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-codelab");
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    // A bare YouTube video id is 11 characters long
    private boolean isCourseDemoAYoutubeVideo(String courseUrl) {
        return courseUrl.length() == 11;
    }

    @Override
    public void onPaymentSuccess(String s) {
        Timber.e(Integer.parseInt(loginManager.getUserId()) + " " + itemId + " " + s + " " + itemType);
        PurchaseModel purchase = new PurchaseModel(Integer.parseInt(loginManager.getUserId()), itemId, s, itemType,
                String.valueOf(getTotalPriceInDouble(courseModel)));
        courseViewModel.savePurchaseModel(purchase);
        // Resetting here gives this payment the full set of network retries in callPurchaseApi.
        purchaseRetries = 0;
        callPurchaseApi(s);
    }

    @Override
    public void onPaymentError(int i, String s) {
        courseViewModel.clearBookUserModel();
        Toast.makeText(SliderCourseActivity.this, "Transaction Failed", Toast.LENGTH_LONG).show();
        Timber.e("onPaymentError");
        insertLead("Payment Gateway Error");
    }

    @Override
    public void showCouponMessage(DiscountModel discountModel) {
        dismissDialog();
        if (discountModel == null) {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_clear_red));
            couponMessage.setTextColor(getResources().getColor(R.color.red_900));
            couponMessage.setText(getResources().getString(R.string.invalid_coupon));
        } else {
            couponLayout.setVisibility(View.GONE);
            couponMessageLayout.setVisibility(View.VISIBLE);
            couponIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_green));
            couponMessage.setTextColor(getResources().getColor(R.color.success));
            couponMessage.setText(String.format("%s - %s", getResources().getString(R.string.coupon_applied_successfully), discountModel.getCouponMessage()));
        }
    }

    @Override
    public void showDialog() {
        progressDialog.setMessage(getResources().getString(R.string.please_wait_));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (courseModel != null && courseModel.getCourseDemoVideo() != null && !courseModel.getCourseDemoVideo().isEmpty()) {
            if (isCourseDemoAYoutubeVideo(courseModel.getCourseDemoVideo())) {
                youTubePlayerSupportFragmentX.initialize(YouTubePlayerConfig.getApiKey(), onInitializedListener);
            } else {
                initializePlayer(courseModel.getCourseDemoVideo());
            }
        }
        // Any coupon applied earlier is cleared each time the page is resumed.
        paymentViewModel.resetDiscountModel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.release();
            player = null;
        }
        hideDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (courseModel != null && courseModel.getCourseDemoVideo() != null && !courseModel.getCourseDemoVideo().isEmpty() && isCourseDemoAYoutubeVideo(courseModel.getCourseDemoVideo())) {
            youTubePlayerSupportFragmentX.onDestroy();
        }
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Only isStudyMaterialSelected and isBookSelected are passed on; the id, itemType, desc,
     * amount and activity arguments are not read. Payment option 0 is requested for courseModel.
     */
    public void showBottomPaymentDialog(int id, int itemType, String desc, Integer amount,
                                        Activity activityParameter, int isStudyMaterialSelected, int isBookSelected) {
        courseViewModel.callPaymentApi(sliderActivity, courseModel, 0, isStudyMaterialSelected, isBookSelected);
    }

    /**
     * Shows the coupon input row; the view argument is not read.
     */
    private void showCouponField(View view) {
        couponLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty coupon gives a toast. Otherwise the code is sent with the course id, and the result
     * comes back through showCouponMessage.
     */
    private void applyCouponCode(View view) {
        if (couponText.getText().toString().isEmpty()) {
            Toast.makeText(sliderActivity, getResources().getString(R.string.coupon_alert), Toast.LENGTH_SHORT).show();
        } else {
            paymentViewModel.discount(sliderActivity, new DiscountRequestModel(couponText.getText().toString(), "", "1", courseModel.getId()));
        }
    }

    /**
     * Closes the payment sheet and requests payment option 0; option 1 below differs only in that
     * argument.
     */
    private void startPaymentOption0(int isStudyMaterialSelected, int isBookSelected, View view) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(sliderActivity, courseModel, 0, isStudyMaterialSelected, isBookSelected);
    }

    private void startPaymentOption1(int isStudyMaterialSelected, int isBookSelected, final View view) {
        bottomSheetDialog.dismiss();
        courseViewModel.callPaymentApi(sliderActivity, courseModel, 1, isStudyMaterialSelected, isBookSelected);
    }

    @Override
    public void startPayment() {
        Timber.e(
                "IsStudyMaterialSelected - %s and Amount - %s",
                isStudyMaterialSelected, getTotalPriceInDouble(courseModel)
        );
        // All four must hold: a book id over 0, saved order details and isBookSelected 1. For
        // example, a book id of "0" uses the plain branch even if the book was chosen.
        if (courseViewModel.getSelectedCourse().getBookId() != null &&
                Integer.parseInt(courseViewModel.getSelectedCourse().getBookId()) > 0 &&
                courseViewModel.getSelectedBookUserModel() != null
                && isBookSelected == 1) {
            JSONObject params = new JSONObject();
            StoreOrderModel bookModel = courseViewModel.getSelectedBookUserModel();
            // These keys go inside the params object handed to the base class startPayment, next
            // to the amount from getTotalPriceInDouble.
            try {
                params.put("base_url", "https://api.example/");
                params.put("user_id", loginManager.getUserId());
                params.put("item_type", itemType);
                params.put("item_id", itemId);
                params.put("amount", getTotalPriceInDouble(courseModel));
                params.put("email", bookModel.getEmail());
                params.put("phone", bookModel.getPhone());
                params.put("city", bookModel.getCity());
                params.put("state", bookModel.getState());
                // Address and landmark are joined with ";;", for example "12 Main St;;Near Park".
                params.put("address", bookModel.getAddress()+";;"+bookModel.getLandmark());
                params.put("pincode", bookModel.getPinCode());
                // Quantity and the book flag are joined with "&&", so two copies with the book
                // chosen give "2&&1".
                params.put("quantity", bookModel.getQuantity()+"&&"+isBookSelected);
                params.put("phone_number_2", bookModel.getPhone2());
                params.put("post_office", bookModel.getPost());
                // care_of carries the coupon code after "&&". With no discount it ends in "&&"
                // with nothing after it.
                if (paymentViewModel.getDiscount() == null)
                    params.put("care_of", bookModel.getCareOf()+"&&");
                else
                    params.put("care_of", bookModel.getCareOf()+"&&"+paymentViewModel.getDiscount().getCouponCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Timber.e(params.toString());
            startPayment(
                    sliderActivity,
                    itemId,
                    itemType,
                    "Buying a Course : " + courseModel.getCourseName(),
                    getTotalPriceInDouble(courseModel),
                    params,
                    bookModel.getEmail(),
                    bookModel.getPhone(),
                    isStudyMaterialSelected,
                    isBookSelected
            );
        } else {
            startPayment(
                    sliderActivity,
                    itemId,
                    itemType,
                    "Buying a Course : " + courseModel.getCourseName(),
                    getTotalPriceInDouble(courseModel),
                    isStudyMaterialSelected,
                    isBookSelected
            );
        }
    }

    @Override
    public void startPayTMTransaction() {
        paymentViewModel.generateChecksum(this,
                this,
                getTotalPrice(courseModel),
                Integer.parseInt(courseModel.getId()),
                1,
                0,
                isStudyMaterialSelected,
                isBookSelected
        );
    }

    /**
     * Records a failed purchase as a lead on the server and shows the failure dialog first, so the
     * user sees it whatever the lead call returns.
     */
    public void insertLead(String message) {
        Timber.e(loginManager.getUserId() + " " + itemId + " " + itemType + " " + message);
        showTransactionFailedDialog();
        RetrofitClient.getInstance().getApi().insertLeads(loginManager.getUserId(), itemId, itemType, message).enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                Timber.e("insertLead onResponse %s", response.code());
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable t) {
                Timber.e("insertLead onFailure %s", t.getMessage());
                Toast.makeText(SliderCourseActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the completed payment to the server. With purchaseRetries at 0 a network failure
     * re-sends twice (0 to 1, then 1 to 2) and the third failure gives up, so there are three
     * attempts in all.
     */
    public void callPurchaseApi(String paymentId) {
        showDialog();
        RetrofitClient.getInstance().getApi()
                .postPurchase(
                        Integer.parseInt(loginManager.getUserId()),
                        itemId,
                        paymentId,
                        itemType,
                        String.valueOf(getTotalPriceInDouble(courseModel)),
                        String.valueOf(isStudyMaterialSelected),
                        String.valueOf(isBookSelected),
                        sharedpreferences.getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1")
                )
                .enqueue(new Callback<PaymentResponse>() {
                    @Override
                    public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                        hideDialog();
                        // On success the plan id goes back to "-1" and the stored purchase and
                        // book state are cleared, so the next purchase starts clean. A non-2xx
                        // reply is recorded as a lead with no retry.
                        if (response.isSuccessful()) {
                            sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", "-1")
                                    .apply();
                            courseViewModel.resetPurchaseModel();
                            courseViewModel.clearBookUserModel();
                            Toast.makeText(SliderCourseActivity.this, getResources().getString(R.string.transaction_successful), Toast.LENGTH_LONG).show();
                            // Uses the notification model that proceedToPayment saved for this
                            // course.
                            createPurchaseNotification(AppUtil.getNotificationModel(SliderCourseActivity.this));
                        } else
                            insertLead("Purchase Table not Updated");
                    }

                    @Override
                    public void onFailure(Call<PaymentResponse> call, Throwable t) {
                        Timber.e("onFailure : onPaymentSuccess");
                        hideDialog();
                        // A network failure re-sends the purchase at most twice; then it is recorded as a lead.
                        if (purchaseRetries++ < 2) callPurchaseApi(paymentId);
                        else insertLead("Purchase Table not Updated");
                    }
                });
    }

    /**
     * Total as a string: course price plus the study-material discount price, or plus the book
     * price, or the course price alone, passed through getTransactionPrice. For example "499" with
     * study material "99" gives "598".
     */
    private String getTotalPrice(CourseModel courseModel) {
        if (isStudyMaterialSelected == 1) {
            return paymentViewModel.getTransactionPrice(
                    String.valueOf(
                            Integer.parseInt(courseModel.getPrice()) +
                                    Integer.parseInt(courseModel.getStudyMaterial().getDiscountPrice())
                    )
            );
        } else if (isBookSelected == 1) {
            return paymentViewModel.getTransactionPrice(
                    String.valueOf(
                            Integer.parseInt(courseModel.getPrice()) +
                                    Integer.parseInt(courseModel.getBookModel().getPrice())
                    )
            );
        }
        return paymentViewModel.getTransactionPrice(courseModel.getPrice());
    }

    /**
     * Multiplies the total by 100. If getTransactionPrice returns "598", this gives 59800.0, which
     * is sent to the gateway and with the purchase record.
     */
    private Double getTotalPriceInDouble(CourseModel courseModel) {
        return Double.parseDouble(getTotalPrice(courseModel)) * 100;
    }


    /**
     * Set from the launch intent's "url" extra in onCreate and logged there.
     */
    String url;

    @Override
    public void onBackPressed() {
        if (fullscreen) {
            setPortrait();
            return;
        } else if (isNotification) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (Objects.equals(Objects.requireNonNull(getIntent().getExtras()).get("previous"), "Eligibility")) {
            super.onBackPressed();
        } else if (isSpecial) {
            super.onBackPressed();
        } else if (fromCourse) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // finish runs on every path except leaving fullscreen, where back only restores portrait.
        finish();
    }

    @Override
    public void setPurchaseId(int purchaseId) {

    }

    @Override
    public void setView(CourseModel courseModel) {

    }

    @Override
    public void showTransactionFailedDialog() {
        failedDialog = new PaymentFailedDialog(this, this);
        failedDialog.setCancelable(false);
        failedDialog.setCanceledOnTouchOutside(false);
        new Handler().postDelayed(() -> failedDialog.show(), 200);
    }

    /**
     * Reverses the hiding done by moveToNextFragment.
     */
    public void showMainLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Lists the course's pricing plans. A tap arrives in selectedPlan, which closes this sheet and
     * continues to payment.
     */
    public void showPricingPlansDialog() {
        CoursePricingPlanAdapter adapter = new CoursePricingPlanAdapter(courseModel, this);
        pricingPlansDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        CoursePricingPlansDialogLayoutBinding binding = CoursePricingPlansDialogLayoutBinding.inflate(getLayoutInflater());
        pricingPlansDialog.setContentView(binding.getRoot());
        binding.pricingPlanRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.pricingPlanRecycler.setAdapter(adapter);
        if (!pricingPlansDialog.isShowing()) {
            pricingPlansDialog.show();
        }
    }

    /**
     * Stores the chosen plan id and the notification model, then picks the add-on step. Study
     * material is checked before the book. A compulsory add-on ("1") is added without asking, an
     * optional one is offered in a popup, and a course with neither goes straight to payment.
     */
    public void proceedToPayment(String pricePlanId) {
        sharedpreferences.edit().putString("COURSE_SELECTED_PRICE_PLAN_ID", pricePlanId)
                .apply();
        // callPurchaseApi later reads this saved model through AppUtil.getNotificationModel to
        // create the purchase notification.
        AppUtil.saveModelForNotification(this, new PurchaseNotificationModel(
                courseModel.getCourseName(),
                courseModel.getId(),
                courseModel.getCourseThumbnail(),
                courseModel.getTest_series_id(),
                PurchaseType.Course
        ));
        if(AppUtil.isStudyMaterialPresent(courseModel)) {
            if (courseModel.getStudyMaterialCompulsory() != null && courseModel.getStudyMaterialCompulsory().equals("1")) {
                isStudyMaterialSelected = 1;
                showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), PurchaseType.Course.getKey(),
                        courseModel.getCourseName(), Integer.parseInt(courseModel.getPrice()) * 100, this,
                        isStudyMaterialSelected, 0);
            } else {
                showEBookSelectionPopup(courseModel);
            }
        } else if(AppUtil.isCourseBookPresent(courseModel)){
            if(courseModel.getBookCompulsory() != null && courseModel.getBookCompulsory().equals("1")) {
                // A compulsory book skips the popup and goes straight to the order form, with the
                // book flag set first for the later price and payment steps.
                isBookSelected = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("id", Integer.parseInt(courseModel.getId()));
                bundle.putInt("itemType", PurchaseType.Course.getKey());
                bundle.putString("courseName", courseModel.getCourseName());
                bundle.putString("amount", AppUtil.getPriceWithCourseBook(courseModel));
                bundle.putString("activity", SliderCourseActivity.class.getSimpleName());
                bundle.putInt("isBookSelected", isBookSelected);
                BookOrderDetailFragment fragment = new BookOrderDetailFragment();
                fragment.setArguments(bundle);
                moveToNextFragment(fragment);
            } else {
                showNormalBookSelectionPopup(courseModel);
            }
        } else {
            showBottomPaymentDialog(Integer.parseInt(courseModel.getId()), PurchaseType.Course.getKey(),
                    courseModel.getCourseName(), Integer.parseInt(courseModel.getPrice()) * 100, this,
                    0, 0);
        }
    }

    @Override
    public void selectedPlan(CourseModel courseModel, CoursePricingPlansModel pricePlanModel) {
        if(pricingPlansDialog != null && pricingPlansDialog.isShowing()) {
            pricingPlansDialog.dismiss();
        }
        proceedToPayment(pricePlanModel.getId());
    }
}
