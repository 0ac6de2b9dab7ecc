/*
 * Builds an on-screen report for the most recent cash period and shows it as a four-column grid.
 * onCreateView inflates the layout and runs loadData on an I/O thread. loadData fetches the
 * period, its transactions, voucher usages and derived transactions, then calls the add...Data
 * helpers in a fixed order, each appending a subtitle, separators and label/amount cells to one
 * shared list. The list comes back on the main thread, where displayData sets a GridLayoutManager
 * that takes each cell's width from its view type. appState must be set in onAttach before
 * loading, and disposables is cleared when the view is destroyed.
 */
package com.melreria.melreria.cashperiod.report;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melreria.melreria.ApplicationState;
import com.melreria.melreria.R;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodData;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.cashperiod.report.report_view_data.FourColumnText;
import com.melreria.melreria.cashperiod.report.report_view_data.LeftAlignedText;
import com.melreria.melreria.cashperiod.report.report_view_data.ReportData;
import com.melreria.melreria.cashperiod.report.report_view_data.ReportViewType;
import com.melreria.melreria.cashperiod.report.report_view_data.RightAlignedText;
import com.melreria.melreria.cashperiod.report.report_view_data.Separator;
import com.melreria.melreria.cashperiod.report.report_view_data.Subtitle;
import com.melreria.melreria.cashperiod.report.report_view_data.ThreeColumnText;
import com.melreria.melreria.cashperiod.report.report_view_data.Title;
import com.melreria.melreria.cashperiod.report.report_view_data.TwoColumnBoldText;
import com.melreria.melreria.cashperiod.report.report_view_data.TwoColumnText;
import com.melreria.melreria.cashperiod.util.CashPeriodReportUtils;
import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.payment.PaymentType;
import com.melreria.melreria.store.model.data.Store;
import com.melreria.melreria.store.model.repository.StoreRepository;
import com.melreria.melreria.transaction.calculations.TaxReport;
import com.melreria.melreria.transaction.calculations.TransactionCalcUtils;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.transaction.model.repository.TransactionRepository;
import com.melreria.melreria.user.RightsRepository;
import com.melreria.melreria.vat.Vat;
import com.melreria.melreria.vat.VatRepository;
import com.melreria.melreria.voucher.VoucherChange;
import com.melreria.melreria.voucher.VoucherChangeRepository;
import com.melreria.melreria.voucher.VoucherChangeType;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Read-only report screen. Each section is a run of ReportData cells that the grid lays out left
 * to right, four columns per row.
 */
public class FragmentPeriodReport extends Fragment {

