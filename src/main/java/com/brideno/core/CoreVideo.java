/*
 * Holds the state of one video as an abstract base for concrete video classes, serving the video,
 * item, download and search interfaces. Setters fill it from parsed data, and several drop empty,
 * "null" or "0" strings so earlier values survive. Getters pass most strings through ObjectPool or
 * substitute defaults. Chapters live in a map and are rebuilt on request into a list ordered by
 * each chapter's position string. File size is mirrored into the app's SharedPreferences under a
 * key built from the video id, so it outlives the instance and needs LVATabUtilities.context to be
 * set.
 */
package com.brideno.core;

import android.content.Context;
import android.text.TextUtils;

import com.brideno.event.IVideo;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getItemId answers with the video id, so item and purchase lookups key videos by it.
 */
public abstract class CoreVideo implements Comparable<Video>,IVideo,IItem,IParamDownload,ISearchItem {

	ArrayList<ViewOptions>viewOptions;
	
	private String videoId;
	private String tabId;
	private String appId;
	private String title;
	private String description;
	private String type;
	private String vimeoId;
	private String sourceId;
	private String dateUploaded;
	private String durationSeconds;
	private boolean isPublished;
	private boolean isLoadData;
	private String thumbnailSource;
	private List<Resource> resources;
	private String instructionalVideoId;
	private String previewVideoId;
	private String pivotSharePreviewVideoUrl;
	private String originalFilename;
	private String tag;
	private String subtitle;
	private String dataSource;
	private String status;
	private String productId;
	private String streamSessionId;
	private boolean accessibleInApp;
	private String publisherId;
	private String tabItemPosition;
	/**
	 * chapters is the source of truth. chapterList is a reused list rebuilt from it on each
	 * getChapterList call.
	 */
	private Map<String,Chapter> chapters;
	private List<Chapter> chapterList;
	private Calendar SourceDateUploaded;
	private Map<String, File> files;
	private Map<String, String> thumbnails;
	
	/**
	 * -1 marks an unknown size. A value stored in preferences takes precedence over this field.
	 */
	private int fileSize = -1;

	public CoreVideo() {
		accessibleInApp = false;
		files = new HashMap<>();
		thumbnails = new HashMap<>();
	}
	@Override
	public boolean isAccessibleInApp() {
		// Same rule as for tabs: the global data source literal makes every video accessible.
		// Otherwise the flag decides, and it is false unless set.
		if(LVATabUtilities.getDataSource().equals("Pivotshare"))
		{
			return true;
		}else {
			return this.accessibleInApp;
		}
	}

	@Override
	public String getItemId() {
		return getVideoId();
	}

	public String getDataSource() {
		return ObjectPool.valueString(dataSource);
	}

	public String getProductId() {
		return ObjectPool.valueString(productId);
	}

	public String getAppId() {
		return ObjectPool.valueString(appId);
	}

	public List<Chapter> getChapterList() {
		// Returns null, not an empty list, when there are no chapters. The same list instance is
		// cleared and refilled on every call, so a list returned earlier changes too.
		if(chapters==null || chapters.size()==0) return null;
		if(chapterList==null) chapterList=new ArrayList<>();
		chapterList.clear();
		loadChaptersIntoList(1);
		return chapterList;
	}

	// Adds chapters to the list in order of their position, starting from the given one.
	private void loadChaptersIntoList(int position) {
		// Each step scans the whole map for the chapter whose position equals the number as a
		// string, adds the first match, and recurses with the next number. It stops when the list
		// holds every chapter or the number passes the map size. With positions "1","2","3" the
		// list comes out in that order. With "1","3" only the first chapter is added: number 2
		// finds nothing, and 3 exceeds the size of 2.
		if (position <= chapters.size()) {
			for (Map.Entry<String,Chapter> entry : chapters.entrySet()) {
				if (entry.getValue().getPosition().equals(String.valueOf(position))) {
					if (chapterList.size() < chapters.size()) chapterList.add(entry.getValue());
					break;
				}
			}

			if (chapterList.size() < chapters.size()) {
				position++;
				loadChaptersIntoList(position);
			}
		}
	}

	public Map<String, Chapter> getChapters(){
		return chapters;
	}

	public String getDateUploaded() {
		return dateUploaded;
	}

	public String getDescription() {
		return ObjectPool.valueString(description);
	}

	public String getDurationSeconds() {
		return ObjectPool.valueString(durationSeconds);
	}

	public Map<String,File>getFiles(){
			return this.files;
	}

	public int getFileSize(){
		// The key is the raw video id plus "FILESIZE", e.g. "42FILESIZE", in preferences named
		// after the package. The default -1 means nothing is stored, and the field is used
		// instead.
		int size = LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getInt(videoId+"FILESIZE", -1);
		if(size!=-1){
			return size;
		}
		return fileSize;
	}

	public String getId() {
		return ObjectPool.valueString(videoId);
	}

	public String getInstructionalVideoId() {
		return ObjectPool.valueString(instructionalVideoId);
	}

	public String getPreviewVideoId() {
		return ObjectPool.valueString(previewVideoId);
	}

	public String getPivotsharePreviewVideoUrl() {
		return ObjectPool.valueString(pivotSharePreviewVideoUrl);
	}

