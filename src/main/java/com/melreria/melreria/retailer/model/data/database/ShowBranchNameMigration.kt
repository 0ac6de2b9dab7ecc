/*
 * Adds an s_show_branch_name integer column to ret_retailer inside a transaction, so existing rows
 * read 1. If the ALTER throws, endTransaction in finally rolls the change back.
 */
package com.melreria.melreria.retailer.model.data.database

import android.database.sqlite.SQLiteDatabase
import com.melreria.melreria.db.DbMigration

class ShowBranchNameMigration : DbMigration {
    override fun runMigrations(db: SQLiteDatabase) {
      db.apply {
          try {
              beginTransaction()
              execSQL("ALTER TABLE ret_retailer ADD COLUMN s_show_branch_name INTEGER DEFAULT 1")
              setTransactionSuccessful()
          } finally {
              endTransaction()
          }
      }
    }
}
