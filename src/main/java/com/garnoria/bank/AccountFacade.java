/*
 * Client handle for an account entity, adding nothing to BaseFacade.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseFacade;
import com.garnoria.lwp.Entity;

public class AccountFacade extends BaseFacade
{
    public AccountFacade(Entity entity)
    {
        super(entity);
    }
}
