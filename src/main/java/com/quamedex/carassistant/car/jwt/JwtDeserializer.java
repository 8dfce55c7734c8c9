/*
 * Gson deserializer that turns a JWT payload JSON object into a JwtPayload. deserialize rejects
 * anything but an object and reads the registered claims iss, sub, exp, nbf, iat, jti and aud
 * through the typed helpers. It also wraps every member, registered ones included, as a JsonClaim
 * in the claims map.
 */
package com.quamedex.carassistant.car.jwt;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class JwtDeserializer implements JsonDeserializer<JwtPayload>  {
    /**
     * Reads a NumericDate claim in seconds and converts it to milliseconds, e.g. 1000 becomes new
     * Date(1000000); an absent claim gives null, and a value Gson cannot read as a long makes
     * getAsLong throw.
     */
    private Date readDate(JsonObject tree, String claimName) {
        if (!tree.has(claimName)) {
            return null;
        }
        final long valueInSeconds = tree.get(claimName).getAsLong();
        return new Date(valueInSeconds * 1000);
    }

    private String readString(JsonObject tree, String claimName) {
        if (!tree.has(claimName)) {
            return null;
        }
        return tree.get(claimName).getAsString();
    }

    /**
     * aud may be one string or an array, and both become a list, e.g. "a" gives [a] and ["a","b"]
     * gives [a, b]; a missing claim gives an empty immutable list.
     */
    private List<String> readStringList(JsonObject tree, String claimName) {
        List<String> list = Collections.emptyList();
        if (!tree.has(claimName)) {
            return list;
        }
        JsonElement element = tree.get(claimName);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            list = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                list.add(array.get(i).getAsString());
            }
        } else {
            list = Collections.singletonList(element.getAsString());
        }
        return list;
    }

    @Override
    public JwtPayload deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // isJsonObject is already false for JSON null, so any non-object input throws
        // JwtException.
        if (json.isJsonNull() || !json.isJsonObject()) {
            throw new JwtException("The token's payload had an invalid JSON format.");
        }
        JsonObject tree = json.getAsJsonObject();
        String issuer = readString(tree, "iss");
        String subject = readString(tree, "sub");
        Date expiresAt = readDate(tree, "exp");
        Date notBefore = readDate(tree, "nbf");
        Date issuedAt = readDate(tree, "iat");
        String jwtId = readString(tree, "jti");
        List<String> audience = readStringList(tree, "aud");
        Map<String, Claim> claims = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entries = tree.entrySet();
        for (Map.Entry<String, JsonElement> e : entries) {
            claims.put(e.getKey(), new JsonClaim(e.getValue()));
        }

        return new JwtPayload(issuer, subject, expiresAt, notBefore, issuedAt, jwtId, audience, claims);
    }
}
