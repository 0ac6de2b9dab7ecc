package com.melreria.melreria.home.product.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melreria.melreria.commons.utils.LocaLocale;
import com.melreria.melreria.commons.view.DialogUtils;
import com.melreria.melreria.product.model.data.Product;
import com.melreria.melreria.product.model.data.Variant;
import com.melreria.melreria.product.model.repository.ProductRepository;
import com.melreria.melreria.transaction.cart.ShoppingCartModifier;

import java.util.List;

/**
 * Lets the cashier pick one variant of a product with several; the picked variant goes into the
 * cart through the host activity, which must be a ShoppingCartModifier.
 */
public class ProductVariantDialog extends DialogFragment {

    public static final String PARAM_PRODUCT = ProductVariantDialog.class.getName() + ".Product";
    public static final String PARAM_PRODUCT_ID = ProductVariantDialog.class.getName() + ".ProductId";

    private ShoppingCartModifier shoppingCartModifier;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        shoppingCartModifier = (ShoppingCartModifier) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Product product = getProduct();
        final List<Variant> variants = product.getVariantsSortedAsc();

        // One line per variant: its name and its gross price.
        final String[] lines = new String[variants.size()];
        for (int i = 0; i < variants.size(); i++) {
            Variant variant = variants.get(i);
            lines[i] = variant.getName() + "   " + LocaLocale.moneyAsString(variant.getGrossAmount());
        }

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setItems(lines, (dialogInterface, which) -> {
                    shoppingCartModifier.addVariant(product, variants.get(which));
                    dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dismiss())
                .create();
        DialogUtils.setCustomDesignForDialog(getContext(), dialog, product.getName());
        return dialog;
    }

    /**
     * The product passed in the arguments, or, without it, the stored product with the given id.
     */
    private Product getProduct() {
        Bundle arguments = requireArguments();
        Product product = (Product) arguments.getSerializable(PARAM_PRODUCT);
        if (product == null) {
            product = ProductRepository.getById(arguments.getString(PARAM_PRODUCT_ID));
        }
        return product;
    }
}
