package com.norteren.ab.easy;

import java.util.ArrayList;

/**
 * Clean-up tasks kept across rebuilds of remote views; every AppObject keeps its own.
 */
public class State {
    private ArrayList<Runnable> cleanUpList;

    public void addCleanUp(Runnable task) {
        if (cleanUpList == null) {
            cleanUpList = new ArrayList<>();
        }
        cleanUpList.add(task);
    }

    /**
     * Tasks run in the order they were added, and the list is dropped afterwards, so a second call
     * does nothing. If a task throws, the remaining tasks are skipped and the list is kept.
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
