/*
 * Plain serializable holder for a new account's data: names, credentials, email, a birthday kept
 * as text, and one boolean per consent.
 */
package com.belvadex.library.atlas.model;

import java.io.Serializable;

public class NewUser implements Serializable {
    public String firstName;
    public String lastName;
    public String password;
    public String email;
    public String birthday;
    public boolean agreeTerms;
    public boolean agreeMarketing;
    public boolean agreeMarketingThirdParty;
    public boolean agreeProfiling;
    public boolean agreeProfilingThirdParty;
    public boolean agreeNewsletter;
}
