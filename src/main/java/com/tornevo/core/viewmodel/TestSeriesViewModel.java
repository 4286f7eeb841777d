/*
 * Serves as the Android view model behind the test-series screens. It calls the Retrofit Api,
 * caches results as Gson JSON in the app SharedPreferences, and reports back through listener
 * interfaces. Most fetch methods follow one pattern: check the network, enqueue the call, and on a
 * 2xx body write the data under a fixed preference key and pass it to the listener. Other status
 * codes go to the superclass error handlers, and a failure or a missing network shows a toast. The
 * synchronous getters read those keys back, returning whatever the matching fetch or setter last
 * committed, otherwise an empty list, an empty model or null. One Editor and one Type field are
 * shared by every method, and every write commits synchronously.
 */
package com.tornevo.core.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.tornevo.core.R;
import com.tornevo.core.listener.CourseTestSeriesListener;
import com.tornevo.core.listener.OfflineTestFormListener;
import com.tornevo.core.listener.TestSeriesFragmentListener;
import com.tornevo.core.listener.TestSeriesListener;
import com.tornevo.core.listener.TestTitleFragmentListener;
import com.tornevo.core.model.AttemptTestModel;
import com.tornevo.core.model.CourseTestSeriesDataModel;
import com.tornevo.core.model.CourseTestSeriesResponseModel;
import com.tornevo.core.model.DiscountModel;
import com.tornevo.core.model.GenericModel;
import com.tornevo.core.model.OfflineTestFormModel;
import com.tornevo.core.model.PaymentResponse;
import com.tornevo.core.model.PurchaseModel;
import com.tornevo.core.model.QuizTestSeriesDataModel;
import com.tornevo.core.model.QuizTestSeriesResponseModel;
import com.tornevo.core.model.RazorPayOrderModel;
import com.tornevo.core.model.ReattemptTestModel;
import com.tornevo.core.model.StatusResponseModel;
import com.tornevo.core.model.TestPaperModel;
import com.tornevo.core.model.TestPdfModel;
import com.tornevo.core.model.TestSeriesByIdResponseModel;
import com.tornevo.core.model.TestSeriesModel;
import com.tornevo.core.model.TestSeriesResponseModel;
import com.tornevo.core.model.TestSubjectiveModel;
import com.tornevo.core.model.TestTitleModel;
import com.tornevo.core.model.TestTitleResponseModel;
import com.tornevo.core.retrofit.Api;
import com.tornevo.core.retrofit.RetrofitClient;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Relies on its superclass chain for getApplication, handleErrorAuth, handleError, isOnline and
 * getApi, none of which is defined here. Toasts and preferences use the application context.
 */
public class TestSeriesViewModel extends CustomViewModel {

    private static final String TAG = "TestSeriesViewModel";
    /**
     * Retrofit service taken once from the RetrofitClient singleton. Every request here except
     * postOfflineTestData goes through this field.
     */
    private Api api;
    /**
     * App-wide preference file that holds every cached list and selection this class writes. The
     * getters below read the same file.
     */
    private SharedPreferences sharedpreferences;
    /**
     * A single Editor reused by all writes. Each put is followed by commit(), which writes
     * synchronously, so a getter called right after a setter sees the new value.
     */
    private SharedPreferences.Editor editor;
    private LoginManager loginManager;
    /**
     * Separate preference file read only by the three-argument fetchTestSeriesById to decide
     * whether to jump straight to the title screen. This class never writes to it.
     */
    private SharedPreferences deepLinkSharedPrefs;
    /**
     * Scratch holder for the Gson target type. Every getter overwrites it before parsing, so it
     * carries no meaning between calls.
     */
    Type type;

    /**
     * Builds all dependencies eagerly from the Application. The editor is created here once, so
     * preference writes from every method go through the same Editor instance.
     */
    public TestSeriesViewModel(Application application) {
        super(application);
        api = RetrofitClient.getInstance().getApi();
        sharedpreferences = AppUtil.getAppPreferences(getApplication());
        editor = sharedpreferences.edit();
        loginManager = new LoginManager(getApplication());
        deepLinkSharedPrefs = application.getSharedPreferences("IS_DEEP_LINK", Context.MODE_PRIVATE);
    }

