/*
 * Lazily creates one shared cached thread pool, which starts threads on demand and reuses idle
 * ones. Every caller receives the same executor.
 */
package com.calvotro.myweather.presenter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolController {

    private static ExecutorService executor;

    public static ExecutorService getInstance(){
        if(executor==null){
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
