/*
 * Round-trips LocationEntity rows through the DBFlow model adapter. Two fixes are saved and read
 * back field by field, then one is updated by saving it again and afterwards deleted.
 * FlowManager.init has to run before getModelAdapter or any SQLite query, since it registers the
 * generated table classes.
 */
package com.quamedex.carassistant.car.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GPS fixes kept as LocationEntity rows through the generated LocationEntity_Table, as FlowManager.init registers it. */
@RunWith(RobolectricTestRunner.class)
public class LocationEntityTableTest {

  /**
   * Gives every column a non-default value, so a field that is not persisted would read back as
   * zero and fail its assertion; only position and time differ between calls.
   */
  private static LocationEntity fix(double latitude, double longitude, long time) {
    LocationEntity entity = new LocationEntity();
    entity.latitude = latitude;
    entity.longitude = longitude;
    entity.altitude = 12.5;
    entity.accuracy = 4.25f;
    entity.bearing = 90.5f;
    entity.speed = 13.75f;
    entity.time = time;
    entity.trackId = 7;
    return entity;
  }

  @Test
  public void rowsAreSavedReadBackUpdatedAndDeleted() {
    FlowManager.init(RuntimeEnvironment.getApplication());
    ModelAdapter<LocationEntity> table = FlowManager.getModelAdapter(LocationEntity.class);
    LocationEntity first = fix(22.543096, 114.057865, 1700000000000L);
    LocationEntity second = fix(22.5431, 114.0579, 1700000005000L);

    assertTrue(table.save(first));
    assertTrue(table.save(second));
    // Saving writes the generated key back into each entity's id, and the later insert must get
    // the larger key.
    assertTrue(first.id > 0 && second.id > first.id);
    assertTrue(table.exists(first));

    List<LocationEntity> rows = SQLite.select().from(LocationEntity.class).queryList();
    assertEquals(2, rows.size());
    // Relies on the unfiltered select returning rows in insertion order, so index 0 is the first
    // fix.
    LocationEntity read = rows.get(0);
    assertEquals(first.id, read.id);
    // A delta of 0 demands exact equality, so the columns must keep full double and float
    // precision.
    assertEquals(22.543096, read.latitude, 0);
    assertEquals(114.057865, read.longitude, 0);
    assertEquals(12.5, read.altitude, 0);
    assertEquals(4.25f, read.accuracy, 0);
    assertEquals(90.5f, read.bearing, 0);
    assertEquals(13.75f, read.speed, 0);
    assertEquals(1700000000000L, read.time);
    assertEquals(7, read.trackId);

    // Saving a stored row again updates it in place.
    first.speed = 3.5f;
    assertTrue(table.save(first));
    // Filters on the id column so the single-row count shows that the second save updated the row
    // instead of inserting a duplicate.
    rows = SQLite.select().from(LocationEntity.class).where(LocationEntity_Table.id.eq(first.id)).queryList();
    assertEquals(1, rows.size());
    assertEquals(3.5f, rows.get(0).speed, 0);

    // After the delete only the second row remains, which shows that delete removes one row by its
    // key.
    assertTrue(table.delete(first));
    assertFalse(table.exists(first));
    rows = SQLite.select().from(LocationEntity.class).queryList();
    assertEquals(1, rows.size());
    assertEquals(second.id, rows.get(0).id);
  }
}
