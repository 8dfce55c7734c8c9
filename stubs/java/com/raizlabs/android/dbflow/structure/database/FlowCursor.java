/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.database.FlowCursor: a cursor whose
 * OrDefault reads give 0 for a column that is absent or NULL.
 */
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

  FlowCursor(Cursor cursor) {
    super(cursor);
  }

  private boolean has(int index) {
    return index != -1 && !isNull(index);
  }

  public long getLongOrDefault(String columnName) {
    int index = getColumnIndex(columnName);
    return has(index) ? getLong(index) : 0;
  }

  public double getDoubleOrDefault(String columnName) {
    int index = getColumnIndex(columnName);
    return has(index) ? getDouble(index) : 0;
  }

  public float getFloatOrDefault(String columnName) {
    int index = getColumnIndex(columnName);
    return has(index) ? getFloat(index) : 0;
  }
}
