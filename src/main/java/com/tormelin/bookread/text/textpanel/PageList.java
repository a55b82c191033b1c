package com.tormelin.bookread.text.textpanel;

import java.util.ArrayList;

/**
 * The pages the view holds: in scroll mode a list in reading order, when pages turn fixed slots
 * (slot 2 is the current page, 1 the previous, 3 the next). An empty slot reads as null.
 */
public class PageList<T> {

    private final ArrayList<T> items;

    public PageList(int capacity) {
        items = new ArrayList<T>(capacity);
    }

    public int size() {
        return items.size();
    }

    public T get(int index) {
        // Out-of-range indexes, so also getFirst and getLast on an empty list, give null instead
        // of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** puts the item in a slot, filling the slots before it with null */
    public void put(T item, int slot) {
        // Example: put(p, 2) on an empty list gives [null, null, p].
        while (items.size() <= slot) {
            items.add(null);
        }
        items.set(slot, item);
    }

    public void add(T item) {
        items.add(item);
    }

    public void addFirst(T item) {
        // addFirst and removeFirst shift every item, moving each slot number by one.
        items.add(0, item);
    }

    public T getFirst() {
        return get(0);
    }

    public T getLast() {
        return get(items.size() - 1);
    }

    public T removeFirst() {
        // An empty list gives null instead of throwing.
        return items.isEmpty() ? null : items.remove(0);
    }

    public T removeLast() {
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }

    public void clear() {
        items.clear();
    }
}
