/*
 * Holds started tasks in push order: push adds a task and starts it at once, removeLast drops the
 * newest without cancelling it, and cancelAll cancels every held task but keeps them in the list.
 */
package com.zalredor.app.async;

import com.zalredor.app.async.task.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskStack {
    private List<Task> tasks = new ArrayList<>();

    public void removeLast() {
        if (tasks.size() > 0) {
            tasks.remove(tasks.size() - 1);
        }
    }

    public void push(Task task) {
        tasks.add(task);
        task.start();
    }

    /**
     * Drops every entry without cancelling it.
     */
    public void clear() {
        tasks.clear();
    }

    public void cancelAll() {
        for (Task task : this.tasks) {
            task.cancel();
        }
    }
}
