/*
 * Unit of work that TaskStack starts on push and stops through cancelAll.
 */
package com.zalredor.app.async.task;

public interface Task {

    void start();

    void cancel();

}
