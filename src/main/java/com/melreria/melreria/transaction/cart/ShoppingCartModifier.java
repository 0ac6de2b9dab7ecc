/*
 * Declares the operations that change a shopping cart: clearing it, adding items or product
 * variants, adjusting entry quantities, and setting notes, the customer and cart-wide discounts.
 * Entry-level changes address an entry by its article id.
 */
package com.melreria.melreria.transaction.cart;

import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.transaction.model.data.item.TransactionItem;
import com.melreria.melreria.transaction.model.data.transaction.Transaction;

import java.math.BigDecimal;

public interface ShoppingCartModifier {
    void clearBasket();
    void setShoppingCartEntryNote(String articleId, String note);
    void setShoppingCartCustomer(Transaction transaction);
    void setShoppingCartDiscount(BigDecimal percentageDiscount, BigDecimal absoluteDiscount);
    void setShoppingCartNote(String note);
    void adjustBasketEntryQuantity(String articleId, BigDecimal quantity, BigDecimal orderQuantity);
    void addShoppingCartEntry(TransactionItem result);
    void addVariant(Product product, Variant variant);
}
