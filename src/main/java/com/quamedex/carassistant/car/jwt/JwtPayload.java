/*
 * Holder for the decoded JWT payload with final fields; the claims map is exposed only through an
 * unmodifiable view, while the audience list is stored as given.
 */
package com.quamedex.carassistant.car.jwt;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

class JwtPayload {
    final String issuer;
   final String subject;
    final Date expiresAt;
    final Date notBefore;
    final Date issuedAt;
    final String jwtId;
    final List<String> audience;
    final Map<String, Claim> claims;
    JwtPayload(String issuer, String subject, Date expiresAt, Date notBefore, Date issuedAt, String jwtId, List<String> audience, Map<String, Claim> claims) {
        this.issuer = issuer;
        this.subject = subject;
        this.expiresAt = expiresAt;
        this.notBefore = notBefore;
        this.issuedAt = issuedAt;
        this.jwtId = jwtId;
        this.audience = audience;
        // The view still reflects later changes to the caller's map, since only a wrapper is made.
        this.claims = Collections.unmodifiableMap(claims);

    }
}
