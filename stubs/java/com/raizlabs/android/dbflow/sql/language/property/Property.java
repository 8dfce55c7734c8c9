/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.Property: a typed column
 * of a table that makes conditions on itself.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
  private final String columnName;

  public Property(Class<?> table, String columnName) {
    // The table argument is ignored here, while DBFlow's Property keeps it.
    this.columnName = columnName;
  }

  public Operator<T> eq(T value) {
    return new Operator<>(QueryBuilder.quoteIfNeeded(columnName), "=", value);
  }
}
