package com.quamedex.carassistant.car.jwt;

/**
 * This class represents any exception regarding a JWT.
 */
public class JwtException extends RuntimeException {


    /**
     * Constructs a new JwtException with the given message.
     *
     * @param message the details message.
     */
    JwtException(String message) {
        // Unchecked, so it can leave Gson's deserialize, which declares no checked exceptions.
        super(message);
    }

    /**
     * Constructs a new JwtException with the given message and cause.
     *
     * @param message the details message.
     * @param cause   the original cause.
     */
    JwtException(String message, Throwable cause) {
        super(message, cause);
    }

}
