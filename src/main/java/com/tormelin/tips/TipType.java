/*
 * Chooses which tip TipFactory.create() builds, where NONE yields null. Each constant carries a
 * fixed integer code.
 */
package com.tormelin.tips;

public enum TipType {
    NONE(0),
    NECESSARY(1),
    SMS(2),
    LOCATION(3),
    POWER(4),
    ;

    public final int code;

    TipType(int code) {
        this.code = code;
    }
}
