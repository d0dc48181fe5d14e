package com.zalredor.app.ui.statistics;

import com.zalredor.app.data.timer.CountdownTimer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

/**
 * The first step of showing a period: its intervals in start order, on the subscriber's thread.
 */
class IntervalLoader {

    Single<List<CountdownTimer>> sortByStart(List<CountdownTimer> items) {
        return Single.fromCallable(() -> {
            List<CountdownTimer> sorted = new ArrayList<>(items);
            Collections.sort(sorted, (a, b) -> Long.compare(a.getStart(), b.getStart()));
            return sorted;
        });
    }
}
