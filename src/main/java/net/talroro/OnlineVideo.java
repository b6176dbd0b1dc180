package net.talroro;

import java.io.Serializable;

/**
 * One video of an online list, as the pages and the list adapter show it. It travels in Bundles
 * under "video_data_info". The uploader is also the video's "channel": channel id = uploader uuid,
 * channel name = nickname, channel subtitle = picture URL, channel seq = the server's channel_id.
 */
public class OnlineVideo implements Serializable {
	/**
	 * Kept fixed so a serialized copy still reads after fields are added; change it only for
	 * incompatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String uuid;
	private String title;
	private String description;
	private String translatedTitle;
	private String translatedDescription;
	private String thumbnailUrl;
	private String uploaderUuid;
	private String uploaderName;
	private String uploaderImageUrl;
	private String uploadDate;
	private int duration;
	private int viewCount;
	private int likeCount;
	private int commentCount;
	private boolean liked;
	private boolean watchLater;
	private boolean reported;
	private String previewUrl;
	private String streamUrl;
	private String downloadUrl;
	private String videoFormat;
	private String cameraType;
	private int channelSeq;
	/**
	 * Position in the whole list, not within one page, so it keeps counting across pages.
	 */
	private int listIndex;

	/**
	 * A video of a server list, as the list pages read it from VideoApi.VideoItem; listIndex is its
	 * absolute position in the whole list. No page shows fileSize and shareUrl, so they are not kept.
	 */
	public OnlineVideo(String uuid, String title, String thumbnailUrl, boolean liked, boolean watchLater, int viewCount,
			String description, String translatedTitle, String videoFormat, String cameraType, String translatedDescription,
			int likeCount, int commentCount, int duration, int channelSeq, boolean reported, String downloadUrl, int fileSize,
			String shareUrl, String previewUrl, int listIndex, String streamUrl, String uploaderUuid, String uploaderName,
			String uploaderImageUrl, String uploadDate) {
		this.uuid = uuid;
		this.title = title;
		this.thumbnailUrl = thumbnailUrl;
		this.liked = liked;
		this.watchLater = watchLater;
		this.viewCount = viewCount;
		this.description = description;
		this.translatedTitle = translatedTitle;
		this.videoFormat = videoFormat;
		this.cameraType = cameraType;
		this.translatedDescription = translatedDescription;
		this.likeCount = likeCount;
		this.commentCount = commentCount;
		this.duration = duration;
		this.channelSeq = channelSeq;
		this.reported = reported;
		this.downloadUrl = downloadUrl;
		this.previewUrl = previewUrl;
		this.listIndex = listIndex;
		this.streamUrl = streamUrl;
		// a video without an uploader (an editors' channel) has none, as VideoItem's defaults say: ""
		this.uploaderUuid = uploaderUuid != null ? uploaderUuid : "";
		this.uploaderName = uploaderName;
		this.uploaderImageUrl = uploaderImageUrl;
		this.uploadDate = uploadDate;
	}

	/** A channel of the channel list: owner uuid, title, picture URL and channel id. */
	public OnlineVideo(String ownerUuid, String channelTitle, String imageUrl, int channelId) {
		uploaderUuid = ownerUuid;
		uploaderName = channelTitle;
		uploaderImageUrl = imageUrl;
		channelSeq = channelId;
	}

	public String getUuid() { return uuid; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
	public String getTranslatedTitle() { return translatedTitle; }
	public String getTranslatedDescription() { return translatedDescription; }
	public String getThumbnailUrl() { return thumbnailUrl; }
	public String getUploaderUuid() { return uploaderUuid; }
	public String getUploaderName() { return uploaderName; }
	public String getUploaderImageUrl() { return uploaderImageUrl; }
	public String getUploadDate() { return uploadDate; }
	public int getDuration() { return duration; }
	public int getViewCount() { return viewCount; }
	/**
	 * Changes only this object's count; nothing here tells the server.
	 */
	public void increaseViewCount() { viewCount++; }
	public int getLikeCount() { return likeCount; }
	public void setLikeCount(int count) { likeCount = count; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int count) { commentCount = count; }
	public boolean isLiked() { return liked; }
	public void setLiked(boolean liked) { this.liked = liked; }
	public boolean isWatchLater() { return watchLater; }
	public void setWatchLater(boolean watchLater) { this.watchLater = watchLater; }
	public boolean isReported() { return reported; }
	public void setReported(boolean reported) { this.reported = reported; }
	public String getPreviewUrl() { return previewUrl; }
	public String getStreamUrl() { return streamUrl; }
	public String getDownloadUrl() { return downloadUrl; }
	public String getVideoFormat() { return videoFormat; }
	public String getCameraType() { return cameraType; }
	public String getChannelId() { return uploaderUuid; }
	public String getChannelName() { return uploaderName; }
	public String getChannelSubtitle() { return uploaderImageUrl; }
	/**
	 * The server's numeric channel_id, not getChannelId(), which returns the uploader uuid string.
	 */
	public int getChannelSeq() { return channelSeq; }
	public int getListIndex() { return listIndex; }

	/** Drops the strings; the lists call it before they replace their items. */
	public void release() {
		title = description = translatedTitle = translatedDescription = null;
		thumbnailUrl = uploaderImageUrl = previewUrl = streamUrl = downloadUrl = null;
	}
}
