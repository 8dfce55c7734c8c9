/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Operator: column = value.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {
  private final String columnName;
  private final String operation;
  private final T value;

  public Operator(String columnName, String operation, T value) {
    this.columnName = columnName;
    this.operation = operation;
    this.value = value;
  }

  @Override
  public void appendConditionToQuery(StringBuilder query, List<String> args) {
    // DBFlow writes the value itself into the SQL text; here the text gets a ? and the value goes
    // to args as a string, to be bound when the query runs.
    query.append(columnName).append(operation).append('?');
    args.add(String.valueOf(value));
  }
}
