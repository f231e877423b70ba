/*
 * Collects Runnable tasks one by one and runs all of them in a single cleanUp pass, after which
 * adding starts a new list.
 */
package com.norteren.ab.easy;

import java.util.ArrayList;

/**
 * Clean-up tasks kept across rebuilds of remote views.
 */
public class State {
    /**
     * Made on the first add; null means there is nothing to clean up.
     */
    private ArrayList<Runnable> cleanUpList;

    public void addCleanUp(Runnable task) {
        if (cleanUpList == null) {
            cleanUpList = new ArrayList<>();
        }
        cleanUpList.add(task);
    }

    /**
     * Runs the tasks in the order they were added, then drops them.
     */
    public void cleanUp() {
        if (cleanUpList != null) {
            for (Runnable task : cleanUpList) {
                task.run();
            }
            cleanUpList = null;
        }
    }
}
