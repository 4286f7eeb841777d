/*
 * Declares the app's HTTP calls as a Retrofit interface, for which Retrofit builds an
 * implementation at run time. Each method returns a Call that sends nothing until it is executed
 * or enqueued, and a Call can run only once. Paths are relative, so the host a method reaches
 * depends only on the Retrofit instance that made the proxy. Methods marked @FormUrlEncoded send
 * their @Field values as a form body. Methods with @Body hand their object to the instance's
 * converter, and the response types' @SerializedName keys take effect only through a Gson
 * converter.
 */
package com.tornevo.core.retrofit;

import com.tornevo.core.model.AllConceptsResponse;
import com.tornevo.core.model.AllRecordYoutubeClassResponse;
import com.tornevo.core.model.AllTopicYoutubeResponse;
import com.tornevo.core.model.ApiQuotaModel;
import com.tornevo.core.model.AppCategoryPostResponseModel;
import com.tornevo.core.model.AppCategoryResponseModel;
import com.tornevo.core.model.AttemptTestModel;
import com.tornevo.core.model.ComboResponseModel;
import com.tornevo.core.model.ConfigurationResponseModel;
import com.tornevo.core.model.CounsellingResponseModel;
import com.tornevo.core.model.CourseTestSeriesResponseModel;
import com.tornevo.core.model.DeviceTokenResponse;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.DiscountRequestModel;
import com.tornevo.core.model.GeneralResponse;
import com.tornevo.core.model.GridModel;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.InstructorResponseModel;
import com.tornevo.core.model.JobNotificationResponse;
import com.tornevo.core.model.LiveInteractiveGenerateTokenModel;
import com.tornevo.core.model.LiveInteractiveResponseModel;
import com.tornevo.core.model.MaterialResponse;
import com.tornevo.core.model.OTPSignInResponse;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PopUpResponseModel;
import com.tornevo.core.model.QuizExamsResponse;
import com.tornevo.core.model.QuizQuestionsResponse;
import com.tornevo.core.model.QuizSolutionResponseModel;
import com.tornevo.core.model.QuizTestSeriesResponseModel;
import com.tornevo.core.model.QuizTitleByIdResponse;
import com.tornevo.core.model.QuizTitlesResponseModel;
import com.tornevo.core.model.RankResponse;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.ReattemptTestModel;
import com.tornevo.core.model.SignInResponse;
import com.tornevo.core.model.SignUpResponse;
import com.tornevo.core.model.SliderCourseResponse;
import com.tornevo.core.model.SliderResponse;
import com.tornevo.core.model.SocialSignInResponse;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.TestSeriesByIdResponseModel;
import com.tornevo.core.model.TestSeriesResponseModel;
import com.tornevo.core.model.TestTitleResponseModel;
import com.tornevo.core.model.TimeTableResponse;
import com.tornevo.core.model.TopScorersResponseModel;
import com.tornevo.core.model.UpdateNameResponse;
import com.tornevo.core.model.YoutubeApiModel;
import com.tornevo.core.model.YoutubeClassExamListResponse;
import com.tornevo.core.model.YoutubeClassResponse;
import com.tornevo.core.model.YoutubeClassStudyResponse;
import com.tornevo.core.model.YoutubeDataApiModel;
import com.tornevo.core.model.YoutubeLiveAndUpcomingResponseModel;
import com.tornevo.core.model.ExamSpecialResponse;
import com.tornevo.core.model.StoreOrderModel;
import com.tornevo.core.model.EligibilityCalculatorModel;
import com.tornevo.core.model.EligibilityResponseModel;
import com.tornevo.core.model.AudioResponse;
import com.tornevo.core.model.VideoLinksResponse;
import com.tornevo.core.model.ZoomRecordResponse;
import com.tornevo.core.model.ProductResponseModel;
import com.tornevo.core.model.MyOrdersResponse;
import com.tornevo.core.model.CurrentAffairsResponse;
import com.tornevo.core.model.SearchResponseModel;
import com.tornevo.core.model.SearchRequestModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The REST backend's endpoints (RetrofitClient) and the YouTube Data API search (RetrofitYoutube).
 * Paths are relative to the base URL; reads send query parameters, writes send form fields.
 */
