/*
 * Sorts a period's intervals by start time inside a Single, so the work runs only when subscribed
 * and on the subscribing thread. It sorts a copy and leaves the caller's list in its order.
 */
package com.zalredor.app.ui.statistics;

import com.zalredor.app.data.timer.OnlineInterval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

/**
 * The first step of showing a period: its intervals in start order, on the subscriber's thread.
 */
class IntervalLoader {

    Single<List<OnlineInterval>> sortByStart(List<OnlineInterval> items) {
        return Single.fromCallable(() -> {
            List<OnlineInterval> sorted = new ArrayList<>(items);
            // Collections.sort is stable, so intervals with equal starts keep their incoming
            // order. Long.compare avoids the overflow that subtracting two longs could give.
            Collections.sort(sorted, (a, b) -> Long.compare(a.getStart(), b.getStart()));
            return sorted;
        });
    }
}
