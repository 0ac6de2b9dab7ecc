/*
 * Supplies a FragmentConfirmationSplitPayment with its RennetroPrintService by writing directly
 * into the fragment's printer field. injectMembers takes one service from the stored Provider and
 * passes it to the static injectPrinter, which can also be called on its own with any service.
 */
package com.melreria.melreria.transaction.confirmation;

import com.melreria.melreria.printer.RennetroPrintService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentConfirmationSplitPayment_MembersInjector implements MembersInjector<FragmentConfirmationSplitPayment> {
    private final Provider<RennetroPrintService> printerProvider;

    public FragmentConfirmationSplitPayment_MembersInjector(Provider<RennetroPrintService> provider) {
        this.printerProvider = provider;
    }

    public static MembersInjector<FragmentConfirmationSplitPayment> create(Provider<RennetroPrintService> provider) {
        return new FragmentConfirmationSplitPayment_MembersInjector(provider);
    }

    public void injectMembers(FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment) {
        // get() is called on every injection, so whether fragments share one print service depends
        // on how the provider is scoped.
        injectPrinter(fragmentConfirmationSplitPayment, this.printerProvider.get());
    }

    public static void injectPrinter(FragmentConfirmationSplitPayment fragmentConfirmationSplitPayment, RennetroPrintService rennetroPrintService) {
        fragmentConfirmationSplitPayment.printer = rennetroPrintService;
    }
}
