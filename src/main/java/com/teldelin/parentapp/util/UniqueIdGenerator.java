/*
 * Builds long ids from the current millisecond times one million plus a random value below one
 * million. nextId keeps the ids it hands out within the same millisecond unique by remembering
 * them.
 */
package com.teldelin.parentapp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class UniqueIdGenerator {
    /**
     * The fixed seed repeats the same random sequence on every process start, so uniqueness rests
     * on the time part and the recentIds check.
     */
    private static final Random random = new Random(1234567890L);
    private static final List<Long> recentIds = new ArrayList<Long>();
    private static long lastIdTimeMillis = 0;

    public static synchronized Long nextId() {
        final long currentTimeMillis = System.currentTimeMillis();
        Long nextId;
        // A new millisecond empties recentIds, so the list only ever holds ids from the current
        // millisecond.
        if (lastIdTimeMillis != currentTimeMillis) {
            recentIds.clear();
            nextId = generateId();
            recentIds.add(nextId);
            lastIdTimeMillis = currentTimeMillis;

        } else {
            nextId = generateId();
            // Redraws until the value has not yet been issued in this millisecond.
            while (recentIds.contains(nextId)) {
                nextId = generateId();
            }
            recentIds.add(nextId);
        }
        return nextId;
    }

    public static Long generateId() {
        // Example: at 1,700,000,000,000 ms with a draw of 42, the id is 1,700,000,000,000,000,042,
        // well inside the long range. Calling this directly skips the duplicate check in nextId.
        return System.currentTimeMillis() * 1000000 + random.nextInt(1000000);
    }

    public static String nextIdString() {
        return nextId().toString();
    }
}
