/*
 * Checked exception that Home's findByObjectID declares; it carries only a message.
 */
package com.garnoria.lwp;

public class PersistenceException extends Exception
{
    public PersistenceException(String message)
    {
        super(message);
    }
}
