/*
 * Checked exception that withdraw throws when the amount exceeds the balance.
 */
package com.garnoria.bank;

public class InsufficientFundsException extends Exception
{
    public InsufficientFundsException(String message)
    {
        super(message);
    }
}
