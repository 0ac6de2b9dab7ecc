/*
 * Drives the setup screen by feeding button clicks, credential edits and spinner selections to the
 * injected view model, and renders each emitted state by its step number. Step 0 shows the
 * credentials view and releases the wake lock. Steps 1 and 2 show the later views and hold the
 * lock, and step 2 also enqueues the full sync job on StartSync. Step 3 ends the flow with a toast
 * and then finishes, resets or opens login. The state subscription lives from onResume to onPause,
 * while the receiver and wake lock span onCreate to onDestroy.
 */
package com.melreria.melreria.setup

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import androidx.core.app.JobIntentService

import com.jakewharton.rxbinding2.view.RxView
import com.melreria.melreria.R
import com.melreria.melreria.login.ActivityLogin
import com.melreria.melreria.sync.SyncManager
import com.melreria.melreria.sync.SyncResultReceiver
import com.melreria.melreria.sync.SyncService
import com.melreria.melreria.util.PermissionsAppCompatActivity

import dagger.android.AndroidInjection

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

/**
 * Screen that performs the initial setup of the application.
 * <p>
 * Is composed of 3 steps:
 * <ol>
 *  <li>Tenant credentials</li>
 *  <li>Spinner selection</li>
 *  <li>Initial sync</li>
 * </ol>
 */
class SetupActivity : PermissionsAppCompatActivity() {

    /**
     * The three step views stay inflated together; the step handlers only switch their visibility.
     */
    private lateinit var firstStep: SetupFirstStepView
    private lateinit var secondStep: SetupSecondStepView
    private lateinit var thirdStep: SetupThirdStepView
    private lateinit var next: Button

    /**
     * Registered in onCreate and unregistered in onDestroy, so the pair must stay balanced across
     * the activity's life.
     */
    @Inject
    protected lateinit var syncReceiver: SyncResultReceiver

    @Inject
    protected lateinit var viewModel: SetupViewModel

    private var forceManualSync: Boolean = false

    /**
     * Created once in onCreate; holdWakeLock and releaseWakeLock check isHeld, so repeated states
     * acquire or release it at most once.
     */
    private lateinit var mWakeLock: PowerManager.WakeLock

    companion object {
        /**
         * Boolean intent extra; when it is absent, false is passed to the view model.
         */
        const val EXTRA_FORCE_MANUAL_SYNC_ONLY = "startAtSyncProgress"
    }

