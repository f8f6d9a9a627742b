package com.dorvovan.oaf.smartpos.apiv3.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the smart-POS device SDK's worker threads: each task runs at once on a pool
 * thread, so a print job's converter and printer tasks run side by side.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PrinterPool");
        thread.setDaemon(true);
        return thread;
    });

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
