/*
 * Declares the database AppDatabase at version 1 and registers the LocationEntity table adapter
 * with the holder.
 */
package com.quamedex.carassistant.car.entity;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The app's database as the DBFlow build generates it: it holds the table LocationEntity.
 */
public final class AppDatabase_Database extends DatabaseDefinition {
  public AppDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new LocationEntity_Table(this), holder);
  }

  @Override
  public final String getDatabaseName() {
    return "AppDatabase";
  }

  @Override
  public final int getDatabaseVersion() {
    // Raising this makes SQLite run the upgrade path on devices that stored version 1.
    return 1;
  }
}
