/*
 * Abstract base for entity sync that holds one Engine fixed at construction; subclasses define
 * download, full sync, upload of one T and saving of one T.
 */
package com.melreria.melreria.sync;

import com.melreria.melreria.commons.Engine;

public abstract class Synchroniser<T> {

    private final Engine engine;

    public Synchroniser(Engine engine) {
        this.engine = engine;
    }

    public Engine getEngine() {
        return engine;
    }

    public abstract void syncDownload();
    public abstract void sync();
    public abstract void syncUpload(T entity);
    public abstract void save(T entity);

}
