/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.config.DatabaseHolder: the databases of the
 * app, found by table class. The DBFlow build generates its subclass GeneratedDatabaseHolder.
 */
package com.raizlabs.android.dbflow.config;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public abstract class DatabaseHolder {
  private final Map<Class<?>, DatabaseDefinition> databaseForTable = new LinkedHashMap<>();

  public void putDatabaseForTable(Class<?> table, DatabaseDefinition database) {
    databaseForTable.put(table, database);
  }

  public DatabaseDefinition getDatabaseForTable(Class<?> table) {
    return databaseForTable.get(table);
  }

  public Collection<DatabaseDefinition> getDatabaseDefinitions() {
    return new LinkedHashSet<>(databaseForTable.values());
  }
}
