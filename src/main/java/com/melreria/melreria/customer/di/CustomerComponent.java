/*
 * Dagger subcomponent for the customer screens, tied to CustomerScope and built from
 * CustomerModule through its nested Builder. Each inject method fills the @Inject fields of one
 * view, dialog or activity. Because providesCustomerViewModel and providesCustomerLoyaltyPresenter
 * are scoped, all targets injected by the same component instance share one view model and one
 * presenter, while a second component creates new ones.
 */
package com.melreria.melreria.customer.di;

import com.melreria.melreria.customer.presentation.create.CustomerCreateDialog;
import com.melreria.melreria.customer.presentation.credit.CustomerCreditView;
import com.melreria.melreria.customer.presentation.details.CustomerDetailsTabsHolder;
import com.melreria.melreria.customer.presentation.details.CustomerDetailsView;
import com.melreria.melreria.customer.presentation.details.attributes.CustomerAttributesView;
import com.melreria.melreria.customer.presentation.loyalty.CustomerLoyaltyDetailsView;
import com.melreria.melreria.customer.presentation.search.CustomerListActivity;
import com.melreria.melreria.customer.presentation.search.CustomerSearchView;
import com.melreria.melreria.customer.presentation.transactions.CustomerTransactionsView;
import com.melreria.melreria.customer.presentation.transactions.details.CustomerTransactionDetailView;

import dagger.Subcomponent;

@CustomerScope
@Subcomponent(modules = CustomerModule.class)
public interface CustomerComponent {

    @Subcomponent.Builder
    interface Builder {

        /**
         * Must be called before build, because Dagger cannot create CustomerModule itself: its
         * only constructor takes an ApplicationState.
         */
        CustomerComponent.Builder customerModule(CustomerModule module);

        CustomerComponent build();
    }

    void inject(CustomerDetailsView customerDetailsView);

    void inject(CustomerLoyaltyDetailsView customerLoyaltyDetailsView);

    void inject(CustomerTransactionsView customerTransactionsView);

    void inject(CustomerSearchView customerSearchView);

    void inject(CustomerDetailsTabsHolder customerDetailsTabsHolder);

    void inject(CustomerListActivity customerListActivity);

    void inject(CustomerCreateDialog customerCreateDialog);

    void inject(CustomerAttributesView customerAttributesView);

    void inject(CustomerCreditView customerCreditView);

    void inject(CustomerTransactionDetailView customerTransactionDetailView);
}
