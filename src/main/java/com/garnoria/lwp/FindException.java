/*
 * Checked exception for failed lookups, carrying only a message.
 */
package com.garnoria.lwp;

public class FindException extends Exception
{
    public FindException(String message)
    {
        super(message);
    }
}
