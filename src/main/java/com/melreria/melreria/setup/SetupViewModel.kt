/*
 * Drives a multi-step setup flow (credentials, store choice, sync) as a reducer over a stream of
 * actions. View actions and internally produced actions are merged and folded by scan into
 * SetupViewState snapshots. Some reductions start async work (login, store download) whose results
 * are fed back through actionSubject as new actions. createdView must run before observeViewState
 * so the default initial state sees the right flags. Sync progress and outcome are posted from
 * outside through the public methods at the end.
 */
package com.melreria.melreria.setup

import com.melreria.melreria.R
import com.melreria.melreria.commons.tracking.AnalyticsEvent
import com.melreria.melreria.commons.tracking.AnalyticsTrackingFactory
import com.melreria.melreria.config.ConfigRepository
import com.melreria.melreria.logging.CrashlyticsContextKeys
import com.melreria.melreria.setup.di.SetupActivityScope
import com.melreria.melreria.store.model.data.StoreType

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import javax.inject.Inject

@SetupActivityScope
class SetupViewModel @Inject constructor(
    private val configRepository: ConfigRepository,
    private val loginInteractor: LoginInteractor,
    private val downloadStoreInteractor: DownloadStoreInteractor
) {

    /**
     * Read from config in createdView and never changed afterwards.
     */
    private var forcedLogout = false
    /**
     * Stored so the final sync states can report whether this was a manual sync.
     */
    private var manualSyncRequired = false

    fun createdView(manualSyncRequired: Boolean) {

        this.manualSyncRequired = manualSyncRequired
        // Defaults to false when the key is absent.
        forcedLogout = configRepository.getBoolean("FORCED_LOGOUT",false)

        // Only the normal login path is tracked, not a manual resync.
        if (!manualSyncRequired)
            AnalyticsTrackingFactory.get().logEvent(AnalyticsEvent.InitialLogin)
    }

    /**
     * forcedLogout takes precedence, so a forced logout with manual sync still starts at the
     * credentials screen, prefilled with the saved tenant or an empty string.
     */
    private fun getInitialState() = when {
        forcedLogout -> SetupViewState(
            viewState = FirstScreenInitialState(
                configRepository.getString("tenant") ?: "",
                "",
                "",
                true
            )
        )
        // A manual resync skips login and store choice and jumps straight to step 2.
        manualSyncRequired -> SetupViewState(
            step = 2,
            viewState = StartSync()
        )
        else -> SetupViewState(viewState = FirstScreenInitialState())
    }

    /**
     * PublishSubject replays nothing, so actions pushed before observeViewState is subscribed are
     * lost.
     */
    internal val actionSubject: Subject<SetupViewAction> = PublishSubject.create()

    /**
     * scan emits initialState first, then one state per action. The default argument is evaluated
     * at call time, after createdView has set the flags.
     */
    fun observeViewState(vararg actions: Observable<SetupViewAction>, initialState: SetupViewState = getInitialState()): Observable<SetupViewState> =
            Observable.merge(listOf(*actions, actionSubject))
                    .scan(initialState) { prevState: SetupViewState, action: SetupViewAction ->
                        when (action) {
                            is TenantCredentialsChanged -> prevState.copy(
                                    viewState = FirstScreenState(action.tenantId, action.username, action.password)
                            )
                            is ProgressChanged -> prevState.copy(
                                    viewState = ThirdScreenState(action.progress, action.progressText)
                            )
                            is NextStep -> nextStep(prevState)
                            is StoresReceived -> prevState.copy(
                                    viewState = SecondScreenState(action.stores)
                            )
                            is StoreSelected -> prevState.copy(store = action.store)
                            is ErrorResult -> prevState.copy(viewState = ErrorState(action.message))
                            is StoreReceivedErrorResult -> prevState.copy(
                                    step = 0,
                                    viewState = ErrorState(R.string.ErrorDownloadingStores)
                            )
                            is LoginSuccessful -> {
                                // With a forced logout the store is already configured, so the
                                // flow moves straight to sync.
                                if (forcedLogout) {
                                    goToThirdScreenIfValid(prevState)
                                } else {
                                    // Only RETAIL stores are offered. A download error becomes
                                    // StoreReceivedErrorResult, and either result re-enters the
                                    // reducer through actionSubject.
                                    downloadStoreInteractor.downloadStores()
                                        .map { StoresReceived(it.stores.filter { store -> store.storeType == StoreType.RETAIL }) }
                                        .cast(SetupViewAction::class.java)
                                        .onErrorReturnItem(StoreReceivedErrorResult(R.string.ErrorUnknown))
                                        .subscribe(object : DisposableSingleObserver<SetupViewAction>() {
                                            override fun onSuccess(action: SetupViewAction) {
                                                actionSubject.onNext(action)
                                                dispose()
                                            }

                                            override fun onError(error: Throwable) {
                                                print(error)
                                                dispose()
                                            }
                                        })
                                    // Returned at once while the download runs, so the view shows
                                    // loading at step 1.
                                    prevState.copy(
                                        step = 1,
                                        viewState = LoadingState()
                                    )
                                }
                            }
                            is SyncSuccessful -> {
                                // The flag is cleared in config whether sync succeeds or fails.
                                // The in-memory forcedLogout field keeps its value.
                                configRepository.setBoolean("FORCED_LOGOUT", false)
                                prevState.copy(step = 3, viewState = SyncSuccessfulState(manualSyncRequired))
                            }
                            is SyncFailed -> {
                                configRepository.setBoolean("FORCED_LOGOUT", false)
                                prevState.copy(step = 3, viewState = SyncFailedState(manualSyncRequired))
                            }
                            is Reset -> prevState.copy(step = 0, viewState = firstScreenInitialState())
                        }
                    }

    /**
     * Example: step 0 with FirstScreenState gives nextStep 1, which validates credentials. Step 1
     * with SecondScreenState gives 2, which checks the store.
     */
    private fun nextStep(prevState: SetupViewState): SetupViewState {
        val nextStep = prevState.step + 1
        return when {
            // While an error is shown, NextStep leaves the state unchanged.
            prevState.viewState is ErrorState -> prevState
            prevState.viewState is FirstScreenErrorState -> prevState
            // Any other step and screen combination throws, so NextStep must only be sent from
            // these two screens.
            nextStep == 1 && prevState.viewState is FirstScreenState -> goToSecondScreenIfValid(prevState)
            nextStep == 2 && prevState.viewState is SecondScreenState -> goToThirdScreenIfValid(prevState)
            else -> throw IllegalArgumentException("Bad step $nextStep or wrong view state ${prevState.viewState}")
        }
    }

    private fun goToSecondScreenIfValid(prevState: SetupViewState): SetupViewState {
        // A non-null isValid() result replaces the screen, and no login is attempted.
        return (prevState.viewState as FirstScreenState).isValid()?.let {
            prevState.copy(viewState = it)
        } ?: (prevState.viewState as FirstScreenState).let {
            // The login runs on the io scheduler and is delivered on the main thread after 300 ms.
            // Its action is pushed into actionSubject, where LoginSuccessful starts the store
            // download.
            loginInteractor.doLogin(it.id, it.username, it.password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .delay( 300, TimeUnit.MILLISECONDS)
                .subscribe(object : DisposableSingleObserver<SetupViewAction>() {
                    override fun onSuccess(action: SetupViewAction) {
                        actionSubject.onNext(action)
                        dispose()
                    }

                    override fun onError(error: Throwable) {
                        dispose()
                    }
                })
            // Stays at step 0 so a failed login can return to the credentials screen.
            prevState.copy(
                step = 0,
                viewState = LoadingState()
            )
        }
    }

    private fun goToThirdScreenIfValid(prevState: SetupViewState): SetupViewState {
        // A forced logout skips the store check and leaves store_id untouched.
        return if (forcedLogout) {
            prevState.copy(step = 2, viewState = StartSync())
        } else if (prevState.store == null) {
            // Re-emit the stores so the store list is shown again after the error
            actionSubject.onNext(StoresReceived((prevState.viewState as SecondScreenState).stores))
            // merge serializes emissions, so this error is emitted first and the re-sent store
            // list follows it.
            prevState.copy(viewState = ErrorState(R.string.SetupStep2NoStoreSelected))
        } else {
            // The store id is saved before the crash context keys are refreshed, so the refresh
            // can pick up the new store.
            configRepository.setString("store_id", prevState.store.storeId.toString())
            configRepository.saveConfig()
            CrashlyticsContextKeys.refresh()
            prevState.copy(step = 2, viewState = StartSync())
        }
    }

    /**
     * Used on Reset. A saved tenant is prefilled and the tenant view hidden; otherwise the default
     * empty state is used.
     */
    private fun firstScreenInitialState(): FirstScreenInitialState {
        val state = FirstScreenInitialState()
        return configRepository.getString("tenant")?.let {
            state.copy(id = it, hideTenantView = true)
        } ?: state
    }

    /**
     * Called by the sync process, and reaches the view only while observeViewState is subscribed.
     */
    fun postSyncProgress(progress: Int, message: String) {
        actionSubject.onNext(ProgressChanged(progress, message))
    }

    fun syncSuccessful() {
        actionSubject.onNext(SyncSuccessful())
    }

    fun syncFailed() {
        actionSubject.onNext(SyncFailed())
    }

    fun reset() {
        actionSubject.onNext(Reset())
    }
}
