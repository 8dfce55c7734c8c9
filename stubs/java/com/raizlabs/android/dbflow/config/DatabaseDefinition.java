/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.config.DatabaseDefinition: one SQLite database
 * (android.database.sqlite) with the tables of its model adapters, created on first open.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseDefinition {
  private final Map<Class<?>, ModelAdapter<?>> modelAdapters = new LinkedHashMap<>();
  private SQLiteOpenHelper helper;
  private DatabaseWrapper wrapper;

  public abstract String getDatabaseName();

  public abstract int getDatabaseVersion();

  protected <T> void addModelAdapter(ModelAdapter<T> adapter, DatabaseHolder holder) {
    holder.putDatabaseForTable(adapter.getModelClass(), this);
    modelAdapters.put(adapter.getModelClass(), adapter);
  }

  @SuppressWarnings("unchecked")
  public <T> ModelAdapter<T> getModelAdapterForTable(Class<T> table) {
    return (ModelAdapter<T>) modelAdapters.get(table);
  }

  synchronized void open(Context context) {
    if (helper != null) {
      return;
    }
    helper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : modelAdapters.values()) {
          db.execSQL(adapter.getCreationQuery());
        }
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DBFlow runs the database's migrations on an upgrade as well as the creation queries;
        // here only each model adapter's creation query runs again.
        onCreate(db);
      }
    };
  }

  public synchronized DatabaseWrapper getWritableDatabase() {
    if (wrapper == null) {
      wrapper = new DatabaseWrapper(helper.getWritableDatabase());
    }
    return wrapper;
  }
}
