package com.brideno.refactor.handler.download;

/**
 * Downloads one video of a workout; progress reaches the handler in steps of at least 5 points.
 */
class WorkoutDownloadAsyncTask extends BaseDownloadAsyncTask {

    WorkoutDownloadAsyncTask(WorkoutDownloadConfig config) {
        super(config);
    }

    @Override
    protected boolean isConditionUpdateProgressToMainThread(int progressPrev, int progressNow) {
        // E.g. from 10, a report at 14 is held back and one at 15 passes; equal values never pass.
        return progressNow - progressPrev >= 5;
    }
}
