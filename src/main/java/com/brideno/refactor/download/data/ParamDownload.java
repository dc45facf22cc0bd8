/*
 * Describes one download by id, parent id, play url and title, each returned through
 * ObjectPool.valueString.
 */
package com.brideno.refactor.download.data;

import com.brideno.utilities.ObjectPool;

public class ParamDownload implements IParamDownload {
    private final String id;

    private final String parentId;

    private final String title;

    private final String url;

    public ParamDownload(String id, String parentId, String url, String title) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.url = url;
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        // An item whose id equals its parent id counts as a video: id "a" with parent "a" gives
        // VIDEO, while id "a" with parent "b" gives RESOURCE.
        if (getDownloadId().equals(getParentId())) {
            return DataDownloadType.VIDEO;
        } else {
            return DataDownloadType.RESOURCE;
        }
    }

    @Override
    public String getDownloadId() {
        return ObjectPool.valueString(id);
    }

    @Override
    public String getParentId() {
        return ObjectPool.valueString(parentId);
    }

    @Override
    public String getTitle() {
        return ObjectPool.valueString(title);
    }

    @Override
    public String getUrlPlay() {
        return ObjectPool.valueString(url);
    }
}