	public String getOriginalFilename() { return ObjectPool.valueString(originalFilename);

	}

	@Deprecated
	public List<Resource> getResources() {
		return resources;
	}

	public Calendar getSourceDateUploaded() {
		return SourceDateUploaded;
	}

	public String getSourceId() {
		return ObjectPool.valueString(sourceId);
	}

	public String getStatus() {
		return ObjectPool.valueString(status);
	}

	public String getStreamSessionId() {
		return streamSessionId;
	}

	public String getSubtitle() {
		return ObjectPool.valueString(subtitle);
	}

	public String getTabId() {
		return ObjectPool.valueString(tabId);
	}

	public String getTabItemPosition() {
		// Unlike the tab version, an empty string as well as null reads as "0".
		if (tabItemPosition == null || tabItemPosition.isEmpty()) {
			return "0";
		}
		return tabItemPosition;
	}

	public String getTag() {
		return ObjectPool.valueString(tag);
	}

	public String getThumbnailSource() {
		return ObjectPool.valueString(thumbnailSource);
	}

	public Map<String, String> getThumbnails() {
		return thumbnails;
	}

	public String getTitle() {
		return ObjectPool.valueString(title);
	}

	public String getType() {
		String valiable=type;
		// An unset type reads as "video", and setType(null) restores that.
		if(valiable==null)valiable="video";
		return valiable;
	}

	public String getVideoId() {
		return ObjectPool.valueString(videoId);
	}

	public String getVimeoId() {
		return ObjectPool.valueString(vimeoId);
	}
	
	public boolean isLoadData(){
		return this.isLoadData;
	}

	public boolean isPublished() {
		return isPublished;
	}

	public void setAccessibleInApp(boolean accessibleInApp) {
		this.accessibleInApp = accessibleInApp;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setChapters(Map<String, Chapter> chapters) {
		this.chapters = chapters;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setDateUploaded(String dateUploaded) {
		this.dateUploaded = dateUploaded;
	}

	public void setDescription(String description) {
		// Ignores empty input and the literal string "null", keeping any earlier description.
		if(!TextUtils.isEmpty(description) && !description.equals("null")) {
			this.description = description;
		}
	}

	public void setDurationSeconds(String duration) {
		// Null becomes an empty string, so the field is non-null after any call.
		if (duration == null) duration = "";
		this.durationSeconds = duration;
	}

	public void setFileSize(int fileSize){
		this.fileSize=fileSize;
		// The key uses the current videoId, so call this after setVideoId. apply() updates the
		// in-memory preferences at once and writes to disk in the background, so getFileSize sees
		// the new value immediately.
		LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(videoId+"FILESIZE",fileSize).apply();

	}

	public void setFiles(Map<String, File> files) {
		this.files = files;
	}

	public void setInstructionalVideoId(String instructionalVideoId) {
		// Empty input and "0" are ignored, leaving any earlier instructional id.
		if(!TextUtils.isEmpty(instructionalVideoId) && !instructionalVideoId.equals("0")) {
			this.instructionalVideoId = instructionalVideoId;
		}
	}

	public void setLoadData(boolean item) {
		this.isLoadData=item;

	}

	public void setOriginalFilename(String originalFilename) {
		this.originalFilename = originalFilename;
	}

	public void setPivotsharePreviewVideoUrl(String pivotSharePreviewVideoUrl) {
		this.pivotSharePreviewVideoUrl = pivotSharePreviewVideoUrl;
	}

	public void setPreviewVideoId(String previewVideoId) {

		// Only "0" and empty input are filtered here, whereas the tab version also drops "-1".
		if(!TextUtils.isEmpty(previewVideoId) && !previewVideoId.equals("0")) {
			this.previewVideoId = previewVideoId;
		}
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public void setSourceDateUploaded(Calendar sourceDateUploaded) {
		SourceDateUploaded = sourceDateUploaded;
	}

	public void setSourceId(String sourceId) {
		// Only null is rejected. An empty id is still stored.
		if(sourceId == null) {
			return;
		}
		this.sourceId = sourceId;
	}

	public void setStatus(String status) {
		if(!TextUtils.isEmpty(status)) {
			this.status = status;
		}
	}

	public void setStreamSessionId(String streamSessionId) {
		this.streamSessionId = streamSessionId;
	}

	public void setSubtitle(String subtitle) {
		if(!TextUtils.isEmpty(subtitle)) {
			this.subtitle = subtitle;
		}
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public void setTabItemPosition(String tabItemPosition) {
		this.tabItemPosition = tabItemPosition;
	}

	public void setTag(String tag) {
		if(!TextUtils.isEmpty(tag)) {
			// Single-character tags are dropped, as in the tab class.
			if (tag.length() > 1) {
				this.tag = tag;
			}
		}
	}

	public void setThumbnailSource(String thumbnailSource) {
		this.thumbnailSource = thumbnailSource;
	}

	public void setThumbnails(Map<String, String> map) {
        thumbnails=map;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVimeoId(String vimeoId) {
		// Drops empty input and the literal string "null", keeping the earlier id.
		if(!TextUtils.isEmpty(vimeoId) && !vimeoId.equals("null")) {
			this.vimeoId = vimeoId;
		}
	}

}
