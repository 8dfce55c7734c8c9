/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.OperatorGroup: conditions joined by
 * AND.
 */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
  private final List<SQLOperator> conditions = new ArrayList<>();

  public static OperatorGroup clause() {
    return new OperatorGroup();
  }

  public OperatorGroup and(SQLOperator condition) {
    conditions.add(condition);
    return this;
  }

  public boolean isEmpty() {
    return conditions.isEmpty();
  }

  @Override
  public void appendConditionToQuery(StringBuilder query, List<String> args) {
    for (int i = 0; i < conditions.size(); i++) {
      query.append(i == 0 ? "(" : " AND ");
      conditions.get(i).appendConditionToQuery(query, args);
    }
    query.append(')');
  }
}
