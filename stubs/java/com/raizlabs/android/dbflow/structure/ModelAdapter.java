/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.ModelAdapter: the base of the table
 * adapters that the DBFlow build generates (LocationEntity_Table). The generated subclass binds the
 * model to SQL; this base saves, deletes and checks rows through the subclass's ModelSaver.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<TModel> {
  private final DatabaseDefinition databaseDefinition;
  private ModelSaver<TModel> modelSaver;

  public ModelAdapter(DatabaseDefinition databaseDefinition) {
    this.databaseDefinition = databaseDefinition;
  }

  public DatabaseDefinition getDatabaseDefinition() {
    return databaseDefinition;
  }

  public abstract Class<TModel> getModelClass();

  public abstract String getTableName();

  public abstract TModel newInstance();

  public abstract Property getProperty(String columnName);

  public abstract IProperty[] getAllColumnProperties();

  public abstract String getCreationQuery();

  public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

  public abstract void bindToContentValues(ContentValues values, TModel model);

  public abstract void bindToInsertValues(ContentValues values, TModel model);

  public abstract void bindToStatement(DatabaseStatement statement, TModel model);

  public abstract void bindToUpdateStatement(DatabaseStatement statement, TModel model);

  public abstract void bindToDeleteStatement(DatabaseStatement statement, TModel model);

  public abstract String getInsertStatementQuery();

  public abstract String getUpdateStatementQuery();

  public abstract String getDeleteStatementQuery();

  public abstract String getCompiledStatementQuery();

  public abstract void loadFromCursor(FlowCursor cursor, TModel model);

  public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

  public abstract OperatorGroup getPrimaryConditionClause(TModel model);

  public abstract String getAutoIncrementingColumnName();

  public abstract Number getAutoIncrementingId(TModel model);

  public abstract void updateAutoIncrement(TModel model, Number id);

  public abstract ModelSaver<TModel> createSingleModelSaver();

  public boolean exists(TModel model) {
    return exists(model, databaseDefinition.getWritableDatabase());
  }

  public boolean save(TModel model) {
    return getModelSaver().save(model, databaseDefinition.getWritableDatabase());
  }

  public long insert(TModel model) {
    return getModelSaver().insert(model, databaseDefinition.getWritableDatabase());
  }

  public boolean delete(TModel model) {
    return getModelSaver().delete(model, databaseDefinition.getWritableDatabase());
  }

  /**
   * Private in this stub, where DBFlow's getModelSaver is public.
   */
  private synchronized ModelSaver<TModel> getModelSaver() {
    if (modelSaver == null) {
      modelSaver = createSingleModelSaver();
      modelSaver.setModelAdapter(this);
    }
    return modelSaver;
  }
}
