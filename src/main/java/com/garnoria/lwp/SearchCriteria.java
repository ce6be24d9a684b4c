/*
 * Holds field-name/value pairs and tests an entity against them. For each field it calls a getter
 * reflectively, and the entity matches only if every getter's result equals its bound value.
 */
package com.garnoria.lwp;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Field values an entity must have to be found. The field "lastName" is read with
 * getLastName(Identifier); no bindings match every entity.
 */
public class SearchCriteria implements Serializable
{
    /**
     * Keyed by field name, so binding the same field twice keeps only the last value.
     */
    private HashMap bindings = new HashMap();

    public void addBinding(String field, Object value)
    {
        bindings.put(field, value);
    }

    boolean matches(Identifier tid, Entity entity) throws FindException
    {
        Iterator it = bindings.entrySet().iterator();

        while( it.hasNext() ) {
            Map.Entry binding = (Map.Entry) it.next();
            String field = (String) binding.getKey();
            Object value;

            try {
                // Upper-cases the first letter to form the getter name, so "lastName" becomes
                // getLastName, and the getter must take one Identifier parameter; an empty field
                // name throws here.
                Method getter = entity.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1), new Class[] { Identifier.class });

                value = getter.invoke(entity, new Object[] { tid });
            }
            catch( Exception e ) {
                // Any reflection failure, such as a missing getter or one that throws, fails the
                // whole call instead of counting as a mismatch.
                throw new FindException("cannot read field " + field + ": " + e);
            }
            // Objects.equals treats two nulls as equal, so a null binding matches a getter that
            // returns null.
            if( !Objects.equals(binding.getValue(), value) ) {
                return false;
            }
        }
        return true;
    }
}
