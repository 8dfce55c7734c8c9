/*
 * Marker interface with no members; JwtPayload's claims map holds values of this type.
 */
package com.quamedex.carassistant.car.jwt;

public interface Claim {
}
