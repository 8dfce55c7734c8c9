/*
 * Declares an empty public class with no fields or methods.
 */
package com.quamedex.carassistant.car.app;

public class AppHolder {
}
