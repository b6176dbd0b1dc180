package net.talroro;

import java.io.Serializable;

import net.braranix.videodata.VideoApi;

/**
 * One video of an online list, as the pages and the list adapter show it. It travels in Bundles
 * under "video_data_info". The uploader is also the video's "channel": channel id = uploader uuid,
 * channel name = nickname, channel subtitle = picture URL, channel seq = the server's channel_id.
 */
public class OnlineVideo implements Serializable {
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
	private int listIndex;

	/** A video of a server list; listIndex is its absolute position in the whole list. */
	public OnlineVideo(VideoApi.VideoItem item, int listIndex) {
		uuid = item.uuid;
		title = item.title;
		description = item.description;
		translatedTitle = item.translatedTitle;
		translatedDescription = item.translatedDescription;
		thumbnailUrl = item.thumbnailUrl;
		// a video without an uploader (an editors' channel) has none, as VideoItem's defaults say: ""
		uploaderUuid = item.streamInfo.uuid != null ? item.streamInfo.uuid : "";
		uploaderName = item.streamInfo.nickname;
		uploaderImageUrl = item.streamInfo.thumbnailUrl;
		uploadDate = item.regDate;
		duration = item.duration;
		viewCount = item.viewCount;
		likeCount = item.likeCount;
		commentCount = item.commentCount;
		liked = item.liked == 1;
		watchLater = item.isPick == 1;
		reported = item.complained == 1;
		previewUrl = item.previewUrl;
		streamUrl = item.streamUrl;
		downloadUrl = item.downloadUrl;
		videoFormat = item.stereoType;
		cameraType = item.projectionType;
		channelSeq = item.channelId;
		this.listIndex = listIndex;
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
	public int getChannelSeq() { return channelSeq; }
	public int getListIndex() { return listIndex; }

	/** Drops the strings; the lists call it before they replace their items. */
	public void release() {
		title = description = translatedTitle = translatedDescription = null;
		thumbnailUrl = uploaderImageUrl = previewUrl = streamUrl = downloadUrl = null;
	}
}
