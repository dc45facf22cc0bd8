/*
 * Downloads every accessible video of a tab and its nested tabs as one job and merges the per-task
 * events into one overall progress and result for the UI callback. A static map keeps one handler
 * per tab id so a screen can reattach. getInstance comes first, then start launches the tasks and
 * marks the job STARTED, and each completed task counts down until the last one reports
 * completion. A single task error reports to the UI and removes the map entry, while other tasks
 * keep running. stop, removeAll and quitting a pending job also remove the entry.
 */
package com.brideno.refactor.handler.download;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manage downloading all videos in a tab (tab, sub tab, meta tab).
 * If a tab is either not downloaded yet or partially downloaded, we create this handler.
 * If a tab is now downloading, we get the handler back.
 */
public class WorkoutDownloadHandler extends BaseDownloadHandler {
    /**
     * Tab id to live handler. An entry stays until the job completes, fails, stops or is removed.
     */
    private static Map<String, WorkoutDownloadHandler> maps = new HashMap<>();
    private IUIDownloadStatusCallback callback;
    /**
     * Count of tasks not yet completed. It is created by start and is null before that, or after
     * stop while a UI callback was attached.
     */
    private AtomicInteger numberDownloadingTask;
    /**
     * Overall percent, starting at 2, the same value start reports. onProgress only forwards
     * values above 2.
     */
    private float progress = 2;
    /**
     * Holds the tab id, which is also the map key.
     */
    private String taskId;
    private Status status = Status.PENDING;

    /**
     * @return if the handler map already has this handler, get it back, if not there will be two cases: - we create a new instance
     * or - null, when all files of this tab are already downloaded or a video has no download url
     */
    public static WorkoutDownloadHandler getInstance(Tab tab, IUIDownloadStatusCallback callback) {
        if (tab == null) {
            return null;
        }
        // On reattach, the existing handler takes the new callback and reports the current overall
        // percent at once.
        WorkoutDownloadHandler handler = maps.get(tab.getTabId());
        if (handler != null) {
            handler.setCallback(callback);
            callback.onProgress((int) handler.progress);
            return handler;
        } else {
            List<Video> videos = new ArrayList<>();
            handleGettingAllVideos(tab, videos);
            if (videos.size() > 0) {
                List<BaseDownloadAsyncTask> workoutDownloadAsyncTasks = new ArrayList<>();
                for (Video video : videos) {
                    WorkoutDownloadConfig config = WorkoutDownloadConfig.getInstance(tab, video);
                    if (config != null) {
                        // Videos already on disk get no task, so the task count, and each task's
                        // share of progress, covers only the missing ones.
                        if (!config.isDownloaded()) {
                            workoutDownloadAsyncTasks.add(new WorkoutDownloadAsyncTask(config));
                        }
                    } else {
                        // One video without any URL aborts the whole tab, and no handler is
                        // created.
                        workoutDownloadAsyncTasks.clear();
                        return null;
                    }
                }
                if (workoutDownloadAsyncTasks.size() > 0) {
                    WorkoutDownloadHandler workoutDownloadHandler = new WorkoutDownloadHandler(callback, workoutDownloadAsyncTasks, tab.getTabId());
                    maps.put(tab.getTabId(), workoutDownloadHandler);
                    return maps.get(tab.getTabId());
                }
            }
        }

        // Also null when the tab has no accessible videos or all of them are already downloaded.
        return null;
    }

    private static void handleGettingAllVideos(Tab tab, List<Video> videoList) {
        Map<String, TabItem> tabItemMap = tab.getTabItems();
        if (tabItemMap != null) {
            Collection<TabItem> tabItems = tabItemMap.values();
            for (TabItem item : tabItems) {
                // Any item whose type is not "video" is treated as a nested tab and searched
                // recursively into the same list. Video items not accessible in the app are
                // skipped.
                if (item.getType().equals("video")) {
                    Video video = item.getVideo();
                    if (video != null) {
                        if (video.isAccessibleInApp()) {
                            videoList.add(video);
                        }
                    }
                } else {
                    Tab tab_InSide = item.getTab();
                    if (tab_InSide != null) {
                        handleGettingAllVideos(tab_InSide, videoList);
                    }
                }
            }
        }
    }

