/*
 * Empty package-private Claim implementation that JsonClaim extends.
 */
package com.quamedex.carassistant.car.jwt;

class ClaimBase implements Claim {
}
