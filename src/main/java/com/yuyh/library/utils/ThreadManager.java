/*
 * Lazily creates shared executors. Each getter is synchronized on the class, so each pool is built
 * once and then reused. Separate single-thread queues can still run at the same time as one
 * another.
 */
package com.yuyh.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：IO 供网络、数据库等后台任务；IOU、IO1、IO1_2 各为一个单线程队列，任务按提交顺序执行；
 * Cache 用于短小的临时任务
 */
public class ThreadManager {

    private static ExecutorService sIO;
    private static ExecutorService sIOU;
    private static ExecutorService sCache;
    private static ExecutorService sIO1;
    private static ExecutorService sIO1_2;

    public static synchronized ExecutorService getIO() {
        if (sIO == null) {
            // Sized from the core count: 8 processors give 17 threads.
            sIO = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
        }
        return sIO;
    }

    public static synchronized ExecutorService getIOU() {
        if (sIOU == null) {
            // A single worker runs tasks one at a time in submission order.
            sIOU = Executors.newSingleThreadExecutor();
        }
        return sIOU;
    }

    public static synchronized ExecutorService getCache() {
        if (sCache == null) {
            sCache = Executors.newCachedThreadPool();
        }
        return sCache;
    }

    public static synchronized ExecutorService getIO1() {
        if (sIO1 == null) {
            sIO1 = Executors.newSingleThreadExecutor();
        }
        return sIO1;
    }

    public static synchronized ExecutorService getIO1_2() {
        if (sIO1_2 == null) {
            sIO1_2 = Executors.newSingleThreadExecutor();
        }
        return sIO1_2;
    }
}
