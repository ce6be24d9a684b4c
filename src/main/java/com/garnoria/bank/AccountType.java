/*
 * The kinds of account an entity records: checking or savings.
 */
package com.garnoria.bank;

public enum AccountType
{
    CHECKING,
    SAVINGS
}
