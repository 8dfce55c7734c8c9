/*
 * The Claim type the deserializer creates for each member of a JWT payload object.
 */
package com.quamedex.carassistant.car.jwt;

import com.google.gson.JsonElement;

class JsonClaim extends ClaimBase {

    JsonClaim(JsonElement element) {
    }

}
