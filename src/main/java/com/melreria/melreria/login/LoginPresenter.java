/*
 * Drives the login screen: it loads the current store's users off the main thread, preselects the
 * one saved under "last_user", and checks an entered PIN against the stored user to produce a
 * LoginViewState. The activity is held only weakly, so most methods fetch it with view.get() and
 * skip their work when it is gone. The selected user is shared state: showUsers and onUserSelected
 * set it, checkPinCorrect reads it, and persistLoggedInUserData records it as logged in and as the
 * next default. A nested AsyncTask checks tenant credentials with the backend and then either
 * resets the unauthenticated grace period or counts a failure. destroy drops pending work.
 */
package com.melreria.melreria.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.analytics.user.model.UserAnalyticsModel;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.commons.tracking.AnalyticsEvent;
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory;
import com.melreria.melreria.commons.view.DialogUtils;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.db.UserRepository;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.decommissioned.DecommissionedActivity;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.login.api.UnauthedHelper;
import com.melreria.melreria.login.api.http.HttpServiceClient;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.tse.tse_service.TseService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginPresenter {

    /**
     * A WeakReference does not keep the activity alive, so a pending user load or login may find
     * it already collected.
     */
    private final WeakReference<ActivityLogin> view;

    /**
     * Holds the user-list subscription; clearing it before each reload and in destroy keeps an
     * older or late result from reaching the view.
     */
    private final CompositeDisposable usersDisposables = new CompositeDisposable();
    private final LoginUsersInteractor loginUsersInteractor;

    /**
     * Null before users load and after an empty load; checkPinCorrect treats a null user as a
     * wrong PIN.
     */
    private User user;
    private List<User> usersList;
    private CheckLoginDataTask dataTask;
    private final Logger logger;

    public LoginPresenter(ActivityLogin loginView, Logger logger, LoginUsersInteractor loginUsersInteractor) {
        this.view = new WeakReference<>(loginView);
        this.logger = logger;
        this.loginUsersInteractor = loginUsersInteractor;
    }

    public void init() {
        if (view != null && view.get() != null) {
            initUsers(view.get());
        }
    }

    /**
     * Returns false and opens SetupActivity when app setup is incomplete; also returns false when
     * the activity is gone.
     */
    public boolean isValid() {
        ActivityLogin view = this.view.get();
        if (view != null) {
            // setup check
            if (!view.appState.initComplete()) {
                view.startActivity(new Intent(view, SetupActivity.class));
                return false;
            }
            return true;
        }
        return false;
    }

    private void initUsers(ActivityLogin view) {
        // Disposes any earlier load first, so results from an older query cannot overwrite a newer
        // one.
        usersDisposables.clear();
        usersDisposables.add(
                Single.fromCallable(loginUsersInteractor::forCurrentStore)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(users -> showUsers(view, users), throwable -> {
                            // On failure the error is reported and the unavailable dialog shown;
                            // showUsers runs on the main thread because it updates views.
                            logger.report(throwable);
                            view.showLoginUsersUnavailableDialog();
                        })
        );
    }

    private void showUsers(ActivityLogin view, List<User> users) {
        usersList = users;
        // An empty list returns before the view gets it, so usersList.get(selectedPosition) below
        // never sees an empty list.
        if (usersList.isEmpty()) {
            user = null;
            view.showLoginUsersUnavailableDialog();
            return;
        } else {
            view.dismissLoginUsersUnavailableDialog();
        }

        // Holds the id saved by persistLoggedInUserData from getId; it is compared numerically
        // below.
        String lastUserId = ConfigRepository.getInstance().getString("last_user");
        int selectedPosition = 0;
        if (!TextUtils.isEmpty(lastUserId)) {
            boolean foundLastUser = false;
            // find user with id
            for (int i = 0; i < usersList.size(); i++) {
                User testuser = usersList.get(i);
                // The loop does not break, so the last match wins. Example: last_user "7" and ids
                // [3, 7, 9] select the user at index 1.
                if (testuser.getId() == Long.parseLong(lastUserId)) {
                    setUser(testuser);
                    foundLastUser = true;
                    selectedPosition = i;
                }
            }

            // Clears a selection left by an earlier load when the saved user is not in this list.
            if (!foundLastUser) {
                setUser(null);
            }
        }

        view.setUsers(usersList);
        // Falls back to selectedPosition, which is 0 unless the saved user was found. When no id
        // is saved, a user kept from an earlier load stays selected.
        if (user == null) {
            setUser(usersList.get(selectedPosition));
        }
        view.setSelectedUser(user.getDisplayName());
    }

    public void onUserSelected(int position) {
        ActivityLogin view = this.view.get();
        if (view != null) {
            // Ignores out-of-range positions, including calls made before the first load finishes.
            if (usersList == null || position < 0 || position >= usersList.size()) {
                return;
            }

            setUser(usersList.get(position));

            view.setSelectedUser(user.getDisplayName());
            // Clears the PIN field, so a PIN typed for the previous user is not submitted for the
            // new one.
            view.setPin("");
        }
    }

    public void checkLoginData(String tenant, String username, String password) {
        // An AsyncTask can run only once, so each call builds a new task. Only the latest task is
        // kept for destroy to cancel. logInfo is passed in the order tenant, username, password.
        dataTask = new CheckLoginDataTask(view.get(), logger);
        dataTask.execute(tenant, username, password);
    }

    /**
     * Emits exactly one state and never an error. No scheduler is set here, so the repository read
     * in checkPinCorrect runs on the subscribing thread.
     */
    public Single<LoginViewState> doLoginData(String pin) {
        return checkPinCorrect(pin).doOnSuccess(isPinCorrect -> {
            // persist on success
            if (isPinCorrect) {
                // Persisting happens before the mapping, so a correct PIN records the login even
                // when the activity is gone and the result becomes LoginFailed.
                persistLoggedInUserData();
            }
        }).map(isPinCorrect -> {
            // map to state
            ActivityLogin context = this.view.get();
            if (!isPinCorrect || context == null) {
                return LoginFailed.INSTANCE;
            }
            // Decommissioning takes precedence over the cash period; the TSE client login and the
            // PINLogin event happen only past this check.
            if (DecommissionedActivity.shouldShowDecommissioned()) {
                return CashRegisterDecommissioned.INSTANCE;
            }
            TseService.get().logInClient();
            CashPeriod cashPeriod = CashPeriodRepository.getLast(context);
            AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.PINLogin);
            // A period counts as open only when one exists and has no end (getPeriodToIncl is
            // null). Otherwise it is logged under BugWatch and CashPeriodClosed is returned.
            if (cashPeriod == null || cashPeriod.getPeriodToIncl() != null) {
                new LogglyLogger().write(
                        ApplicationState.getStaticApplicationState(),
                        LogTag.BugWatch,
                        "No open cash period - "
                                + cashPeriod + " - "
                                + (cashPeriod == null ? "" : cashPeriod.getPeriodToIncl()),
                        cashPeriod
                );
                return CashPeriodClosed.INSTANCE;
            }
            return CashPeriodOpen.INSTANCE;
        }).onErrorResumeNext(Single.just(LoginFailed.INSTANCE));
    }

    private Single<Boolean> checkPinCorrect(String pin) {
        // Captures the user selected at call time, so a later selection change cannot alter which
        // user the deferred lookup uses.
        User currentUser = this.user;
        if (currentUser == null) {
            return Single.just(false);
        }
        // Compares against the stored record fetched by getUserId, not the list entry. In RxJava 2
        // a null from the callable becomes an error, which doLoginData maps to LoginFailed.
        Single<User> dbEntry = Single.fromCallable(() -> UserRepository.getById(currentUser.getUserId()));
        return Single.zip(dbEntry, Single.just(pin), (fetchedUser, pinUserGave) -> {
            // The PIN matches only when the stored user has both a PIN and a display name; isMatch
            // does the comparison.
            return fetchedUser.getPin() != null
                    && fetchedUser.getDisplayName() != null
                    && fetchedUser.getPin().isMatch(pinUserGave);
        });
    }

    /**
     * Does nothing when the activity is gone or no user is selected.
     */
    void persistLoggedInUserData() {
        ActivityLogin context = view.get();
        if (context != null && user != null){
            ((ApplicationState) context.getApplicationContext()).setLoggedInUser(user);
            new UserAnalyticsModel().userLoggedIn(user.getDisplayName());
            UserRepository.setUserLoggedIn(user);
            // Saves getId, not getUserId, because showUsers matches the saved value against getId;
            // saveConfig then writes it out.
            ConfigRepository.getInstance().setString("last_user", String.valueOf(user.getId()));
            ConfigRepository.getInstance().saveConfig();
        }
    }

    /**
     * Can be called more than once: clearing is repeatable and dataTask is nulled after
     * cancelling.
     */
    public void destroy() {
        usersDisposables.clear();
        if (dataTask != null) {
            // With cancel(true) the background request may be interrupted, and onPostExecute is
            // not delivered for a cancelled task.
            dataTask.cancel(true);
        }
        dataTask = null;
    }

    void setUser(User user) {
        this.user = user;
    }

    /**
     * Checks tenant credentials against the backend. Yields the HTTP code, CONNECTION_ERROR_CODE
     * when the request or error body fails, or one of the codes below.
     */
    static class CheckLoginDataTask extends AsyncTask<String, Void, Integer> {

        /**
         * These values lie above the HTTP status range, so they cannot collide with a real code
         * from result.code().
         */
        static final int TEMPORARY_PASSWORD = 1000;
        static final int SUSPENDED_TENANT = 1001;
        static final int USER_DISABLED = 1002;

        private WeakReference<ActivityLogin> view;
        private final Logger logger;

        public CheckLoginDataTask(ActivityLogin view, Logger logger) {
            this.view = new WeakReference<>(view);
            this.logger = logger;
        }

        @Override
        protected Integer doInBackground(String... logInfo) {
            try {
                Response<?> result = HttpServiceClient
                    .getInstance()
                    .getLoginStatus(logInfo[0], logInfo[1], logInfo[2]);

                // Example: a 400 with {"error":"invalid_grant","error_description":"Account
                // disabled"} gives USER_DISABLED. A 200 whose tenant is then reported unauthorized
                // has no parsed body, because parseErrorBody returns null for non-400 responses,
                // and gives 401.
                if (result.code() == 400 || !HttpServiceClient.getInstance().isLoggedInUserAuthorized(logInfo[0])) {
                    JSONObject errorBody = parseErrorBody(result);
                    if (isTemporaryPasswordError(errorBody)) {
                        return TEMPORARY_PASSWORD;
                    }
                    if (isTenantSuspended(errorBody)) {
                        return SUSPENDED_TENANT;
                    }
                    if (isUserDisabled(errorBody)) {
                        return USER_DISABLED;
                    }
                    // 401 stands for any unrecognised 400 and for an unauthorized tenant.
                    return 401;
                }

                return result.code();

            } catch (IOException | JSONException e) {
                logger.report(e);
            }

            // Reached only after a logged failure; onPostExecute handles it like any failed login.
            return HttpServiceClient.CONNECTION_ERROR_CODE;
        }

        @Override
        protected void onPostExecute(Integer responseValue) {
            ActivityLogin activity = this.view.get();
            // return if we get a null reference or if the task was cancelled
            if (activity == null || this.isCancelled())
                return;

            // A switch on a null Integer would throw on unboxing.
            if (responseValue == null)
                return;

            switch (responseValue) {
                // Only 200 resets the grace period. Every other code, including SUSPENDED_TENANT,
                // USER_DISABLED, 401 and CONNECTION_ERROR_CODE, counts as an unauthenticated call.
                case 200:
                    UnauthedHelper.resetGracePeriod();
                    break;

                case TEMPORARY_PASSWORD:
                    // show the temporary password hint, then handle like any other failed login
                    DialogUtils.showErrorDialog(activity, R.string.TemporaryPwLoginBackend);
                    // intentionally no break;

                default:
                    UnauthedHelper.recordUnauthedCall();
                    // The setup screen opens only once the grace period has run out.
                    if (!UnauthedHelper.isInGracePeriod()) {
                        activity.startActivity(new Intent(activity, SetupActivity.class));
                    }
                    break;
            }

        }

        /**
         * Returns null for anything other than a non-empty 400 error body; it throws only when
         * reading fails or the JSON is malformed.
         */
        static JSONObject parseErrorBody(Response<?> loginStatusResult)
            throws IOException, JSONException {

            if (loginStatusResult == null) {
                return null;
            }

            if (loginStatusResult.code() != 400) {
                return null;
            }

            ResponseBody responseBody = loginStatusResult.errorBody();
            if (responseBody == null) {
                return null;
            }

            // ResponseBody.string() consumes the body, so it can be read only once.
            String body = responseBody.string();
            if (body.trim().isEmpty()) {
                return null;
            }

            return new JSONObject(body);
        }

        /**
         * Each check needs "invalid_grant" ignoring case plus an exact, case-sensitive
         * description. optString gives "" for missing keys, so absent fields never match.
         */
        static boolean isTemporaryPasswordError(JSONObject errorBody) {
            if (errorBody == null) {
                return false;
            }

            String error = errorBody.optString("error");
            String errorDescription = errorBody.optString("error_description");
            return error.equalsIgnoreCase("invalid_grant")
                && errorDescription.equals("Account is not fully set up");
        }

        /**
         * Same rule as above, matching the suspended-tenant description.
         */
        static boolean isTenantSuspended(JSONObject errorBody) {
            if (errorBody == null) {
                return false;
            }

            String error = errorBody.optString("error");
            String errorDescription = errorBody.optString("error_description");
            return error.equalsIgnoreCase("invalid_grant")
                && errorDescription.equals("Invalid client credentials");
        }

        /**
         * Same rule, matching the disabled-account description.
         */
        static boolean isUserDisabled(JSONObject errorBody) {
            if (errorBody == null) {
                return false;
            }

            String error = errorBody.optString("error");
            String errorDescription = errorBody.optString("error_description");
            return error.equalsIgnoreCase("invalid_grant")
                && errorDescription.equals("Account disabled");
        }
    }
}
