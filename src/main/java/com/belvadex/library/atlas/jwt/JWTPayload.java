package com.belvadex.library.atlas.jwt;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The decoded payload of a token: the registered claims, and every member as a Claim in tree.
 */
class JWTPayload {
    final String iss;
    final String sub;
    final Date exp;
    final Date nbf;
    final Date iat;
    final String jti;
    final List<String> aud;
    final Map<String, Claim> tree;

    JWTPayload(String iss, String sub, Date exp, Date nbf, Date iat, String jti, List<String> aud, Map<String, Claim> tree) {
        this.iss = iss;
        this.sub = sub;
        this.exp = exp;
        this.nbf = nbf;
        this.iat = iat;
        this.jti = jti;
        this.aud = aud;
        this.tree = tree;
    }
}
