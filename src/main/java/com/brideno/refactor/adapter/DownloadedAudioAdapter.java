/*
 * Lists downloaded items on the audio screen and deletes them when the base adapter asks for a
 * delete through detectResource. The item's type decides which downloader removes the files. An
 * AudioTabItem with a resource id goes to the MP3 downloader; a collection goes to the collection
 * downloader; anything else goes to the video downloader. After each delete the row is removed by
 * position, the list is redrawn and the audio fragment is reloaded.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;
import com.brideno.refactor.download.video.VideoDownloader;

public class DownloadedAudioAdapter extends BaseDownloadedVideoAdapter {

    public DownloadedAudioAdapter(LayoutInflater inflater, Tab lvaTab, int colorTextButton) {
        // The flag false goes to the base constructor, where FavoritesAdapter passes true.
        super(inflater, lvaTab, colorTextButton, false);
    }

    /**
     * An audio item without a resource id is deleted as a downloaded video instead.
     */
    private void deleteAudio(GettingAllAudioDownloadItemUseCase.AudioTabItem audioTabItem, int position) {
        if (audioTabItem.getIdResourced() != null) {
            Mp3Downloader.getInstance().deleteDownloaded(audioTabItem);
            updateAdapter(position);
        }else {
            deleteVideo(audioTabItem, position);
        }
    }

    private void deleteVideo(TabItem tabItem, int position) {
        Video video = tabItem.getVideo();
        VideoDownloader.getInstance().deleteDownloadFile(video);
        updateAdapter(position);
    }

    /**
     * position must be a current index into dataSource, or remove throws. Removing shifts later
     * rows down, and the whole list is redrawn.
     */
    private void updateAdapter(int position) {
        dataSource.remove(position);
        notifyDataSetChanged();
        Utilities.reloadAudioFragment();
    }

    @Override
    protected void detectResource(TabItem tabItem, int position) {
        // The audio type is checked first, so an AudioTabItem never reaches the collection or
        // video branches.
        if (tabItem instanceof GettingAllAudioDownloadItemUseCase.AudioTabItem) {
            deleteAudio((GettingAllAudioDownloadItemUseCase.AudioTabItem) tabItem, position);
        } else if (tabItem.isCollection()) {
            CollectionDownloader.getInstance().deleteDownloaded(tabItem.getTab());
            updateAdapter(position);
        } else {
            deleteVideo(tabItem, position);
        }
    }

    /**
     * The more-actions request does nothing on this screen.
     */
    @Override
    protected void moreResource(TabItem tabItem, int position) {

    }

    @Override
    public String getTemplateName() {
        // This adapter does not use a template name.
        return "";
    }
}
