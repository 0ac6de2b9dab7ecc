/*
 * Describes one screen of the register-closing flow as an immutable value, normally made through
 * the companion factories. Each factory fixes the step, its position number, the next-button
 * label, which buttons show and the dialog texts. Callers pass only the dialog-visibility flags. A
 * changed screen means a new value from a factory, or copy() for single fields, so labels and
 * numbers for a step stay together.
 */
package com.melreria.melreria.cashperiod.close_register

import com.melreria.melreria.R

/**
 * nextButtonText and the dialog*Text fields hold Android string resource IDs, not text. The three
 * dialog flags default to false so a factory sets only those it needs; no factory here sets
 * isShowVerifyDialog.
 */
data class CloseRegisterViewState(
        val step: CloseRegisterStep,
        val nextButtonText: Int,
        val stepNum: Int,
        val isShowSkipButton: Boolean,
        val isShowNextButton: Boolean,
        val isFinished: Boolean,

        val isDoSpecialTransaction: Boolean,

        val isShowSkipDialog: Boolean = false,
        val isShowNextDialog: Boolean = false,
        val isShowVerifyDialog: Boolean = false,

        val dialogSkipText: Int,
        val dialogNextText: Int,
        val dialogNextIfVerifyCashCountText: Int
) {
    companion object {
        /**
         * Position 0 shows only Next, so no skip-dialog argument is taken and isShowSkipDialog
         * keeps its false default.
         */
        fun xReport(
                showNextDialog: Boolean
        ): CloseRegisterViewState {
            return CloseRegisterViewState(
                    CloseRegisterStep.X_REPORT,
                    R.string.next,
                    0,
                    isShowSkipButton = false,
                    isShowNextButton = true,
                    isFinished = false,
                    isDoSpecialTransaction = false,
                    isShowNextDialog =  showNextDialog,

                    dialogSkipText = R.string.skipCountingCashQuestion,
                    dialogNextText = R.string.submitCountingCashQuestion,
                    dialogNextIfVerifyCashCountText = R.string.submitCountingNoCashQuestion
            )
        }

        /**
         * Position 1 matches CASH_COUNTING's place in the enum; Skip and Next both show and the
         * dialogs ask about the cash count.
         */
        fun cashCounting(
                showSkipDialog: Boolean,
                showNextDialog: Boolean
        ): CloseRegisterViewState {
            return CloseRegisterViewState(
                    CloseRegisterStep.CASH_COUNTING,
                    R.string.cashClosingStepsSave,
                    1,
                    isShowSkipButton = true,
                    isShowNextButton = true,
                    isFinished = false,
                    isDoSpecialTransaction = false,
                    isShowSkipDialog = showSkipDialog,
                    isShowNextDialog = showNextDialog,

                    dialogSkipText = R.string.skipCountingCashQuestion,
                    dialogNextText = R.string.submitCountingCashQuestion,
                    dialogNextIfVerifyCashCountText = R.string.submitCountingNoCashQuestion
            )
        }

        /**
         * Position 2 switches the skip and next dialogs to the special-transaction questions while
         * the Next label stays the save text used for counting.
         */
        fun depositDelivery(
                showSkipDialog: Boolean,
                showNextDialog: Boolean
        ): CloseRegisterViewState {
            return CloseRegisterViewState(
                    CloseRegisterStep.DEPOSIT_DELIVERY,
                    R.string.cashClosingStepsSave,
                    2,
                    isShowSkipButton = true,
                    isShowNextButton = true,
                    isFinished = false,
                    isDoSpecialTransaction = false,
                    isShowSkipDialog = showSkipDialog,
                    isShowNextDialog = showNextDialog,

                    dialogSkipText = R.string.skipSpecialTransactionQuestion,
                    dialogNextText = R.string.performSpecialTransactionQuestion,
                    dialogNextIfVerifyCashCountText = R.string.submitCountingNoCashQuestion
            )
        }

        /**
         * Same step and position as depositDelivery, but flagged isDoSpecialTransaction with the
         * label back to Next. With no next-dialog argument, isShowNextDialog stays false:
         * doSpecialTransaction(true) gives DEPOSIT_DELIVERY, stepNum 2, skip dialog shown, next
         * dialog hidden.
         */
        fun doSpecialTransaction(
                showSkipDialog: Boolean
        ): CloseRegisterViewState {
            return CloseRegisterViewState(
                    CloseRegisterStep.DEPOSIT_DELIVERY,
                    R.string.next,
                    2,
                    isShowSkipButton = true,
                    isShowNextButton = true,
                    isFinished = false,
                    isDoSpecialTransaction = true,
                    isShowSkipDialog = showSkipDialog,

                    dialogSkipText = R.string.skipSpecialTransactionQuestion,
                    dialogNextText = R.string.performSpecialTransactionQuestion,
                    dialogNextIfVerifyCashCountText = R.string.submitCountingNoCashQuestion
            )
        }



        /**
         * Position 3, the last enum step: Skip is hidden and Next carries the close-register label
         * and question, though a skip-dialog flag is still accepted and stored.
         */
        fun registerClose(
                showSkipDialog: Boolean,
                showNextDialog: Boolean
        ): CloseRegisterViewState {
            return CloseRegisterViewState(
                    CloseRegisterStep.REGISTER_CLOSE,
                    R.string.CloseRegisterCloseButton,
                    3,
                    isShowSkipButton = false,
                    isShowNextButton = true,
                    isFinished = false,
                    isDoSpecialTransaction = false,
                    isShowSkipDialog = showSkipDialog,
                    isShowNextDialog = showNextDialog,

                    dialogSkipText = R.string.skipSpecialTransactionQuestion,
                    dialogNextText = R.string.closeTheCashRegisterQuestion,
                    dialogNextIfVerifyCashCountText = R.string.submitCountingNoCashQuestion
            )
        }

        /**
         * Keeps REGISTER_CLOSE but sets stepNum 4, one past the last enum position, with
         * isFinished true. These two fields, not the step, tell this state apart from
         * registerClose.
         */
        fun finish(
                showSkipDialog: Boolean
        ): CloseRegisterViewState {
            return CloseRegisterViewState(
                    CloseRegisterStep.REGISTER_CLOSE,
                    R.string.CloseRegisterCloseButton,
                    4,
                    isShowSkipButton = false,
                    isShowNextButton = true,
                    isFinished = true,
                    isDoSpecialTransaction = false,
                    isShowSkipDialog = showSkipDialog,

                    dialogSkipText = R.string.skipCountingCashQuestion,
                    dialogNextText = R.string.closeTheCashRegisterQuestion,
                    dialogNextIfVerifyCashCountText = R.string.submitCountingNoCashQuestion
            )
        }

    }
}
