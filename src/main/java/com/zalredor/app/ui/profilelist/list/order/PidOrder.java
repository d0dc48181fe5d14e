/*
 * Wraps a list of pids in display order; a null list stands for no saved order.
 */
package com.zalredor.app.ui.profilelist.list.order;

import java.util.List;

/**
 * Pid order
 */
public class PidOrder {

    PidOrder(List<Integer> pids) {
        this.pids = pids;
    }

    List<Integer> getPids() {
        return pids;
    }

    private List<Integer> pids;
}
