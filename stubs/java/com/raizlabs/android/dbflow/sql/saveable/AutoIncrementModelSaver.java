/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver: inserts
 * without the id column, so the database assigns it, and writes the new id back into the model.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class AutoIncrementModelSaver<TModel> extends ModelSaver<TModel> {

  @Override
  public synchronized long insert(TModel model, DatabaseWrapper wrapper) {
    ModelAdapter<TModel> adapter = getModelAdapter();
    DatabaseStatement statement = wrapper.compileStatement(adapter.getInsertStatementQuery());
    try {
      adapter.bindToInsertStatement(statement, model, 0);
      long id = statement.executeInsert();
      // Unlike DBFlow, no model-change notification follows a successful insert.
      if (id > -1) {
        adapter.updateAutoIncrement(model, id);
      }
      return id;
    } finally {
      statement.close();
    }
  }
}
