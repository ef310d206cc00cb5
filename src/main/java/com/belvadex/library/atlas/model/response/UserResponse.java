package com.belvadex.library.atlas.model.response;

import com.belvadex.library.atlas.model.User;

import java.io.Serializable;

/**
 * Classe resp model con l'utente
 */

public class UserResponse implements Serializable {
    /**
     * The user is wrapped in a field rather than sent directly as data.
     */
    public User user;
}
