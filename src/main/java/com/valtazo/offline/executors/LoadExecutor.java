/*
 * Runs load tasks on one static, lazily created thread pool whose work queue is ordered by
 * ComparePriority. When setmCorePoolSize shrinks the core size, queued tasks move to a static side
 * list, and addBlockingQueue resubmits them once fewer threads are active than the core size.
 */
package com.valtazo.offline.executors;

import com.talvatia.online.classroom.app.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoadExecutor {
    private static ThreadPoolExecutor mPool;
    // 核心线程数
    private static int mCorePoolSize = MyApplication.getInstance().getmCorePoolSize();
    // 最大线程数
    private static final int mMaximumPoolSize = 5;
    // 空闲线程存活时间
    private static final long mKeepAliveTime = 0;

    /**
     * Tasks held back by setmCorePoolSize; they run again only through addBlockingQueue.
     */
    private static List<Runnable> lists = new ArrayList<>();

    public static synchronized void execute(Runnable run) {
        if (run != null) {
            // A shut-down pool is replaced here, so calling execute after stop or shutdown starts
            // a fresh pool.
            if (mPool == null || mPool.isShutdown()) {
                // The priority queue is unbounded, and 6 is only its starting capacity, so once
                // the core threads are busy new tasks wait in it rather than adding threads up to
                // mMaximumPoolSize.
                PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(6, new ComparePriority());

                mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
                        mKeepAliveTime, TimeUnit.MILLISECONDS,
                        queue);
            }
            mPool.execute(run);
        }
    }

    public static synchronized boolean cancel(Runnable run) {
        // isShutdown without isTerminating means the pool has fully terminated; only queued tasks
        // can be removed, and a running task is not affected.
        if (mPool == null || (mPool.isShutdown() && !mPool.isTerminating())) {
            return false;
        }
        return mPool.getQueue().remove(run);
    }

    public static synchronized boolean contains(Runnable run) {
        if (mPool == null || (mPool.isShutdown() && !mPool.isTerminating())) {
            return false;
        }
        return mPool.getQueue().contains(run);
    }

    public static void stop() {
        if (mPool == null || (mPool.isShutdown() && !mPool.isTerminating())) {
            return;
        }
        mPool.shutdownNow();
    }

    public static synchronized void setmCorePoolSize(int size) {
        if (mPool == null || (mPool.isShutdown() && !mPool.isTerminating())) {
        } else {
            // 缩小核心线程数时，把队列中的任务暂存起来
            if (size < mCorePoolSize) {
                // Example: shrinking from 3 to 1 with four queued tasks moves all four into lists
                // and empties the queue.
                BlockingQueue<Runnable> tasks = mPool.getQueue();
                Iterator<Runnable> iter = tasks.iterator();
                while (iter.hasNext()) {
                    Runnable task = iter.next();
                    lists.add(task);
                }
                tasks.clear();
            }
            mPool.setCorePoolSize(size);
        }
        mCorePoolSize = size;
    }

    public synchronized static void addBlockingQueue() {
        if (mPool == null || (mPool.isShutdown() && !mPool.isTerminating())) {
        } else {
            // Re-enters the synchronized execute on the same class lock; every stored task is
            // resubmitted at once, and any extra ones wait in the queue.
            if (lists.size() > 0 && mPool.getActiveCount() < mCorePoolSize) {
                for (Runnable task : lists) {
                    execute(task);
                }
                lists.clear();
            }
        }
    }

    /**
     * Drains the queue and resubmits each task, which may start new threads while the pool is
     * below its core size; it requires an existing pool.
     */
    public synchronized static void getSize() {
        BlockingQueue<Runnable> tasks = mPool.getQueue();
        Iterator<Runnable> iter = tasks.iterator();
        List<Runnable> lists = new ArrayList<Runnable>();
        while (iter.hasNext()) {
            Runnable task = iter.next();
            lists.add(task);
        }
        tasks.clear();

        for (Runnable task : lists) {
            execute(task);
        }

    }

    /**
     * 正在工作的线程数量
     */
    public static int getActiveCount() {
        int count = 0;
        if (mPool != null) {
            count = mPool.getActiveCount();
        }
        return count;
    }

    /**
     * 关闭线程池停止工作
     */
    public synchronized static void shutdown() {
        if (mPool == null || (mPool.isShutdown() && !mPool.isTerminating())) {
            return;
        }
        mPool.shutdownNow();
    }
}
