/*
 * Repairs transaction_items rows that have an item or basket discount but whose gross single price
 * was stored equal to the total gross price. A single UPDATE works the undiscounted single price
 * back out of the total.
 */
package com.melreria.melreria.transaction.database

import android.database.sqlite.SQLiteDatabase

import com.melreria.melreria.db.DbMigration

class CorrectDiscountedTransactionItemsMigration : DbMigration {

    override fun runMigrations(db: SQLiteDatabase) {
        // Discount percents are scaled so that 1000000 means 100 percent, and each step divides by
        // the remaining share: first the item discount, then the basket discount. Example: a total
        // of 8100 with item 100000 and basket 100000 gives 8100*1000000/900000 = 9000, then
        // 9000*1000000/900000 = 10000. The IN filter selects only discounted rows whose single
        // price still equals the total.
        db.execSQL(
            "UPDATE\n" +
            "  transaction_items\n" +
            "SET\n" +
            "    ti_gross_single_price = (\n" +
            "    SELECT (\n" +
            "        ti3.ti_total_gross_price * 1000000 / (1000000 - ti3.ti_discount_percent)) * 1000000 / (1000000 - t3.t_basket_discount_percent\n" +
            "      )\n" +
            "      FROM \n" +
            "        transaction_items AS ti3\n" +
            "      INNER JOIN\n" +
            "        transactions AS t3\n" +
            "        ON ti3.ti_transaction_id = t3.t_transaction_id\n" +
            "      WHERE\n" +
            "        ti3.ti_transaction_item_id = transaction_items.ti_transaction_item_id\n" +
            "  )\n" +
            "WHERE\n" +
            "  transaction_items.ti_transaction_item_id IN (\n" +
            "    SELECT\n" +
            "      ti2.ti_transaction_item_id\n" +
            "    FROM\n" +
            "      transaction_items AS ti2\n" +
            "    INNER JOIN\n" +
            "      transactions AS t2\n" +
            "      ON ti2.ti_transaction_id = t2.t_transaction_id\n" +
            "    WHERE\n" +
            "      (\n" +
            "        ti2.ti_discount_percent > 0 OR\n" +
            "        t2.t_basket_discount_percent > 0\n" +
            "      ) AND\n" +
            "      ti2.ti_gross_single_price = ti2.ti_total_gross_price\n" +
            "  );"
        )
    }
}
