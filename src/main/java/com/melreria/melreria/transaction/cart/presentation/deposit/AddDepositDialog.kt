/*
 * A dialog for adding a deposit line, or a deposit return, to the shopping cart. It keeps one
 * immutable Deposit and replaces it with a copy on every edit. setUpView injects the view model,
 * binds the views and reads the return flag. It then wires a single numpad whose digits go to
 * whichever field activeTextView points at: price or quantity. VAT choice and the reset icons also
 * feed the Deposit, and saveClick adds the label before handing it to the view model.
 */
package com.melreria.melreria.transaction.cart.presentation.deposit

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.melreria.melreria.ApplicationState
import com.melreria.melreria.R
import com.melreria.melreria.commons.utils.LocaLocale
import com.melreria.melreria.commons.view.Keyboard
import com.melreria.melreria.commons.view.dialog.UiDialog
import com.melreria.melreria.extensions.clearFocusIfNeeded
import com.melreria.melreria.extensions.setInputEditTextUnderlineColor
import com.melreria.melreria.extensions.setSelectedUnderlineViewHeightAndColor
import com.melreria.melreria.numpad.NumPadComponent
import com.melreria.melreria.transaction.cart.TransactionCartViewModel
import com.melreria.melreria.transaction.manual.VatRateHolderView
import com.melreria.melreria.vat.VatRepository
import java.math.BigDecimal
import java.math.BigInteger
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class AddDepositDialog : UiDialog() {

    @Inject
    lateinit var viewModel: TransactionCartViewModel

    @BindView(R.id.depositDialogProductNameEditText)
    lateinit var depositDialogProductNameEditText: EditText

    @BindView(R.id.depositDialogPriceCashImageView)
    lateinit var depositDialogPriceCashImageView: ImageView

    @BindView(R.id.depositDialogAmountImageView)
    lateinit var depositDialogAmountImageView: ImageView

    @BindView(R.id.depositDialogPriceTextView)
    lateinit var depositDialogPriceTextView: TextView

    @BindView(R.id.depositDialogAmountTextView)
    lateinit var depositDialogAmountTextView: TextView

    @BindView(R.id.depositDialogNumPad)
    lateinit var depositDialogNumPad: NumPadComponent

    @BindView(R.id.depositDialogSeparator)
    lateinit var depositDialogSeparator: View

    @BindView(R.id.depositDialogDialogTax)
    lateinit var vatRateHolderView: VatRateHolderView

    @BindView(R.id.depositDialogSeparatorQuantity)
    lateinit var depositDialogSeparatorQuantity: View

    /**
     * The field the numpad currently writes to. The listener matches it by equality against the
     * price and quantity views, and it starts on price.
     */
    lateinit var activeTextView: TextView

    /**
     * Replaced wholesale through copy, never mutated. Every handler must reassign it, or the
     * change is lost.
     */
    private var deposit = Deposit()

    override fun layout(): Int {
        return R.layout.dialog_add_deposit
    }

    override fun widthPercent(): Int {
        return 67
    }

    override fun setUpView(view: View) {
        // Injection only happens when the application is an ApplicationState, and it must run
        // before saveClick reaches viewModel.
        val application: Context? = requireContext().applicationContext
        if (application is ApplicationState) {
            application.shoppingCartComponent()
                .inject(this)
        }
        // Binds the views, which must happen before any bound field below is touched.
        ButterKnife.bind(this, view)

        // requireArguments throws when no arguments are set. newInstance always supplies them,
        // along with the flag.
        deposit = deposit.copy(isReturn = requireArguments().getBoolean(IS_RETURN))

        // Calls the BigDecimal overload, so the default quantity of one is displayed without
        // changing the Deposit.
        setQuantity(deposit.quantity)

        activeTextView = depositDialogPriceTextView
        // Each VAT selection stores that rate as the deposit's taxPercent.
        vatRateHolderView.setVatRates(VatRepository.all()) { it -> deposit = deposit.copy(taxPercent = it.vatRate) }
        vatRateHolderView.setDefaultSelection(VatRepository.getDefaultVat())
        setPrice(BigInteger.ZERO)

        // Numpad digits are routed by the active field. Price digits become cents, so 1250 becomes
        // 12.50, while quantity digits are taken whole.
        depositDialogNumPad.setOnValueChangedListener {
            when (activeTextView) {
                depositDialogPriceTextView -> {
                    setPrice(it)
                }
                depositDialogAmountTextView -> {
                    setQuantity(it)
                }
            }
            // Takes focus off the name field, which makes the focus listener close the soft
            // keyboard.
            depositDialogProductNameEditText.clearFocusIfNeeded()
        }

        // Zeroes the price but leaves activeTextView where it is, so later digits may still go to
        // quantity.
        depositDialogPriceCashImageView.setOnClickListener {
            depositDialogNumPad.clearValueWithoutUpdate()
            setPrice(BigInteger.ZERO)
            depositDialogProductNameEditText.clearFocusIfNeeded()
        }

        depositDialogAmountImageView.setOnClickListener {
            depositDialogNumPad.clearValueWithoutUpdate()
            // Sets the quantity to zero, not back to its default of one.
            setQuantity(BigInteger.ZERO)
            depositDialogProductNameEditText.clearFocusIfNeeded()
        }

        // Selecting a field resets the numpad entry before switching targets and moves the
        // highlighted underline to that field.
        depositDialogPriceTextView.setOnClickListener {
            depositDialogNumPad.clearValueWithoutUpdate()
            activeTextView = depositDialogPriceTextView
            depositDialogProductNameEditText.clearFocusIfNeeded()
            depositDialogSeparator.setSelectedUnderlineViewHeightAndColor(true)
            depositDialogSeparatorQuantity.setSelectedUnderlineViewHeightAndColor(false)
        }

        depositDialogAmountTextView.setOnClickListener {
            depositDialogNumPad.clearValueWithoutUpdate()
            activeTextView = depositDialogAmountTextView
            depositDialogProductNameEditText.clearFocusIfNeeded()
            depositDialogSeparator.setSelectedUnderlineViewHeightAndColor(false)
            depositDialogSeparatorQuantity.setSelectedUnderlineViewHeightAndColor(true)
        }

        // While the name field has focus, neither numeric field is highlighted. Losing focus
        // closes the keyboard.
        depositDialogProductNameEditText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                depositDialogSeparator.setSelectedUnderlineViewHeightAndColor(false)
                depositDialogSeparatorQuantity.setSelectedUnderlineViewHeightAndColor(false)
            } else{
                Keyboard.closeKeyboard(depositDialogProductNameEditText)
            }
            depositDialogProductNameEditText.isCursorVisible = hasFocus
            depositDialogProductNameEditText.setInputEditTextUnderlineColor(hasFocus)
        }

        // The initial highlight matches activeTextView, which starts on price.
        depositDialogSeparator.setSelectedUnderlineViewHeightAndColor(true)
        depositDialogSeparatorQuantity.setSelectedUnderlineViewHeightAndColor(false)

    }

    /**
     * A null value is stored as zero. Either way the Deposit keeps a scale-0 quantity, which the
     * BigDecimal overload formats.
     */
    private fun setQuantity(value: BigInteger?) {
        deposit = when {
            value != null -> deposit.copy(quantity = value.toBigDecimal())
            else -> deposit.copy(quantity = BigDecimal.ZERO)
        }
        setQuantity(deposit.quantity)
    }

    private fun setQuantity(value: BigDecimal) {
        // Formats with the default locale's grouping and decimal marks.
        depositDialogAmountTextView.text = NumberFormat.getInstance(Locale.getDefault())
            .format(value)
    }

    private fun setPrice(value: BigInteger?) {
        deposit = when {
            // toBigDecimal(2) treats the integer as hundredths, so 5 becomes 0.05.
            value != null -> deposit.copy(price = value.toBigDecimal(2))
            else -> deposit.copy(price = BigDecimal.ZERO)
        }
        depositDialogPriceTextView.text = LocaLocale.moneyAsString(deposit.price)
    }

    override fun saveClick() {
        val depositDialogProductName: String

        // only whitespace counts as an empty name, the untrimmed text is still used in the label
        val productNameLength = depositDialogProductNameEditText.text
            .toString()
            .trim { it <= ' ' }
            .length

        // A blank name gives just the add or return label. Otherwise the raw text is appended in
        // parentheses, e.g. "<return label> (Crate)".
        depositDialogProductName = if (productNameLength == 0) {
            when (deposit.isReturn) {
                false -> getString(R.string.DialogDepositDefaultNameAdd)
                true -> getString(R.string.DialogDepositDefaultNameReturn)
            }
        } else {
            when (deposit.isReturn) {
                false -> "${getString(R.string.DialogDepositDefaultNameAdd)} (${depositDialogProductNameEditText.text.toString()})"
                true -> "${getString(R.string.DialogDepositDefaultNameReturn)} (${depositDialogProductNameEditText.text.toString()})"
            }
        }

        deposit = deposit.copy(name = depositDialogProductName)

        // The dialog stays open when the view model rejects the deposit, keeping the entered
        // values.
        if (viewModel.addDeposit(deposit)) {
            cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the soft keyboard each time the dialog resumes.
        Keyboard.closeKeyboard(depositDialogProductNameEditText)
    }

    companion object {
        /**
         * Argument key shared by newInstance and setUpView.
         */
        const val IS_RETURN = "IS_RETURN"

        fun newInstance(isReturn: Boolean): AddDepositDialog {

            val fragment = AddDepositDialog().apply {
                // The title depends on the return flag. The same flag is stored in the arguments
                // so setUpView can restore it.
                arguments = newArguments(
                    title = if (isReturn) R.string.DialogDepositTitleReturn else R.string.DialogDepositTitleAdd
                ).apply {
                    putBoolean(IS_RETURN, isReturn)
                }
            }

            return fragment
        }
    }

}
