/*
 * Builds a SQLite SELECT statement step by step from one select clause, joins, operator-based
 * where constraints, at most one where-in list, order-by columns and a limit. It then runs the
 * statement with rawQuery and hands each resulting Cursor to a callback. Joins and where
 * constraints each carry at most one bound argument, and these are added in the same order as
 * their placeholders in the SQL. A where-in list is split into chunks so that each statement stays
 * within VARIABLE_CHUNK_SIZE arguments. The callback then runs once per chunk, and ordering and
 * limit apply within each chunk rather than across the combined rows.
 */
package com.melreria.melreria.db.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

class Db private constructor() {

    data class SingleVariableStatement(
       val sql: String,
       val variable: String?
  )

  data class MultiVariableStatement(
    val sql: String,
    val variables: List<String>
  )

  data class Query (
    var sql: String = "",
    var variables: MutableList<String> = ArrayList()
  )

  /**
   * Mutable builder: every call changes this instance and returns it, and execute rebuilds the SQL
   * from this state each time without clearing it.
   */
  data class QueryBuilder(
    private var selectFrom: String? = null,
    private var joinStatement: ArrayList<SingleVariableStatement> = ArrayList(),
    private val whereConstraints: ArrayList<SingleVariableStatement> = ArrayList(),
    private var whereInConstraint: MultiVariableStatement? = null,
    private var orderBy: ArrayList<String> = ArrayList(),
    private var limitConstraint: String? = null
  ) {

    @Throws(IllegalStateException::class)
    fun select(what: String, fromTable: String): QueryBuilder {
      if (selectFrom != null) {
        throw java.lang.IllegalStateException("Already a select statement")
      }
      selectFrom = "SELECT $what FROM $fromTable"
      return this
    }

    @Throws(IllegalStateException::class)
    fun limit(limit: Int): QueryBuilder {
      if (limitConstraint != null) {
        throw java.lang.IllegalStateException("Already a limit statement")
      }
      limitConstraint = " LIMIT $limit"
      return this
    }

    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun join(table: String, from: String, to: String, variable: String? = null): QueryBuilder {
      // Each join stores only one optional argument, so at most one side of the ON condition may
      // be the "?" placeholder it binds to.
      if (from == "?" && to == "?") {
        throw IllegalArgumentException("Two variables are not supported")
      }
      joinStatement.add(SingleVariableStatement("JOIN $table ON $from = $to", variable))
      return this
    }

    @Throws(IllegalArgumentException::class)
    fun leftJoin(table: String, from: String, to: String): QueryBuilder {
      return leftJoin(table, from, to, null)
    }

    @Throws(IllegalArgumentException::class)
    fun leftJoin(table: String, from: String, to: String, variable: String?): QueryBuilder {
      if (from == "?" && to == "?") {
        throw IllegalArgumentException("Two variables are not supported")
      }
      joinStatement.add(SingleVariableStatement("LEFT JOIN $table ON $from = $to", variable))
      return this
    }

    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun innerJoin(table: String, from: String, to: String, variable: String? = null): QueryBuilder {
      if (from == "?" && to == "?") {
        throw IllegalArgumentException("Two variables are not supported")
      }
      joinStatement.add(SingleVariableStatement("INNER JOIN $table ON $from = $to", variable))
      return this
    }

    @Throws(IllegalArgumentException::class)
    fun where(lhs: String, operator: String): QueryBuilder {
      return this.where(lhs, operator, null)
    }

    @Throws(IllegalArgumentException::class)
    fun where(lhs: String, operator: String, variable: String?): QueryBuilder {
      if (lhs == "?") {
        throw IllegalArgumentException("lhs cannot be ?")
      }
      // A placeholder is added only when a value is given, so where("age", ">", "5") yields "age >
      // ?" with "5" bound, while a null value leaves an operator-only constraint such as "IS
      // NULL".
      val havingVariable = if (variable != null) " ?" else ""
      whereConstraints.add(SingleVariableStatement("$lhs $operator$havingVariable", variable))
      return this
    }

    @Throws(IllegalArgumentException::class, IllegalStateException::class)
    fun where(lhs: String, inVars: Collection<String>): QueryBuilder {
      if (whereInConstraint != null) {
        throw IllegalStateException("Already a where-in constraint")
      }
      if (lhs == "?") {
        throw IllegalArgumentException("lhs cannot be ?")
      }
      // The left-hand side is kept as the SQL prefix, and addWhereInChunk adds the IN list and its
      // placeholders later.
      whereInConstraint = MultiVariableStatement(lhs, if (inVars is List) inVars else inVars.toList())
      return this
    }

    fun orderBy(columnName: String): QueryBuilder {
      orderBy.add(columnName)
      return this
    }

    private fun addJoin(query: Query) {
      for (statement in joinStatement) {
        query.sql += " ${statement.sql}"
        if (statement.variable != null) {
          query.variables.add(statement.variable)
        }
      }
    }

    /**
     * A null chunk produces an empty "IN ()" list, which is how an empty where-in list is
     * expressed.
     */
    private fun addWhereInChunk(query: Query, sql: String, chunk: Collection<String>?) {
      query.sql += "$sql IN ("
      if (chunk != null) {
        query.sql += chunk.joinToString(",") { "?" }
        query.variables.addAll(chunk)
      }
      query.sql += ")"
    }

    private fun execute(query: Query, database: SQLiteDatabase, resultListener: (Cursor) -> Unit) {
      // The limit is appended here, so it is applied separately to every chunked statement.
      limitConstraint?.let { query.sql += it }
      val cursor = when (query.variables.size) {
          0 -> database.rawQuery(query.sql, null)
          else -> database.rawQuery(query.sql, query.variables.toTypedArray())
      }

      // use closes the cursor once the callback returns, so the callback must read everything it
      // needs before then and must not keep the cursor.
      cursor.use { res ->
        resultListener(res)
      }
    }

    /**
     * Reuses this builder's select and limit, so it throws IllegalStateException if either was
     * already set, and its state remains afterwards. The one-row limit means the count is 0 or 1.
     */
    fun tableEmpty(database: SQLiteDatabase, fromTable: String): Boolean {
      var empty = false
      select("1", fromTable)
        .limit(1)
        .execute(database) { cursor ->
          empty = cursor.count == 0
        }
      return empty
    }

    fun execute(database: SQLiteDatabase, resultListener: (Cursor) -> Unit) {
      val query = Query()
      query.sql += selectFrom

      addJoin(query)

      if (whereConstraints.isEmpty() && whereInConstraint == null) {
        addOrderByConstraint(query)
        execute(query, database, resultListener)
        return
      }
      query.sql += " WHERE "
      query.sql += whereConstraints.joinToString(" AND ") { it.sql }
      // Only constraints with a non-null value received " ?", so mapNotNull keeps the arguments
      // aligned with their placeholders.
      query.variables.addAll(whereConstraints.mapNotNull { it.variable })
      if (whereInConstraint == null) {
        addOrderByConstraint(query)
        execute(query, database, resultListener)
        return
      }

      if (whereConstraints.isNotEmpty()) {
        query.sql += " AND "
      }

      val variables = whereInConstraint!!.variables
      // The join and where arguments are repeated in every chunk, so only the rest of the cap is
      // left for IN values. For example, 50 prior arguments leave 900, and 2000 values become
      // chunks of 900, 900 and 200, giving three queries. If the prior arguments reach 950,
      // chunked receives a non-positive size and throws.
      val chunks = variables.chunked(VARIABLE_CHUNK_SIZE - query.variables.size)

      if (chunks.isEmpty()) {
        // an empty where-in list matches no rows
        addWhereInChunk(query, whereInConstraint!!.sql, null)
        addOrderByConstraint(query)
        execute(query, database, resultListener)
      }
      else {
        for (chunk in chunks) {
          // copy is shallow, so the argument list is copied to give each chunk the shared prefix
          // without values from earlier chunks. sql is an immutable String, so appending to it
          // leaves query untouched.
          val chunkQuery = query.copy(variables = query.variables.toMutableList())
          addWhereInChunk(chunkQuery, whereInConstraint!!.sql, chunk)
          addOrderByConstraint(chunkQuery)
          execute(chunkQuery, database, resultListener)
        }
      }
    }

    private fun addOrderByConstraint(query: Query) {
      if (orderBy.size > 0) {
        query.sql += " ORDER BY "
        query.sql += orderBy.joinToString(", ")
      }
    }
  }

  companion object {
    /**
     * The cap on bound arguments per executed statement, which sets the where-in chunk size.
     */
    const val VARIABLE_CHUNK_SIZE = 950
  }
}
