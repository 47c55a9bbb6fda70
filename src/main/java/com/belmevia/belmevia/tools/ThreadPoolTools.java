/*
 * Creates one fixed pool of five threads on the first getThreadPool call and returns that same
 * pool on later calls while the field stays set.
 */
package com.belmevia.belmevia.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolTools {

    public static ExecutorService executorService = null;

    public static final ExecutorService getThreadPool() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(5);
        }
        return executorService;
    }
}
