package com.garnoria.lwp;

import java.io.Serializable;

/**
 * Carried by every call: the user on whose behalf it runs.
 */
public class Identifier implements Serializable
{
    private String userID = null;

    public Identifier(String userID)
    {
        this.userID = userID;
    }

    public String getUserID()
    {
        return userID;
    }
}
