/*
 * Runs one background thread that wakes every 200 ms and advances a shared tick counter. Whenever
 * the counter is a multiple of 3000 (3000 × 200 ms, about 600 seconds) and reconnect is true, it
 * asks RetrofitManger to check the session. startThread enables the checks and creates the thread
 * the first time; resetThread disables the checks; sendKeepMessage sets the counter to zero.
 */
package com.valtazo.utils;

import com.valtazo.network.retrofit.RetrofitManger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IsLoginUtil {

    private static final AtomicBoolean reconnect = new AtomicBoolean(true);

    private static final AtomicInteger sendClock = new AtomicInteger(0);

    private static Thread checkThread;

    public static void startThread(boolean connect) {
        if (connect) {
            //控制是否允许发送检查sessionId是否有效的请求
            reconnect.set(true);
            // Starting at 1 instead of 0 puts the first check 2999 ticks away, roughly 10 minutes,
            // rather than on the very next tick.
            sendClock.set(1);
            start();
        }
    }

    public static void resetThread() {
        reconnect.set(false);
        sendClock.set(0);
    }

    /**
     * 重新计时
     */
    public static void sendKeepMessage() {
        // With the counter at 0, the next tick sees a multiple of 3000, so a check runs then if
        // reconnect is true, and the one after that comes 3000 ticks later.
        sendClock.set(0);
    }

    private static void start() {
        // The thread is created only once and its loop never exits; resetThread stops the requests
        // but not the thread.
        if(checkThread==null){
            checkThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            // An interrupt is printed and the loop carries on ticking.
                            e.printStackTrace();
                        }
                        if (sendClock.get() % 3000 == 0) {
                            //约每10分钟请求一次，检查session是否有效
                            if(reconnect.get()) {
                                RetrofitManger.getInstance().checkSessionStatus();
                            }
                        }
                        sendClock.addAndGet(1);
                    }
                }
            });
            checkThread.start();
        }
    }
}
