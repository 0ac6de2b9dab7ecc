/*
 * Runs checkout verification as a sequence of fragments in one container. The age step comes
 * first, then the illicit-quantity step, with a progress-steps view tracking the position. Both
 * fragments share a single listener. A failure from either step finishes the activity with
 * RESULT_CANCELED. Success on the age step advances to the illicit step, and success there
 * finishes with RESULT_OK. Whether the age check uses the in-memory sale transaction or a stored
 * one is decided by whether the launching intent carries a transaction id.
 */
package com.melreria.melreria.transaction.checkout.verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melreria.melreria.R
import com.melreria.melreria.transaction.model.TransactionModel
import com.melreria.melreria.transaction.model.data.transaction.Transaction
import com.melreria.melreria.util.IllicitProductPermission
import com.melreria.melreria.view_components.RennetroActionBar
import com.melreria.melreria.view_components.progress_step_view.ProgressStepsView
import com.melreria.melreria.view_components.progress_step_view.StringResource

class TransactionVerificationActivity : AppCompatActivity() {
    companion object {
        /**
         * Intent extra key; its presence alone marks the launch as a return/cancellation.
         */
        private const val TRANSACTION_ID : String = "transaction_id"

        @JvmStatic
        fun createIntentForSale(context: Context) : Intent {
            return createIntent(context)
        }

        @JvmStatic
        fun createIntentForReturnCancellation(context: Context, transactionId: String) : Intent {
            return createIntent(context).also {
                it.putExtra(TRANSACTION_ID, transactionId)
            }
        }

        /**
         * FLAG_ACTIVITY_NO_HISTORY keeps this activity out of the back stack once the user leaves
         * it.
         */
        private fun createIntent(context: Context) : Intent {
            return Intent(context, TransactionVerificationActivity::class.java).also {
                it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            }
        }

        private fun returnCancellationTransactionId(intent: Intent) : String? {
            return intent.getStringExtra(TRANSACTION_ID)
        }

        /**
         * The purpose is decided by whether the extra exists, not by its value.
         */
        private fun transactionType(intent: Intent) : TransactionPurpose {
            return if (intent.hasExtra(TRANSACTION_ID)) {
                TransactionPurpose.RETURN_CANCELLATION
            } else {
                TransactionPurpose.SALE
            }
        }
    }

    private enum class FragmentType {
        AGE,
        ILLICIT
    }

    private lateinit var progressStepsView: ProgressStepsView
    /**
     * Starts at AGE and is advanced only by the listener after the age step succeeds.
     */
    private var currentFragmentType: FragmentType = FragmentType.AGE

    private val verificationListener : VerificationFragmentListener = object : VerificationFragmentListener {
        // A false result from either step finishes the activity at once, skipping any remaining
        // step.
        override fun verificationCompleted(success: Boolean) {
            // If we've returned from a failed verification, send the cancelled result code back to
            // the previous activity.
            if (!success) {
                setResult(RESULT_CANCELED)
                finish()
                return
            }

            when (currentFragmentType) {
                FragmentType.AGE -> {
                    // The state must be updated before configureCurrentFragment, because that
                    // method picks the fragment from currentFragmentType.
                    currentFragmentType = FragmentType.ILLICIT
                    configureCurrentFragment()
                }
                FragmentType.ILLICIT -> {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_verification)
        bindViews()
        configureCurrentFragment()
    }

    private fun bindViews() {
        progressStepsView = findViewById(R.id.progressStepsView)

        val actionBar : RennetroActionBar = findViewById(R.id.actionBar)
        actionBar.disableLogout()

        val stepsList : MutableList<StringResource> = mutableListOf(
            StringResource(R.string.transaction_checks_age_verification)
        )

        // The THC step is listed only when cannabis sales are permitted; otherwise the view shows
        // a single step.
        if (IllicitProductPermission.get().canSellCannabis()) {
            stepsList.add(StringResource(R.string.transaction_checks_thc_quantity))
        }

        progressStepsView.addSteps(stepsList)
    }

    private fun configureCurrentFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        val fragment : Fragment =
            when (currentFragmentType) {
                FragmentType.AGE -> {
                    // Step indexes follow the list order built in bindViews: 0 is age and 1 is
                    // THC.
                    progressStepsView.setCurrentStep(0)

                    val viewModel :TransactionAgeVerificationViewModel = when (transactionType(intent)) {
                        TransactionPurpose.SALE -> {
                            val transaction : Transaction = TransactionModel.getInstance().transaction
                            TransactionAgeVerificationViewModel(transaction)
                        }
                        TransactionPurpose.RETURN_CANCELLATION -> {
                            // If the id extra is absent or null, the activity finishes as
                            // cancelled and returns before any fragment is committed.
                            val transactionId : String = returnCancellationTransactionId(intent) ?: run {
                                setResult(RESULT_CANCELED)
                                finish()
                                return
                            }
                            TransactionAgeVerificationViewModel(transactionId)
                        }
                    }

                    AgeVerificationFragment(verificationListener, viewModel)
                }
                FragmentType.ILLICIT -> {
                    progressStepsView.setCurrentStep(1)
                    IllicitVerificationFragment(verificationListener)
                }
            }
        // Replacing the fragment, rather than adding it, means each step's fragment supersedes the
        // previous one in the same container.
        beginTransaction.replace(R.id.fragment_container, fragment).commit()
    }
}