public interface Api {

    // Sign-in, sign-up, OTP and password reset
    @FormUrlEncoded
    @POST("auth/login")
    Call<SignInResponse> postLogin(@Field("email") String email,
                                   @Field("password") String password,
                                   @Field("fcm_token") String fcmToken,
                                   @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("auth/sign-up")
    Call<SignUpResponse> postSignUp(@Field("email") String email,
                                    @Field("password") String password,
                                    @Field("phone") String phone,
                                    @Field("name") String name,
                                    @Field("username") String username,
                                    @Field("state") String state,
                                    @Field("district") String district,
                                    @Field("fcm_token") String fcmToken,
                                    @Field("device_id") String deviceId);

    /**
     * This form sends a uid in place of a password, and the same null rule applies, so a missing
     * phone or email is simply absent.
     */
    @FormUrlEncoded
    @POST("auth/social-login")
    Call<SocialSignInResponse> postSocialLogin(@Field("name") String name,
                                               @Field("uid") String uid,
                                               @Field("device_id") String deviceId,
                                               @Field("fcm_token") String fcmToken,
                                               @Field("phone") String phone,
                                               @Field("email") String email);

    /**
     * The reply is a plain StatusResponseModel; verifyOTP below then posts the same phone and
     * device_id keys together with the code.
     */
    @FormUrlEncoded
    @POST("auth/otp/request")
    Call<StatusResponseModel> requestOTP(@Field("phone") String phone,
                                         @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("auth/otp/verify")
    Call<OTPSignInResponse> verifyOTP(@Field("phone") String phone,
                                      @Field("otp") String otp,
                                      @Field("device_id") String deviceId);

    /**
     * Posts name, phone and state for the given user id under the OTP auth path, and the reply is
     * only a status.
     */
    @FormUrlEncoded
    @POST("auth/otp/profile")
    Call<StatusResponseModel> updateProfileThroughOTP(@Field("user_id") String userId,
                                                      @Field("name") String name,
                                                      @Field("phone") String phone,
                                                      @Field("state") String state);

    /**
     * This is the first of three password-reset calls that all key on the email. This one asks for
     * a code, resetPasswordVerifyOTP checks it, and changePassword sends it again with the new
     * password, so the caller must keep the code until that last call.
     */
    @FormUrlEncoded
    @POST("auth/password/request-otp")
    Call<UpdateNameResponse> checkEmailForResetPassword(@Field("email") String email);

    @FormUrlEncoded
    @POST("auth/password/verify-otp")
    Call<OTPSignInResponse> resetPasswordVerifyOTP(@Field("email") String email,
                                                   @Field("otp") String otp);

    @FormUrlEncoded
    @POST("auth/password/change")
    Call<UpdateNameResponse> changePassword(@Field("email") String email,
                                            @Field("password") String password,
                                            @Field("otp") String otp);

    // User profile, device token and app category
    @GET("user/details")
    Call<GeneralResponse> getUserDetails(@Query("user_id") int userId);

    /**
     * user_id is posted as text here, while getUserDetails above sends it as an int; on the wire
     * both are the same digits.
     */
    @FormUrlEncoded
    @POST("user/name")
    Call<UpdateNameResponse> updateName(@Field("user_id") String userId,
                                        @Field("name") String name);

    /**
     * The phone goes under the key "number" here, unlike the "phone" key the OTP profile form
     * uses, and image travels as a plain form string.
     */
    @FormUrlEncoded
    @POST("user/profile")
    Call<StatusResponseModel> updateProfile(@Field("user_id") String userId,
                                            @Field("name") String name,
                                            @Field("number") String number,
                                            @Field("image") String image);

    /**
     * Login, sign-up and social login already send fcm_token with their other fields; this call
     * sends it alone with the user id.
     */
    @FormUrlEncoded
    @POST("user/device-token")
    Call<DeviceTokenResponse> updateDeviceToken(@Field("user_id") String userId,
                                                @Field("fcm_token") String fcmToken);

    /**
     * start is an int here but a String in slider and getAllYoutubeApi. Retrofit writes either as
     * text, so start=0 and "0" produce the same query.
     */
    @GET("app-category/list")
    Call<AppCategoryResponseModel> getAppCategories(@Query("start") int start,
                                                    @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("app-category/user")
    Call<AppCategoryPostResponseModel> updateUserAppCategory(@Field("user_id") String userId,
                                                             @Field("category") String category);

    // App configuration, home sliders, pop-ups, instructors and YouTube keys
    @GET("configuration")
    Call<ConfigurationResponseModel> configuration();

    /**
     * user_id is an int in this query, while getPopUps and most other calls take it as a String.
     */
    @GET("slider/list")
    Call<SliderResponse> slider(@Query("start") String start,
                                @Query("user_id") int userId);

    @GET("popup/list")
    Call<PopUpResponseModel> getPopUps(@Query("start") int start,
                                       @Query("user_id") String userId);

    @GET("instructor/list")
    Call<InstructorResponseModel> getInstructorList();

    @GET("youtube-api/list")
    Call<YoutubeApiModel> getAllYoutubeApi(@Query("start") String start);

    /**
     * Posts an API key with a quota figure, both as text; nothing here converts quota to a number.
     */
    @FormUrlEncoded
    @POST("youtube-api/quota")
    Call<ApiQuotaModel> postYoutubeQuota(@Field("api_key") String apiKey,
                                         @Field("quota") String quota);

    // Purchases, payment orders, leads and access codes
    @FormUrlEncoded
    @POST("purchase")
    Call<PaymentResponse> postPurchase(@Field("user_id") int userId,
                                       @Field("item_id") int itemId,
                                       @Field("transaction_id") String transactionId,
                                       @Field("item_type") int itemType,
                                       @Field("amount") String amount,
                                       @Field("is_study_material_selected") String isStudyMaterialSelected,
                                       @Field("is_book_selected") String isBookSelected,
                                       @Field("pricing_plan_id") String pricingPlanId);

    /**
     * user_id is a String here but an int in postPurchase. A null coupon_code is left out of the
     * form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("payment/razorpay-order")
    Call<RazorPayOrderModel> createRazorPayOrderV2(@Field("user_id") String userId,
                                                   @Field("item_id") int itemId,
                                                   @Field("item_type") int itemType,
                                                   @Field("coupon_code") String couponCode,
                                                   @Field("is_study_material_selected") String isStudyMaterialSelected,
                                                   @Field("is_book_selected") String isBookSelected,
                                                   @Field("pricing_plan_id") String pricingPlanId);

    /**
     * Posts item_id and item_type with free-text remarks, and reuses the PaymentResponse type that
     * postPurchase parses.
     */
    @FormUrlEncoded
    @POST("lead")
    Call<PaymentResponse> insertLeads(@Field("user_id") String userId,
                                      @Field("item_id") int itemId,
                                      @Field("item_type") int itemType,
                                      @Field("remarks") String remarks);

    @FormUrlEncoded
    @POST("qr-code/validate")
    Call<StatusResponseModel> qrCodeValidation(@Field("user_id") String userId,
                                               @Field("code") String code);

    // Courses, combos and counselling
    @GET("course/by-id")
    Call<SliderCourseResponse> getCourseByid(@QueryMap Map<String, String> params);

    @GET("combo/list")
    Call<ComboResponseModel> getCombos(@Query("start") int start,
                                       @Query("user_id") String userId);

    @GET("counselling/list")
    Call<CounsellingResponseModel> getCounsellingData();

    // Test series, test titles and attempts
    @GET("test-series/paid")
    Call<TestSeriesResponseModel> getTestSeriesPaid(@Query("start") int start);

    /**
     * This call has the same shape as the paid list, and only the path differs. It, the live list
     * and the paid list all parse into TestSeriesResponseModel.
     */
    @GET("test-series/free")
    Call<TestSeriesResponseModel> getTestSeriesFree(@Query("start") int start);

    @GET("test-series/live")
    Call<TestSeriesResponseModel> getLiveTestSeries(@Query("start") int start);

    /**
     * Unlike the three lists above, this one is filtered by an int user_id and takes no start
     * value.
     */
    @GET("test-series/my")
    Call<TestSeriesResponseModel> getMyTestSeries(@Query("user_id") int userId);

    /**
     * The reply wraps a single series rather than a list, which is why it has its own response
     * type.
     */
    @GET("test-series/by-id")
    Call<TestSeriesByIdResponseModel> getTestSeriesById(@Query("id") int id);

    /**
     * Unlike the other test-series lists, this one filters by course_id and sends user_id as a
     * String.
     */
    @GET("test-series/by-course")
    Call<CourseTestSeriesResponseModel> getTestSeriesByCourseID(@Query("start") int start,
                                                                @Query("user_id") String userId,
                                                                @Query("course_id") String courseId);

    @GET("test-series/quiz")
    Call<QuizTestSeriesResponseModel> getNewQuiz(@Query("start") int start);

    @FormUrlEncoded
    @POST("test-series/offline-form")
    Call<GenericModel> sendOfflineTestForm(@FieldMap Map<String, String> form);

    @GET("test-title/list")
    Call<TestTitleResponseModel> getTestTitle(@Query("start") int start,
                                              @Query("test_series_id") int testSeriesId,
                                              @Query("user_id") int userId);

    /**
     * Takes exactly the parameters of getTestTitle and parses into the same
     * TestTitleResponseModel. Only the path differs, so a caller switches between them by method
     * alone.
     */
    @GET("test-title/multiple")
    Call<TestTitleResponseModel> getmultipletesttitle(@Query("start") int start,
                                                      @Query("test_series_id") int testSeriesId,
                                                      @Query("user_id") int userId);

    /**
     * Returns an AttemptTestModel and pairs with reattemptTest, which posts its request as a body
     * rather than as query parameters.
     */
    @GET("test-title/attempts")
    Call<AttemptTestModel> getTestAttemptsCount(@Query("test_title_id") int testTitleId,
                                                @Query("user_id") String userId);

    @POST("test-title/reattempt")
    Call<StatusResponseModel> reattemptTest(@Body ReattemptTestModel reattemptTestModel);

    // Study material
    @GET("study-material/list")
    Call<MaterialResponse> getStudyMaterials(@QueryMap Map<String, String> params);

    /**
     * Shares MaterialResponse with getStudyMaterials, so both replies map their items the same
     * way. The query keys come entirely from the caller's map, where a null key or value throws.
     */
    @GET("study-material/pdf")
    Call<MaterialResponse> getPDF(@QueryMap Map<String, String> params);

    // Quizzes
    @GET("quiz/titles")
    Call<QuizTitlesResponseModel> getQuizTitles(@Query("start") int start,
                                                @Query("user_id") String userId,
                                                @Query("filter") String filter);

    /**
     * Both ids are strings here, whereas getQuizQuestions and getQuizRank take quiz_id as an int.
     */
    @GET("quiz/title-by-id")
    Call<QuizTitleByIdResponse> getQuizTitleById(@Query("quiz_title_id") String quizTitleId,
                                                 @Query("user_id") String userId);

    @GET("quiz/exams")
    Call<QuizExamsResponse> getQuizExams();

    @GET("quiz/questions")
    Call<QuizQuestionsResponse> getQuizQuestions(@Query("start") int start,
                                                 @Query("quiz_id") int quizId);

    /**
     * All answers travel as one text field, responses, so the caller must encode them into a
     * single string before posting.
     */
    @FormUrlEncoded
    @POST("quiz/responses")
    Call<QuizSolutionResponseModel> postQuizResponses(@Field("user_id") String userId,
                                                      @Field("quiz_id") String quizId,
                                                      @Field("responses") String responses);

    /**
     * Sends the score as two ints: e.g. 18 right out of 25 gives marks=18&total_marks=25, and the
     * reply comes back as a RankResponse.
     */
    @GET("quiz/rank")
    Call<RankResponse> getQuizRank(@Query("quiz_id") int quizId,
                                   @Query("user_id") String userId,
                                   @Query("marks") int marks,
                                   @Query("total_marks") int totalMarks);

    @GET("quiz/top-scorers")
    Call<TopScorersResponseModel> getQuizTopScorers(@Query("quiz_id") int quizId);

    // Free YouTube classes and concepts
    @GET("youtube-class/exams")
    Call<YoutubeClassExamListResponse> getExamList();

    /**
     * The v2 path parses into the same response type as getExamList. Gson drops any key that the
     * model does not declare, so extra v2 data is ignored.
     */
    @GET("youtube-class/exams-v2")
    Call<YoutubeClassExamListResponse> getExamList2();

    @GET("youtube-class/study")
    Call<YoutubeClassStudyResponse> getYoutubeClassStudy(@QueryMap Map<String, String> params);

    @GET("youtube-class/live-upcoming")
    Call<YoutubeLiveAndUpcomingResponseModel> getYoutubeClassLiveAndUpcomingVideos(@QueryMap Map<String, String> params);

    @GET("youtube-class/list")
    Call<YoutubeClassResponse> getYoutubeClass(@QueryMap Map<String, String> params);

    @GET("youtube-class/topics")
    Call<AllTopicYoutubeResponse> getAllTopicYoutubeClass(@QueryMap Map<String, String> params);

    /**
     * topics-v2 and records-v2 below pair with the unversioned paths and reuse their response
     * types. Which filters are sent depends solely on the map the caller builds.
     */
    @GET("youtube-class/topics-v2")
    Call<AllTopicYoutubeResponse> getAllTopicYoutubeClass2(@QueryMap Map<String, String> params);

    @GET("youtube-class/records")
    Call<AllRecordYoutubeClassResponse> getAllRecordYoutubeClass(@QueryMap Map<String, String> params);

    @GET("youtube-class/records-v2")
    Call<AllRecordYoutubeClassResponse> getAllRecordYoutubeClass2(@QueryMap Map<String, String> params);

    @GET("concept/list")
    Call<AllConceptsResponse> getAllConcepts(@QueryMap Map<String, String> params);

    // Time table, live class token and job notifications
    @GET("time-table")
    Call<TimeTableResponse> getTimeTable(@QueryMap Map<String, String> params);

    /**
     * Posts the token request as a converter-built body, so its keys come from
     * LiveInteractiveGenerateTokenModel's own field mapping.
     */
    @POST("live-interactive/token")
    Call<LiveInteractiveResponseModel> generateLiveInteractiveToken(@Body LiveInteractiveGenerateTokenModel tokenModel);

    /**
     * category is an int here, while updateUserAppCategory posts its category as a String.
     */
    @GET("job-notification/list")
    Call<JobNotificationResponse> getJobNotification(@Query("start") int start,
                                                     @Query("category") int category);

    // Coupons and the Paytm checksum (PaymentViewModel)
    @POST("payment/coupon")
    Call<DiscountModel> discount(@Body DiscountRequestModel discountRequestModel);

    /**
     * amount is text in this form, as in postPurchase, so it is sent exactly as the caller
     * formatted it, e.g. "499.00" stays "499.00".
     */
    @FormUrlEncoded
    @POST("payment/paytm-checksum")
    Call<StatusResponseModel> generateChecksum(@Field("user_id") String userId,
                                               @Field("item_id") int itemId,
                                               @Field("item_type") int itemType,
                                               @Field("amount") String amount);

    // Courses (CourseViewModel): course lists, demo request and its OTP, book order, EMI request
    @GET("course/list")
    Call<SliderCourseResponse> getAllCourses(@Query("start") int start,
                                             @Query("user_id") String userId);

    @GET("course/my")
    Call<SliderCourseResponse> getMyCourses(@Query("user_id") String userId);

    /**
     * class is a Java keyword, so the query key "class" is bound through the annotation to
     * classNumber; getMyCoursesByClass below does the same.
     */
    @GET("course/by-class")
    Call<SliderCourseResponse> getAllCoursesByClass(@Query("class") int classNumber,
                                                    @Query("user_id") String userId);

    @GET("course/my-by-class")
    Call<SliderCourseResponse> getMyCoursesByClass(@Query("class") int classNumber,
                                                   @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("course/demo/request")
    Call<StatusResponseModel> requestDemo(@Field("user_id") String userId,
                                          @Field("course_id") String courseId,
                                          @Field("phone") String phone);

    /**
     * Posts the same user_id and course_id keys as requestDemo, plus the otp.
     */
    @FormUrlEncoded
    @POST("course/demo/verify")
    Call<StatusResponseModel> verifyDemo(@Field("user_id") String userId,
                                         @Field("course_id") String courseId,
                                         @Field("otp") String otp);

    /**
     * The StoreOrderModel is written as the whole body. Its purchaseId is an int, so an unset one
     * still goes out as 0, while a default Gson leaves out unset String fields.
     */
    @POST("course/book-order")
    Call<StatusResponseModel> submitBookOrder(@Body StoreOrderModel storeOrderModel);

    /**
     * item_id is a String here, unlike the int item_id in the payment calls.
     */
    @FormUrlEncoded
    @POST("course/emi")
    Call<StatusResponseModel> requestEmi(@Field("user_id") String userId,
                                         @Field("item_id") String itemId,
                                         @Field("email") String email,
                                         @Field("phone") String phone,
                                         @Field("name") String name);
    // Eligibility calculator: the courses and test series whose criteria the answers meet
    @POST("eligibility/check")
    Call<EligibilityResponseModel> checkEligibility(@Body EligibilityCalculatorModel calculatorModel);

    // Exam-special videos (ExamSpecialVideoFragment)
    @GET("exam-special/list")
    Call<ExamSpecialResponse> getExamSpecialVideos();
    // Videos: a recorded class's files, Zoom classes and audio (VimeoVideoViewModel, ZoomRecordViewModel, AudioViewModel)
    @GET("youtube-class/video-links")
    Call<VideoLinksResponse> getVideoLinks(@Query("id") String recordId);

    /**
     * The query key is "userid", with no underscore, unlike the user_id key used by every other
     * call in this interface.
     */
    @GET("zoom/list")
    Call<ZoomRecordResponse> getZoomRecords(@Query("userid") String userId);

    @GET("audio/list")
    Call<AudioResponse> getAudioList();

    // Store (StoreViewModel, MyPurchaseActivity): products, a product by id and type, orders
    @GET("store/products")
    Call<ProductResponseModel> getProducts();

    /**
     * id and type are both free text, and the reply parses into the same ProductResponseModel as
     * getProducts.
     */
    @GET("store/product")
    Call<ProductResponseModel> getProduct(@Query("id") String id, @Query("type") String type);

    /**
     * This call mixes a query parameter with a body: user_id goes in the URL while the
     * StoreOrderModel is the converter-built body. submitBookOrder posts the same model to another
     * path without the query.
     */
    @POST("store/order")
    Call<StatusResponseModel> postOrder(@Query("user_id") String userId, @Body StoreOrderModel storeOrderModel);

    @GET("store/my-orders")
    Call<MyOrdersResponse> getMyOrders(@Query("user_id") String userId);
    // Search and current affairs (SearchViewModel, VideoRecordViewModel, CurrentAffairsFragment)
    @POST("search")
    Call<SearchResponseModel> search(@Query("user_id") String userId,
                                     @Body SearchRequestModel searchRequestModel);

    /**
     * flag is an int that Retrofit posts as its decimal text, next to the string video and user
     * ids.
     */
    @FormUrlEncoded
    @POST("video/views")
    Call<GenericModel> updateVideoViews(@Field("video_id") String videoId,
                                        @Field("flag") int flag,
                                        @Field("user_id") String userId);

    @GET("current-affairs/list")
    Call<CurrentAffairsResponse> getCurrentAffairs();

    // The home's tiles (MainActivity stores them under HOME_TILES)
    @GET("home/tiles")
    Call<List<GridModel>> getHomeTiles();

    // YouTube Data API v3 (RetrofitYoutube): a channel's videos, one page at a time
    @GET("search")
    Call<YoutubeDataApiModel> getChannelVideos(@Query("part") String part,
                                               @Query("key") String key,
                                               @Query("channelId") String channelId,
                                               @Query("order") String order,
                                               @Query("maxResults") int maxResults);

    @GET("search")
    Call<YoutubeDataApiModel> getChannelVideosNext(@Query("part") String part,
                                                   @Query("key") String key,
                                                   @Query("channelId") String channelId,
                                                   @Query("order") String order,
                                                   @Query("pageToken") String pageToken,
                                                   @Query("maxResults") int maxResults);
}
