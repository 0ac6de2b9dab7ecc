/*
 * Binds the settings screen's views to SettingsActivity's fields and wires two callbacks: a card
 * payment type spinner selection and a settings click. The constructor looks up every view by id,
 * so a missing view or a wrong view type fails during binding rather than later. The constructor
 * must run before the activity touches the bound fields. unbind must run at most once; it nulls
 * those fields and detaches both listeners.
 */
package com.melreria.melreria.settings;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melreria.melreria.R;
import com.melreria.melreria.settings.about.AboutSettingsView;
import com.melreria.melreria.settings.cashgenics.CashRecyclerSettingsView;
import com.melreria.melreria.settings.debug_logging.DebugLoggingSettingsView;
import com.melreria.melreria.settings.flatpay.FlatpaySettingsView;
import com.melreria.melreria.settings.general.GeneralSettingsView;
import com.melreria.melreria.settings.sumup.SumUpSettingsView;
import com.melreria.melreria.settings.zvt.ZvtSettingsView;
import com.melreria.melreria.view_components.RennetroActionBar;

public final class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a null value is how a second unbind is
   * detected.
   */
  private SettingsActivity target;

  /**
   * Raw view of the card payment spinner, kept only so unbind can remove its selection listener.
   */
  private View cardPaymentTypeSpinnerView;

  /**
   * Raw clickable view, kept only so unbind can remove its click listener.
   */
  private View settingsClickableView;

  /**
   * Uses the window's decor view as the root, so each lookup searches the activity's whole view
   * tree.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws when the id is absent or the view has the wrong type, so a
   * layout change that drops one of these views surfaces here, at binding time.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.SettingsActionBar, "field 'actionBar'", RennetroActionBar.class);
    target.generalSettings = Utils.findRequiredViewAsType(source, R.id.SettingsGeneral, "field 'generalSettings'", GeneralSettingsView.class);
    target.sumUpSettings = Utils.findRequiredViewAsType(source, R.id.SettingsSumUp, "field 'sumUpSettings'", SumUpSettingsView.class);
    target.flatpaySettings = Utils.findRequiredViewAsType(source, R.id.SettingsFlatpay, "field 'flatpaySettings'", FlatpaySettingsView.class);
    target.zvtSettings = Utils.findRequiredViewAsType(source, R.id.SettingsZvt, "field 'zvtSettings'", ZvtSettingsView.class);
    target.cashRecyclerSettingsView = Utils.findRequiredViewAsType(source, R.id.SettingsCashRecycler, "field 'cashRecyclerSettingsView'", CashRecyclerSettingsView.class);
    View view;
    // The view is fetched untyped first so the same reference can both be cast into the Spinner
    // field and receive the listener; the description names the field and the method so a failure
    // says which binding broke.
    view = Utils.findRequiredView(source, R.id.CardPaymentTypeSpinner, "field 'cardPaymentTypeSpinner' and method 'onCardPaymentTypeSpinnerItemClicked'");
    target.cardPaymentTypeSpinner = Utils.castView(view, R.id.CardPaymentTypeSpinner, "field 'cardPaymentTypeSpinner'", Spinner.class);
    cardPaymentTypeSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onCardPaymentTypeSpinnerItemClicked(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.debugLoggingSettings = Utils.findRequiredViewAsType(source, R.id.SettingsDebugLogging, "field 'debugLoggingSettings'", DebugLoggingSettingsView.class);
    target.aboutSettings = Utils.findRequiredViewAsType(source, R.id.SettingsAbout, "field 'aboutSettings'", AboutSettingsView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.SettingsSave, "field 'save'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.SettingsCancel, "field 'cancel'", TextView.class);
    // These ids come from com.rennetro.pos.R rather than com.melreria.melreria.R. The views must
    // still exist in this layout, or findRequiredView throws.
    target.settingsActivityTseLoading = Utils.findRequiredViewAsType(source, com.rennetro.pos.R.id.SettingsActivityTseLoading, "field 'settingsActivityTseLoading'", ProgressBar.class);
    target.tseActivate = Utils.findRequiredViewAsType(source, R.id.tseActivate, "field 'tseActivate'", Button.class);
    target.tseSeperator = Utils.findRequiredView(source, com.rennetro.pos.R.id.tse_separator, "field 'tseSeperator'");
    target.tseInfoSection = Utils.findRequiredViewAsType(source, R.id.settingsTseInfoSection, "field 'tseInfoSection'", Group.class);
    target.settingsEpsonTseInfoSection = Utils.findRequiredViewAsType(source, R.id.settingsEpsonTseInfoSection, "field 'settingsEpsonTseInfoSection'", Group.class);
    target.tseSerialNumberTextView = Utils.findRequiredViewAsType(source, R.id.tseSerialNumberValue, "field 'tseSerialNumberTextView'", TextView.class);
    target.tseCertificateExpiry = Utils.findRequiredViewAsType(source, R.id.tseCertificateExpiry, "field 'tseCertificateExpiry'", TextView.class);
    target.tseCertificateExpiryTextView = Utils.findRequiredViewAsType(source, R.id.tseCertificateExpiryValue, "field 'tseCertificateExpiryTextView'", TextView.class);
    target.tseVendorTypeTextView = Utils.findRequiredViewAsType(source, R.id.tseVendorTypeValue, "field 'tseVendorTypeTextView'", TextView.class);
    target.tseDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.tseDescriptionValue, "field 'tseDescriptionTextView'", TextView.class);
    target.tseDescriptionHeaderTextView = Utils.findRequiredViewAsType(source, R.id.tseDescriptionTitle, "field 'tseDescriptionHeaderTextView'", TextView.class);
    target.tseStatusValue = Utils.findRequiredViewAsType(source, R.id.tseStatusValue, "field 'tseStatusValue'", TextView.class);
    target.posSerialValue = Utils.findRequiredViewAsType(source, R.id.tsePosSerialValue, "field 'posSerialValue'", TextView.class);
    target.progressBarBackground = Utils.findRequiredView(source, R.id.progressBackground, "field 'progressBarBackground'");
    target.progressBar = Utils.findRequiredViewAsType(source, com.rennetro.pos.R.id.progress, "field 'progressBar'", ProgressBar.class);
    // The settings click handler is attached to the view found under the
    // SumUpSettingsSumUpSettings id in this layout.
    view = Utils.findRequiredView(source, R.id.SumUpSettingsSumUpSettings, "method 'settingsClicked'");
    settingsClickableView = view;
    // The debouncing listener drops rapid repeat clicks, so settingsClicked is not run several
    // times by one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.settingsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target and nulls the field before any cleanup, so a repeat call fails at once with
    // IllegalStateException instead of clearing fields twice.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to its views; any code that reads them
    // after unbind sees null.
    target.actionBar = null;
    target.generalSettings = null;
    target.sumUpSettings = null;
    target.flatpaySettings = null;
    target.zvtSettings = null;
    target.cashRecyclerSettingsView = null;
    target.cardPaymentTypeSpinner = null;
    target.debugLoggingSettings = null;
    target.aboutSettings = null;
    target.save = null;
    target.cancel = null;
    target.settingsActivityTseLoading = null;
    target.tseActivate = null;
    target.tseSeperator = null;
    target.tseInfoSection = null;
    target.settingsEpsonTseInfoSection = null;
    target.tseSerialNumberTextView = null;
    target.tseCertificateExpiry = null;
    target.tseCertificateExpiryTextView = null;
    target.tseVendorTypeTextView = null;
    target.tseDescriptionTextView = null;
    target.tseDescriptionHeaderTextView = null;
    target.tseStatusValue = null;
    target.posSerialValue = null;
    target.progressBarBackground = null;
    target.progressBar = null;

    ((AdapterView<?>) cardPaymentTypeSpinnerView).setOnItemSelectedListener(null);
    cardPaymentTypeSpinnerView = null;
    settingsClickableView.setOnClickListener(null);
    settingsClickableView = null;
  }
}
