package com.melreria.melreria.cashperiod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.melreria.AppHarness;
import com.melreria.melreria.DialogWarningClock;
import com.melreria.melreria.R;
import com.melreria.melreria.transaction.SaleFlow;
import com.melreria.melreria.cashledger.CashLedgerRepository;
import com.melreria.melreria.cashperiod.close_register.CloseRegisterActivity;
import com.melreria.melreria.cashperiod.db.CashPeriod;
import com.melreria.melreria.cashperiod.db.CashPeriodMeta;
import com.melreria.melreria.cashperiod.db.CashPeriodRepository;
import com.melreria.melreria.db.DbPool;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.store.model.data.OpenHours;
import com.melreria.melreria.store.model.repository.OpenHoursRepository;
import com.melreria.melreria.sync.SyncService;
import com.melreria.melreria.sync.SyncToBackendService;
import com.melreria.melreria.transaction.manual.ManualTransactionActivity;
import com.melreria.melreria.transaction.model.data.type.TransactionType;
import com.melreria.melreria.voucher.VoucherRepository;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * The cash period from the start: open with the float, a cash-in booked from the menu,
 * the X report, counting by denomination, a bank deposit, closing with the Z
 * report printed and uploaded, open again with the float left over, the clock warning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashPeriodJobsTest {

    private static File printerDir;

    @BeforeClass
    public static void startServers() throws Exception {
        printerDir = Files.createTempDirectory("cashp-printer").toFile();
        System.setProperty("melreria.printer.dir", printerDir.getPath());
        // A spinner tells its listener of a changed selection only, as on a device (Robolectric's
        // default calls it on every setSelection, which the special transactions screen answers
        // with another setSelection).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        AppHarness.startServers();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (String text : AppHarness.texts(root)) {
            texts.add(text.replace('\u00a0', ' '));
        }
        return texts;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Clicks the first visible text view under root showing the text. */
    private static boolean tap(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            AppHarness.idle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /** Types digits on the numpad under root (ids btnCashNumpad0…9). */
    private static void typeNumpad(View root, String digits) {
        int[] keys = {R.id.btnCashNumpad0, R.id.btnCashNumpad1, R.id.btnCashNumpad2, R.id.btnCashNumpad3, R.id.btnCashNumpad4,
                R.id.btnCashNumpad5, R.id.btnCashNumpad6, R.id.btnCashNumpad7, R.id.btnCashNumpad8, R.id.btnCashNumpad9};
        for (char digit : digits.toCharArray()) {
            root.findViewById(keys[digit - '0']).performClick();
            AppHarness.idle();
        }
    }

    /** Taps the bill tile at the grid position (its view as the grid's adapter makes it) and types the count. */
    private static void count(Activity close, android.widget.GridView bills, int position, String digits) {
        bills.getAdapter().getView(position, null, bills).performClick();
        AppHarness.idle();
        typeNumpad(close.findViewById(R.id.CashCountingCashNumpad), digits);
    }

    /** What a picture shows: its shape, colour and size as drawn, in px. */
    private static String picture(GradientDrawable shape, RectF drawn) {
        return shape.getShape() + " #" + Integer.toHexString(shape.getColor().getDefaultColor()) + " " + Math.round(drawn.width()) + "x" + Math.round(drawn.height());
    }

    /** The picture of the tile's icon as the tile draws it. */
    private static String picture(View tile) {
        ImageView icon = tile.findViewById(R.id.BillAmountIcon);
        RectF drawn = new RectF(icon.getDrawable().getBounds());
        icon.getImageMatrix().mapRect(drawn);
        return picture((GradientDrawable) icon.getDrawable(), drawn);
    }

    /** Taps the tile in the grid that shows the drawable at its own size, as a finger does, and types the count. */
    private static void countTile(Activity close, android.widget.GridView bills, int drawable, String digits) {
        GradientDrawable shape = (GradientDrawable) close.getDrawable(drawable);
        String wanted = picture(shape, new RectF(0, 0, shape.getIntrinsicWidth(), shape.getIntrinsicHeight()));
        View tile = null;
        for (int i = 0; i < bills.getChildCount(); i++) {
            if (wanted.equals(picture(bills.getChildAt(i)))) {
                tile = bills.getChildAt(i);
            }
        }
        assertNotNull("no tile shows " + wanted, tile);
        AppHarness.tap(tile);
        typeNumpad(close.findViewById(R.id.CashCountingCashNumpad), digits);
    }

    /** Opens the home screen's menu entry as the cashier does and returns the screen it starts. */
    private static Activity menu(Activity home, int entry) {
        assertTrue(tap(home.findViewById(R.id.menuItems), home.getString(entry)));
        return AppHarness.start(AppHarness.awaitNextScreen(home, 5000));
    }

    /** Chooses the special transaction type, types the amount in cents and presses the button. */
    private static void specialTransaction(Activity screen, TransactionType type, String cents, int button) {
        Spinner spinner = screen.findViewById(R.id.SpecialTransactionsTypeSpinner);
        assertTrue(AppHarness.waitFor(() -> spinner.getAdapter() != null, 5000));
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (((com.melreria.melreria.cashperiod.special_transactions.TransactionTypeSelection) spinner.getAdapter().getItem(i)).getTransactionType() == type) {
                spinner.setSelection(i);
            }
        }
        AppHarness.idle();
        typeNumpad(screen.findViewById(R.id.SpecialTransactionsCashNumpad), cents);
        screen.findViewById(button).performClick();
        AppHarness.idle();
    }

    /** Presses the close-register Next button and confirms the question it asks, if any. */
    private static void nextAndConfirm(CloseRegisterActivity close) {
        close.findViewById(R.id.CloseRegisterNext).performClick();
        AppHarness.idle();
        Dialog question = dialog(close, CloseRegisterActivity.class.getName() + ".showNextDialog");
        if (question != null && question.isShowing()) {
            question.findViewById(R.id.dialogSaveButton).performClick();
            AppHarness.idle();
        }
    }

    @Test
    public void openBookCountDepositCloseAndReopen() throws Exception {
        Activity home = AppHarness.loginToHome();
        CashPeriod opened = CashPeriodRepository.getLast(home);
        // The first period opens with no float.
        assertEquals(0, BigDecimal.ZERO.compareTo(opened.getOpeningAmountGross()));
        assertFalse(opened.isClosed());
        // Opening armed the close reminder for today's closing time; when it goes off, the close-register dialog comes up.
        OpenHours today = OpenHoursRepository.getTodayOpenHours();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm[] reminder = new ShadowAlarmManager.ScheduledAlarm[1];
        assertTrue(AppHarness.waitFor(() -> (reminder[0] = alarms.getScheduledAlarms().stream().filter(alarm -> alarm.operation != null
                && "CloseCashPeriodMessageHelper".equals(shadowOf(alarm.operation).getSavedIntent().getAction())).findFirst().orElse(null)) != null, 5000));
        assertEquals(today.getCurrentOperatingWindowClosingHourInMillis() / 60000, reminder[0].triggerAtTime / 60000);
        alarms.fireAlarm(reminder[0]);
        assertTrue(AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(home.getString(R.string.CloseCashPeriodTitle)), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        // A coffee sold for 2,50 € cash.
        SaleFlow.addProduct(home, "Getränke", "Kaffee");
        while (AppHarness.nextScreen(home) != null) {
            // screens the home screen asked for before (the TSE reminder) are passed over
        }
        SaleFlow.payCash(SaleFlow.checkout(home), "2.50");

        // 100,00 € change brought into the drawer from the menu's manual transactions.
        Activity manual = menu(home, R.string.activity_manual_transaction_caption);
        assertTrue(manual instanceof ManualTransactionActivity);
        specialTransaction(manual, TransactionType.CHANGE_DEPOSIT, "10000", R.id.SpecialTransactionsAccept);
        assertTrue(AppHarness.waitFor(() -> new BigDecimal("102.50").compareTo(CashLedgerRepository.getExpectedAmount(home, null)) == 0, 10000));

        // The open period, the sale and the cash-in go up; the next full sync reads them back, completes
        // every step and brings a voucher sold in the back office meanwhile.
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
        String voucher = UUID.randomUUID().toString();
        AppHarness.backOffice("TransactionManagement/" + AppHarness.backend.tenantId() + "/vouchers/" + voucher,
                "{\"originalAmount\":\"10.00\",\"currentAmount\":\"10.00\",\"usedAmount\":\"0.00\","
                + "\"voucherNumber\":2,\"status\":\"ACTIVE\",\"currency\":\"EUR\"}");
        AppHarness.runWork(SyncService.class, new Intent());
        assertNotNull(VoucherRepository.getVoucherByVoucherId(voucher));
        Intent result = shadowOf(AppHarness.app()).getBroadcastIntents().stream()
                .filter(intent -> intent.hasExtra(SyncService.PARAM_RESULT)).reduce((first, last) -> last).get();
        assertEquals(SyncService.RESULT_OK, result.getIntExtra(SyncService.PARAM_RESULT, 0));

        choosePrinter();

        // The X report's expected cash holds the sale and the cash-in.
        CloseRegisterActivity close = (CloseRegisterActivity) menu(home, R.string.menu_main_close);
        assertTrue(AppHarness.waitFor(() -> texts(close).contains("102,50 €"), 10000));
        // Its three amounts each under its caption, as the special transactions step shows them.
        List<String> xReport = texts((View) close.findViewById(R.id.XReportCurrentAmount).getParent());
        int[][] amounts = {{R.string.label_special_transactions_current_cash_caption, R.id.XReportCurrentAmount},
                {R.string.label_special_transactions_calculated_cash_caption, R.id.XReportCalculatedAmount},
                {R.string.label_special_transactions_cash_difference_caption, R.id.XReportDifference}};
        for (int[] amount : amounts) {
            int caption = xReport.indexOf(close.getString(amount[0]));
            assertTrue(xReport.toString(), caption >= 0 && xReport.get(caption + 1).equals(texts(close.findViewById(amount[1])).get(0)));
        }
        AppHarness.show(close, "cashp-x-report");

        // 2 × 50 €, 1 × 2 € and 1 × 50 ct counted (grid positions 5, 7, 1: the grid runs
        // ONE_CENT, FIFTY_CENT, TWENTY_EURO / TWO_CENT, ONE_EURO, FIFTY_EURO / FIVE_CENT, TWO_EURO …).
        nextAndConfirm(close);
        android.widget.GridView bills = close.findViewById(R.id.CashCountingBills);
        assertTrue(AppHarness.waitFor(() -> bills.getVisibility() == View.VISIBLE, 10000));
        // The fifteen tiles' pictures are told apart; 1 × 10 €, 1 × 2 € and 1 × 20 c picked by their pictures make 12,20 €.
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < bills.getChildCount(); i++) {
            pictures.add(picture(bills.getChildAt(i)));
        }
        assertEquals(pictures.toString(), 15, new HashSet<>(pictures).size());
        countTile(close, bills, R.drawable.ic_ten_euro, "1");
        countTile(close, bills, R.drawable.ic_two_euro, "1");
        countTile(close, bills, R.drawable.ic_twenty_cent, "1");
        assertEquals("12,20 €", ((TextView) close.findViewById(R.id.CashCountingAmount)).getText().toString().replace('\u00a0', ' '));
        countTile(close, bills, R.drawable.ic_ten_euro, "0");
        countTile(close, bills, R.drawable.ic_twenty_cent, "0");
        count(close, bills, 5, "2");
        count(close, bills, 7, "1");
        count(close, bills, 1, "1");
        assertEquals("102,50 €", ((TextView) close.findViewById(R.id.CashCountingAmount)).getText().toString().replace('\u00a0', ' '));
        AppHarness.show(close, "cashp-counting");

        // 62,50 € taken to the bank.
        nextAndConfirm(close);
        assertTrue(AppHarness.waitFor(() -> close.findViewById(R.id.SpecialTransactionsTypeSpinner) != null, 5000));
        specialTransaction(close, TransactionType.BANK_DEPOSIT, "6250", R.id.CloseRegisterNext);
        Dialog question = dialog(close, CloseRegisterActivity.class.getName() + ".showNextDialog");
        question.findViewById(R.id.dialogSaveButton).performClick();
        Intent confirmation = AppHarness.awaitNextScreen(close, 10000);
        assertNotNull(confirmation);
        shadowOf(close).receiveResult(confirmation, Activity.RESULT_OK, null);
        AppHarness.idle();
        assertTrue(AppHarness.waitFor(() -> texts(close).contains("40,00 €"), 10000));
        AppHarness.show(close, "cashp-final");

        // Close with the 40,00 € left; the card end-of-day runs first.
        nextAndConfirm(close);
        Dialog closing = dialog(close, CloseRegisterActivity.class.getName() + ".onCloseRegister");
        closing.findViewById(R.id.dialogSaveButton).performClick();
        Intent reconciliation = AppHarness.awaitNextScreen(close, 10000);
        Activity endOfDay = AppHarness.start(reconciliation);
        assertTrue(AppHarness.waitFor(endOfDay::isFinishing, 10000));
        shadowOf(close).receiveResult(reconciliation,
                shadowOf(endOfDay).getResultCode(), shadowOf(endOfDay).getResultIntent());
        assertTrue(AppHarness.waitFor(() -> CashPeriodRepository.getLast(close).isClosed(), 20000));
        CashPeriod closed = CashPeriodRepository.getLast(close);
        assertEquals(opened.getId(), closed.getId());
        assertEquals(0, new BigDecimal("40.00").compareTo(closed.getClosingAmountGross()));
        assertEquals(0, BigDecimal.ZERO.compareTo(closed.getCashDifferenceGross()));

        // The Z report went to the printer and the closed period to the backend.
        // The report is printed off the main thread.
        assertTrue(AppHarness.waitFor(() -> journal().contains("Z report no. 1"), 10000));
        String printed = journal();
        System.out.println("Printed: " + printed);
        assertTrue(printed.matches("(?s).*Total sales revenue +2,50.€.*"));
        assertTrue(printed.matches("(?s).*Closing +" + closed.getClosedBy() + "\n +\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d\n.*"));
        assertTrue(printed.matches("(?s).*Closing amount +40,00.€\nCash difference +0,00.€.*"));
        assertTrue(printed.matches("(?s).*Cash count\n.*Total +102,50.€.*"));
        // The upload the close queued runs as its job would, off the main thread (the push token
        // step waits for the main thread).
        AppHarness.runWorkOffMainThread(SyncToBackendService.class, new Intent());
        JsonObject uploaded = uploadedPeriod(closed.getId());
        assertNotNull(uploaded);
        assertEquals(0, new BigDecimal("40.00").compareTo(uploaded.get("closingAmountGross").getAsBigDecimal()));
        // The period goes up with the Z report of its close (the stand-in keeps the report as text).
        JsonObject report = JsonParser.parseString(uploaded.get("report").getAsString()).getAsJsonObject();
        assertEquals(closed.getClosedBy(), report.get("periodClosedBy").getAsString());
        assertFalse(report.get("periodTo").isJsonNull());
        assertEquals(0, new BigDecimal("40.00").compareTo(report.get("closingAmountGross").getAsBigDecimal()));
        assertEquals(0, BigDecimal.ZERO.compareTo(report.get("cashDifferenceGross").getAsBigDecimal()));
        assertEquals(0, new BigDecimal("102.50").compareTo(report.getAsJsonObject("cashCountReport").get("countedAmountGross").getAsBigDecimal()));

        // Open again: after the logout the next period is offered the 40,00 € left in the drawer.
        // The login comes from the screen the app last had in front.
        Intent[] next = new Intent[1];
        assertTrue(AppHarness.waitFor(() -> (next[0] = AppHarness.nextScreen(close)) != null
                || (next[0] = AppHarness.nextScreen(endOfDay)) != null, 10000));
        Activity login = AppHarness.start(next[0]);
        assertTrue(login instanceof ActivityLogin);
        Activity open = pinLogin(login);
        assertTrue(texts(open).contains("40,00 €"));
        // The last Z report is printed again from there, as the close printed it.
        open.findViewById(R.id.reprintReceipt).performClick();
        assertTrue(AppHarness.waitFor(() -> zReports().size() == 2, 10000));
        assertEquals(zReports().get(0), zReports().get(1));
        AppHarness.show(open, "cashp-reopen");

        // With the device clock behind the last close, opening is refused with a warning.
        ContentValues future = new ContentValues();
        future.put(CashPeriodMeta.COLUMN_PERIOD_TO_INCL, System.currentTimeMillis() + 3_600_000L);
        DbPool.getWritableDatabase().update(CashPeriodMeta.TABLE_NAME, future, CashPeriodMeta.COLUMN_ID + " = ?", new String[]{closed.getId()});
        // The opening screen as the login starts it, now reading the moved close.
        Activity behind = AppHarness.start(new Intent(open, OpenCashPeriodActivity.class));
        behind.findViewById(R.id.openCashPeriodButton).performClick();
        AppHarness.idle();
        Dialog warning = dialog((FragmentActivity) behind, "dialogWarningClock");
        assertNotNull(warning);
        AppHarness.show(warning, "cashp-clock-warning");
        assertTrue(texts(warning.getWindow().getDecorView()).contains(behind.getString(R.string.DialogWarningClockOpenPast)));
        // Only Cancel is offered: the clock must be set right first.
        assertNotEquals(View.VISIBLE, ((androidx.appcompat.app.AlertDialog) warning).getButton(Dialog.BUTTON_POSITIVE).getVisibility());
        AppHarness.pause(500);
        assertTrue(CashPeriodRepository.getLast(behind).isClosed());
    }

    /** Picks the receipt printer the close prints on: an Epson TM-m30 over Bluetooth. */
    protected void choosePrinter() {
        AppHarness.chooseEpsonWithBluetoothOn("00:01:90:00:00:01");
    }

    /** The Z reports in the printer journals, each without its job's heading. */
    private static List<String> zReports() {
        List<String> reports = new ArrayList<>();
        for (String job : journal().split("===== end =====")) {
            if (job.contains("Z report no. 1")) {
                reports.add(job.replaceFirst("(?s)^.*? =====\n", ""));
            }
        }
        return reports;
    }

    private static String journal() {
        StringBuilder printed = new StringBuilder();
        for (File file : printerDir.listFiles()) {
            try {
                printed.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return printed.toString();
    }

    private static Activity pinLogin(Activity login) {
        TextView user = login.findViewById(R.id.LoginUsersSpinner);
        assertTrue(AppHarness.waitFor(() -> user.getText().length() > 0, 10000));
        AppHarness.typePin(login, AppHarness.pinOf(user.getText().toString()));
        // The logout's own return to login may still be asked for; it is passed over.
        return AppHarness.start(AppHarness.awaitScreen(login, OpenCashPeriodActivity.class, 20000));
    }

    private static JsonObject uploadedPeriod(String id) throws Exception {
        okhttp3.OkHttpClient http = AppHarness.authorizedClient(AppHarness.backend);
        String url = AppHarness.backend.baseUrl() + "TransactionManagement/" + AppHarness.backend.tenantId()
                + "/cash_periods?cash_register_id=" + AppHarness.backend.cashRegisterId();
        try (okhttp3.Response response = http.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            JsonElement body = JsonParser.parseString(response.body().string());
            JsonArray periods = body.isJsonArray() ? body.getAsJsonArray() : body.getAsJsonObject().getAsJsonArray("content");
            for (JsonElement period : periods) {
                if (id.equals(period.getAsJsonObject().get("cashPeriodId").getAsString())) {
                    return period.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
