/*
 * Creating this holder creates AppDatabase_Database and hands it this holder; that call is the
 * whole setup done here.
 */
package com.raizlabs.android.dbflow.config;

import com.quamedex.carassistant.car.entity.AppDatabase_Database;

/**
 * The holder the DBFlow build generates for the app; FlowManager.init loads it by this name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    new AppDatabase_Database(this);
  }
}
