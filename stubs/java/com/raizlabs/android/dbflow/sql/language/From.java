/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.From and Where: a query on one
 * table, its conditions' values bound as parameters, rows loaded through the table's ModelAdapter.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
  private final SQLite.Select select;
  private final Class<T> table;
  private final OperatorGroup conditions = OperatorGroup.clause();

  From(SQLite.Select select, Class<T> table) {
    this.select = select;
    this.table = table;
  }

  /**
   * DBFlow's where gives a Where; here it returns this same From, and each call adds its
   * conditions to the ones before, all joined by AND.
   */
  public From<T> where(SQLOperator... operators) {
    for (SQLOperator operator : operators) {
      conditions.and(operator);
    }
    return this;
  }

  private FlowCursor query(DatabaseWrapper wrapper) {
    StringBuilder sql = new StringBuilder("SELECT ").append(select.columns).append(" FROM ")
        .append(FlowManager.getModelAdapter(table).getTableName());
    List<String> args = new ArrayList<>();
    if (!conditions.isEmpty()) {
      sql.append(" WHERE ");
      conditions.appendConditionToQuery(sql, args);
    }
    return wrapper.rawQuery(sql.toString(), args.toArray(new String[0]));
  }

  public boolean hasData(DatabaseWrapper wrapper) {
    try (FlowCursor cursor = query(wrapper)) {
      return cursor.moveToFirst() && (!"COUNT(*)".equals(select.columns) || cursor.getLong(0) > 0);
    }
  }

  public List<T> queryList() {
    ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
    List<T> models = new ArrayList<>();
    try (FlowCursor cursor = query(FlowManager.getWritableDatabaseForTable(table))) {
      while (cursor.moveToNext()) {
        T model = adapter.newInstance();
        adapter.loadFromCursor(cursor, model);
        models.add(model);
      }
    }
    return models;
  }
}
