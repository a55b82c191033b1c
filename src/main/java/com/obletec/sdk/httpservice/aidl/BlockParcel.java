package com.obletec.sdk.httpservice.aidl;

/**
 * A block of result content for ResultCallback; requests here hand their results in the Bundle,
 * so none is ever filled.
 */
public class BlockParcel {
}
