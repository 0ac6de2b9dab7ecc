/*
 * Walks consecutive fixed-length time windows, in milliseconds, from a start instant up to the
 * present, and yields each one as a (start, end) pair.
 */
package com.melreria.melreria.commons;

import android.util.Pair;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator yielding pairs of Long, representing a span of time.
 */
public class LongTimestampIterator implements Iterator<Pair<Long,Long>> {
    private Long currentTime;
    private Long span;

    public LongTimestampIterator(Long currentTime, Long span) {
        this.currentTime = currentTime;
        this.span = span;
    }

    @Override
    public boolean hasNext() {
        // The check runs against the live clock, so iteration stops once a window start passes the
        // current time. span must be positive, or iteration never ends.
        return currentTime <= System.currentTimeMillis();
    }

    @Override
    public Pair<Long, Long> next() {
        if (!hasNext())
            throw new NoSuchElementException();

        Long start = currentTime;
        currentTime += span;
        Long end = currentTime;

        return new Pair<>(start, end);
    }

    /**
     * Rebuilds the window that next returned last. For example, start 1000 and span 500 give
     * (1000, 1500) after one next call.
     */
    public Pair<Long, Long> current() {
        return new Pair<>(currentTime - span, currentTime);
    }
}
