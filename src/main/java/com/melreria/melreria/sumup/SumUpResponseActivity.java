/*
 * Drives one card payment for a Transaction and a TransactionPayment passed as intent extras, from
 * starting checkout to reporting success or cancellation to the injected CardPayment. onCreate
 * schedules startPaymentTask, which either refreshes an expired token first or launches SumUpTask
 * to open checkout. Results arrive in onActivityResult and are routed by request code to the
 * payment or login handlers. A token refresh leads back to login, and a successful login result
 * restarts the payment. Every failure path resets the payment id, reports the cancellation to
 * CardPayment and finishes the activity.
 */
package com.melreria.melreria.sumup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.logging.LogTag;
import com.melreria.melreria.logging.Logger;
import com.melreria.melreria.logging.LogglyLogger;
import com.melreria.melreria.payment.PaymentProvider;
import com.melreria.melreria.payment.card.CardPayment;
import com.melreria.melreria.payment.card.data.CardPaymentState;
import com.melreria.melreria.sumup.authorization.SumUpTokenHandler;
import com.melreria.melreria.sumup.report.SumUpEventsReportHelper;
import com.melreria.melreria.sumup.report.SumUpPaymentEventsReportPayload;
import com.melreria.melreria.sumup.server.QueryServer;
import com.melreria.melreria.sumup.transaction.SumUpTransaction;
import com.melreria.melreria.transaction.model.data.payments.TransactionPayment;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.util.LocaThread;
import com.fenvevo.merchant.reader.models.TransactionInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

public class SumUpResponseActivity extends AppCompatActivity implements SumUpTokenHandler.OnTokenAcquired {

    /**
     * Bundle key that keeps requestStarted across recreation, so the delayed payment start is not
     * posted a second time.
     */
    private final static String RESTORE_KEY_REQUEST_STARTED = "requestStarted";

    @Inject
    CardPayment cardPayment;
    @Inject
    Logger logger;
    @Inject
    SumUpTokenHandler tokenHandler;
    @Inject
    SumUpInteractor sumUpInteractor;
    @Inject
    SumUpConfigRepository configRepository;
    @Inject
    @Named("tenantId")
    Long tenantId;

    public static final String PARAM_TRANSACTION_PAYMENT = "sumUp.TransactionPayment";
    public static final String PARAM_TRANSACTION = "sumUp.Transaction";
    /**
     * SumUpTask uses this request code for checkout and onActivityResult matches it;
     * SumUpInteractor.SUMUP_REQUEST_CODE (1) is the login code, and the two must differ to be told
     * apart in the switch.
     */
    public static final int SUM_UP_PAYMENT_REQUEST = 0;
    /**
     * Compared ignoring case when deciding whether to retry on result code 2, and compared exactly
     * when choosing the localized text in paymentFailed.
     */
    private static final String TRANSACTION_FAILED_RESPONSE_MSG = "Transaction failed.";

    LogglyLogger logglyLogger = new LogglyLogger();
    TextView progressMessage;

