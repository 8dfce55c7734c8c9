package com.quamedex.carassistant.car.jwt;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Value type that JwtDeserializer builds from a payload's claims.
 */
class JwtPayload {
   final String subject;
    JwtPayload(String issuer, String subject, Date expiresAt, Date notBefore, Date issuedAt, String jwtId, List<String> audience, Map<String, Claim> claims) {
        this.subject = subject;
        claims = Collections.unmodifiableMap(claims);

    }
}
