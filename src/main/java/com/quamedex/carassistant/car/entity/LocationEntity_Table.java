/*
 * DBFlow adapter that maps LocationEntity objects to rows of the `LocationEntity` SQLite table,
 * which has an auto-increment `id` key, position, accuracy, bearing, speed, time and trackId
 * columns. The static Property fields give typed column references for building queries, and
 * getCreationQuery defines the schema. Each bind method fills placeholders in exactly the order of
 * the SQL string returned by the matching get*StatementQuery method, so the two must change
 * together. Plain inserts leave out `id` so SQLite assigns it, and the AutoIncrementModelSaver
 * then writes the new key back through updateAutoIncrement. loadFromCursor reads rows back into a
 * model by column name.
 */
package com.quamedex.carassistant.car.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class LocationEntity_Table extends ModelAdapter<LocationEntity> {
  public static final Property<Long> id = new Property<Long>(LocationEntity.class, "id");

  public static final Property<Double> latitude = new Property<Double>(LocationEntity.class, "latitude");

  public static final Property<Double> longitude = new Property<Double>(LocationEntity.class, "longitude");

  public static final Property<Double> altitude = new Property<Double>(LocationEntity.class, "altitude");

  public static final Property<Float> accuracy = new Property<Float>(LocationEntity.class, "accuracy");

  public static final Property<Float> bearing = new Property<Float>(LocationEntity.class, "bearing");

  public static final Property<Float> speed = new Property<Float>(LocationEntity.class, "speed");

  public static final Property<Long> time = new Property<Long>(LocationEntity.class, "time");

  public static final Property<Long> trackId = new Property<Long>(LocationEntity.class, "trackId");

  /**
   * Kept in the same order as the columns in the creation query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,latitude,longitude,altitude,accuracy,bearing,speed,time,trackId};

  public LocationEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocationEntity> getModelClass() {
    return LocationEntity.class;
  }

  @Override
  public final String getTableName() {
    return "`LocationEntity`";
  }

  @Override
  public final LocationEntity newInstance() {
    return new LocationEntity();
  }

  @Override
  public final Property getProperty(String name) {
    // The name is wrapped in backticks when needed, so both "id" and "`id`" match a case below;
    // any other name throws.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`latitude`": {
        return latitude;
      }
      case "`longitude`": {
        return longitude;
      }
      case "`altitude`": {
        return altitude;
      }
      case "`accuracy`": {
        return accuracy;
      }
      case "`bearing`": {
        return bearing;
      }
      case "`speed`": {
        return speed;
      }
      case "`time`": {
        return time;
      }
      case "`trackId`": {
        return trackId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `LocationEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `latitude` REAL, `longitude` REAL, `altitude` REAL, `accuracy` REAL, `bearing` REAL, `speed` REAL, `time` INTEGER, `trackId` INTEGER)";
  }

  /**
   * Binds the eight non-key columns at offset start, leaving `id` to whatever precedes them. With
   * start 0, latitude goes to index 1 for the plain insert; bindToStatement passes 1, so latitude
   * lands at 2 after `id`.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      LocationEntity model, int start) {
    // The float columns (accuracy, bearing, speed) are widened to double here, matching their REAL
    // column type.
    statement.bindDouble(1 + start, model.latitude);
    statement.bindDouble(2 + start, model.longitude);
    statement.bindDouble(3 + start, model.altitude);
    statement.bindDouble(4 + start, model.accuracy);
    statement.bindDouble(5 + start, model.bearing);
    statement.bindDouble(6 + start, model.speed);
    statement.bindLong(7 + start, model.time);
    statement.bindLong(8 + start, model.trackId);
  }

  @Override
  public final void bindToContentValues(ContentValues values,
      LocationEntity model) {
    // Full content values carry `id`, while bindToInsertValues below leaves it out so that an
    // insert does not supply the key.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values,
      LocationEntity model) {
    values.put("`latitude`", model.latitude);
    values.put("`longitude`", model.longitude);
    values.put("`altitude`", model.altitude);
    values.put("`accuracy`", model.accuracy);
    values.put("`bearing`", model.bearing);
    values.put("`speed`", model.speed);
    values.put("`time`", model.time);
    values.put("`trackId`", model.trackId);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement,
      LocationEntity model) {
    // Places `id` at index 1 of the nine-placeholder compiled insert, then shifts the remaining
    // columns by one. For example, speed goes to index 6 + 1 = 7.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      LocationEntity model) {
    // `id` is bound twice: index 1 fills SET `id`=? and index 10 fills WHERE `id`=?, so the row is
    // matched and rewritten with the same key.
    statement.bindLong(1, model.id);
    statement.bindDouble(2, model.latitude);
    statement.bindDouble(3, model.longitude);
    statement.bindDouble(4, model.altitude);
    statement.bindDouble(5, model.accuracy);
    statement.bindDouble(6, model.bearing);
    statement.bindDouble(7, model.speed);
    statement.bindLong(8, model.time);
    statement.bindLong(9, model.trackId);
    statement.bindLong(10, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      LocationEntity model) {
    // The delete query has a single placeholder, the primary key.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Omits `id` so SQLite's AUTOINCREMENT chooses the key; this pairs with bindToInsertStatement
    // at start 0.
    return "INSERT INTO `LocationEntity`(`latitude`,`longitude`,`altitude`,`accuracy`,`bearing`,`speed`,`time`,`trackId`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `LocationEntity` SET `id`=?,`latitude`=?,`longitude`=?,`altitude`=?,`accuracy`=?,`bearing`=?,`speed`=?,`time`=?,`trackId`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocationEntity` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id` and pairs with bindToStatement, which binds the key first.
    return "INSERT INTO `LocationEntity`(`id`,`latitude`,`longitude`,`altitude`,`accuracy`,`bearing`,`speed`,`time`,`trackId`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LocationEntity model) {
    // Each getter falls back to a default value when its column is null or absent, so a partial
    // projection still loads.
    model.id = cursor.getLongOrDefault("id");
    model.latitude = cursor.getDoubleOrDefault("latitude");
    model.longitude = cursor.getDoubleOrDefault("longitude");
    model.altitude = cursor.getDoubleOrDefault("altitude");
    model.accuracy = cursor.getFloatOrDefault("accuracy");
    model.bearing = cursor.getFloatOrDefault("bearing");
    model.speed = cursor.getFloatOrDefault("speed");
    model.time = cursor.getLongOrDefault("time");
    model.trackId = cursor.getLongOrDefault("trackId");
  }

  @Override
  public final boolean exists(LocationEntity model,
      DatabaseWrapper wrapper) {
    // A model whose id is 0 or below is treated as unsaved without querying. Otherwise the method
    // counts rows whose `id` equals model.id.
    return model.id > 0 && SQLite.selectCountOf()
      .from(LocationEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(
      LocationEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary key is the only condition, so rows are identified by `id` alone.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final Number getAutoIncrementingId(
      LocationEntity model) {
    return model.id;
  }

  @Override
  public final void updateAutoIncrement(LocationEntity model,
      Number id) {
    // Receives the key generated for a new row and stores it as a long, so later updates and
    // deletes target that row.
    model.id = id.longValue();
  }

  @Override
  public final ModelSaver<LocationEntity> createSingleModelSaver() {
    // This saver inserts without `id` and then calls updateAutoIncrement with the generated key.
    return new AutoIncrementModelSaver<>();
  }
}