    /**
     * Holds only the view-state subscription, so clearing it stops rendering while the activity is
     * paused.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so syncReceiver and viewModel are set before anything below uses
        // them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_setup2)

        bindViews()
        registerReceiver(syncReceiver, IntentFilter("com.melreria.melreria.SyncService"))

        // The partial lock covers only the CPU; the screen is kept on separately through
        // FLAG_KEEP_SCREEN_ON, which the hold and release helpers toggle together with the lock.
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Keep the CPU running while syncing
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "Syncing::Initial")

        // Called once per creation with the forced-sync flag; the view model decides which state
        // comes first.
        viewModel.createdView(intent.getBooleanExtra(EXTRA_FORCE_MANUAL_SYNC_ONLY, false))
    }

    private fun bindViews() {
        next = findViewById(R.id.SetupNextButton)

        firstStep = findViewById(R.id.SetupFirstStep)
        secondStep = findViewById(R.id.SetupSecondStep)
        thirdStep = findViewById(R.id.SetupThirdStep)
    }

    override fun onResume() {
        super.onResume()

        // Observables are rebuilt on every resume because onPause cleared the previous
        // subscription.
        val nextClicked = RxView.clicks(next).map<SetupViewAction> { NextStep() }

        val tenantCredentialsChanged: Observable<SetupViewAction> = firstStep.tenantCredentialsChangedObservable()

        val spinnerSelected: Observable<SetupViewAction> = secondStep.spinnerItemSelectedObservable()

        // States are moved to the main thread because every branch touches views or the window.
        disposables.add(viewModel.observeViewState(nextClicked, tenantCredentialsChanged, spinnerSelected)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
            // Any step outside 0 to 3 is ignored.
            when(it.step) {
                0 -> {
                    // The layout is reset only for initial or error states, so a validation error
                    // or loading state on step 0 just updates the first view without hiding or
                    // showing others.
                    if (it.viewState is FirstScreenInitialState || it.viewState is ErrorState) {
                        firstStep.visibility = View.VISIBLE
                        secondStep.visibility = View.GONE
                        thirdStep.visibility = View.GONE
                        thirdStep.reset()
                        next.visibility = View.VISIBLE
                        secondStep.hideProgressBar()
                    }
                    firstStep.updateForViewState(it.viewState)
                    // Reaching step 0 drops any lock taken during steps 1 or 2.
                    releaseWakeLock()
                }
                1 -> {
                    firstStep.visibility = View.GONE
                    firstStep.hideDialog()
                    secondStep.visibility = View.VISIBLE
                    secondStep.updateForViewState(it.viewState)
                    holdWakeLock()
                }
                2 -> {
                    firstStep.hideDialog()
                    firstStep.visibility = View.GONE
                    secondStep.visibility = View.GONE
                    thirdStep.visibility = View.VISIBLE
                    next.visibility = View.GONE
                    thirdStep.updateForViewState(it.viewState)
                    // Only StartSync enqueues work, so other step 2 states just update the
                    // progress view, and each StartSync emission enqueues one full-sync job.
                    if (it.viewState is StartSync) {
                        JobIntentService.enqueueWork(this, SyncService::class.java, SyncManager.JOB_ID_FULL_SYNC, Intent())
                    }
                    holdWakeLock()
                }
                3 -> {
                    // Released before handling the end state, since that may finish the activity.
                    releaseWakeLock()
                    handleEndViewState(it.viewState)
                }
                else -> Unit
            }
        })
    }

    /**
     * The isHeld check avoids releasing a lock that is not held, which PowerManager rejects with
     * an exception.
     */
    private fun releaseWakeLock() {
        if (mWakeLock.isHeld) {
            mWakeLock.release()
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * acquire without a timeout keeps the lock until releaseWakeLock or onDestroy runs.
     */
    private fun holdWakeLock() {
        if (!mWakeLock.isHeld) {
            mWakeLock.acquire()
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onPause() {
        super.onPause()

        disposables.clear()
    }

    override fun onDestroy() {
        disposables.clear()
        releaseWakeLock()
        unregisterReceiver(syncReceiver)
        super.onDestroy()
    }

    private fun handleEndViewState(viewState: SetupScreenViewState) {
        when (viewState) {
            is SyncFailedState -> {
                // A forced manual sync closes the screen on failure, while a normal setup is sent
                // back through the view model to try again.
                if (viewState.forcedManualSync) {
                    Toast.makeText(this, getString(R.string.force_sync_settings_error_text), Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    Toast.makeText(this, getString(R.string.SetupStep3Failed), Toast.LENGTH_LONG).show()
                    viewModel.reset()
                }
            }
            is SyncSuccessfulState -> {
                if (viewState.forcedManualSync) {
                    Toast.makeText(this, getString(R.string.force_sync_settings_success_text), Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    // Sync schedulers start only after a successful normal setup, not after a
                    // forced manual sync.
                    SyncManager.initializeSyncSchedulers()

                    Toast.makeText(this, getString(R.string.SetupStep3Finished), Toast.LENGTH_LONG).show()
                    val intent = Intent(this, ActivityLogin::class.java)
                    // CLEAR_TASK with NEW_TASK empties the current task, so back from login cannot
                    // return to setup.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                }
            }
            else -> {}
        }
    }

    fun reset() {
        viewModel.reset()
    }

    override fun onBackPressed() {
        // Only allow back if on first step!
        if (firstStep.visibility == View.VISIBLE) {
            super.onBackPressed()
        }
    }
}
