/*
 * Empty abstract base type for entities; it declares no members.
 */
package com.quamedex.carassistant.car.base;

public abstract class BaseEntity {
}
