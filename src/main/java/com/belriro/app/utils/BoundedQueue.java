package com.belriro.app.utils;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A FIFO queue holding at most a fixed number of elements: adding to a full queue first drops the
 * oldest element.
 */
public class BoundedQueue<T> extends AbstractQueue<T> {

    private final int capacity;
    private final ArrayDeque<T> elements;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
        this.elements = new ArrayDeque<T>(capacity);
    }

    @Override
    public boolean offer(T element) {
        if (element == null) {
            throw new NullPointerException();
        }
        if (elements.size() >= capacity) {
            elements.poll();
        }
        return elements.offer(element);
    }

    @Override
    public T poll() {
        return elements.poll();
    }

    @Override
    public T peek() {
        return elements.peek();
    }

    @Override
    public Iterator<T> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
