/*
 * Drives the cash register's PIN login screen. onCreate injects dependencies, builds a
 * LoginPresenter around this activity, reads the tenant, username and stored password, and closes
 * the screen early if the presenter reports it invalid. A four-character PIN typed on the keypad
 * starts a background login, and its result picks the next screen: decommissioned, products, open
 * cash period, or an error with the PIN cleared. The presenter fills the user list and the
 * selected name through setUsers and setSelectedUser. It is re-initialised on every resume, on an
 * UPDATE_USERS local broadcast and on retry from the users-unavailable dialog.
 */
package com.melreria.melreria.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.appversion.AppVersionHelper;
import com.melreria.melreria.cashperiod.OpenCashPeriodActivity;
import com.melreria.melreria.commons.animation.ExpandCollapseAnimator;
import com.melreria.melreria.commons.view.DialogUtils;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.SecureCredentialStore;
import com.melreria.melreria.db.DbMigrationFailHandler;
import com.melreria.melreria.db.entity.User;
import com.melreria.melreria.decommissioned.DecommissionedActivity;
import com.melreria.melreria.extensions.ActivityExtensionsKt;
import com.melreria.melreria.home.ProductsActivity;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.second_display.SecondDisplayManager;
import com.melreria.melreria.sync.SyncManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ActivityLogin extends AppCompatActivity {
    @BindView(R.id.LoginCaption)
    protected TextView caption;
    @BindView(R.id.LoginPin)
    protected TextView tvPin;
    @BindView(R.id.LoginUsersList)
    protected StickyListHeadersListView listViewUsers;
    @BindView(R.id.LoginUsersSpinner)
    protected TextView textViewUser;
    @BindDimen(R.dimen.LoginUserListHeight)
    protected int userListHeight;

    @Inject
    protected ApplicationState appState;
    @Inject
    protected Logger logger;
    @Inject
    protected LoginUsersInteractor loginUsersInteractor;
    /**
     * Holds at most the current login subscription. It is cleared, which disposes that
     * subscription, before each new attempt and in onPause.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    private LoginPresenter presenter;

    /**
     * Non-null only while a login request is in flight. afterPinTextChanged checks it so a second
     * attempt cannot start meanwhile.
     */
    private ProgressDialog dialog;

    private ExpandCollapseAnimator animator;

    private String tenant;
    private String username;
    private String password;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // State is restored and fields are injected before super.onCreate runs. The presenter
        // built below needs logger and loginUsersInteractor to be set already.
        ActivityExtensionsKt.restoreApplicationStateData(this, savedInstanceState);
        ActivityExtensionsKt.getApplicationState(this).applicationComponent().inject(this);
        super.onCreate(savedInstanceState);

        presenter = new LoginPresenter(this, this.logger, loginUsersInteractor);

        tenant = ConfigRepository.getInstance().getString("tenant");
        username = ConfigRepository.getInstance().getString("cash_register_username");
        password = SecureCredentialStore.getInstance().getPassword();

        // Returning here skips setContentView and binding, so none of the view fields are set.
        // onDestroy only touches the progress dialog, which is still null at that point.
        if (!presenter.isValid()) {
            finish();
            return;
        }

        // Runs the presenter's check only when tenant, username and password are all non-null. It
        // runs before the layout is set.
        checkLoginData();

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Must come after ButterKnife.bind, because both the list view and its height are filled
        // by binding.
        animator = new ExpandCollapseAnimator(listViewUsers, userListHeight);

        listViewUsers.setOnItemClickListener(this::onItemClick);

        SyncManager.initializeSyncSchedulers();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. The activity only closes when the user confirms with yes in
        // this dialog.
        View view = getLayoutInflater().inflate(R.layout.quit_dialog, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.yes, (dialog, which) -> finish())
                .create();

        DialogUtils.setCustomDesignForDialog(this, alertDialog, getString(R.string.LoginQuitRennetroPosCaption));
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog's window from leaking if the activity is
        // destroyed mid-login.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
    }

    @OnClick({
            R.id.LoginButton0,
            R.id.LoginButton1,
            R.id.LoginButton2,
            R.id.LoginButton3,
            R.id.LoginButton4,
            R.id.LoginButton5,
            R.id.LoginButton6,
            R.id.LoginButton7,
            R.id.LoginButton8,
            R.id.LoginButton9
    })
    public void onKeypadType(TextView textView) {
        // The pressed key's own label is appended, so the PIN is the labels in press order.
        // Nothing here limits its length.
        CharSequence digit = textView.getText();
        tvPin.setText(TextUtils.concat(tvPin.getText(), digit));
    }

    @OnClick(R.id.LoginButtonDel)
    public void deletePin() {
        String currentValue = tvPin.getText().toString();

        // On an empty PIN, backspace does nothing.
        if (!TextUtils.isEmpty(currentValue)) {
            // Remove last character when backspace is hit
            tvPin.setText(currentValue.substring(0, currentValue.length() - 1));
        }
    }

    @OnClick(R.id.LoginUsersSpinner)
    protected void onClick() {
        // Tapping the selected user name opens the user list.
        animator.expand();
    }

    @OnClick(R.id.LoginContainer)
    protected void outsideOfListClick() {
        // Tapping elsewhere in the container closes the user list.
        animator.collapse();
    }

    @OnTextChanged(value = R.id.LoginPin, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void afterPinTextChanged(Editable text) {
        // An empty PIN shows the caption in its place; INVISIBLE keeps the PIN field's layout
        // space.
        if (TextUtils.isEmpty(text)) {
            caption.setVisibility(View.VISIBLE);
            tvPin.setVisibility(View.INVISIBLE);
        } else {
            caption.setVisibility(View.INVISIBLE);
            tvPin.setVisibility(View.VISIBLE);
        }

        // Only exactly four characters trigger a login. A fifth digit gives length 5 and starts
        // nothing until the PIN is deleted back to four.
        if (text.toString().length() == 4 && dialog == null) {
            // Disposes any earlier subscription before the new one starts.
            disposables.clear();

            // The login runs on the IO scheduler and its result is handled on the main thread.
            // doOnSubscribe runs synchronously on the subscribing main thread, so dialog is set
            // before this call returns, which the dialog null check relies on.
            disposables.add(presenter.doLoginData(text.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe((Disposable disposable) -> showDialog())
                    .subscribe(state -> {
                        // Every result dismisses the progress dialog first, and that also allows a
                        // new attempt.
                        dismissDialog();

                        if (state instanceof CashRegisterDecommissioned) {
                            // setPin fires afterPinTextChanged with empty text, which is not four
                            // characters long, so no new login starts.
                            setPin("");

                            startActivity(new Intent(this, DecommissionedActivity.class));
                        } else if (state instanceof CashPeriodOpen) {
                            // For open and closed cash periods the PIN stays in the field. A state
                            // matching no branch only dismisses the dialog.
                            startActivity(new Intent(this, ProductsActivity.class));

                        } else if (state instanceof CashPeriodClosed) {
                            startActivity(new Intent(this, OpenCashPeriodActivity.class));
                        } else if (state instanceof LoginFailed) {
                            DialogUtils.showErrorDialog(this, R.string.LoginPinFailed);

                            setPin("");
                        }
                    }));
        }
    }

    public void setUsers(final List<User> users) {
        listViewUsers.setAdapter(new UserListAdapter(users));
    }

    public void setSelectedUser(String displayName) {
        textViewUser.setText(displayName);
    }

    public void showLoginUsersUnavailableDialog() {
        final LoginUsersUnavailableDialog dialog = findLoginUsersUnavailableDialog();

        // An existing dialog found by tag only gets its retry callback re-attached, so a second
        // copy is not shown. This covers, for example, a dialog restored after the activity was
        // recreated.
        if (dialog != null) {
            dialog.setOnRetryClicked(() -> presenter.init());
        } else {
            final LoginUsersUnavailableDialog usersDialog = new LoginUsersUnavailableDialog();
            usersDialog.setOnRetryClicked(() -> presenter.init());

            usersDialog.show(getSupportFragmentManager(), LoginUsersUnavailableDialog.TAG);
        }
    }

    public void dismissLoginUsersUnavailableDialog() {
        // Does nothing when no such dialog is present.
        final LoginUsersUnavailableDialog dialog = findLoginUsersUnavailableDialog();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private LoginUsersUnavailableDialog findLoginUsersUnavailableDialog() {
        return (LoginUsersUnavailableDialog) getSupportFragmentManager().findFragmentByTag(LoginUsersUnavailableDialog.TAG);
    }

    public void showDialog() {
        dialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait), true);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void checkLoginData() {
        if (tenant != null && username != null && password != null) {
            presenter.checkLoginData(tenant, username, password);
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the row position in the adapter's list to the presenter, then closes the list.
        presenter.onUserSelected(position);
        animator.collapse();
    }

    public void setPin(final String pin) {
        tvPin.setText(pin);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reads the tenant afresh rather than using the field. When it is null, the migration
        // check is skipped.
        final String tenant = ConfigRepository.getInstance().getString("tenant");

        if (tenant != null) {
            final DbMigrationFailHandler dbMigrationFailHandler = new DbMigrationFailHandler(tenant);

            // Prompts once per recorded migration failure. The flag is reset right after
            // prompting, so the next start does not prompt again.
            if (dbMigrationFailHandler.migrationFailedBefore()) {
                AppVersionHelper.getInstance().promptInstallDialog(this);
                dbMigrationFailHandler.resetMigrationOnConfigState();
            }
        }

        // The second display's idle presentation is shown here and again in onResume.
        SecondDisplayManager.showIdlePresentation(this);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume and unregistered in onPause, so user updates are
        // received only while the screen is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("UPDATE_USERS"));
        super.onResume();
        // init runs on every resume, in addition to the broadcast and retry paths.
        presenter.init();
        SecondDisplayManager.showIdlePresentation(this);
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

        if (presenter != null) {
            // Paired with the init call in onResume.
            presenter.destroy();
        }

        // Disposing the in-flight login means its result never navigates after the pause.
        // Dismissing the dialog also resets the in-flight marker.
        disposables.clear();
        dismissDialog();
        super.onPause();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any UPDATE_USERS local broadcast re-runs init; the intent's contents are ignored.
            presenter.init();
        }
    };
}
