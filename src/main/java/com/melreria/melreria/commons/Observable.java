/*
 * Callback contract for an outcome: success carries a value, fail an error message.
 */
package com.melreria.melreria.commons;

public interface Observable<T> {
    public void success(T t);

    public void fail(String message);
}
