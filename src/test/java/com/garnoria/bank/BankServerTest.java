/*
 * Tests the bank's remote homes and account transaction end to end. Customers are created, found
 * by criteria or by object ID, and removed; accounts are attached to customers; deposits,
 * withdrawals and transfers are checked against balances. A one-time setup starts the server on a
 * free loopback port and looks up the three registry names that all tests share. Each test uses
 * its own last names and numbers, so its searches are not disturbed by records that other tests
 * leave on the shared server.
 */
package com.garnoria.bank;

import com.garnoria.lwp.FindException;
import com.garnoria.lwp.Identifier;
import com.garnoria.lwp.SearchCriteria;
import com.garnoria.lwp.TransactionException;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Calls the homes through RMI, as a client does, on a BankServer started in this JVM.
 */
public class BankServerTest
{
    /**
     * One identifier serves most calls; the update-tracking test passes its own user IDs instead.
     */
    private static final Identifier tid = new Identifier("teller");

    /**
     * Filled once by startServer and used by every test.
     */
    private static CustomerHome       customerHome;
    private static AccountHome        accountHome;
    private static AccountTransaction accountTransaction;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, and the socket is closed so that the server can
        // bind that same port.
        ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();

        // The lookups below need the registry on this port, with all three names bound, to be
        // ready once main returns.
        BankServer.main(new String[] { String.valueOf(port) });
        // getRegistry only builds a reference; the first lookup is what contacts the server.
        Registry registry = LocateRegistry.getRegistry("localhost", port);
        customerHome = (CustomerHome) registry.lookup("CustomerHome");
        accountHome = (AccountHome) registry.lookup("AccountHome");
        accountTransaction = (AccountTransaction) registry.lookup("AccountTransaction");
    }

    /**
     * Unwraps a facade to its customer entity; the cast assumes the facade holds a Customer.
     */
    private static Customer customer(CustomerFacade facade)
    {
        return (Customer) facade.getEntity();
    }

    /**
     * Creates a new customer on every call, so callers get independent accounts; the home accepts
     * the repeated social-security string, as transferMovesTheAmount opens two accounts in a row.
     */
    private static AccountFacade openAccount() throws Exception
    {
        return accountHome.create(tid, AccountType.CHECKING, customerHome.create(tid, "Hal", "Payer", "999-99-9999"));
    }

    /**
     * Reads through the entity each time, so the result reflects every earlier deposit or
     * withdrawal.
     */
    private static double balance(AccountFacade account) throws Exception
    {
        return ((Account) account.getEntity()).getBalance(tid);
    }

    @Test
    public void createdCustomerReadsBack() throws Exception
    {
        Customer customer = customer(customerHome.create(tid, "Ada", "Lovelace", "111-11-1111"));

        assertEquals("Ada", customer.getFirstName(tid));
        assertEquals("Lovelace", customer.getLastName(tid));
        assertEquals("111-11-1111", customer.getSocialSecurity(tid));
        // A new customer starts with no accounts.
        assertTrue(customer.getAccounts(tid).isEmpty());
    }

    @Test
    public void findReturnsMatchesOfEveryBindingInOrder() throws Exception
    {
        // Two customers share the last name, and a third shares a first name under another last
        // name, so each binding filters out a different record.
        customerHome.create(tid, "Anna", "Findley", "222-22-2221");
        customerHome.create(tid, "Bert", "Findley", "222-22-2222");
        customerHome.create(tid, "Anna", "Other", "222-22-2223");

        SearchCriteria criteria = new SearchCriteria();
        criteria.addBinding("lastName", "Findley");
        // Copied into an ArrayList to index the results; the asserts expect creation order, Anna
        // before Bert.
        ArrayList found = new ArrayList(customerHome.find(tid, criteria));
        assertEquals(2, found.size());
        assertEquals("Anna", customer((CustomerFacade) found.get(0)).getFirstName(tid));
        assertEquals("Bert", customer((CustomerFacade) found.get(1)).getFirstName(tid));

        // The second binding narrows the same criteria, since both must match, leaving only Bert
        // with 222-22-2222.
        criteria.addBinding("firstName", "Bert");
        found = new ArrayList(customerHome.find(tid, criteria));
        assertEquals(1, found.size());
        assertEquals("222-22-2222", customer((CustomerFacade) found.get(0)).getSocialSecurity(tid));
    }

    @Test
    public void findByObjectIDReturnsTheEntity() throws Exception
    {
        long objectID = customerHome.create(tid, "Carl", "Gauss", "333-33-3333").getEntity().getObjectID();

        Customer found = (Customer) customerHome.findByObjectID(tid, objectID);
        // The home returns an RMI stub of the customer entity, not the object itself.
        assertTrue(found instanceof CustomerEntity_Stub);
        assertEquals(objectID, found.getObjectID());
        assertEquals("333-33-3333", found.getSocialSecurity(tid));
    }

    @Test
    public void removedEntityIsNoLongerFound() throws Exception
    {
        long objectID = customerHome.create(tid, "Dora", "Gone", "444-44-4444").getEntity().getObjectID();

        customerHome.remove(tid, objectID);
        // Reaching fail means the lookup still returned the removed entity instead of throwing.
        try {
            customerHome.findByObjectID(tid, objectID);
            fail("removed entity found");
        }
        catch( FindException expected ) {
        }
        // A search by the removed customer's unique last name must also come back empty.
        SearchCriteria criteria = new SearchCriteria();
        criteria.addBinding("lastName", "Gone");
        assertTrue(customerHome.find(tid, criteria).isEmpty());
    }

    @Test
    public void createdAccountsJoinTheirCustomer() throws Exception
    {
        CustomerFacade facade = customerHome.create(tid, "Emil", "Banks", "555-55-5555");
        // Created checking first and then savings; the asserts expect getAccounts to return them
        // in that order, each at a zero balance and pointing back to Emil.
        accountHome.create(tid, AccountType.CHECKING, facade);
        accountHome.create(tid, AccountType.SAVINGS, facade);

        ArrayList accounts = new ArrayList(customer(facade).getAccounts(tid));
        assertEquals(2, accounts.size());
        Account checking = (Account) ((AccountFacade) accounts.get(0)).getEntity();
        Account savings = (Account) ((AccountFacade) accounts.get(1)).getEntity();
        assertEquals(AccountType.CHECKING, checking.getAccountType(tid));
        assertEquals(AccountType.SAVINGS, savings.getAccountType(tid));
        assertEquals(0.0, checking.getBalance(tid), 0.0);
        assertEquals("555-55-5555", customer(checking.getCustomer(tid)).getSocialSecurity(tid));
    }

    @Test
    public void everyStoreIsTracked() throws Exception
    {
        // Created under user alice, so the entity's last-update ID starts as alice.
        CustomerFacade facade = customerHome.create(new Identifier("alice"), "Fay", "Tracked", "666-66-6666");
        Customer customer = customer(facade);
        long created = customer.getLastUpdateTime();

        assertEquals("alice", customer.getLastUpdateID());
        // isChanged is false when given the last-update time itself.
        assertFalse(customer.isChanged(created));
        assertEquals(customer.getObjectID(), customer.getFacade().getEntity().getObjectID());

        // The pause makes the next store's clock reading exceed created, so the strict
        // greater-than below can pass.
        Thread.sleep(5);
        // Creating an account under bob stores the customer again, which the asserts detect
        // through the update ID and time.
        accountHome.create(new Identifier("bob"), AccountType.CHECKING, facade);
        assertEquals("bob", customer.getLastUpdateID());
        assertTrue(customer.getLastUpdateTime() > created);
        assertTrue(customer.isChanged(created));
    }

    @Test(expected = TransactionException.class)
    public void createWithoutTransactionIsRefused() throws Exception
    {
        // A null identifier must make create throw TransactionException.
        customerHome.create(null, "Gus", "Nobody", "777-77-7777");
    }

    @Test(expected = FindException.class)
    public void findByFieldWithoutGetterIsRefused() throws Exception
    {
        // Makes sure at least one customer is there to test the binding against.
        customerHome.create(tid, "Gus", "Nick", "888-88-8888");
        SearchCriteria criteria = new SearchCriteria();
        // Customers have no getNickname(Identifier), so the reflective lookup in SearchCriteria
        // fails and find reports a FindException.
        criteria.addBinding("nickname", "Gus");
        customerHome.find(tid, criteria);
    }

    @Test(expected = FindException.class)
    public void findByUnknownObjectIDIsRefused() throws Exception
    {
        // Long.MAX_VALUE is used as an ID that no created entity has.
        customerHome.findByObjectID(tid, Long.MAX_VALUE);
    }

    @Test(expected = TransactionException.class)
    public void removeOfUnknownObjectIDIsRefused() throws Exception
    {
        // An unknown ID makes remove throw TransactionException, whereas findByObjectID throws
        // FindException.
        customerHome.remove(tid, Long.MAX_VALUE);
    }

    @Test
    public void depositAddsToTheBalance() throws Exception
    {
        AccountFacade account = openAccount();

        // 100 + 25 = 125; the zero delta demands an exact double match, which holds for these
        // whole amounts.
        accountTransaction.deposit(tid, account, 100);
        accountTransaction.deposit(tid, account, 25);
        assertEquals(125.0, balance(account), 0.0);
    }

    @Test
    public void withdrawRefusesAnOverdraft() throws Exception
    {
        AccountFacade account = openAccount();
        accountTransaction.deposit(tid, account, 100);

        // 100 - 30 leaves 70.
        accountTransaction.withdraw(tid, account, 30);
        assertEquals(70.0, balance(account), 0.0);
        try {
            // 1000 exceeds the 70 on hand, so InsufficientFundsException is expected.
            accountTransaction.withdraw(tid, account, 1000);
            fail("overdraft allowed");
        }
        catch( InsufficientFundsException expected ) {
        }
        // The refused withdrawal must leave the balance at 70.
        assertEquals(70.0, balance(account), 0.0);
    }

    @Test
    public void transferMovesTheAmount() throws Exception
    {
        AccountFacade from = openAccount();
        AccountFacade to = openAccount();
        accountTransaction.deposit(tid, from, 50);

        // Moving 20 out of a balance of 50 leaves 30 and gives the empty target account 20.
        accountTransaction.transfer(tid, from, to, 20);
        assertEquals(30.0, balance(from), 0.0);
        assertEquals(20.0, balance(to), 0.0);
    }
}
