/*
 * Sums the byte sizes of every file under a path, scanning each subdirectory as its own task on a
 * pool of 100 threads. Each scan adds the lengths of the files directly inside it to the shared
 * atomic total. pendingTasks counts the scans started but not yet finished, and the scan that
 * brings it to zero opens the latch that getDirectorySize waits on.
 */
package com.dallarix.guanyinshan.property.common2;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DirectorySizeCalculator {
    private final AtomicLong totalBytes = new AtomicLong();
    // number of directory scans still running; the latch opens when it drops to zero
    private final AtomicLong pendingTasks = new AtomicLong();
    private final CountDownLatch doneLatch = new CountDownLatch(1);
    private ExecutorService service;

    private void calculateSize(final File file) {
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        } else {
            final File[] children = file.listFiles();
            // listFiles gives null for an unreadable entry, which then adds 0 but still counts
            // itself down below.
            if (children != null) {
                for (final File child : children) {
                    if (child.isFile()) {
                        size = size + child.length();
                    } else {
                        // The counter is raised before the task is submitted, so it cannot reach
                        // zero while a child scan is still queued.
                        pendingTasks.incrementAndGet();
                        service.execute(new Runnable() {
                            public void run() {
                                calculateSize(child);
                            }
                        });
                    }
                }
            }
        }
        // The size is added before the decrement, so the total is complete when the latch opens.
        totalBytes.addAndGet(size);
        if (pendingTasks.decrementAndGet() == 0) {
            doneLatch.countDown();
        }
    }

    public long getDirectorySize(String dir) throws InterruptedException {
        service  = Executors.newFixedThreadPool(100);
        // Counts the root scan, which runs on the calling thread rather than on the pool.
        pendingTasks.incrementAndGet();
        try {
            calculateSize(new File(dir));
            // Waits at most 100 seconds and ignores whether the wait timed out, so a timeout
            // returns the sum reached so far.
            doneLatch.await(100, TimeUnit.SECONDS);
            return totalBytes.longValue();
        } finally {
            service.shutdown();
        }
    }
}
