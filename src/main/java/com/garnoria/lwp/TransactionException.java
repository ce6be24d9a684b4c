/*
 * Checked exception carrying a message; the tests expect it for null identifiers and unknown
 * removals.
 */
package com.garnoria.lwp;

public class TransactionException extends Exception
{
    public TransactionException(String message)
    {
        super(message);
    }
}
