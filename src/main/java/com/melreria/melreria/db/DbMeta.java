package com.melreria.melreria.db;

import java.io.Serializable;

/**
 * Interface for entities that share the same primary key field 'id' .
 * @param <T> The type of the id
 */
public interface DbMeta<T> extends Serializable {
    /**
     * Implementations are Serializable through this interface, so their fields must be
     * serializable too.
     */
    T getId();
}
