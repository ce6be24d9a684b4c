package com.garnoria.bank;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Starts an RMI registry on the given port (default 1099) and binds the homes and the account
 * transaction session in it. The static fields keep the registry and the bound objects from being
 * collected while the server runs.
 */
public class BankServer
{
    private static Registry                  registry           = null;
    private static CustomerHomeImpl          customerHome       = null;
    private static AccountHomeImpl           accountHome        = null;
    private static AccountTransactionSession accountTransaction = null;

    public static void main(String[] args) throws Exception
    {
        int port = (args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT);

        registry = LocateRegistry.createRegistry(port);
        customerHome = new CustomerHomeImpl();
        accountHome = new AccountHomeImpl();
        accountTransaction = new AccountTransactionSession();
        registry.rebind("CustomerHome", customerHome);
        registry.rebind("AccountHome", accountHome);
        registry.rebind("AccountTransaction", accountTransaction);
        System.out.println("BankServer ready on port " + port);
    }
}
