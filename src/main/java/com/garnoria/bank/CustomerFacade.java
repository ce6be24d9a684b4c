/*
 * Client handle for a customer entity, adding nothing to BaseFacade.
 */
package com.garnoria.bank;

import com.garnoria.lwp.BaseFacade;
import com.garnoria.lwp.Entity;

public class CustomerFacade extends BaseFacade
{
    public CustomerFacade(Entity entity)
    {
        super(entity);
    }
}
