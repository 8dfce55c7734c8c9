/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.QueryBuilder: only the quoting of names.
 */
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

  /**
   * Puts a name in backticks unless it already is, so "id" and "`id`" both give "`id`".
   */
  public static String quoteIfNeeded(String name) {
    // DBFlow's quoting puts a name with dots in backticks part by part, so "a.b" gives "`a`.`b`";
    // here the whole name gets one pair, "`a.b`", and any backticks inside it are dropped.
    if (name != null && !(name.startsWith("`") && name.endsWith("`") && name.length() > 1)) {
      return "`" + name.replace("`", "") + "`";
    }
    return name;
  }
}
