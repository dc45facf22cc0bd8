/*
 * Carries one resource download request as an id, a parent id and a URL, and reports them through
 * the download parameter interface with a fixed RESOURCE type and an empty title.
 */
package com.brideno.refactor.download.pdf;

import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.IParamDownload;

public class DownloadParam implements IParamDownload {

    private String id;
    /**
     * Parent id, which the downloaders use to choose the storage directory.
     */
    private String parentId;
    private String url;

    public DownloadParam(String id, String parentId, String url) {
        this.id = id;
        this.parentId = parentId;
        this.url = url;
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.RESOURCE;
    }

    @Override
    public String getDownloadId() {
        return id;
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrlPlay() {
        return url;
    }
}
