/*
 * Runs a group of download tasks on one shared thread pool and acts as the callback for each task
 * it starts. The task list is handed over through add or addAll. start points each task's callback
 * at this handler and launches it with its config's URL, and stop cancels them all. Subclasses
 * implement the IDownloadCallback methods to merge the per-task events.
 */
package com.brideno.refactor.handler.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDownloadHandler implements IDownloadHandler, IDownloadCallback {
    private List<BaseDownloadAsyncTask> downloadAsyncTasks;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes follow the CPU count: with 4 cores the pool keeps 5 threads and can grow to 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;
    private static final ThreadFactory factory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            ThreadGroup group = new ThreadGroup("DownloadHandler");
            // Each thread gets its own group and a requested stack size of 20000 bytes.
            return new Thread(group, r, "DownloadHandler" + mCount, 20000);
        }
    };
    /**
     * Holds at most 128 waiting tasks. The pool grows past its core size only once this queue is
     * full, and beyond that the default policy rejects submissions.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
    /**
     * Static, so the pool and its queue are shared by every handler in the process.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sPoolWorkQueue, factory);

    public void add(BaseDownloadAsyncTask downloadAsyncTask) {
        if (downloadAsyncTasks == null) {
            downloadAsyncTasks = new ArrayList<>(1);
            downloadAsyncTasks.add(downloadAsyncTask);
        }
    }

    public void addAll(List<BaseDownloadAsyncTask> downloadAsyncTasks) {
        if (this.downloadAsyncTasks == null) {
            this.downloadAsyncTasks = downloadAsyncTasks;
        }
    }

    protected List<BaseDownloadAsyncTask> getDownloadAsyncTasks() {
        return downloadAsyncTasks;
    }

    public void start() {
        if (downloadAsyncTasks != null) {
            if (downloadAsyncTasks.size() > 0) {
                for (BaseDownloadAsyncTask downloadAsyncTask : downloadAsyncTasks) {
                    // The callback is set before execution so that the first progress step and the
                    // final result reach this handler.
                    downloadAsyncTask.setCallback(this);
                    downloadAsyncTask.executeOnExecutor(THREAD_POOL_EXECUTOR, downloadAsyncTask.getDownloadConfig().getUrl());
                }
            }
        }
    }

    public void stop() {
        if (downloadAsyncTasks != null) {
            if (downloadAsyncTasks.size() > 0) {
                for (BaseDownloadAsyncTask downloadAsyncTask : downloadAsyncTasks) {
                    // cancel(true) also interrupts a running thread, and the task's onCancelled
                    // then drops its config and callback.
                    downloadAsyncTask.cancel(true);
                }
            }
        }
    }
}
