package net.braranix.common;

import net.braranix.videodata.VideoApi;

/**
 * Run by GlobalDefine.init once the server and log base URLs are stored: VideoApi builds its
 * request URLs from them.
 */
public class Initializer {
	/**
	 * Runs again on every setServerType, so VideoApi's URLs always follow the chosen server.
	 */
	public static void initialize() {
		VideoApi.initUrls();
	}
}
