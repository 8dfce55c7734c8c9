/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.config.FlowManager (DBFlow is not served by the
 * registries reached here). Like the library, init loads the holder that the DBFlow build generates
 * for the app (GeneratedDatabaseHolder) and opens its databases with android.database.sqlite.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.util.Log;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class FlowManager {
  private static DatabaseHolder holder;

  public static synchronized void init(Context context) {
    try {
      holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
          .getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      Log.w("FlowManager", "no GeneratedDatabaseHolder, no database registered", e);
      return;
    }
    for (DatabaseDefinition database : holder.getDatabaseDefinitions()) {
      database.open(context.getApplicationContext());
    }
  }

  public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
    DatabaseDefinition database = holder == null ? null : holder.getDatabaseForTable(table);
    if (database == null) {
      // A table that no database holds gives IllegalStateException here, where DBFlow throws its
      // InvalidDBConfiguration.
      throw new IllegalStateException("no database holds " + table.getName() + "; was FlowManager.init called?");
    }
    return database;
  }

  public static DatabaseWrapper getWritableDatabaseForTable(Class<?> table) {
    return getDatabaseForTable(table).getWritableDatabase();
  }

  public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
    return getDatabaseForTable(table).getModelAdapterForTable(table);
  }
}
