/*
 * Builds the web page URLs the SDK opens by joining a path for each enum constant to a server base
 * chosen by SDKConfig.DEBUG_URL. AgentAddress uses the SDK server pair and LiveAddress uses the
 * live server pair. JavascriptAction only holds action names as strings.
 */
package org.cyritra.bloc.usercenter.webkit;

import org.cyritra.bloc.usercenter.SDKConfig;

public class WebAgentAddress {

	// @formatter:off
	private static String serverUrl = "https://sdk-api.example/";

	private static String debugServerUrl = "http://sdk-dev.example/";
	
	private static String liveServerUrl = "https://live-api.example/";
	
	private static String debugLiveServerUrl = "http://live-dev.example/";
	// @formatter:on
	private static String getUrlServer() {
		// DEBUG_URL is read on every call, so changing it at run time changes the base of every
		// later url() result.
		return SDKConfig.DEBUG_URL ? debugServerUrl : serverUrl;
	}
	
	private static String getLiveServerUrl() {
		return SDKConfig.DEBUG_URL ? debugLiveServerUrl : liveServerUrl;
	}

	public enum LiveAddress {
		LIVEINFO("sdklive/info.html"),
		USERSYNC("sdklive/usersync.html"),
		CHUONLINE("sdklive/chuonline.html"),
		LIVEBIND("live/bind.html");

		String path;
		String fullUrl;
		String cachedServer;

		LiveAddress(String path) {
			this.path = path;
			this.fullUrl = null;
			this.cachedServer = null;
		}

		public String url() {
			final String _server = getLiveServerUrl();
			// The check compares references, not text. This works because getLiveServerUrl always
			// returns one of the two static strings, so fullUrl is rebuilt only when the chosen
			// server changes. For example, LIVEINFO yields the live base followed by
			// sdklive/info.html.
			if (cachedServer != _server) {
				cachedServer = _server;
				fullUrl = cachedServer + path;
			}
			return fullUrl;
		}
	}

	public enum AgentAddress {
		STRATEGYADDRESS(""),
		MATCHADDRESS("match/index.html"),

		PRODUCE_FORUM("sdk/bbs.html"),

		PRODUCE_ZONE("sdk/createzone.html"),

		PRODUCE_AWARD("sdk/bbsaward.html"),
		SHAOP_ADDRESS("shop/index.html"),
		MENUADDRESS("sdkapi/menu.html"),
		POTADDRESS("sdkapi/pot.html"),
		LIVE_BIND("live/bind.html"),
		SHAREADDRESS("sdkapi/image.html"),

		USERCENTERREL("rel/index.html"),
		PULLADDRESS("pull/index.html")
		
		;

		String path;
		String fullUrl;
		String cachedServer;

		AgentAddress(String path) {
			this.path = path;
			this.fullUrl = null;
			this.cachedServer = null;
		}

		public String url() {
			final String _server = getUrlServer();
			// Same reference-based cache as LiveAddress.url, but over the SDK server pair.
			if (cachedServer != _server) {
				cachedServer = _server;
				fullUrl = cachedServer + path;
			}
			return fullUrl;
		}
	}
	
	public enum JavascriptAction {
		
		ACTION_TOBUY("toBuy"),
		ACTION_SHARE("share"),
		;
		
		String action;
		
		JavascriptAction(String action){
			this.action = action;
		}
		
		/**
		 * Returns the name given to the constructor; for example, ACTION_SHARE returns share.
		 */
		public String findAction(){
			return action;
		}
	}

}