    public static void onQuitOverWorkout(String tabId) {
        WorkoutDownloadHandler workoutDownloadHandler = maps.get(tabId);
        if (workoutDownloadHandler != null) {
            // A pending job is dropped entirely. A started one keeps downloading but no longer
            // reports to the UI.
            if (workoutDownloadHandler.getStatus() == Status.PENDING) {
                removeOutMaps(tabId);
            } else {
                workoutDownloadHandler.setCallback(null);
            }
        }
    }

    private static void removeOutMaps(String tabId) {
        if (tabId == null || maps == null) {
            return;
        }
        WorkoutDownloadHandler handler = maps.get(tabId);
        if (handler != null) {
            handler.setCallback(null);
            maps.remove(tabId);
        }
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public void onCompleted() {
        // Null when start was never called or stop cleared it, and completions then change
        // nothing.
        if (numberDownloadingTask != null) {
            // The UI hears completion only when the last task finishes; the entry is removed then
            // even when no screen is attached.
            if (numberDownloadingTask.decrementAndGet() == 0) {
                if (callback != null) {
                    callback.onCompleted();
                }
                removeOutMaps(taskId);
            }
        }
    }

    @Override
    public void onErrorInternet() {
        // Error paths drop the map entry and the UI callback on the first failing task.
        maps.remove(taskId);
        if (callback != null) {
            callback.onErrorInternet();
        }
        callback = null;
    }

    @Override
    public void onErrorNoSpaceLeft() {
        maps.remove(taskId);
        if (callback != null) {
            callback.onErrorNoSpaceLeft();
        }
        callback = null;
    }

    @Override
    public void onFailed() {
        maps.remove(taskId);
        if (callback != null) {
            callback.onFailed();
        }
        callback = null;
    }

    @Override
    public void onPending() {
        if (callback != null) {
            callback.onPending();
        }
    }

    @Override
    public void onProgress(int progressPrev, int progressNew) {
        if (callback != null) {
            // Each task adds its delta divided by the task count, e.g. with 4 tasks a step from 30
            // to 60 adds 7.5, and once every task reaches 100 the total is 2 + 100 = 102. Deltas
            // that arrive while no callback is attached are not added.
            progress += ((progressNew - progressPrev) / (float) (getDownloadAsyncTasks().size()));
            if (progress > 2) {
                // The cast truncates, so 9.5 shows as 9.
                callback.onProgress((int) (progress));
            }
        }
    }

    private WorkoutDownloadHandler(IUIDownloadStatusCallback callBack, List<BaseDownloadAsyncTask> workoutDownloadAsyncTasks, String tabId) {
        this.callback = callBack;
        addAll(workoutDownloadAsyncTasks);
        this.taskId = tabId;
    }

    public void removeAll() {
        // Deletes the whole tab folder, found with the same format as WorkoutDownloadConfig, and
        // then forgets the handler.
        String pathStorageFolder = String.format(WorkoutDownloadConfig.formatPath, LVATabUtilities.context.getFilesDir().getPath(), taskId);
        File file = new File(pathStorageFolder);
        FileUtils.deleteQuietly(file);
        removeOutMaps(taskId);
    }

    public void setCallback(IUIDownloadStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        // Only the first start creates the counter and launches the tasks. Later calls just report
        // 2 and set STARTED again.
        if (numberDownloadingTask == null) {
            numberDownloadingTask = new AtomicInteger(getDownloadAsyncTasks().size());
            super.start();
        }
        if (callback != null) {
            callback.onProgress((int) 2);
        }
        status = Status.STARTED;

    }

    @Override
    public void stop() {
        super.stop();
        // The UI is told the job is pending, and the counter is cleared only when a UI callback is
        // attached. The map entry is removed in either case.
        if (callback != null) {
            callback.onPending();
            numberDownloadingTask = null;
        }
        removeOutMaps(taskId);
    }

    /**
     * PENDING until start and STARTED from then on, even after stop.
     */
    public enum Status {
        STARTED,
        PENDING
    }
}
