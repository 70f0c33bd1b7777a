package org.cyritra.bloc.usercenter.general;

/**
 * 常量: 接口地址、SD卡目录、meta-data名称、协议地址
 */
public class Constants {

	// @formatter:off
	private static final String serverUrl = "https://sdk-api.example/";

	private static final String debugServerUrl = "http://sdk-dev.example/";
	// @formatter:on

	/**
	 * Set by UserCenterHelper.setDebugURL together with SDKConfig.DEBUG_URL; false uses the
	 * release server.
	 */
	private static boolean debugUrl = false;

	/**
	 * Integer.MIN_VALUE until UserCenterHelper.setGameId, like UserCenterImpl.gameId.
	 */
	private static int gameId = Integer.MIN_VALUE;

	/** SD卡上的数据根目录, 日志在其下的 log 目录 */
	public static final String SD_PATH_DATA = "bloc";
	/** 配置与错误日志目录 */
	public static final String SD_PATH_CONFIG = SD_PATH_DATA + "/config";
	/** 分享与保存图片目录 */
	public static final String SD_PATH_SHARE = SD_PATH_DATA + "/share";

	/** BaseService 声明中 meta-data 的名字, 其值须为 "BaseService" */
	public static final String BASE_SERVICE_DATA_NAME = "bloc.base.service";
	/** UserCenterActivity 声明中 meta-data 的名字, 其值须为 "BaseActivity" */
	public static final String BASE_ACTIVITY_DATA_NAME = "bloc.base.activity";

	/**
	 * 直播授权协议页面. Rebuilt by setDebugUrl and setGameId, so it always names the current
	 * server and game.
	 */
	public static String AGREEMENTURL = buildAgreementUrl();

	private static String getUrlServer() {
		return debugUrl ? debugServerUrl : serverUrl;
	}

	private static String buildAgreementUrl() {
		String url = getUrlServer() + "sdk/agreement.html";
		// The game id is added only once it is set, e.g. "...agreement.html?gameid=12".
		return gameId == Integer.MIN_VALUE ? url : url + "?gameid=" + gameId;
	}

	public static synchronized void setDebugUrl(boolean debug) {
		debugUrl = debug;
		AGREEMENTURL = buildAgreementUrl();
	}

	public static synchronized void setGameId(int id) {
		gameId = id;
		AGREEMENTURL = buildAgreementUrl();
	}

	/**
	 * 后台接口地址; url() follows the server chosen by setDebugUrl.
	 */
	public enum URL {
		QUERY_ROLE_TOKEN("sdkapi/roletoken.html"),
		RECORD_ROLE_ATTR("sdkapi/roleattr.html"),
		SYS_MOD_SDK("sdkapi/module.html"),
		RECORD_ROLE_MATCH("sdkapi/rolematch.html"),
		RECORD_MODLE_DURATION("sdkapi/duration.html"),
		REQUEST_VERIFY("sdkapi/verify.html"),
		REQUEST_BIND("sdkapi/bind.html");

		String path;
		String fullUrl;
		String cachedServer;

		URL(String path) {
			this.path = path;
			this.fullUrl = null;
			this.cachedServer = null;
		}

		public String url() {
			final String _server = getUrlServer();
			// Same caching as WebAgentAddress: the server strings are fixed fields, so a reference
			// comparison tells when the switch changed.
			if (cachedServer != _server) {
				cachedServer = _server;
				fullUrl = cachedServer + path;
			}
			return fullUrl;
		}
	}
}
