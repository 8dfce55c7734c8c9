/*
 * fail always throws NullPointerException, because throw null raises it, and its message goes
 * unused.
 */
package com.quamedex.carassistant.car.auth;

public class Unsupported {
    public void fail(String msg) {
        throw null;
    }
}