    /**
     * Loads one series by id, saves it as the selected series and shows it. When the deep-link
     * flag is set, it also asks testSeriesListener to open the title screen. That listener must be
     * non-null in that case and whenever an error code arrives, since neither path checks it.
     */
    public void fetchTestSeriesById(final TestTitleFragmentListener testTitleFragmentListener, int id, TestSeriesListener testSeriesListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTestSeriesById(id)
                    .enqueue(new Callback<TestSeriesByIdResponseModel>() {
                        @Override
                        public void onResponse(Call<TestSeriesByIdResponseModel> call, Response<TestSeriesByIdResponseModel> response) {
                            // Requires a 2xx status. The body is then used without a null check,
                            // so a success response must carry a body.
                            if (response.isSuccessful() && response.code() < 300) {
                                setSelectedTestSeries(response.body().getTestSeriesModel());
                                if(testTitleFragmentListener!=null)
                                    testTitleFragmentListener.setView(response.body().getTestSeriesModel());

                                // The flag is a string compared case-insensitively, and a missing
                                // key falls back to "false". Only an explicit "true" or "TRUE"
                                // triggers the move to the title fragment.
                                if ("true".equalsIgnoreCase(deepLinkSharedPrefs.getString("isdeeplink", "false"))) {
                                    setSelectedTestSeries(response.body().getTestSeriesModel());
                                    testSeriesListener.moveToTestTitleFragment();
                                }
                            } else {
                                // Error codes go to the superclass handler together with
                                // testSeriesListener, not the fragment listener.
                                handleErrorAuth(testSeriesListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestSeriesByIdResponseModel> call, Throwable t) {

                            Timber.e("fetchTestSeriesById Failure : " + t.toString());
                            if (testTitleFragmentListener != null) {
                                // Only transport-level failures reach this callback, since an HTTP
                                // error code is handled in onResponse. They show the no-connection
                                // layout plus a server_error toast.
                                testTitleFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            // Mirrors onFailure but uses the no_connection text, so the user can tell an offline
            // device from a call that failed.
            Timber.e("fetchTestSeriesById No Network");
            if (testTitleFragmentListener != null) {
                testTitleFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the series list and keeps only entries with a positive price. That subset is cached
     * under TEST_SERIES_LIST, which getAllTestSeries reads, and the same subset is handed to the
     * listener.
     */
    public void fetchAllTestSeries(final TestSeriesFragmentListener testSeriesFragmentListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTestSeriesPaid(-1)
                    .enqueue(new Callback<TestSeriesResponseModel>() {
                        @Override
                        public void onResponse(Call<TestSeriesResponseModel> call, Response<TestSeriesResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                // A 2xx response with no body does nothing: no cache write and no
                                // listener call, so the screen keeps whatever it showed before.
                                if (response.body() != null) {
                                    Timber.e("Number of Test Series :" + response.body().getData().size());
                                    Timber.e("Number of Test Series :" + response.body().getData().toString());
                                    ArrayList<TestSeriesModel> paidTestSeriesList = new ArrayList<>();
                                    for (TestSeriesModel testSeriesModel : response.body().getData()) {
                                        // The price must be a whole-number string. "499" keeps the
                                        // entry and "0" drops it, while a value such as "499.00"
                                        // makes parseInt throw inside the callback.
                                        if (Integer.parseInt(testSeriesModel.getPrice()) > 0) {
                                            paidTestSeriesList.add(testSeriesModel);
                                        }
                                    }
                                    // The filtered list replaces the whole cached value. Entries
                                    // removed on the server therefore disappear from
                                    // getAllTestSeries after the next successful fetch.
                                    editor.putString("TEST_SERIES_LIST", new Gson().toJson(paidTestSeriesList));
                                    editor.commit();
                                    if (testSeriesFragmentListener != null) {
                                        Timber.e("setTestSeries 4");
                                        testSeriesFragmentListener.setTestSeries(paidTestSeriesList);
                                    }

                                }
                            } else {
                                // Error codes are passed to the superclass handler with the
                                // fragment listener, which may be null at this point.
                                handleErrorAuth(testSeriesFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestSeriesResponseModel> call, Throwable t) {
                            Timber.e("fetchTestSeries Failure : " + t.toString());
                            if (testSeriesFragmentListener != null) {
                                testSeriesFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchTestSeries No Network");
            if (testSeriesFragmentListener != null) {
                testSeriesFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same flow as fetchAllTestSeries but without the price filter. The full list is cached under
     * PREVIOUS_YEAR_TEST_LIST, the key getFreeTestSeries reads.
     */
    public void fetchFreeTestSeries(final TestSeriesFragmentListener testSeriesFragmentListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTestSeriesFree(-1)
                    .enqueue(new Callback<TestSeriesResponseModel>() {
                        @Override
                        public void onResponse(Call<TestSeriesResponseModel> call, Response<TestSeriesResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    Timber.e("Number of Free Test Series :" + response.body().getData().size());
                                    Timber.e("Free Test Series :" + response.body().getData().toString());

                                    // Overwrites the previous cached list whole rather than
                                    // merging with it.
                                    editor.putString("PREVIOUS_YEAR_TEST_LIST", new Gson().toJson(response.body().getData()));
                                    editor.commit();
                                    if (testSeriesFragmentListener != null) {
                                        Timber.e("setTestSeries 4");
                                        testSeriesFragmentListener.setTestSeries(response.body().getData());
                                    }
                                }
                            } else {
                                handleErrorAuth(testSeriesFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestSeriesResponseModel> call, Throwable t) {
                            Timber.e("fetchTestSeries Failure : " + t.toString());
                            if (testSeriesFragmentListener != null) {
                                testSeriesFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchTestSeries No Network");
            if (testSeriesFragmentListener != null) {
                testSeriesFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the paid list last cached by fetchAllTestSeries. When nothing is stored, getString
     * yields null and Gson returns null for it. An empty list is then returned instead, so callers
     * can iterate without a null check.
     */
    public List<TestSeriesModel> getAllTestSeries() {
        type = new TypeToken<List<TestSeriesModel>>() {
        }.getType();
        List<TestSeriesModel> paidTestSeriesList = new Gson().fromJson(sharedpreferences.getString("TEST_SERIES_LIST", null), type);
        if (paidTestSeriesList == null) {
            paidTestSeriesList = new ArrayList<>();
        }
        return paidTestSeriesList;
    }

    /**
     * Reads the list cached by fetchFreeTestSeries, with the same empty-list fallback.
     */
    public List<TestSeriesModel> getFreeTestSeries() {
        type = new TypeToken<List<TestSeriesModel>>() {
        }.getType();
        List<TestSeriesModel> freeTestSeriesList = new Gson().fromJson(sharedpreferences.getString("PREVIOUS_YEAR_TEST_LIST", null), type);
        if (freeTestSeriesList == null) {
            freeTestSeriesList = new ArrayList<>();
        }
        return freeTestSeriesList;
    }

    /**
     * Reads the list cached by fetchMyTestSeries, with the same empty-list fallback.
     */
    public List<TestSeriesModel> getMyTestSeries() {
        type = new TypeToken<List<TestSeriesModel>>() {
        }.getType();
        List<TestSeriesModel> myTestSeriesList = new Gson().fromJson(sharedpreferences.getString("MY_TEST_SERIES_LIST", null), type);
        if (myTestSeriesList == null) {
            myTestSeriesList = new ArrayList<>();
        }
        return myTestSeriesList;
    }

    /**
     * This method and setSelectedCourseTestSeries both write SELECTED_TEST_SERIES, so the later
     * call wins. getSelectedTestSeries always parses that value as a TestSeriesModel, whichever
     * type stored it.
     */
    public void setSelectedTestSeries(TestSeriesModel testSeriesModel) {
        editor.putString("SELECTED_TEST_SERIES", new Gson().toJson(testSeriesModel));
        editor.commit();
    }

    /**
     * Stores a course series under the same key. When getSelectedTestSeries reads it back, Gson
     * fills the TestSeriesModel fields whose names match the JSON and leaves the rest at their
     * defaults.
     */
    public void setSelectedCourseTestSeries(CourseTestSeriesDataModel testSeriesModel) {
        editor.putString("SELECTED_TEST_SERIES", new Gson().toJson(testSeriesModel));
        editor.commit();
    }

    /**
     * Stores the chosen title as JSON under SELECTED_TEST_TITLE, replacing any earlier choice.
     */
    public void setSelectedTestTitle(TestTitleModel testTitleModel) {
        editor.putString("SELECTED_TEST_TITLE", new Gson().toJson(testTitleModel));
        editor.commit();
    }

    /**
     * Returns 1 until setTestMode has stored another value.
     */
    public int getTestMode() {
        return sharedpreferences.getInt("SHOW_RESULT", 1);
    }

    public void setTestMode(int mode) {
        editor.putInt("SHOW_RESULT", mode);
        editor.commit();
    }

    /**
     * Reads the saved selection and pushes it straight to the listener instead of returning it.
     * When the stored value parses to null, a fresh TestSeriesModel is shown, so setView never
     * receives null from here.
     */
    public void getSelectedTestSeries(TestTitleFragmentListener testTitleFragmentListener) {
        type = new TypeToken<TestSeriesModel>() {
        }.getType();
        TestSeriesModel testSeriesModel = new Gson().fromJson(sharedpreferences.getString("SELECTED_TEST_SERIES", ""), type);
        if (testSeriesModel == null) {
            testSeriesModel = new TestSeriesModel();
        }
        testTitleFragmentListener.setView(testSeriesModel);
    }


    /**
     * Loads titles, PDFs and subjective items for a series and passes the three lists to the
     * listener. The whole response is cached under TEST_TITLE_RESPONSE for getTestTitles,
     * getTestPDF and getTestSubjective. The series id and the logged-in user id must be integer
     * strings, because both are parsed before the request is built.
     */
    public void fetchTestTitle(final TestTitleFragmentListener testTitleFragmentListener, TestSeriesModel testSeriesModel, boolean showProgress) {
        if (AppUtil.isNetworkAvailable(getApplication())) {


            // When showProgress is true, the loading indicator is turned on here. Both onResponse
            // and onFailure turn it off again, so each request started with the indicator also
            // ends it.
            if (showProgress) {
                testTitleFragmentListener.loadingData(true);
            }

            api.getTestTitle(
                    -1,
                    Integer.parseInt(testSeriesModel.getId()),
                    Integer.parseInt(loginManager.getUserId())
            )
                    .enqueue(new Callback<TestTitleResponseModel>() {
                        @Override
                        public void onResponse(Call<TestTitleResponseModel> call, Response<TestTitleResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    editor.putString("TEST_TITLE_RESPONSE", new Gson().toJson(response.body()));
                                    editor.commit();
                                    // Null or empty PDF and subjective lists are replaced by new
                                    // empty lists, so setTestTitle gets non-null lists for them
                                    // from this method. The title list itself is passed as
                                    // received.
                                    testTitleFragmentListener.setTestTitle(
                                            response.body().getTestTitleModelList(),
                                            AppUtil.isNullOrEmpty(response.body().getTestPdfModelList()) ? new ArrayList<>() : response.body().getTestPdfModelList(),
                                            AppUtil.isNullOrEmpty(response.body().getTestSubjectiveList()) ? new ArrayList<>() : response.body().getTestSubjectiveList()
                                    );
                                }
                            } else {
                                handleErrorAuth(testTitleFragmentListener, response.code());
                            }

                            if (showProgress) {
                                testTitleFragmentListener.loadingData(false);
                            }
                        }

                        @Override
                        public void onFailure(Call<TestTitleResponseModel> call, Throwable t) {
                            Timber.e("fetchTestTitle Failure : %s", t.toString());
                            // This callback uses the listener without a null check, as do the
                            // loading calls. Callers that reach the network path must therefore
                            // pass a non-null listener.
                            testTitleFragmentListener.setLayoutForNoConnection();
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

                            if (showProgress) {
                                testTitleFragmentListener.loadingData(false);
                            }
                        }
                    });
        } else {
            Timber.e("fetchTestTitle No Network");
            if (testTitleFragmentListener != null) {
                testTitleFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same request as fetchTestTitle, keyed by a string id and without the loading
     * indicator. Besides the full response, it also caches the title list alone under
     * TEST_TITLE_LIST.
     */
    public void fetchTestTitleByTestSeriesId(final TestTitleFragmentListener testTitleFragmentListener, String testSeriesId) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTestTitle(
                    -1,
                    Integer.parseInt(testSeriesId),
                    Integer.parseInt(loginManager.getUserId())
            )
                    .enqueue(new Callback<TestTitleResponseModel>() {
                        @Override
                        public void onResponse(Call<TestTitleResponseModel> call, Response<TestTitleResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    Timber.e("Number of Test Title :%s", response.body().getTestTitleModelList().size());
                                    Timber.e("Checking Now :%s", AppUtil.isNullOrEmpty(response.body().getTestPdfModelList()) ? 0 : response.body().getTestPdfModelList().size());
                                    // Two separate commits: the title list under TEST_TITLE_LIST,
                                    // then the whole response under TEST_TITLE_RESPONSE, the key
                                    // the cached title, PDF and subjective getters read.
                                    editor.putString("TEST_TITLE_LIST", new Gson().toJson(response.body().getTestTitleModelList()));
                                    editor.commit();
                                    editor.putString("TEST_TITLE_RESPONSE", new Gson().toJson(response.body()));
                                    editor.commit();

                                    if (testTitleFragmentListener != null) {
                                        testTitleFragmentListener.setTestTitle(
                                                response.body().getTestTitleModelList(),
                                                AppUtil.isNullOrEmpty(response.body().getTestPdfModelList()) ? new ArrayList<>() : response.body().getTestPdfModelList(),
                                                AppUtil.isNullOrEmpty(response.body().getTestSubjectiveList()) ? new ArrayList<>() : response.body().getTestSubjectiveList()
                                        );
                                    }
                                }
                            } else {
                                handleErrorAuth(testTitleFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestTitleResponseModel> call, Throwable t) {
                            Timber.e("fetchTestTitle Failure : %s", t.toString());
                            if (testTitleFragmentListener != null) {
                                testTitleFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchTestTitle No Network");
            if (testTitleFragmentListener != null) {
                testTitleFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the getmultipletesttitle endpoint with an int id and caches only TEST_TITLE_LIST.
     * TEST_TITLE_RESPONSE is left as it was, so getTestTitles and its siblings keep returning data
     * from the last response stored by the other two title fetches.
     */
    public void fetchTestTitleNew(final TestTitleFragmentListener testTitleFragmentListener, int testSeriesId) {
        Timber.e("fetchTestTitleNew : " + testSeriesId);
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getmultipletesttitle(
                    -1,
                    testSeriesId,
                    Integer.parseInt(loginManager.getUserId())
            )
                    .enqueue(new Callback<TestTitleResponseModel>() {
                        @Override
                        public void onResponse(Call<TestTitleResponseModel> call, Response<TestTitleResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    Timber.e("Number of Test Title :" + response.body().getTestTitleModelList().size());
                                    Timber.e("Checking Now :" + (AppUtil.isNullOrEmpty(response.body().getTestPdfModelList()) ? 0 : response.body().getTestPdfModelList().size()));
                                    // Logs each title on its own line; the loop has no other
                                    // effect.
                                    for (TestTitleModel t : response.body().getTestTitleModelList()) {
                                        Timber.e(t.toString());
                                    }
                                    editor.putString("TEST_TITLE_LIST", new Gson().toJson(response.body().getTestTitleModelList()));
                                    editor.commit();

                                    if (testTitleFragmentListener != null) {
                                        // Unlike fetchTestTitle, a null or empty PDF or subjective
                                        // list is passed as null here. When reached from this
                                        // method, setTestTitle must accept null in its second and
                                        // third arguments.
                                        testTitleFragmentListener.setTestTitle(
                                                response.body().getTestTitleModelList(),
                                                AppUtil.isNullOrEmpty(response.body().getTestPdfModelList()) ? null : response.body().getTestPdfModelList(),
                                                AppUtil.isNullOrEmpty(response.body().getTestSubjectiveList()) ? null : response.body().getTestSubjectiveList()
                                        );
                                    }
                                }
                            } else {
                                handleErrorAuth(testTitleFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestTitleResponseModel> call, Throwable t) {
                            Timber.e("fetchTestTitle Failure : " + t.toString());
                            if (testTitleFragmentListener != null) {
                                testTitleFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchTestTitle No Network");
            if (testTitleFragmentListener != null) {
                testTitleFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the series attached to a course and hands the raw data to the listener without
     * caching it. The user id and course id are sent as strings, whereas the title fetches parse
     * the user id to int first. The listener is used without a null check on every path.
     */
    public void fetchTestSeriesByCourseID(final CourseTestSeriesListener listener, String courseId) {
        Timber.e(courseId);
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTestSeriesByCourseID(
                    -1,
                    loginManager.getUserId(),
                    courseId
            )
                    .enqueue(new Callback<CourseTestSeriesResponseModel>() {
                        @Override
                        public void onResponse(Call<CourseTestSeriesResponseModel> call, Response<CourseTestSeriesResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    // A 2xx response without a body calls neither setData nor
                                    // setNoDataLayout.
                                    listener.setData(response.body().getData());
                                }
                            } else {
                                handleErrorAuth(listener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<CourseTestSeriesResponseModel> call, Throwable t) {
                            Timber.e("Failure : %s", t.toString());
                            listener.setNoDataLayout();
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("No Network");
            listener.setNoDataLayout();
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tells the server the user is retaking a title, then reopens that title through the listener
     * in mode 1.
     */
    public void reattemptTest(TestTitleModel testTitleModel, TestTitleFragmentListener testTitleFragmentListener) {
        // The request body pairs the title id with the logged-in user id, both passed as the
        // getters return them.
        ReattemptTestModel reattemptTestModel = new ReattemptTestModel(testTitleModel.getId(), loginManager.getUserId());
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.reattemptTest(reattemptTestModel).enqueue(new Callback<StatusResponseModel>() {
                @Override
                public void onResponse(Call<StatusResponseModel> call, Response<StatusResponseModel> response) {
                    // Any HTTP response, error codes included, switches the listener to mode 1 and
                    // selects the title. Only codes of 400 or more are then also passed to
                    // handleErrorAuth, after the selection has happened; codes from 300 to 399 are
                    // not.
                    Timber.e("Reattempt Test Submitted");
                    testTitleFragmentListener.setTestMode(1);
                    testTitleFragmentListener.selectTestTitle(testTitleModel);
                    if (response.code() >= 400)
                        handleErrorAuth(testTitleFragmentListener, response.code());
                }

                @Override
                public void onFailure(Call<StatusResponseModel> call, Throwable t) {
                    // A transport failure is only logged. The listener is not called, so the title
                    // is not reopened.
                    Timber.e("Reattempt Test Failed : " + t.toString());
                }
            });
        }
    }

    /**
     * Returns true when the cached MY_TEST_SERIES_LIST holds at least one entry. It parses the
     * same stored JSON as getMyTestSeries, so the two agree, and a missing key counts as empty.
     */
    public boolean isMyTestSeriesPresent() {
        type = new TypeToken<List<TestSeriesModel>>() {
        }.getType();
        List<TestSeriesModel> myTestSeriesList = new Gson().fromJson(sharedpreferences.getString("MY_TEST_SERIES_LIST", null), type);
        if (myTestSeriesList == null) {
            myTestSeriesList = new ArrayList<>();
        }
        return myTestSeriesList.size() > 0;
    }

    /**
     * Stores a flag that isMyTestSeries reads back. The log line reads the value after the commit,
     * so it shows what was actually persisted.
     */
    public void setMyTestSeries(boolean isMyTestSeries) {
        editor.putBoolean("IS_MY_TEST_SERIES", isMyTestSeries);
        editor.commit();
        Timber.e("isMyTestSeries : " + sharedpreferences.getBoolean("IS_MY_TEST_SERIES", false));
    }

    /**
     * Returns false when setMyTestSeries has never been called.
     */
    public boolean isMyTestSeries() {
        Timber.e("isMyTestSeries : " + sharedpreferences.getBoolean("IS_MY_TEST_SERIES", false));
        return sharedpreferences.getBoolean("IS_MY_TEST_SERIES", false);
    }

    /**
     * Loads the user's own series, caches them under MY_TEST_SERIES_LIST, shows them, and
     * subscribes the device to one Firebase messaging topic per series. The user id is parsed
     * before the request, so it must be an integer string.
     */
    public void fetchMyTestSeries(final TestSeriesFragmentListener testSeriesFragmentListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            int userId = Integer.parseInt(loginManager.getUserId());
            api.getMyTestSeries(userId)
                    .enqueue(new Callback<TestSeriesResponseModel>() {
                        @Override
                        public void onResponse(Call<TestSeriesResponseModel> call, Response<TestSeriesResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    Timber.e("Number of My Test Series :" + response.body().getData().size());
                                    editor.putString("MY_TEST_SERIES_LIST", new Gson().toJson(response.body().getData()));
                                    editor.commit();

                                    if (testSeriesFragmentListener != null) {
                                        Timber.e("setTestSeries 3");
                                        testSeriesFragmentListener.setTestSeries(response.body().getData());
                                    }

                                    // Each topic name is the fixed prefix, a hyphen and the series
                                    // slug, so a slug "ssc-2" gives the prefix followed by
                                    // "-ssc-2". Subscriptions run after the listener update, one
                                    // call per series in the response.
                                    for (TestSeriesModel testSeries : response.body().getData()) {
                                        FirebaseMessaging.getInstance().subscribeToTopic("com.tornevo.genius_academy" + "-" + testSeries.getTestSeriesSlug());
                                        Timber.e("com.tornevo.genius_academy" + "-" + testSeries.getTestSeriesSlug());
                                    }
                                }
                            } else {
                                // Error codes go to the superclass handler; the cached list and
                                // the topic subscriptions are left untouched.
                                handleErrorAuth(testSeriesFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestSeriesResponseModel> call, Throwable t) {
                            Timber.e("fetchMyTestSeries Failure : " + t.toString());
                            if (testSeriesFragmentListener != null) {
                                testSeriesFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchMyTestSeries No Network");
            if (testSeriesFragmentListener != null) {
                testSeriesFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two-argument variant that shows the fetched series but does not store it as the selected
     * series, and it ignores the deep-link flag. Error codes go to handleErrorAuth with the
     * fragment listener.
     */
    public void fetchTestSeriesById(final TestTitleFragmentListener testTitleFragmentListener, int id) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getTestSeriesById(id)
                    .enqueue(new Callback<TestSeriesByIdResponseModel>() {
                        @Override
                        public void onResponse(Call<TestSeriesByIdResponseModel> call, Response<TestSeriesByIdResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (testTitleFragmentListener != null)
                                    testTitleFragmentListener.setView(response.body().getTestSeriesModel());
                            } else {
                                handleErrorAuth(testTitleFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestSeriesByIdResponseModel> call, Throwable t) {

                            Timber.e("fetchTestSeriesById Failure : " + t.toString());
                            if (testTitleFragmentListener != null) {
                                testTitleFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchTestSeriesById No Network");
            if (testTitleFragmentListener != null) {
                testTitleFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the list getters, it has no fallback: it returns null when DISCOUNT_MODEL is absent,
     * so callers must check for null.
     */
    public DiscountModel getDiscount() {
        type = new TypeToken<DiscountModel>() {
        }.getType();
        DiscountModel discountModel = (DiscountModel) new Gson().fromJson(sharedpreferences.getString("DISCOUNT_MODEL", null), type);
        return discountModel;
    }

    /**
     * Creates a payment order on the server for the item and stores the returned order id. Only
     * then does it ask the listener to open the payment screen, with the same item, type,
     * description and amount.
     */
    public void createRazorPayApi(TestSeriesListener listener, int itemId, int paymentType, String description, String amount) {
        // The stored order id is blanked before the request. If this request then fails,
        // RAZORPAY_ORDER_ID holds no id from an earlier purchase.
        editor.putString("RAZORPAY_ORDER_ID", "");
        editor.commit();
        // The coupon code comes from the cached discount, or an empty string when none is stored.
        // getDiscount parses the stored JSON twice, once for the null check and once for the code.
        api.createRazorPayOrderV2(
                loginManager.getUserId(),
                itemId,
                paymentType,
                getDiscount() != null ? getDiscount().getCouponCode() : "",
                "0",
                "0",
                "-1"
        ).enqueue(new Callback<RazorPayOrderModel>() {
            @Override
            public void onResponse(Call<RazorPayOrderModel> call, Response<RazorPayOrderModel> response) {

                Timber.e("createRazorPayOrder onResponse " + response.code());
                // isSuccessful already limits this to codes 200 to 299. A non-success response
                // keeps the blanked id and calls nothing, so startPayment runs only after a new id
                // is committed.
                if (response.isSuccessful()) {
                    Timber.e("Body : " + response.body().toString());
                    editor.putString("RAZORPAY_ORDER_ID", response.body().getOrderId());
                    editor.commit();
                    listener.startPayment(itemId, paymentType, description, amount);
                }
            }

            @Override
            public void onFailure(Call<RazorPayOrderModel> call, Throwable t) {
                Timber.e("createRazorPayOrder onFailure " + t.getMessage());
                // The toast shows the raw exception message rather than a string resource.
                Toast.makeText(getApplication(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Records the purchase on the server first and starts the chosen gateway only after a
     * successful response. A gatewayType of 0 runs createRazorPayApi, 1 calls
     * startPayTMTransaction, and any other value stops after the toast. For example, gatewayType 1
     * with amount "499" posts the purchase, shows transaction_initiated, then calls
     * startPayTMTransaction(itemId, "499").
     */
    public void callPaymentApi(TestSeriesListener listener, int itemId, int paymentType, String description, String amount, int gatewayType) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.postPurchase(
                    Integer.parseInt(loginManager.getUserId()),
                    itemId,
                    "0",
                    paymentType,
                    amount,
                    "0",
                    "0",
                    "-1"
            ).enqueue(new Callback<PaymentResponse>() {
                @Override
                public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                    if (response.isSuccessful()) {
                        Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiated), Toast.LENGTH_LONG).show();
                        if (gatewayType == 0) {
                            createRazorPayApi(listener, itemId, paymentType, description, amount);
                        } else if (gatewayType == 1) {
                            listener.startPayTMTransaction(itemId, amount);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PaymentResponse> call, Throwable t) {
                    // A transport failure shows the initiation-failed toast and starts no gateway.
                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.transaction_initiation_failed), Toast.LENGTH_LONG).show();
                    Timber.e("onFailure : callPaymentApi");
                }
            });
        }
    }

    /**
     * Keeps the latest purchase as JSON under LAST_PURCHASE_MODEL; each save overwrites the
     * previous one.
     */
    public void savePurchaseModel(PurchaseModel purchaseModel) {
        editor.putString("LAST_PURCHASE_MODEL", (new Gson()).toJson(purchaseModel));
        editor.commit();
    }

    public void resetPurchaseModel() {
        // In SharedPreferences, putting null for a string key removes that key, so later reads see
        // it as absent.
        editor.putString("LAST_PURCHASE_MODEL", null);
        editor.commit();
    }

    /**
     * Reads the list cached by fetchLiveTestSeries, with the same empty-list fallback as the other
     * list getters.
     */
    public List<TestSeriesModel> getLiveTestSeries() {
        type = new TypeToken<List<TestSeriesModel>>() {
        }.getType();
        List<TestSeriesModel> liveTestSeriesList = new Gson().fromJson(sharedpreferences.getString("LIVE_TEST_SERIES_LIST", null), type);
        if (liveTestSeriesList == null) {
            liveTestSeriesList = new ArrayList<>();
        }
        return liveTestSeriesList;
    }

    /**
     * Returns true only when the cached live list has at least one entry.
     */
    public boolean isLiveTestSeriesPresent() {
        type = new TypeToken<List<TestSeriesModel>>() {
        }.getType();
        List<TestSeriesModel> liveTestSeriesList = new Gson().fromJson(sharedpreferences.getString("LIVE_TEST_SERIES_LIST", null), type);
        if (liveTestSeriesList == null) {
            liveTestSeriesList = new ArrayList<>();
        }
        return liveTestSeriesList.size() > 0;
    }

    /**
     * Loads the live series, caches them under LIVE_TEST_SERIES_LIST and shows them. It differs
     * from the other list fetches in two ways. A 2xx response without a body shows the
     * no-connection layout, and an error code shows that layout before handleErrorAuth runs.
     */
    public void fetchLiveTestSeries(final TestSeriesFragmentListener testSeriesFragmentListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getLiveTestSeries(0)
                    .enqueue(new Callback<TestSeriesResponseModel>() {
                        @Override
                        public void onResponse(Call<TestSeriesResponseModel> call, Response<TestSeriesResponseModel> response) {
                            Timber.e("fetchLiveTestSeries : " + response.code());
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    Timber.e("fetchLiveTestSeries Number of Live Test Series :" + response.body().getData().size());

                                    editor.putString("LIVE_TEST_SERIES_LIST", new Gson().toJson(response.body().getData()));
                                    editor.commit();

                                    if (testSeriesFragmentListener != null) {
                                        Timber.e("fetchLiveTestSeries ");
                                        testSeriesFragmentListener.setTestSeries(response.body().getData());
                                    }
                                } else {
                                    if (testSeriesFragmentListener != null) {
                                        testSeriesFragmentListener.setLayoutForNoConnection();
                                    }
                                }
                            } else {
                                if (testSeriesFragmentListener != null) {
                                    testSeriesFragmentListener.setLayoutForNoConnection();
                                }
                                handleErrorAuth(testSeriesFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<TestSeriesResponseModel> call, Throwable t) {
                            Timber.e("fetchLiveTestSeries Failure : " + t.toString());
                            if (testSeriesFragmentListener != null) {
                                testSeriesFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Timber.e("fetchMyTestSeries No Network");
            if (testSeriesFragmentListener != null) {
                testSeriesFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores a flag for the test screens. getHideSolution returns false until this has been called
     * with true.
     */
    public void setHideSolution(boolean isHideSolution) {
        editor.putBoolean("HIDE_TEST_SOLUTION", isHideSolution);
        editor.commit();
    }

    public boolean getHideSolution() {
        return sharedpreferences.getBoolean("HIDE_TEST_SOLUTION", false);
    }

    /**
     * Loads the quiz series and passes them to setQuizTestSeries without caching them. The success
     * path uses the listener without a null check, while the failure paths check it.
     */
    public void fetchQuizTestSeries(final TestSeriesFragmentListener testSeriesFragmentListener) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            api.getNewQuiz(-1)
                    .enqueue(new Callback<QuizTestSeriesResponseModel>() {
                        @Override
                        public void onResponse(Call<QuizTestSeriesResponseModel> call, Response<QuizTestSeriesResponseModel> response) {
                            if (response.isSuccessful() && response.code() < 300) {
                                if (response.body() != null) {
                                    testSeriesFragmentListener.setQuizTestSeries(response.body().getData());
                                }
                            } else {
                                handleErrorAuth(testSeriesFragmentListener, response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<QuizTestSeriesResponseModel> call, Throwable t) {
                            if (testSeriesFragmentListener != null) {
                                testSeriesFragmentListener.setLayoutForNoConnection();
                            }
                            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            if (testSeriesFragmentListener != null) {
                testSeriesFragmentListener.setLayoutForNoConnection();
            }
            Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stored under its own key, separate from SELECTED_TEST_SERIES, so choosing a quiz does not
     * replace the selected test series.
     */
    public void setSelectedQuizTestSeries(QuizTestSeriesDataModel quizDataItem) {
        editor.putString("SELECTED_QUIZ_TEST_SERIES", new Gson().toJson(quizDataItem));
        editor.commit();
    }

    /**
     * Pushes the saved quiz selection to the listener's setView. When nothing parses, an empty
     * QuizTestSeriesDataModel is used, so setView never gets null from here.
     */
    public void getSelectedQuizTestSeries(TestTitleFragmentListener testTitleFragmentListener) {
        type = new TypeToken<QuizTestSeriesDataModel>() {
        }.getType();
        QuizTestSeriesDataModel quizTestSeriesDataModel = new Gson().fromJson(sharedpreferences.getString("SELECTED_QUIZ_TEST_SERIES", ""), type);
        if (quizTestSeriesDataModel == null) {
            quizTestSeriesDataModel = new QuizTestSeriesDataModel();
        }
        testTitleFragmentListener.setView(quizTestSeriesDataModel);
    }

    /**
     * Asks the server whether the user may start the title and reports the answer through the
     * listener. A 2xx response with a body calls testAttemptCountSuccess. Otherwise the code goes
     * to handleErrorAuth, and then a reattempt shows the limit toast while a first attempt calls
     * testAttemptCountFailure.
     */
    public void getTestAttemptsCount(TestTitleFragmentListener testTitleFragmentListener, TestTitleModel testTitleModel, boolean isTestPaperReattempt) {
        if (AppUtil.isNetworkAvailable(getApplication())) {
            // The title id is parsed to int, so it must be an integer string; the user id is sent
            // as a string.
            api.getTestAttemptsCount(
                    Integer.parseInt(testTitleModel.getId()),
                    loginManager.getUserId()
            )
                    .enqueue(new Callback<AttemptTestModel>() {
                        @Override
                        public void onResponse(Call<AttemptTestModel> call, Response<AttemptTestModel> response) {
                            Timber.e("OnResponse : " + response.code());
                            // Only the presence of a body is checked and its contents are never
                            // read, so the decision rests on the status code alone.
                            if (response.isSuccessful() && response.body() != null) {
                                testTitleFragmentListener.testAttemptCountSuccess(testTitleModel, isTestPaperReattempt);
                            } else {
                                handleErrorAuth(testTitleFragmentListener, response.code());
                                if (isTestPaperReattempt) {
                                    Toast.makeText(getApplication(), getApplication().getResources().getString(R.string.test_series_count_limit), Toast.LENGTH_SHORT).show();
                                } else {
                                    testTitleFragmentListener.testAttemptCountFailure(testTitleModel);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AttemptTestModel> call, Throwable t) {
                            testTitleFragmentListener.testAttemptCountSuccess(testTitleModel, isTestPaperReattempt);
                        }
                    });
        }
    }

    /**
     * Returns the full stored papers, sections included, or a new empty list when TEST_PAPER_LIST
     * is absent. Each call builds fresh objects from the JSON, so changing the result does not
     * touch the store until saveTestPaper writes it back.
     */
    public ArrayList<TestPaperModel> getTestPaperList() {
        type = new TypeToken<ArrayList<TestPaperModel>>() {
        }.getType();
        ArrayList<TestPaperModel> testPaperModelArrayList = new Gson().fromJson(sharedpreferences.getString("TEST_PAPER_LIST", null), type);
        if (testPaperModelArrayList == null) {
            testPaperModelArrayList = new ArrayList<>();
        }
        return testPaperModelArrayList;
    }

    /**
     * Prefers the section-free cache. When that is absent, the cache is rebuilt from the full list
     * through shortenTestPaperList, which also stores it, so later calls read the cache directly.
     */
    public ArrayList<TestPaperModel> getShortenTestPaperList() {
        type = new TypeToken<ArrayList<TestPaperModel>>() {
        }.getType();
        ArrayList<TestPaperModel> testPaperModelArrayList = new Gson().fromJson(sharedpreferences.getString("TEST_PAPER_LIST_SHORTENED", null), type);
        if (testPaperModelArrayList == null) {
            if (getTestPaperList() != null)
                testPaperModelArrayList = shortenTestPaperList(getTestPaperList());
            if (testPaperModelArrayList == null)
                testPaperModelArrayList = new ArrayList<>();
        }
        return testPaperModelArrayList;
    }

    /**
     * Matches each paper id against the title id with equals, so the title id must be non-null.
     * The scan uses the shortened list, which avoids loading every paper's sections.
     */
    public boolean isTestAttemptPresent(TestTitleModel testTitleModel) {
        for (TestPaperModel t : getShortenTestPaperList()) {
            if (testTitleModel.getId().equals(t.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same scan as isTestAttemptPresent but returns the first matching paper, without its
     * sections, or null when none matches.
     */
    public TestPaperModel getTestAttemptPresent(TestTitleModel testTitleModel) {
        for (TestPaperModel t : getShortenTestPaperList()) {
            if (testTitleModel.getId().equals(t.getId())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Stores the chosen subjective item under TEST_SUBJECTIVE_MODEL, overwriting the previous
     * choice.
     */
    public void setSelectedTestSubjective(TestSubjectiveModel testSubjectiveModel) {
        editor.putString("TEST_SUBJECTIVE_MODEL", new Gson().toJson(testSubjectiveModel));
        editor.commit();
    }

    /**
     * Opens a stored attempt without any network call. The listener is switched to mode 3 and then
     * given the title, the same order reattemptTest uses with mode 1.
     */
    public void getTestAttempt(TestTitleFragmentListener testTitleFragmentListener, TestTitleModel testTitleModel) {
        testTitleFragmentListener.setTestMode(3);
        testTitleFragmentListener.selectTestTitle(testTitleModel);
    }

    /**
     * Marks the paper completed, replaces any stored paper with the same id, refreshes the
     * shortened cache and then saves the full list. For example, with stored [A, B, C], saving a
     * new B gives [A, C, B], with that B marked completed.
     */
    public void saveTestPaper(TestPaperModel testPaperModel) {
        try {
            testPaperModel.setCompleted(true);
            ArrayList<TestPaperModel> testPaperModelArrayList = getTestPaperList();
            TestPaperModel removableTestPaperModel = null;
            // The loop keeps the last matching entry, and only that one is removed before the new
            // paper is added.
            for (TestPaperModel t : testPaperModelArrayList) {
                if (testPaperModel.getId().equals(t.getId())) {
                    removableTestPaperModel = t;
                }
            }
            if (removableTestPaperModel != null) {
                testPaperModelArrayList.remove(removableTestPaperModel);
            }
            // Appending rather than replacing in place means a paper saved again always moves to
            // the end of the list.
            testPaperModelArrayList.add(testPaperModel);


            // The return value is ignored; this call only refreshes the shortened cache. It works
            // on copies, so the list saved on the next line keeps its sections.
            shortenTestPaperList(testPaperModelArrayList);

            editor.putString("TEST_PAPER_LIST", new Gson().toJson(testPaperModelArrayList));
            editor.commit();
        } catch (Exception e) {
            // Any exception ends the save after printing its stack trace, and the caller is not
            // told.
            e.printStackTrace();
        }
    }

    /**
     * Strips the section list from every paper and stores the result under
     * TEST_PAPER_LIST_SHORTENED, so attempt lookups can read a small list instead of full papers.
     * Each paper is copied first, so the list passed in keeps its sections.
     */
    public ArrayList<TestPaperModel> shortenTestPaperList(ArrayList<TestPaperModel> testPaperModelArrayList) {
        ArrayList<TestPaperModel> shortenedList = new ArrayList<>();
        for (TestPaperModel paper : testPaperModelArrayList) {
            TestPaperModel t = new Gson().fromJson(new Gson().toJson(paper), TestPaperModel.class);
            // An empty list, not null, is set, so code reading sections from a shortened paper can
            // iterate without a null check.
            t.setTestSectionModelArrayList(new ArrayList<>());
            shortenedList.add(t);
        }
        // The cache is overwritten whole on every call, so it always matches the list most
        // recently passed in rather than merging with the old value.
        editor.putString("TEST_PAPER_LIST_SHORTENED", new Gson().toJson(shortenedList));
        editor.commit();
        return shortenedList;
    }


    /**
     * Reads the titles from the cached TEST_TITLE_RESPONSE. A missing response, or one whose title
     * list is null or empty, yields a new empty list.
     */
    public List<TestTitleModel> getTestTitles() {
        type = new TypeToken<TestTitleResponseModel>() {
        }.getType();
        TestTitleResponseModel testTitleResponseModel = new Gson().fromJson(sharedpreferences.getString("TEST_TITLE_RESPONSE", ""), type);
        if (testTitleResponseModel != null) {
            if (AppUtil.isNullOrEmpty(testTitleResponseModel.getTestTitleModelList())) {
                return new ArrayList<>();
            }
            return testTitleResponseModel.getTestTitleModelList();
        }
        return new ArrayList<>();
    }

    /**
     * Applies the same fallback to the PDF list of the cached response.
     */
    public List<TestPdfModel> getTestPDF() {
        type = new TypeToken<TestTitleResponseModel>() {
        }.getType();
        TestTitleResponseModel testTitleResponseModel = new Gson().fromJson(sharedpreferences.getString("TEST_TITLE_RESPONSE", ""), type);
        if (testTitleResponseModel != null) {
            if (AppUtil.isNullOrEmpty(testTitleResponseModel.getTestPdfModelList())) {
                return new ArrayList<>();
            }
            return testTitleResponseModel.getTestPdfModelList();
        }
        return new ArrayList<>();
    }

    /**
     * Applies the same fallback to the subjective list. Each of the three getters parses the
     * stored JSON again on every call.
     */
    public List<TestSubjectiveModel> getTestSubjective() {
        type = new TypeToken<TestTitleResponseModel>() {
        }.getType();
        TestTitleResponseModel testTitleResponseModel = new Gson().fromJson(sharedpreferences.getString("TEST_TITLE_RESPONSE", ""), type);
        if (testTitleResponseModel != null) {
            if (AppUtil.isNullOrEmpty(testTitleResponseModel.getTestSubjectiveList())) {
                return new ArrayList<>();
            }
            return testTitleResponseModel.getTestSubjectiveList();
        }
        return new ArrayList<>();
    }

    /**
     * Sends the offline test form as flat form fields and reports through the listener.
     * postedSuccessfully runs only for status exactly 200. Any other response goes to handleError
     * with its status, a transport failure with 500, and an offline device, as reported by
     * isOnline, with 1001.
     */
    public void postOfflineTestData(OfflineTestFormModel offlineTestFormModel ,OfflineTestFormListener listener) {
        if (isOnline()) {
            Map<String, String> options = new ArrayMap<>();
            options.put("test_series_id", offlineTestFormModel.getTestSeriesID());
            options.put("name", offlineTestFormModel.getFullName());
            options.put("phone", offlineTestFormModel.getMobile());
            options.put("email", offlineTestFormModel.getEmail());
            options.put("father_name", offlineTestFormModel.getCareOf());
            options.put("dob", offlineTestFormModel.getDob());
            options.put("exam", offlineTestFormModel.getSelectedExam());
            options.put("language_1", offlineTestFormModel.getLanguage1());
            options.put("language_2", offlineTestFormModel.getLanguage2());
            options.put("exam_center_city", offlineTestFormModel.getExamCenterCity());
            options.put("city", offlineTestFormModel.getDistrict());
            options.put("address", offlineTestFormModel.getAddress());
            options.put("tahsil", offlineTestFormModel.getTehsil());
            // The enrolled answer must be non-null. "Yes" or "YES" sends "1", and any other text
            // sends "0".
            options.put("enrolled_in_course", offlineTestFormModel.getEnrolled().equalsIgnoreCase("yes") ? "1" : "0");
            options.put("reason", offlineTestFormModel.getSelectedOption());
            // Uses getApi() from the superclass rather than the api field set in the constructor.
            getApi().sendOfflineTestForm(options).enqueue(new Callback<GenericModel>() {
                @Override
                public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                    // Requires exactly 200. Another 2xx code such as 201 goes to handleError, the
                    // same path as an error response.
                    if (response.isSuccessful() && response.code() == 200) {
                        listener.postedSuccessfully();
                    } else {
                        handleError(listener, response.code());
                    }
                }

                @Override
                public void onFailure(Call<GenericModel> call, Throwable t) {
                    handleError(listener, 500);
                }
            });
        } else {
            handleError(listener, 1001);
        }
    }
}
