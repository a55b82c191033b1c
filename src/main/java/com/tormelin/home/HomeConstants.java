/*
 * Holds two shared int constants with the values 1 and 2.
 */
package com.tormelin.home;

public class HomeConstants {
    public final static int TYPE_ONE = 1;
    public final static int TYPE_TWO = 2;
}
