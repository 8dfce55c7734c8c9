/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.database.DatabaseStatement: a compiled
 * android.database.sqlite.SQLiteStatement whose values are bound as parameters.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Only long and double binds exist here; DBFlow's statement also binds strings, blobs, nulls.
 */
public class DatabaseStatement {
  private final SQLiteStatement statement;

  DatabaseStatement(SQLiteStatement statement) {
    this.statement = statement;
  }

  public void bindLong(int index, long value) {
    statement.bindLong(index, value);
  }

  public void bindDouble(int index, double value) {
    statement.bindDouble(index, value);
  }

  public long executeInsert() {
    return statement.executeInsert();
  }

  public long executeUpdateDelete() {
    return statement.executeUpdateDelete();
  }

  public void close() {
    statement.close();
  }
}
