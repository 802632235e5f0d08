package com.amap.api.tbtframe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs submitted tasks on one shared pool; its size is the n of the first getInstance(n).
public class TaskDispatcher {
    private static TaskDispatcher instance;
    private final ExecutorService pool;

    private TaskDispatcher(int threads) {
        this.pool = Executors.newFixedThreadPool(threads);
    }

    public static synchronized TaskDispatcher getInstance(int threads) {
        if (instance == null) {
            instance = new TaskDispatcher(threads);
        }
        return instance;
    }

    public void submit(Runnable task) {
        pool.execute(task);
    }
}
