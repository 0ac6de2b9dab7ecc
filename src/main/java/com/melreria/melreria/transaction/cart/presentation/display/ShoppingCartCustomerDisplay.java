/*
 * Mirrors the shopping cart onto a customer-facing display through RennetroPrintService. While the
 * cart is visible it listens to the Settings.TurnDisplayOn key; a true value subscribes to the
 * cart view model's item-updated, item-added, item-removed and discount streams and forwards each
 * event to the printer, while a false value or hiding the cart drops those subscriptions. The
 * isVisible and observingStates flags together keep at most one set of subscriptions active.
 */
package com.melreria.melreria.transaction.cart.presentation.display;

import com.melreria.melreria.config.ConfigRepository;
import com.melreria.melreria.config.ConfigurationListener;
import com.melreria.melreria.printer.RennetroPrintService;
import com.melreria.melreria.transaction.cart.TransactionCartViewModel;
import com.melreria.melreria.transaction.cart.model.repository.BasketRepository;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import io.reactivex.disposables.CompositeDisposable;

public class ShoppingCartCustomerDisplay implements ConfigurationListener {
  /**
   * Service that drives the customer facing display
   */
  private final RennetroPrintService printer;

  /**
   * Holds the subscriptions to the cart view model observables
   */
  private final CompositeDisposable disposables = new CompositeDisposable();

  private final TransactionCartViewModel transactionCartViewModel;
  private final BasketRepository basketRepository;
  /**
   * True only between a subscribing observeStates call and the next stopObservingStates; this is
   * what prevents subscribing twice.
   */
  private boolean observingStates = false;
  /**
   * Set by shoppingCartVisible and cleared by shoppingCartNotVisible; observeStates checks it
   * before subscribing.
   */
  private boolean isVisible = false;

  public ShoppingCartCustomerDisplay(TransactionCartViewModel transactionCartViewModel,
                                     RennetroPrintService printer,
                                     BasketRepository basketRepository) {
    this.transactionCartViewModel = transactionCartViewModel;
    this.printer = printer;
    this.basketRepository = basketRepository;
  }

  public void shoppingCartVisible() {
    isVisible = true;
    // This call subscribes to nothing itself; observation starts only through
    // configurationChanged.
    ConfigRepository.getInstance().listen("Settings.TurnDisplayOn", this);
    showWelcomeMessage();
  }

  public void shoppingCartNotVisible() {
    isVisible = false;
    stopObservingStates();
  }

  @Override
  public void configurationChanged(String key, String newValue) {
    // The key argument is not checked, so every notification this listener receives switches
    // observation on or off by its value.
    if (ConfigRepository.stringValueIsTrue(newValue)) {
      observeStates();
    } else {
      stopObservingStates();
    }
  }

  private void observeStates() {
    // A true value arriving while the cart is hidden does nothing, and one arriving while already
    // observing adds no duplicate subscriptions.
    if (isVisible && !observingStates) {
      observingStates = true;
      // Removes any leftover subscriptions before the four new ones are added.
      disposables.clear();
      disposables.add(transactionCartViewModel.getTransactionUpdatedItemObservable().subscribe(this::itemChanged));
      disposables.add(transactionCartViewModel.getTransactionItemAddedObservable().subscribe(this::showItem));
      disposables.add(transactionCartViewModel.getTransactionItemRemovedObservable().subscribe(this::itemRemoved));
      disposables.add(transactionCartViewModel.getTransactionDiscountUpdateObservable().subscribe(this::showTransactionState));
    }
  }

  private void stopObservingStates() {
    disposables.clear();
    observingStates = false;
  }

  private void showTransactionState(final Transaction transaction) {
    printer.showTransaction(transaction);
  }

  /**
   * Shows the welcome message on display
   */
  private void showWelcomeMessage() {
    printer.showWelcome();
  }

  /**
   * Shows an item as removed
   *
   * @param item the transaction item to show
   */
  private void itemRemoved(TransactionItem item) {
    // Removed items are passed with the flag true and 250L, whereas added items use false and
    // 1000L.
    printer.showTransactionItem(item, true, 250L);
  }

  /**
   * Shows an item on display
   *
   * @param item the transaction item to show
   */
  private void showItem(TransactionItem item) {
    printer.showTransactionItem(item, false, 1000L);
  }

  /**
   * Shows a changed item on display
   *
   * @param item the transaction item to update
   */
  private void itemChanged(TransactionItem item) {
    // An update is shown only while the item is still in the selected basket's transaction; if
    // there is no transaction or the item has left it, nothing is shown.
    Transaction transaction = basketRepository.getSelectedBasket().getTransaction();
    if (transaction != null && transaction.getTransactionItemById(item.getTransactionItemId()) != null) {
      printer.showTransactionItem(item, false, 250L);
    }
  }

}
