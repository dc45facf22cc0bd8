/*
 * Subtitle download task that publishes no intermediate progress and, once finished, removes the
 * map entry stored under its config's file name.
 */
package com.brideno.refactor.handler.download;

class SubTitleTask extends BaseDownloadAsyncTask {

    public SubTitleTask(BaseDownloadConfig config) {
        super(config);
    }

    @Override
    protected boolean isConditionUpdateProgressToMainThread(int progressPrev, int progressNow) {
        // Returning false means only the final (prev, 100) pair reaches the callback.
        return false;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (downloadConfig != null) {
            SubtitleHandler.getInstance().getMap().remove(downloadConfig.nameFile());
        }

    }
}