    private TransactionPayment transactionPayment = null;
    private Transaction transaction = null;
    public Boolean requestStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ApplicationState) getApplicationContext()).cardPaymentComponent().inject(this);

        setContentView(R.layout.sumup_response_activity_layout);
        bindViews();

        Bundle extras = getIntent().getExtras();
        // extras.get is called without a null check, so the launching intent must carry extras;
        // each value is cast to its model type.
        transaction = (Transaction) extras.get(PARAM_TRANSACTION);
        transactionPayment = (TransactionPayment) extras.get(PARAM_TRANSACTION_PAYMENT);

        // Restoring first means that a recreated activity whose request already started skips the
        // delayed start below.
        if (savedInstanceState != null) {
            requestStarted = savedInstanceState.getBoolean(RESTORE_KEY_REQUEST_STARTED, false);
        }

        // Without both objects there is nothing to charge, so the user sees a toast and the
        // activity closes before any request starts.
        if (transaction == null || transactionPayment == null) {
            logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "No such transaction", null);
            Toast.makeText(this, R.string.sum_up_transaction_not_set, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!requestStarted) {
            requestStarted = true;
            // Runs 500 ms later on the looper of the thread running onCreate; the flag is already
            // true, so a recreation in between does not schedule a second start.
            new Handler().postDelayed(() -> {
                startPaymentTask(transaction);
            }, 500);
        }
    }

    private void bindViews() {
        progressMessage = findViewById(R.id.SumUpResponseProgressMessage);
    }

    /**
     * Logs a PAYMENT STARTED report, then checks the token. An expired token shows the progress
     * message and asks tokenHandler to refresh it, and onTokenAcquired continues with login.
     * Otherwise SumUpTask opens checkout directly.
     */
    private void startPaymentTask(Transaction transaction){
        requestStarted = true;
        SumUpPaymentEventsReportPayload sumUpPaymentEventsReportPayload = new SumUpPaymentEventsReportPayload(
                tenantId,
                "PAYMENT STARTED",
                "",
                "",
                null,
                transaction
        );
        logglyLogger.writeDebug(this, LogTag.SumUpPaymentEventsReport, "Sumup payment event report", sumUpPaymentEventsReportPayload);
        if (configRepository.isTokenExpired()) {
            logglyLogger.write(this, LogTag.SumUpTokenEvent, "Pre-flight token refresh before checkout", null);
            progressMessage.setVisibility(View.VISIBLE);
            tokenHandler.refreshToken(this);
        } else {
            new SumUpTask(this, transactionPayment, sumUpInteractor).execute(transaction);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RESTORE_KEY_REQUEST_STARTED, requestStarted);
    }

    /**
     * A null data intent counts as a failed payment for whichever request code came back.
     * Otherwise only the payment and login codes are handled; any other code is logged and leaves
     * the activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            switch (requestCode) {
                case SUM_UP_PAYMENT_REQUEST:
                    handleSumUpPaymentRequest(data.getExtras());
                    break;
                case SumUpInteractor.SUMUP_REQUEST_CODE:
                    handleSumUpLoginRequest(data.getExtras());
                    break;
                default:
                    String msg = "Unexpected request code onActivityResult: " + requestCode;
                    logglyLogger.write(this, LogTag.SumUpIssue, msg, null);
                    break;
            }
        } else {
            paymentFailed(null, requestCode);
        }
    }

    /**
     * Resolves the details of a finished payment. When the message is exactly "Transaction
     * successful." but no TransactionInfo arrived, it queries the server by the payment's id. In
     * every other case it converts txInfo, and any exception from that conversion becomes an error
     * Single.
     */
    private Single<SumUpTransaction> getSumupTransactionInfo(TransactionPayment transactionPayment, String sumUpMsg, TransactionInfo txInfo){
        if (Objects.equals(sumUpMsg, "Transaction successful.")){
            if (txInfo == null){
                logglyLogger.write(this, LogTag.SumUpIssue, "Transaction payment successful but lost - retrieving from the API", null);
                // The QueryServer callbacks feed the emitter, so subscribers get either the
                // fetched transaction or the query error.
                return Single.create(singleEmitter -> {
                    QueryServer server = new QueryServer((ApplicationState) getApplicationContext(), logglyLogger);
                    server.getTransaction(
                            transactionPayment.getTransactionPaymentId(),
                            tx -> {
                                singleEmitter.onSuccess(tx);
                                return null;
                            },
                            (error) -> {
                                singleEmitter.onError(error);
                                return null;
                            }
                    );
                });
            }
        }
        try {
            return Single.just(SumUpTransaction.fromSumUpTransactionInfo(txInfo));
        } catch (Exception e){
            return Single.error(new Exception("No transaction Information"));
        }
    }

    /**
     * Handles the checkout result bundle. It logs every extra and a PAYMENT END report, then
     * resolves the transaction details on a new thread and passes the result code, extras, message
     * and details to handleSumUpTransactionResponse on the main thread.
     */
    private void handleSumUpPaymentRequest(Bundle extras) {
        if (extras == null) {
            logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "SumUpPaymentRequest - extras NULL", null);
            paymentFailed(null, SUM_UP_PAYMENT_REQUEST);
            return;
        }

        try {
            // The map is built only for logging, and any exception here is swallowed so that
            // logging cannot stop result handling.
            Map<String, Object> map = new HashMap<>();
            for (String key : extras.keySet())
                map.put(key, extras.get(key));
            logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "Extra", map);
        } catch (Exception ignore) {
        }

        // getInt returns 0 when the key is absent; 0 matches no branch in
        // handleSumUpTransactionResponse and ends in paymentFailed.
        int resultCode = extras.getInt("smp-result-code");
        TransactionInfo info = (TransactionInfo) extras.get("tx-info");
        String msg = extras.getString("smp-message");
        SumUpEventsReportHelper sumUpEventsReportHelper = new SumUpEventsReportHelper(
                extras.getInt("smp-result-code", 0));
        String electronicJournal = "Result code: " + extras.getInt("smp-result-code") +
                " \n Result Description: " + sumUpEventsReportHelper.getResponseMessageFromResultCode();
        SumUpPaymentEventsReportPayload sumUpPaymentEventsReportPayload = new SumUpPaymentEventsReportPayload(
                tenantId,
                "PAYMENT END",
                electronicJournal,
                msg,
                info,
                transaction
        );
        logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "Sumup payment report - " + resultCode, sumUpPaymentEventsReportPayload);
        // A lookup error still reaches handleSumUpTransactionResponse with null details, which
        // rules out the success branch even for result code 1.
        getSumupTransactionInfo(
                transactionPayment,
                msg,
                info
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<SumUpTransaction>() {
                    @Override
                    public void onSuccess(SumUpTransaction sumUpTransaction) {
                        handleSumUpTransactionResponse(resultCode, extras, msg, sumUpTransaction);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleSumUpTransactionResponse(resultCode, extras, msg, null);
                        dispose();
                    }
                });
    }

    /**
     * Chooses the outcome by result code on the main thread. Code 1 with details stores the card
     * data and reports success; 5 refreshes the token; 8 opens login; 2 retries checkout unless
     * the message is the known failure text; 6 and every other case fail the payment. Example:
     * code 2 with the message "Transaction failed." skips the retry and reaches paymentFailed.
     */
    private void handleSumUpTransactionResponse(Integer resultCode, Bundle extras, String msg, SumUpTransaction info){
        LocaThread.mainThread(() -> {
            if (resultCode == 1 && info != null) {
                logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "Sumup payment finished successfully", null);

                setSumUpInfo(info, transactionPayment);

                transaction.removeTransactionPayment(transactionPayment);
                transaction.addTransactionPayment(transactionPayment);
                cardPayment.finishedSuccessfully(new CardPaymentState(
                        transaction,
                        transactionPayment,
                        "",
                        true,
                        true,
                        false,
                        false,
                        false
                ));
                finish();
            } else if (resultCode == 5) {
                progressMessage.setVisibility(View.VISIBLE);
                tokenHandler.refreshToken(this);
            } else if (resultCode == 8) {
                sumUpInteractor.login(this);
            } else if (resultCode == 6 && transaction != null) {
                paymentFailed(extras, SUM_UP_PAYMENT_REQUEST);
            } else if (resultCode == 2
                    && (msg == null || !msg.equalsIgnoreCase(TRANSACTION_FAILED_RESPONSE_MSG))
                    && transaction != null) {
                // Retry the checkout unless SumUp reported a definite failure
                startPaymentTask(transaction);
            } else {
                paymentFailed(extras, SUM_UP_PAYMENT_REQUEST);
            }
            return null;
        });
    }

    /**
     * Code 5 is logged as an invalid token and triggers a token refresh, and code 1 restarts the
     * payment. Any other code, including a missing key read as 0, fails the payment under the
     * login request code.
     */
    private void handleSumUpLoginRequest(Bundle extras) {
        if (extras == null) {
            logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "SumUpLoginRequest - extras NULL", null);
            paymentFailed(null, SumUpInteractor.SUMUP_REQUEST_CODE);
            return;
        }
        int resultCode = extras.getInt("smp-result-code");
        if (resultCode == 5) {
            logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "SumUpLoginRequest - (" + resultCode + ") Invalid Token", null);
            progressMessage.setVisibility(View.VISIBLE);
            tokenHandler.refreshToken(this);
        } else if (resultCode == 1) {
            logglyLogger.writeDebug(this, LogTag.SumUpPaymentEventsReport, "SumUpLoginRequest - (" + resultCode + ") token refreshed", null);
            startPaymentTask(transaction);
        } else {
            logglyLogger.write(this, LogTag.SumUpPaymentEventsReport, "SumUpLoginRequest - (" + resultCode + ") failed", null);
            paymentFailed(extras, SumUpInteractor.SUMUP_REQUEST_CODE);
        }
    }

    /**
     * Gives the payment a new random UUID as its id, removing it from the transaction before the
     * change and adding it back after. SumUpTask sends this id as the foreign transaction id, so a
     * later attempt sends a different id.
     */
    private void resetPayment() {
        transaction.removeTransactionPayment(transactionPayment);
        transactionPayment.setTransactionPaymentId(UUID.randomUUID().toString());
        transaction.addTransactionPayment(transactionPayment);
    }

    /**
     * Resets the payment, chooses the error text, reports the cancellation to CardPayment, logs a
     * SumUpException and finishes. The exception carries the result code from the extras, or -1
     * when the extras are null or lack the code. Example: the message "Transaction failed."
     * becomes the localized TransactionFailedAndCancelled text, while null extras or a null
     * message leave errorMsg empty.
     */
    private void paymentFailed(Bundle extras, Integer requestCode) {
        resetPayment();
        String errorMsg = "";
        String responseMsg = extras != null ? extras.getString("smp-message") : "";
        if (responseMsg != null) {
            if (responseMsg.equals(TRANSACTION_FAILED_RESPONSE_MSG)) {
                // Replace SumUp's English failure message with the app's own localized text
                errorMsg = getString(R.string.TransactionFailedAndCancelled);
            } else {
                errorMsg = responseMsg;
            }
        }
        cardPayment.cancelled(new CardPaymentState(
                transaction,
                transactionPayment,
                errorMsg,
                false,
                true,
                false,
                true,
                false
        ));
        logger.report(new SumUpException(
                errorMsg,
                extras != null?
                        extras.getInt("smp-result-code", -1)
                        : -1,
                requestCode));
        finish();
    }

    /**
     * Copies the transaction code, entry mode and merchant code onto the payment and sets the
     * provider; the card digits and type are copied only when card details are present.
     */
    private void setSumUpInfo(SumUpTransaction sumUpTransaction, TransactionPayment transactionPayment) {
        transactionPayment.setExternalTransactionId(sumUpTransaction.getTransactionCode());
        transactionPayment.setCardEntryMode(sumUpTransaction.getEntryMode());
        transactionPayment.setCardMerchantCode(sumUpTransaction.getMerchantCode());
        if (sumUpTransaction.getCard() != null) {
            transactionPayment.setCardLastDigits(sumUpTransaction.getCard().getLast4Digits());
            transactionPayment.setCardType(sumUpTransaction.getCard().getType());
        }
        transactionPayment.setPaymentProvider(PaymentProvider.SUM_UP);
    }

    /**
     * The accessToken argument is not used here; login builds its request from
     * configRepository.token().
     */
    @Override
    public void onTokenAcquired(String accessToken) {
        sumUpInteractor.login(this);
    }

    /**
     * Called when the token refresh fails: the error is reported, the payment id is reset, and the
     * payment is cancelled with the authorization-failed text.
     */
    @Override
    public void onError(Throwable e) {
        logger.report(new SumUpException(e));
        resetPayment();
        cardPayment.cancelled(new CardPaymentState(
                transaction,
                transactionPayment,
                getString(R.string.SumUpErrorAuthorizationFailed),
                false,
                false,
                false,
                true,
                true
        ));
        finish();
    }

    /**
     * Same as onError, except that the stored authentication settings are also cleared before the
     * payment is cancelled.
     */
    @Override
    public void onAuthenticationError(Throwable e) {
        logger.report(new SumUpException(e));
        configRepository.cleanAuthenticationSettings();
        resetPayment();
        cardPayment.cancelled(new CardPaymentState(
                transaction,
                transactionPayment,
                getString(R.string.SumUpErrorAuthorizationFailed),
                false,
                false,
                false,
                true,
                true
        ));
        finish();
    }

    /**
     * Closes open payments on CardPayment each time the activity is destroyed, including a destroy
     * for configuration-change recreation.
     */
    @Override
    protected void onDestroy() {
        cardPayment.closeOpenPayments();
        super.onDestroy();
    }
}
