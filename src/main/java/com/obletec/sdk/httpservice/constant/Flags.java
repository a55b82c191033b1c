/*
 * Shared boxed Boolean constants for flag values, obtained once through Boolean.valueOf.
 */
package com.obletec.sdk.httpservice.constant;

/**
 * @description 用于做flag标记的Boolean常量。
 * 
 * @see Boolean#valueOf(boolean)
 */
public class Flags {

    public static final Boolean TRUE_VALUE = Boolean.valueOf(true);

    public static final Boolean FALSE_VALUE = Boolean.valueOf(false);
}
