package com.garnoria.lwp;

import java.io.Serializable;

/**
 * The handle a client keeps for an entity. RMI sends the entity inside it as a stub.
 */
public class BaseFacade implements Serializable
{
    private Entity entity = null;

    public BaseFacade(Entity entity)
    {
        this.entity = entity;
    }

    public Entity getEntity()
    {
        return entity;
    }
}
