/*
 * Creates threads whose names carry a fixed prefix and a running number.
 */
package co.jp.brisarix.library.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread it makes "prefix-N".
 */
public class ThreadFactoryWithNamePrefix implements ThreadFactory {

    private final String prefix;
    /**
     * Starts at 1, so the first thread is "prefix-1". getAndIncrement gives threads created at the
     * same time different numbers.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public ThreadFactoryWithNamePrefix(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + count.getAndIncrement());
    }
}
