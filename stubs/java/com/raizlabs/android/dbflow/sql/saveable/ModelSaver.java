/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.saveable.ModelSaver: writes one model
 * through its adapter's statements; save inserts a row the table does not hold yet, else updates it.
 */
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public abstract class ModelSaver<TModel> {
  private ModelAdapter<TModel> modelAdapter;

  public void setModelAdapter(ModelAdapter<TModel> modelAdapter) {
    this.modelAdapter = modelAdapter;
  }

  public ModelAdapter<TModel> getModelAdapter() {
    return modelAdapter;
  }

  public abstract long insert(TModel model, DatabaseWrapper wrapper);

  public synchronized boolean save(TModel model, DatabaseWrapper wrapper) {
    // An update that changes no row gives false here, where DBFlow's save falls back to an insert.
    return modelAdapter.exists(model, wrapper) ? update(model, wrapper) : insert(model, wrapper) > -1;
  }

  public synchronized boolean update(TModel model, DatabaseWrapper wrapper) {
    DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getUpdateStatementQuery());
    try {
      modelAdapter.bindToUpdateStatement(statement, model);
      return statement.executeUpdateDelete() != 0;
    } finally {
      statement.close();
    }
  }

  public synchronized boolean delete(TModel model, DatabaseWrapper wrapper) {
    DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getDeleteStatementQuery());
    try {
      modelAdapter.bindToDeleteStatement(statement, model);
      return statement.executeUpdateDelete() != 0;
    } finally {
      statement.close();
    }
  }
}
