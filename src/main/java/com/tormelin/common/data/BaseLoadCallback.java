package com.tormelin.common.data;

/**
 * A LoadCallback that keeps the kind of load it answers, e.g. a first page or a refresh.
 */
public abstract class BaseLoadCallback<T> implements LoadCallback<T> {

    /**
     * Fixed at construction, so a callback always answers the same kind of load.
     */
    private final int type;

    public BaseLoadCallback(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
