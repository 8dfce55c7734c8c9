/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.SQLOperator: a condition that
 * writes its SQL with a ? for each value and hands the values on as parameters.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
  void appendConditionToQuery(StringBuilder query, List<String> args);
}
