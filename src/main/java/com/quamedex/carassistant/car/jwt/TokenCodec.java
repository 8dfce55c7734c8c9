/*
 * The constructor splits the token, Base64url-decodes the middle part and parses it through
 * JwtDeserializer, so malformed input fails there with a JwtException; parseUserId only reads the
 * stored payload.
 */
package com.quamedex.carassistant.car.jwt;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;

/**
 * Reads the payload of a JWT ("header.payload.signature", each part Base64url); the signature is
 * not checked.
 */
public class TokenCodec {

    private final JwtPayload payload;

    public TokenCodec(String token) {
        // Limit -1 keeps trailing empty parts: "a.b." gives three and passes, "a.b" gives two and
        // is rejected.
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            throw new JwtException("The token was expected to have 3 parts, but got " + parts.length + ".");
        }
        Gson gson = new GsonBuilder().registerTypeAdapter(JwtPayload.class, new JwtDeserializer()).create();
        try {
            String json = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                    StandardCharsets.UTF_8);
            payload = gson.fromJson(json, JwtPayload.class);
        } catch (IllegalArgumentException | JsonParseException e) {
            // Both a bad Base64 string and invalid JSON end up here, with the cause kept.
            throw new JwtException("The token's payload could not be decoded.", e);
        }
    }

    /**
     * The user id is the payload's subject ("sub"); null when the token has none.
     */
    public String parseUserId() {
        return payload.subject;
    }
}
