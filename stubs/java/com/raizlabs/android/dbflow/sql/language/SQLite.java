/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.SQLite: the start of a query,
 * select() for rows, selectCountOf() for their count.
 */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

  public static Select select() {
    return new Select("*");
  }

  public static Select selectCountOf() {
    return new Select("COUNT(*)");
  }

  public static class Select {
    final String columns;

    Select(String columns) {
      this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
      return new From<>(this, table);
    }
  }
}
