/*
 * Remote interface that declares no methods of its own.
 */
package com.garnoria.lwp;

import java.rmi.Remote;

public interface Session extends Remote
{
}