    private RecyclerView reportTable;
    private ProgressBar loadingIndicator;
    private ApplicationState appState;
    /**
     * Formats counts and tax percentages. Money goes through LocaLocale.moneyAsString instead.
     */
    private NumberFormat quantityFormat = LocaLocale.quantityFormat();
    /**
     * Holds the report-loading subscription so onDestroyView can cancel it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static FragmentPeriodReport newInstance() {
        return new FragmentPeriodReport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing cancels a load still in flight, so its callbacks never touch views that were
        // torn down. clear() rather than dispose() keeps the container usable if the view is
        // created again.
        disposables.clear();
    }

    /**
     * Runs off the main thread when called from onCreateView. It does blocking repository reads
     * and returns the full ordered cell list.
     */
    private ArrayList<ReportData> loadData() {
        // The report always covers the last period the repository returns. Any exception thrown
        // here during the async load reaches the error callback, which logs it and hides the
        // loader.
        final CashPeriod period = CashPeriodRepository.getLast(getContext());
        final String cashPeriodUuid = period.getId();

        final Collection<Transaction> transactions = TransactionRepository.getByCashPeriodId(cashPeriodUuid);
        // Only USAGE voucher changes are loaded here. They are used just by the payment section.
        // Voucher CREATE changes are fetched separately inside the revenue and voucher sections.
        final Map<String, Collection<VoucherChange>> voucherChangesByTransactionId = VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.USAGE));
        // Fetched once and shared by every section that needs derived transactions, so each
        // section works from the same snapshot.
        final Map<String, Collection<Transaction>> derivedTransactionsByOriginals = TransactionRepository.getDerivedTransactionsByOriginals(transactions);

        final Store store = StoreRepository.getStore();
        // A missing store or store name yields an empty header line instead of a
        // NullPointerException.
        final String storeName = store == null || store.getStoreName() == null ? "" : store.getStoreName();

        final String cashRegisterName = ConfigRepository.getInstance().getString("cashRegisterName");
        final ArrayList<ReportData> reportData = new ArrayList<>();
        // Header block. The order of the add calls below is the order of the sections on screen.
        reportData.add(new Title(getString(R.string.report_title_x_with_id, period.getzId())));
        reportData.add(new FourColumnText(appState.getRetailer().getCompanyName()));
        reportData.add(new FourColumnText(cashRegisterName));
        reportData.add(new FourColumnText(storeName));
        reportData.add(new FourColumnText(getString(R.string.report_cash_register_id_with_value, appState.getCashRegisterId())));

        addCashPeriodReportInfo(reportData, period);
        addRevenueReportData(reportData, transactions, derivedTransactionsByOriginals);
        addVoucherReportData(reportData, transactions);
        addVoucherRedemptionsReportData(reportData, transactions);
        addCreditRedemptionsReportData(reportData, transactions);
        addVatReportData(reportData, transactions, derivedTransactionsByOriginals);
        addPaymentData(reportData, transactions, derivedTransactionsByOriginals, voucherChangesByTransactionId);
        addReturnData(reportData, transactions, derivedTransactionsByOriginals);
        addCancellationData(reportData, transactions);
        addDiscountData(reportData, transactions, derivedTransactionsByOriginals);
        addManualTransactionData(reportData, transactions, derivedTransactionsByOriginals, VatRepository.all());
        addUserData(reportData, transactions, derivedTransactionsByOriginals);

        return reportData;
    }

    /**
     * Only ever runs on the main thread. doOnSubscribe fires on the thread that calls subscribe
     * (onCreateView), and the result callbacks come after observeOn(mainThread).
     */
    private void showLoading(final Boolean show) {
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View root = inflater.inflate(R.layout.period_report, container, false);
        reportTable = root.findViewById(R.id.reportTable);
        loadingIndicator = root.findViewById(R.id.loadingIndicator);

        // subscribeOn(io) makes loadData run on the I/O scheduler no matter where it sits in the
        // chain. observeOn(mainThread) moves the result and error callbacks back to the UI thread,
        // where views may be touched.
        disposables.add(Single.fromCallable(this::loadData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading(true))
                .subscribe(
                        reportData -> {
                            displayData(reportData);
                            showLoading(false);
                        },
                        throwable -> {
                            // On failure nothing is displayed. The error is logged and the loader
                            // hidden, so the grid stays empty.
                            Log.e("FragmentPeriodReport", "Failed to load period report", throwable);
                            showLoading(false);
                        }
                ));


        return root;
    }

    private String getOpenedAt(CashPeriod period) {
        // A fresh SimpleDateFormat per call avoids sharing a formatter that is not thread-safe,
        // since this runs on the I/O thread. It renders the period start as day.month.year and
        // 24-hour time in the device locale.
        final String time = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(period.getPeriodFromIncl()));
        return getString(R.string.report_at_with_value, time);
    }

    private void addCashPeriodReportInfo(ArrayList<ReportData> data, CashPeriod period) {
        data.add(new Subtitle(getString(R.string.report_period)));
        data.add(new Separator());
        data.add(new TwoColumnText(getString(R.string.report_period_from)));
        data.add(new TwoColumnBoldText(period.getOpenedBy()));
        data.add(new FourColumnText(getOpenedAt(period)));
        // The two leading spaces indent the opening amount under the opener's name and time.
        data.add(new ThreeColumnText("  " + getString(R.string.report_opening_amount_gross)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(period.getOpeningAmountGross())));
        data.add(new Separator());
        // The closing block always reads "not closed", because the report describes the period
        // that is still running.
        data.add(new FourColumnText(getString(R.string.report_closing)));
        data.add(new FourColumnText(getString(R.string.report_register_not_closed)));

    }

    private void addRevenueReportData(ArrayList<ReportData> data, final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsByOriginals) {
        final BigDecimal totalGrossDeposit = TransactionCalcUtils.calcTotalGrossDeposit(transactions, derivedTransactionsByOriginals);
        final BigDecimal totalGrossRevenue = TransactionCalcUtils.calcTotalGrossRevenue(transactions, derivedTransactionsByOriginals);
        final BigDecimal salesGrossRevenue = TransactionCalcUtils.calcSalesGrossRevenue(transactions, derivedTransactionsByOriginals);
        // Gross proceeds from vouchers sold, taken from the CREATE voucher changes of these
        // transactions.
        final BigDecimal gross = TransactionCalcUtils.calcTotalGrossVouchers(transactions,
                VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.CREATE)));
        final BigDecimal nettVoucherRedemptions = TransactionCalcUtils.calcTotalNettVoucherRedemptions(transactions);
        // Redemptions are shown as a negative amount. For example, a nett redemption total of
        // 25.00 is displayed as -25.00.
        final BigDecimal voucherRedemptions = nettVoucherRedemptions.negate();

        data.add(new Subtitle(getString(R.string.report_revenues)));
        data.add(new Separator());
        data.add(new ThreeColumnText(getString(R.string.report_total_sales_revenue)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(salesGrossRevenue)));
        data.add(new ThreeColumnText(getString(R.string.report_total_proceeds_from_vouchers)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(gross)));
        // The deposit row is left out for the Spanish tenant. The total row below still shows
        // totalGrossRevenue, which is computed independently of the rows shown.
        if (!LocaLocale.isSpanishTenant()){
            data.add(new ThreeColumnText(getString(R.string.report_total_deposit)));
            data.add(new RightAlignedText(LocaLocale.moneyAsString(totalGrossDeposit)));
        }
        data.add(new ThreeColumnText(getString(R.string.report_voucher_redemptions)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(voucherRedemptions)));
        data.add(new Separator());
        data.add(new ThreeColumnText(getString(R.string.report_total)));
        // The total comes from calcTotalGrossRevenue and is not summed from the rows above in this
        // method.
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalGrossRevenue)));
    }

    private void addVatReportData(final ArrayList<ReportData> data, final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsByOriginals) {
        data.add(new Subtitle(getString(R.string.report_vat_review)));
        data.add(new Separator());

        // Header row of four cells: rate label, net, tax and gross, filling one grid row.
        data.add(new LeftAlignedText(getString(R.string.report_vat)));
        data.add(new RightAlignedText(getString(R.string.report_vat_netto)));
        data.add(new RightAlignedText(getString(R.string.report_vat_total)));
        data.add(new RightAlignedText(getString(R.string.report_gross)));

        data.add(new Separator());


        // One TaxReport per tax key, each carrying net, tax and gross totals for that rate.
        final Map<BigDecimal, TaxReport> taxReportsMap = TransactionCalcUtils.calcTaxableGrossValuesByTaxId(transactions, derivedTransactionsByOriginals);


        BigDecimal totalNetto = BigDecimal.ZERO;
        BigDecimal totalTax = BigDecimal.ZERO;
        BigDecimal totalGross = BigDecimal.ZERO;
        int taxes = 0;
        for (TaxReport taxReport : taxReportsMap.values()) {
            // Suppress display of tax rates where there were no items during the fiscal period
            if (taxReport.getTotalPrice().compareTo(BigDecimal.ZERO) != 0) {
                // Each shown rate adds four cells, forming one grid row, and adds its amounts to
                // the running totals.
                data.add(new LeftAlignedText(getString(R.string.report_tax_percent, quantityFormat.format(taxReport.getTaxPercent()))));
                data.add(new RightAlignedText(LocaLocale.moneyAsString(taxReport.getNetPrice())));
                totalNetto = totalNetto.add(taxReport.getNetPrice());
                data.add(new RightAlignedText(LocaLocale.moneyAsString(taxReport.getTax())));
                totalTax = totalTax.add(taxReport.getTax());
                data.add(new RightAlignedText(LocaLocale.moneyAsString(taxReport.getTotalPrice())));
                totalGross = totalGross.add(taxReport.getTotalPrice());

                taxes++;
            }
        }

        // The separator only appears when two or more rates were shown. For example, with 7% and
        // 19% both used it sits above the total row, while with a single rate the total follows
        // directly.
        if (taxes > 1) {
            data.add(new Separator());
        }
        data.add(new LeftAlignedText(getString(R.string.report_total)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalNetto)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalTax)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalGross)));
    }

    private void addVoucherReportData(final ArrayList<ReportData> data, final Collection<Transaction> transactions) {
        // Same computation as the voucher-proceeds line in the revenue section, so both figures
        // match.
        final BigDecimal voucherAmount = TransactionCalcUtils.calcTotalGrossVouchers(transactions,
                VoucherChangeRepository.getVoucherChangesByTransaction(transactions, EnumSet.of(VoucherChangeType.CREATE)));

        data.add(new Subtitle(getString(R.string.report_vouchers)));
        data.add(new Separator());
        data.add(new ThreeColumnText(getString(R.string.report_total)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(voucherAmount)));
    }

    private void addVoucherRedemptionsReportData(final ArrayList<ReportData> data, final Collection<Transaction> transactions) {
        final BigDecimal totalNett3rdPartyVoucherRedemptions = TransactionCalcUtils.calcTotalNett3rdPartyVoucherRedemptions(transactions);
        final BigDecimal totalNettRennetroVoucherRedemptions = TransactionCalcUtils.calcTotalNettRennetroVoucherRedemptions(transactions);
        // The total is computed by its own call, not by adding the two rows above.
        final BigDecimal totalNettVoucherRedemptions = TransactionCalcUtils.calcTotalNettVoucherRedemptions(transactions);

        data.add(new Subtitle(getString(R.string.report_voucher_redemptions)));
        data.add(new Separator());
        data.add(new ThreeColumnText(getString(R.string.PaymentTypeDisplayNameVoucher)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalNettRennetroVoucherRedemptions)));
        data.add(new ThreeColumnText(getString(R.string.PaymentTypeDisplayNameExternalVoucher)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalNett3rdPartyVoucherRedemptions)));
        data.add(new Separator());
        data.add(new ThreeColumnText(getString(R.string.report_total)));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(totalNettVoucherRedemptions)));
    }

    private void addCreditRedemptionsReportData(final ArrayList<ReportData> data, final Collection<Transaction> transactions) {
        final BigDecimal totalNettCreditRedemptions = TransactionCalcUtils.calcTotalNettCreditRedemptions(transactions);

        // A null result drops the whole credit-redemption section, subtitle included.
        if(totalNettCreditRedemptions != null) {
            data.add(new Subtitle(getString(R.string.report_credit_redemptions)));
            data.add(new Separator());
            data.add(new ThreeColumnText(getString(R.string.report_total)));
            data.add(new RightAlignedText(LocaLocale.moneyAsString(totalNettCreditRedemptions)));
        }
    }

    private void addPaymentData(final ArrayList<ReportData> data, final Collection<Transaction> transactions,
                                final Map<String, Collection<Transaction>> derivedTransactionsByOriginals,
                                final Map<String, Collection<VoucherChange>> voucherChangesByTransactionId) {
        final Map<PaymentType, BigDecimal> paymentReport = TransactionCalcUtils.calcPaymentReport(transactions, derivedTransactionsByOriginals, voucherChangesByTransactionId);
        final Map<PaymentType, Integer> paymentReportCounts = TransactionCalcUtils.getPaymentReportCountsByPaymentType(transactions, derivedTransactionsByOriginals, voucherChangesByTransactionId);
        data.add(new Subtitle(getString(R.string.report_payment)));
        data.add(new Separator());
        // Rows follow the declaration order of PaymentType.
        for (PaymentType paymentType : PaymentType.values()) {

            // Voucher and credit payments are left out here because they have their own redemption
            // sections above.
            if (paymentType == PaymentType.VOUCHER || paymentType == PaymentType.CREDIT) {
                continue;
            }

            if (!paymentType.equals(PaymentType.INVOICE) // only show invoice if enabled by rights or if any invoice was used
                    || RightsRepository.getInstance().hasInvoiceManagementRights()
                    || paymentReportCounts.get(paymentType) > 0) {
                // The label combines the payment type's name, its transaction count and the word
                // for "transaction" through a format resource.
                data.add(new ThreeColumnText(getString(R.string.report_title_brackets_text, getString(paymentType.getDisplayNameId()),
                        quantityFormat.format(paymentReportCounts.get(paymentType)), getString(R.string.report_transaction))));
                data.add(new RightAlignedText(LocaLocale.moneyAsString(paymentReport.get(paymentType))));
            }
        }
    }

    private void addReturnData(final ArrayList<ReportData> data, final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsByOriginals) {
        final CashPeriodData returnData = TransactionCalcUtils.calcReturnData(transactions, derivedTransactionsByOriginals);
        data.add(new Subtitle(getString(R.string.report_returns)));
        data.add(new Separator());
        // Single row: the number of returns and their gross amount.
        data.add(new ThreeColumnText(getString(R.string.report_title_brackets_text, getString(R.string.report_total),
                quantityFormat.format(returnData.getTransactionsCount()), getString(R.string.report_item))));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(returnData.getGrossAmount())));
    }

    private void addCancellationData(final ArrayList<ReportData> data, final Collection<Transaction> transactions) {
        data.add(new Subtitle(getString(R.string.report_cancellation)));
        data.add(new Separator());

        // Cancellation count and canceled gross amount, both computed from the transactions alone,
        // without derived transactions.
        final CancellationReport cancellationData = TransactionCalcUtils.calcCancellationData(transactions);

        data.add(new ThreeColumnText(getString(R.string.report_title_brackets_text, getString(R.string.report_total),
                quantityFormat.format(cancellationData.getTransactionsCount()), getString(R.string.report_transaction))));

        data.add(new RightAlignedText(LocaLocale.moneyAsString(cancellationData.getCanceledGrossAmount())));
    }

    private void addDiscountData(final ArrayList<ReportData> data, final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsByOriginals) {
        data.add(new Subtitle(getString(R.string.report_discounts)));
        data.add(new Separator());

        final DiscountReport report = CashPeriodReportUtils.calcDiscountData(transactions, derivedTransactionsByOriginals);

        // Item discounts are counted per item; the basket row below counts per transaction.
        data.add(new ThreeColumnText(getString(R.string.report_title_brackets_text, getString(R.string.report_discounts_items),
                quantityFormat.format(report.getProductCount()), getString(R.string.report_item))));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(report.getProductDiscountGross())));

        data.add(new ThreeColumnText(getString(R.string.report_title_brackets_text, getString(R.string.report_discounts_basket),
                quantityFormat.format(report.getBasketCount()), getString(R.string.report_transaction))));
        data.add(new RightAlignedText(LocaLocale.moneyAsString(report.getBasketDiscountGross())));

        data.add(new Separator());

        data.add(new ThreeColumnText(getString(R.string.report_total)));
        // The total is the sum of the two rows. For example, 12.50 item discount plus 7.50 basket
        // discount shows 20.00.
        data.add(new RightAlignedText(LocaLocale.moneyAsString(report.getProductDiscountGross().add(report.getBasketDiscountGross()))));
    }

    private void addManualTransactionData(final ArrayList<ReportData> data,
                                          final Collection<Transaction> transactions,
                                          final Map<String, Collection<Transaction>> derivedTransactionsByOriginals,
                                          final List<Vat> vats) {
        // Both maps are output parameters filled by the call below and keyed by (transaction type,
        // tax percent). LinkedHashMap keeps rows in the order the calculation inserts keys.
        final Map<Pair<TransactionType, BigDecimal>, BigDecimal> manualTransactionsAmountByType = new LinkedHashMap<>();
        final Map<Pair<TransactionType, BigDecimal>, Integer> manualTransactionsCountByType = new LinkedHashMap<>();

        TransactionCalcUtils.calcManualTransactionAmountAndQuantityByTypeAndTax(vats, transactions, derivedTransactionsByOriginals, manualTransactionsAmountByType, manualTransactionsCountByType);

        data.add(new Subtitle(getString(R.string.report_manual_transactions)));
        data.add(new Separator());
        data.add(new ThreeColumnText(getString(R.string.report_type)));
        data.add(new RightAlignedText(getString(R.string.report_gross)));

        for (final Map.Entry<Pair<TransactionType, BigDecimal>, BigDecimal> entry : manualTransactionsAmountByType.entrySet()) {
            final TransactionType transactionType = TransactionType.valueOf(entry.getKey().first.name());
            final BigDecimal taxPercent = entry.getKey().second;

            // The count comes from the second map under the same key as the amount.
            final Integer count = manualTransactionsCountByType.get(entry.getKey());
            final BigDecimal gross = entry.getValue();

            // Taxable types show their tax percent alongside the count. Other types show only the
            // count.
            if (TransactionType.getTaxableTransactionTypes().contains(transactionType)) {
                data.add(new ThreeColumnText(getString(R.string.report_transaction_taxable, getString(transactionType.getDisplayNameId()),
                        quantityFormat.format(taxPercent), quantityFormat.format(count))));
            } else {
                data.add(new ThreeColumnText(getString(R.string.report_title_bracket, getString(transactionType.getDisplayNameId()),
                        quantityFormat.format(count))));
            }
            data.add(new RightAlignedText(LocaLocale.moneyAsString(gross)));
        }

    }

    private void addUserData(final ArrayList<ReportData> data, final Collection<Transaction> transactions, final Map<String, Collection<Transaction>> derivedTransactionsByOriginals) {
        // Output maps keyed by user. HashMap iteration gives no defined order, so user rows may
        // appear in any order.
        final Map<String, BigDecimal> userTurnoverAmounts = new HashMap<>();
        final Map<String, Integer> userTransactionCounts = new HashMap<>();

        TransactionCalcUtils.calcTurnoverAmountAndTransactionCountByUser(transactions, derivedTransactionsByOriginals, userTurnoverAmounts, userTransactionCounts);

        data.add(new Subtitle(getString(R.string.report_user)));
        data.add(new Separator());

        for (final Map.Entry<String, BigDecimal> userAmounts : userTurnoverAmounts.entrySet()) {
            // The count is looked up under the same user key as the turnover amount.
            data.add(new ThreeColumnText(getString(R.string.report_title_bracket, userAmounts.getKey(), quantityFormat.format(userTransactionCounts.get(userAmounts.getKey())))));
            data.add(new RightAlignedText(LocaLocale.moneyAsString(userAmounts.getValue())));
        }
    }

    private void displayData(final ArrayList<ReportData> reportData) {
        // Four spans per row, vertical. Each cell claims as many spans as its view type reports.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        reportTable.setLayoutManager(layoutManager);
        final PeriodReportGridAdapter adapter = new PeriodReportGridAdapter(reportData);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {

                // Maps the adapter's view type id back to its ReportViewType and uses that type's
                // columnSpan as the cell width.
                return ReportViewType
                        .get(adapter.getItemViewType(position))
                        .columnSpan();
            }
        });
        reportTable.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application object is cast to ApplicationState. loadData reads the retailer and cash
        // register id from it.
        appState = (ApplicationState) context.getApplicationContext();
    }
}
