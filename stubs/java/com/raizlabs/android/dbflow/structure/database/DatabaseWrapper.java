/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.database.DatabaseWrapper: an open
 * android.database.sqlite.SQLiteDatabase.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A class over one SQLiteDatabase here; DBFlow's DatabaseWrapper is an interface.
 */
public class DatabaseWrapper {
  private final SQLiteDatabase database;

  public DatabaseWrapper(SQLiteDatabase database) {
    this.database = database;
  }

  public DatabaseStatement compileStatement(String sql) {
    return new DatabaseStatement(database.compileStatement(sql));
  }

  public FlowCursor rawQuery(String sql, String[] selectionArgs) {
    return new FlowCursor(database.rawQuery(sql, selectionArgs));
  }
}
