/*
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.IProperty: a column of a
 * table (the generated adapter lists its columns as these).
 */
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
}
