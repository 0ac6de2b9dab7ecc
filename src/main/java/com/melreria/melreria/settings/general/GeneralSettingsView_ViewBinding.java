/*
 * Binds GeneralSettingsView's child views to its fields and routes the printer and scanner spinner
 * selections to its handlers, passing only the selected position. Every lookup throws during
 * binding if an id is missing or a view has the wrong type. unbind clears the fields and listeners
 * and may be called only once.
 */
package com.melreria.melreria.settings.general;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.melreria.R;

public final class GeneralSettingsView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to reject a second call.
   */
  private GeneralSettingsView target;

  /**
   * Raw spinner views kept so unbind can remove the selection listeners after the typed fields are
   * cleared.
   */
  private View printerSpinnerView;

  private View scannerSpinnerView;

  public GeneralSettingsView_ViewBinding(GeneralSettingsView target) {
    // The custom view is its own lookup root, so only its descendants (and itself) are searched
    // for these ids.
    this(target, target);
  }

  public GeneralSettingsView_ViewBinding(GeneralSettingsView target, View source) {
    this.target = target;

    target.registerName = Utils.findRequiredViewAsType(source, R.id.GeneralSettingsRegisterName, "field 'registerName'", TextView.class);
    View view;
    // Fetched untyped so the same reference can fill the Spinner field and carry the listener; the
    // description names the field and the method so a failure points at both.
    view = Utils.findRequiredView(source, R.id.GeneralSettingsPrinterSpinner, "field 'printerSpinner' and method 'onPrinterSpinnerItemClicked'");
    target.printerSpinner = Utils.castView(view, R.id.GeneralSettingsPrinterSpinner, "field 'printerSpinner'", Spinner.class);
    printerSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onPrinterSpinnerItemClicked(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.printerTextView = Utils.findRequiredViewAsType(source, R.id.GeneralSettingsPrinterSpinnerCaption, "field 'printerTextView'", TextView.class);
    // Bound the same way as the printer spinner, with its own handler.
    view = Utils.findRequiredView(source, R.id.GeneralSettingsScannerSpinner, "field 'scannerSpinner' and method 'onScannerSpinnerItemClicked'");
    target.scannerSpinner = Utils.castView(view, R.id.GeneralSettingsScannerSpinner, "field 'scannerSpinner'", Spinner.class);
    scannerSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onScannerSpinnerItemClicked(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    // The four switches are bound as fields only; no listeners are attached to them here, so any
    // handling of their state happens elsewhere.
    target.customerDisplay = Utils.findRequiredViewAsType(source, R.id.GeneralSettingsCustomerDisplay, "field 'customerDisplay'", Switch.class);
    target.openCashDrawerForCardPayment = Utils.findRequiredViewAsType(source, R.id.GeneralSettingsOpenCashDrawerForCardPayments, "field 'openCashDrawerForCardPayment'", Switch.class);
    target.automaticPrint = Utils.findRequiredViewAsType(source, R.id.GeneralSettingsAutomaticPrint, "field 'automaticPrint'", Switch.class);
    target.closeCashPeriodReminder = Utils.findRequiredViewAsType(source, R.id.GeneralSettingsCloseCashPeriodReminder, "field 'closeCashPeriodReminder'", Switch.class);
  }

  @Override
  public void unbind() {
    // Nulling the field first makes a repeat call throw instead of clearing things twice.
    GeneralSettingsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerName = null;
    target.printerSpinner = null;
    target.printerTextView = null;
    target.scannerSpinner = null;
    target.customerDisplay = null;
    target.openCashDrawerForCardPayment = null;
    target.automaticPrint = null;
    target.closeCashPeriodReminder = null;

    ((AdapterView<?>) printerSpinnerView).setOnItemSelectedListener(null);
    printerSpinnerView = null;
    ((AdapterView<?>) scannerSpinnerView).setOnItemSelectedListener(null);
    scannerSpinnerView = null;
  }
}
