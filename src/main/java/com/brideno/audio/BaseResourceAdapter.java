/*
 * Shows an item's resources as rows built in code, each a title plus an audio download button, and
 * routes a row tap by the resource's file type. Subclasses only decide isUnlocked; while it is
 * false, taps go to onPurchaseVideo and no download button shows. Audio rows register their button
 * with the shared Mp3Downloader when bound and toggle the shared AudioPlayerImpl when tapped,
 * reporting the new state through the optional Mp3Listener. Call dispose when the list goes away
 * so the downloader lets go of the rows' buttons.
 */
package com.brideno.audio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The resources of an item, one row each: a tap opens the resource by its type (image, PDF,
 * document, EPUB, video) or plays and pauses an audio one, whose row also has its download button.
 * While the item is locked a tap asks for the purchase instead.
 */
public abstract class BaseResourceAdapter extends RecyclerView.Adapter<BaseResourceAdapter.ResourceHolder> {

    public interface OnItemClickListener {
        void onClickPhotoListener(int position);

        void onClickPDFListener(int position);

        void onPurchaseVideo();

        void onClickDOCListener(int position);

        void onClickEPubListener(int position);

        void onClickVideoListener(Resource resource);
    }

    public interface Mp3Listener {
        void updateStatus(boolean isPlaying);
    }

    private final LayoutInflater inflater;
    private final int textColor;
    private final OnItemClickListener listener;
    private Mp3Listener mp3Listener;
    /**
     * Starts empty, never null, so getItemCount works before setDataSource is called.
     */
    private List<Resource> resources = new ArrayList<>();

    protected BaseResourceAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
        this.inflater = inflater;
        this.textColor = textColor;
        this.listener = listener;
    }

    /**
     * Whether the user may open and download the resources.
     */
    protected abstract boolean isUnlocked();

    public void setDataSource(List<Resource> resources) {
        // A null list becomes an empty one. The given list is kept as is, not copied, so changes
        // made to it later need another call to show.
        this.resources = resources != null ? resources : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setMp3Listener(Mp3Listener mp3Listener) {
        this.mp3Listener = mp3Listener;
    }

    /**
     * Mp3Downloader stops updating the rows' download buttons.
     */
    public void dispose() {
        // Resets by download id for every resource, audio or not, because the buttons were
        // registered under these ids in onBindViewHolder.
        for (Resource resource : resources) {
            Mp3Downloader.getInstance().resetLayout(resource.getDownloadId());
        }
    }

    @Override
    public int getItemCount() {
        return resources.size();
    }

    @NonNull
    @Override
    public ResourceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows have no layout file. The title gets weight 1, so it takes the width left over
        // beside the download button.
        LinearLayout row = new LinearLayout(inflater.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 12 dp on every side, converted to pixels by LVATabUtilities.
        int padding = LVATabUtilities.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setTextColor(textColor);
        FontHandler.setupFontForRest(title);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        DownloadMp3Layout download = new DownloadMp3Layout(inflater.getContext());
        row.addView(download);
        return new ResourceHolder(row, title, download);
    }

    @Override
    public void onBindViewHolder(@NonNull ResourceHolder holder, int position) {
        Resource resource = resources.get(position);
        holder.title.setText(resource.getTitle());
        // The button shows only for mp3 resources while unlocked. A recycled row that last held
        // audio is hidden again by the GONE branch.
        boolean audio = resource.isMp3() && isUnlocked();
        holder.download.setVisibility(audio ? View.VISIBLE : View.GONE);
        if (audio) {
            holder.download.setSourceData(resource);
            // Done on every bind because holders are recycled; this points Mp3Downloader's updates
            // for this resource at the row now showing it.
            Mp3Downloader.getInstance().setLayout(holder.download, resource);
        }
        // The position is read when the tap happens, not when the row is bound, so changes made
        // after binding still resolve to the right resource; an unbound row gives -1.
        holder.itemView.setOnClickListener(v -> onClick(holder.getAdapterPosition()));
    }

    private void onClick(int position) {
        // Drops -1 and any position past the end of a list replaced after the tap was queued.
        if (position < 0 || position >= resources.size()) {
            return;
        }
        if (!isUnlocked()) {
            listener.onPurchaseVideo();
            return;
        }
        Resource resource = resources.get(position);
        // The type is lower-cased first, so "MP3" and "mp3" take the same branch.
        switch (resource.getType().toLowerCase()) {
            case "mp3":
            case "wav":
                // playing is the state the tap asks for. It is true when this resource is not the
                // one playing, so play starts it (or resumes it if it is already loaded), and
                // false when it is, so the player pauses.
                boolean playing = !AudioPlayerImpl.getInstance().isPlaying(resource.getDownloadId());
                if (playing) {
                    AudioPlayerImpl.getInstance().play(resource);
                } else {
                    AudioPlayerImpl.getInstance().pause();
                }
                // The listener gets the requested state straight away, not the player's real
                // state; play can return false when nothing started.
                if (mp3Listener != null) {
                    mp3Listener.updateStatus(playing);
                }
                break;
            case "jpg":
            case "jpeg":
            case "png":
                listener.onClickPhotoListener(position);
                break;
            case "pdf":
                listener.onClickPDFListener(position);
                break;
            case "doc":
            case "docx":
                listener.onClickDOCListener(position);
                break;
            case "epub":
                listener.onClickEPubListener(position);
                break;
            // Every other type, including one that is empty, is treated as a video, and the
            // Resource itself is passed instead of its position.
            default:
                listener.onClickVideoListener(resource);
        }
    }

    /**
     * Keeps the two views made in onCreateViewHolder, so binding needs no view lookups.
     */
    static class ResourceHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final DownloadMp3Layout download;

        ResourceHolder(View itemView, TextView title, DownloadMp3Layout download) {
            super(itemView);
            this.title = title;
            this.download = download;
        }
    }
}
