/*
 * Singleton holder for the balance-query handler and listener that PaymentCommonImpl and
 * UserInfoCallback share.
 */
package com.tormelin.common.payment;

import com.tormelin.common.data.NetRequestHandler;
import com.ralmetix.widget.SelectionListener;

public enum PaymentState {

    INSTANCE;

    public NetRequestHandler requestManager;
    public SelectionListener payResultCallback;
}
