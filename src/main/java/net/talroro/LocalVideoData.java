package net.talroro;

/** One MediaStore video row of the phone-storage list. */
public class LocalVideoData {
	private long id;
	private String displayName;
	private String path;
	private long duration;
	private long size;
	private long dateModified;

	/**
	 * @param duration     milliseconds
	 * @param dateModified seconds since the epoch (MediaStore DATE_MODIFIED)
	 * The last two arguments are always null at the caller and are not kept.
	 */
	public LocalVideoData(long id, String displayName, String path, long duration, long size, long dateModified,
			Object unused1, Object unused2) {
		this.id = id;
		this.displayName = displayName;
		this.path = path;
		this.duration = duration;
		this.size = size;
		this.dateModified = dateModified;
	}

	public long getId() { return id; }
	public String getDisplayName() { return displayName; }
	public String getPath() { return path; }
	public long getDuration() { return duration; }
	public long getSize() { return size; }
	/**
	 * Seconds, unlike the duration in milliseconds; multiply by 1000 before building a Date.
	 */
	public long getDateModified() { return dateModified; }

	/**
	 * Only the strings are dropped; the id and the numbers stay readable, while the name and path
	 * getters return null afterwards.
	 */
	public void release() {
		displayName = null;
		path = null;
	}
}
