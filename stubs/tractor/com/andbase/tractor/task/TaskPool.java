// Small working replacement for the tractor task library's TaskPool: runs each task's onRun on a
// background thread.
package com.andbase.tractor.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskPool {
    private static final TaskPool instance = new TaskPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "tractor-task");
            // Waiting tasks don't keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskPool() {
    }

    public static TaskPool getInstance() {
        return instance;
    }

    public void execute(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.onRun();
            }
        });
    }
}
