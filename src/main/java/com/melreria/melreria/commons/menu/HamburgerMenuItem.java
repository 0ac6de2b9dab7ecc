/*
 * Lists the entries of the hamburger menu, each tied to the string resource that holds its label;
 * callers read the label id through getDisplayNameId and resolve it themselves.
 */
package com.melreria.melreria.commons.menu;

import com.melreria.melreria.R;

public enum HamburgerMenuItem {
    CASH_CLOSING          ( R.string.menu_main_close ),
    TRANSACTION_HISTORY   ( R.string.menu_main_journal ),
    MANUAL_RETURNS        ( R.string.agnostic_returns_hamburger_menu),
    MANUAL_TRANSACTIONS   ( R.string.activity_manual_transaction_caption ),
    PRODUCT_MANAGEMENT    ( R.string.product_management_caption ),
    BACK_OFFICE           ( R.string.menu_main_backoffice ),
    CRM                   ( R.string.menu_main_crm ),
    SETTINGS              ( R.string.menu_main_settings ),
    HELP_CENTER           ( R.string.menu_main_help_center );

    /**
     * A resource id, not text; it must be resolved through a Context or Resources before it can be
     * shown.
     */
    private final int displayNameId;

    HamburgerMenuItem( int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }
}
