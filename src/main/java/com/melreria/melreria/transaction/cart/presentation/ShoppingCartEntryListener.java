/*
 * Declares the callback a cart screen uses to have a DialogFragment shown under a given tag.
 */
package com.melreria.melreria.transaction.cart.presentation;

import androidx.fragment.app.DialogFragment;

interface ShoppingCartEntryListener {
    void showDialog(DialogFragment dialog, String tag);
}
