/*
 * Keeps up to five reset TextPage objects behind soft references so that pages can be reused
 * instead of rebuilt. release resets a page and queues it, or recycles it once five are held.
 * obtain returns the oldest entry, which is null when the pool is empty or the garbage collector
 * has cleared that reference, so callers must be ready to build a page themselves. destroy
 * recycles every page still reachable and drops the singleton, so the next getInstance starts a
 * new empty pool.
 */
package com.tormelin.bookread.text.textpanel;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 页面池管理器
 */
public class PagePool {
    
    /**
     * 单例实例
     */
    private static PagePool instance = null;
    
    /**
     * 页面池（使用软引用）
     */
    private LinkedList<SoftReference<TextPage>> pool = null;
    
    /**
     * 私有构造函数
     */
    private PagePool() {
        pool = new LinkedList<SoftReference<TextPage>>();
    }
    
    /**
     * 获取单例实例
     */
    public static PagePool getInstance() {
        if (instance == null) {
            synchronized (PagePool.class) {
                instance = new PagePool();
            }
        }
        return instance;
    }
    
    /**
     * 释放页面到池中
     */
    public synchronized void release(TextPage page) {
        if (page == null) {
            return;
        }
        
        // A page is reset before it is queued, so a reused page starts with no paragraphs and
        // default geometry; once the pool is full the page's buffer and paragraphs are released
        // instead.
        if (page != null && pool.size() < 5) {
            // 重置样式
            page.reset();
            // 放回
            pool.add(new SoftReference(page));
        } else {
            page.recycle();
        }
    }
    
    /**
     * 从池中获取一个页面
     */
    public synchronized TextPage obtain() {
        TextPage page = null;
        
        if (pool.isEmpty()) {
            page = null;
        } else {
            // The front entry is removed even when its referent has already been collected, so
            // each call uses up one slot.
            SoftReference<TextPage> ref = pool.get(0);
            pool.remove(0);
            page = ref.get();
        }
        
        return page;
    }
    
    /**
     * 销毁池
     */
    public void destroy() {
        Iterator<SoftReference<TextPage>> iterator = pool.iterator();
        
        while (iterator.hasNext()) {
            SoftReference<TextPage> ref = iterator.next();
            TextPage page = ref.get();
            
            if (page != null) {
                page.recycle();
            }
        }
        
        pool = null;
        instance = null;
    }
    
    /**
     * 清除所有渲染器
     */
    public void clearRenderers() {
        Iterator<SoftReference<TextPage>> iterator = pool.iterator();
        
        while (iterator.hasNext()) {
            SoftReference<TextPage> ref = iterator.next();
            TextPage page = ref.get();
            
            if (page != null) {
                page.getRenderer().recreateBitmap();
            }
        }
    }
}
