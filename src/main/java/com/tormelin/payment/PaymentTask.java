package com.tormelin.payment;

import com.tormelin.common.priority.PriorityRunnable;

/**
 * 后台任务(按默认优先级排队的Runnable)
 */
public abstract class PaymentTask extends PriorityRunnable {
}
