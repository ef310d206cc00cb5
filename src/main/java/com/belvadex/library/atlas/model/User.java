/*
 * Serializable holder for a user account: id, names, credentials, picture, card, timestamps,
 * birthday and consent flags.
 */
package com.belvadex.library.atlas.model;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {
    public String _id;
    public String firstName;
    public String lastName;
    public String password;
    public String email;
    public String picture;
    public String card;
    /**
     * createdAt and updatedAt are kept as text, unlike birthday, which is a Date.
     */
    public String createdAt;
    public String updatedAt;
    public Date birthday;
    public boolean agreeTerms;
    public boolean agreeMarketing;
    public boolean agreeMarketingThirdParty;
    public boolean agreeProfiling;
    public boolean agreeProfilingThirdParty;
    public boolean agreeSMS;
    public boolean agreeNewsletter;
}
