package com.tormelin.common.priority;

/**
 * 优先级定义
 *
 */
public interface PriorityLevels {
	/*
	 * 第一优先级定义
	 */

	/* 最大优先级 */
	public static final int MAX_ORDER = Integer.MAX_VALUE;

	/* 缓存任务优先级 */
	public static final int CACHE_ORDER = 2;

	/* 数据任务优先级 */
	public static final int DATA_ORDER = 1;

	/* 图片任务优先级 */
	public static final int DRAWABLE_ORDER = 2;

    /* 低优先级 */
    public static final int LOW_ORDER = 1;

	/* 默认优先级 */
	public static final int DEFAULT_ORDER = 0;
}
