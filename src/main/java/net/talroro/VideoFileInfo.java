package net.talroro;

/** A video file found on USB storage: its path below the storage root, size and modification time. */
public class VideoFileInfo {
	private String path;
	private long size;
	private long lastModified;

	public VideoFileInfo(String path, long size, long lastModified) {
		this.path = path;
		this.size = size;
		this.lastModified = lastModified;
	}

	/**
	 * Relative to the storage root, so it opens as a File only with the root prefixed.
	 */
	public String getPath() { return path; }
	public long getSize() { return size; }
	public long getLastModified() { return lastModified; }
}
