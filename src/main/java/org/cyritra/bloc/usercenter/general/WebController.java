/*
 * Drives one WebView inside a host activity: it configures the view, forwards page and
 * file-chooser events to an IWebViewCallback, and exposes a JavaScript bridge named local_obj
 * through which pages ask to share, copy a link, save an image or buy. Share text is kept in the
 * shareTitle, shareUrl and shareDesc fields. The page script fills them, or bridge calls push them
 * in, and a share chooser is started after a short delay so the fields can be filled first.
 * Copying and image downloads run on a background HandlerThread and report to a Handler built with
 * the controller, which shows toasts or puts the saved image in the gallery. setView must run
 * before any navigation or worker request, and onClose destroys the view and drops references.
 */
package org.cyritra.bloc.usercenter.general;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.util.FileUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.cyritra.bloc.usercenter.util.SDKConnectionUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Web界面页面内容静态静态代码 这部分代码是耦合了客户端与服务器端通信接口的规则
 * 
 */
public class WebController {

    static final boolean DEBUG = SDKConfig.DEBUG;

    /**
     * Implemented by the host to receive page events; every call site checks callback for null
     * first, so after recycle no event reaches the host.
     */
    public interface IWebViewCallback {

        /** 页面请求购买 */
        public void BuyModuleByjavascript();

        /**
         * Web KIT历史
         * 
         * @param view
         * @param url
         * @param isReload
         */
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

        /** 页面加载完成 */
        public void onFinish(WebView view, String url, boolean success);

        /** 页面开始加载 */
        public void onStart(WebView view, String url, Bitmap favicon);

        /**
         * Receives the older file chooser request; acceptType is empty when the page gave none,
         * and any capture hint has already been dropped.
         */
        public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        /**
         * Newer-API file chooser; the controller reports the request as handled, so WebView waits
         * for the host to answer filePathCallback.
         */
        @TargetApi(21)
        public void openFileChooserCallBackL(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private Activity activity;

    private IWebViewCallback callback;

    private WebView mWebView;

    private FrameLayout customViewContainer;

    private ProgressBar progressBar;

    /**
     * Registered with the page as window.local_obj by setupWebView, so it must exist before
     * setView runs.
     */
    private JsBridge jsBridge;

    public static final int DEFAULT_SHEEP = 1;

    /**
     * 0 means download the share image and share it as a file, 1 means share text; set by
     * onResponseSavePic and by the type field of a share action, and read by prepareShare and
     * saveImageToAlbum.
     */
    private int shareType = 1;

    private String shareTitle;

    private String shareUrl;

    private String shareDesc;

    private String shareImageUrl;

    /**
     * Written on the worker thread after a successful download, then read and cleared by
     * saveImageToAlbum on the handler thread.
     */
    private File imageFile;

    /**
     * True while network images are blocked for the page being loaded; onPageStarted sets it and
     * the first 100% progress lifts the block, so text shows before images download.
     */
    private boolean blockImages = true;

    /**
     * Stops a second download while one is pending; set at the start of saveImage and cleared on
     * each failure path and after the album step.
     */
    private boolean savingImage;

    /**
     * Keys of the JSON object a page passes to onResponseCall: action picks the handler, type and
     * data feed dispatchShare.
     */
    private final String actionKey = "action";

    private final String dataKey = "data";

    private final String typeKey = "type";

    /**
     * Builds a JavaScript object c: u holds the innerHTML of the element with id shareurl, d the
     * innerHTML of the element with id descinfo (each empty when that element is absent), and t
     * the document title. Callers append code that either returns c or posts it to the bridge.
     */
    static String jsScript = "var a=document.getElementById('shareurl'),b=document.getElementById('descinfo'),c={};" + "if(a)c.u=''+a.innerHTML;else c.u='';if(b)c.d=''+b.innerHTML;else c.d='';c.t=document.title;";

    /**
     * The bridge is created here so setupWebView can register it; the WebView itself arrives later
     * through setView.
     */
    public WebController(Activity activity, IWebViewCallback callback) {
        this.activity = activity;
        this.callback = callback;

        jsBridge = new JsBridge();

        resetShareInfo(null);
    }

    /** 销毁资源 */
    public synchronized void recycle() {
        // Dropping the activity and callback makes isValid return false and turns later WebView
        // callbacks into no-ops for the host, even though mWebView is still set.
        activity = null;
        callback = null;
        jsBridge = null;
        customView = null;
        customViewContainer = null;
        customViewCallback = null;
        resetShareInfo(null);
        // Quitting the looper drops any copy or save job that is still queued.
        if (workerThread != null) workerThread.quit();
    }

    /**
     * Orientation to restore when a fullscreen custom view closes.
     */
    private int savedOrientation;

    /**
     * 设置界面控件(界面加载完成后调用)
     * 
     * @param mWebView
     * @param customViewContainer
     * @param progressBar
     * @param errView
     * @param loadFail
     */
    public void setView(WebView mWebView,
            FrameLayout customViewContainer, ProgressBar progressBar, LinearLayout errView, View loadFail) {
        this.mWebView = mWebView;
        this.customViewContainer = customViewContainer;
        this.progressBar = progressBar;

        // Order matters: the WebView must be stored before setupWebView configures it. initWorker
        // creates the thread that copy and save requests need, and until it runs requestCopyLink
        // and requestSavePic return early because workerHandler is null.
        setupWebView();
        initWorker();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // JavaScript must be on for the local_obj bridge and for the scripts run by
        // triggerPageShare.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The name local_obj is the one the fallback script in triggerPageShare calls as
        // window.local_obj.shareInfo.
        mWebView.addJavascriptInterface(jsBridge, "local_obj");
    }

    /**
     * Navigation and share intents go ahead only while the activity is live and a WebView has been
     * set.
     */
    private boolean isValid() {
        return activity != null && !activity.isFinishing() && mWebView != null;
    }

    public void onStart(String url) {
        if (isValid()) {
            if (mWebView != null) mWebView.loadUrl(url);
        }
    }

    public void onBack() {
        if (isValid()) {
            if (mWebView != null && mWebView.canGoBack()) mWebView.goBack();
        }
    }

    public void onForward() {
        if (isValid()) {
            if (mWebView != null && mWebView.canGoForward()) mWebView.goForward();
        }
    }

    public void onRefresh() {
        if (isValid()) {
            if (mWebView != null) mWebView.reload();
        }
    }

    public void onClose() {
        // The view is destroyed before recycle; mWebView still refers to it afterwards, but
        // isValid fails because the activity is cleared.
        if (mWebView != null) mWebView.destroy();
        recycle();
    }

    public void onShare() {
        triggerPageShare(mWebView);

        // The page scripts run asynchronously, so the intent is sent 100 ms later to give
        // parseShareJson time to fill shareTitle and shareUrl; a result that arrives later is not
        // used for this share.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                sendShareIntent(shareTitle + shareUrl);
            }
        }, 100);
    }

    private View customView;

    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Tracks load progress, the page title and fullscreen custom views for the controller.
     */
    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and the image block from onPageStarted is lifted once per load;
            // any lower value shows the bar again and updates it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                if (blockImages) {
                    view.getSettings().setBlockNetworkImage(false);
                    blockImages = false;
                }
            } else {
                if (View.INVISIBLE == progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            JARLog.d("share", "title: " + title);
            // The page title becomes the share title and also appears in the chooser heading built
            // by sendShareIntent.
            shareTitle = title;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A view shown while one is already up keeps the orientation saved before the first.
            if (customView == null) savedOrientation = activity.getRequestedOrientation();
            // 设置自定义为横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.GONE);

            // When a custom view is already shown, the new one is refused at once through its own
            // callback and the first stays in place.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The container holds the view until onHideCustomView, and customViewCallback is kept
            // so WebView can be told when the view is dismissed.
            customViewContainer.addView(view);
            customViewContainer.setVisibility(View.VISIBLE);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Nothing is shown, so there is nothing to undo; savedOrientation is restored only
            // after a matching show.
            if (customView == null) return;

            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customView.setVisibility(View.GONE);
            customView = null;
            customViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);

            // Restores the orientation saved by the first onShowCustomView.
            activity.setRequestedOrientation(savedOrientation);
        }

        /**
         * These overloads are not part of the public WebChromeClient API; older WebView versions
         * look them up by signature. All three lead to one host callback, and the capture argument
         * is ignored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (callback != null) callback.openFileChooserCallBack(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (callback != null) callback.openFileChooserCallBackL(filePathCallback, fileChooserParams);
            // Returning true claims the request, so WebView waits for the host to answer
            // filePathCallback.
            return true;
        }
    }

    /**
     * Only links within the page's own site load here, where the page bridge is; any other opens in
     * the browser.
     */
    static void loadWithinSite(WebView view, String url) {
        // Hosts are compared exactly, so a subdomain counts as another site. If the view has no
        // current URL, String.valueOf yields the text null, which parses with no host, so a link
        // with a host goes to the browser. For example, a page on host h that loads a link on host
        // h stays in the view, while a link on any other host starts ACTION_VIEW.
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                // When no activity can handle the link, the exception is logged and the tap does
                // nothing.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards navigation events to the host callback and resets per-page state as each load
     * starts.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (callback != null) callback.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            loadWithinSite(view, url);
            // Returning true after loadWithinSite means WebView never follows a link itself.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error reaches the host as onFinish with success false.
            if (callback != null) callback.onFinish(view, failingUrl, false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Network images are blocked for each new page until progress reaches 100. The share
            // fields restart from the new URL with an empty title, so text from the previous page
            // is not shared.
            view.getSettings().setBlockNetworkImage(true);
            blockImages = true;
            resetShareInfo(url);
            if (callback != null) callback.onStart(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (callback != null) callback.onFinish(view, url, true);
        }
    }

    /**
     * Methods marked JavascriptInterface can be called from page script as window.local_obj
     * methods; WebView runs them on its own bridge thread, not the main thread.
     */
    private final class JsBridge {

        @JavascriptInterface
        public void showSource(String html) {
            JARLog.d("HTML", html);
        }

        @JavascriptInterface
        public void shareInfo(final String json) {
            // Receives the object c built by jsScript on the fallback path of triggerPageShare.
            parseShareJson(json);
        }

        /** 处理页面动作请求 */
        @JavascriptInterface
        public void onResponseCall(String data) {
            try {
                // Parse failures are logged and ignored, so a malformed request has no effect.
                handleJsAction(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /** 页面分享信息接口 */
        @JavascriptInterface
        public void onResponsePageShare(String data) {
            JARLog.e("WebController", "onResponse JavaScript request to onResponsePageShare and " + data);
            // A repeat call inside the window checked by Utils.isFastDoubleClick is logged and
            // dropped.
            if (!Utils.isFastDoubleClick(2)) {
                parsePageShare(data);
            } else {
                JARLog.e("WebController", "onResponse JavaScript request to onResponsePageShare but why????");
            }
        }

        /** 复制链接 */
        @JavascriptInterface
        public void onResponseCopyLink(String data) {
            if (!Utils.isFastDoubleClick(2)) {
                requestCopyLink(data);
            }
        }

        @JavascriptInterface
        public void onResponseSavePic(String data) {
            // Marks the next saved image to be shared as a file. This is set before the repeat
            // check, so it holds even when this call is dropped.
            shareType = 0;
            if (!Utils.isFastDoubleClick(2)) {
                requestSavePic(data);
            }
        }

        /** 分享链接 */
        @JavascriptInterface
        public void onResponseShareLink(String shareUrl) {
            JARLog.e("WebController", "shareUrl" + shareUrl);
            if (null != shareUrl && shareUrl.length() > 0) {
                Utils.shareMsg(activity, "ca", "分享", shareUrl, null);
            }
        }

    }

    /**
     * Created by initWorker and null until setView, which is why the request methods check it.
     */
    private Handler workerHandler;

    private HandlerThread workerThread;
    
    SDKConnectionUtil connection;

    /** 创建后台工作线程 */
    private void initWorker() {
        connection = new SDKConnectionUtil(activity);

        workerThread = new HandlerThread("PulluserActivity_name");

        workerThread.start();

        // Message 546 carries an image URL to download and 819 a link to copy; both run on this
        // thread so the network and clipboard work stay off the handler thread, and empty payloads
        // are ignored.
        workerHandler = new Handler(workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 546:
                        String url = (String) msg.obj;
                        if (null != url && url.length() > 0) {
                            saveImage(url);
                        }
                        break;
                    case 819:
                        String link = (String) msg.obj;
                        if (null != link && link.length() > 0) {
                            copyToClipboard(link);
                        }
                        break;
                }
            }
        };
    }

    /**
     * 保存图片资源到文件
     * 
     * @param imageUrl
     */
    private void saveImage(String imageUrl) {
        try {
            savingImage = true;
            // The file name comes from Utils.fileName_save, not from the URL, under the share
            // folder in external storage.
            String fileName = Utils.fileName_save;
            File fileDir = new File(Environment.getExternalStorageDirectory(), Constants.SD_PATH_SHARE);
            // The share directory is created through Utils.createSDDir only when Utils.isFileExist
            // does not find that name; otherwise the path is used as built above.
            if (!Utils.isFileExist(fileName)) {
                fileDir = Utils.createSDDir(Constants.SD_PATH_SHARE);
            }

            File newfile = new File(fileDir, fileName);
            // On success the file reaches saveImageToAlbum through imageFile and message 1092, and
            // savingImage stays true until that step ends.
            if (FileUtil.writeFile(newfile.getPath(), Utils.getImageStream(imageUrl))) {
                imageFile = newfile;
                uiHandler.sendEmptyMessage(1092);
                JARLog.i("WebController", "set image ...");
            } else {
                handlerError();
                savingImage = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handlerError();
            savingImage = false;
        }
    }

    /**
     * 复制链接请求
     * 
     * @param link
     */
    private void requestCopyLink(String link) {
        JARLog.e("WebController", "onResponse JavaScript request to copy link" + link);
        // Dropped until initWorker has run; a copy that is queued but not yet started is replaced
        // by this one.
        if (null == workerHandler) return;
        workerHandler.removeMessages(819);
        Message msg = Message.obtain();
        msg.what = 819;
        msg.obj = link;
        workerHandler.sendMessage(msg);
    }

    /**
     * 请求保存网络图片
     * 
     * @param imageUrl
     */
    private void requestSavePic(String imageUrl) {
        JARLog.e("WebController", "onResponse JavaScript request to save picture" + imageUrl);
        // Also dropped while a download is in progress, so only one image is fetched at a time; a
        // queued request is replaced by the newest.
        if (null == workerHandler || savingImage) return;
        workerHandler.removeMessages(546);
        Message msg = Message.obtain();
        msg.what = 546;
        msg.obj = imageUrl;
        workerHandler.sendMessage(msg);
    }

    /**
     * 复制到剪切板
     * 
     * @param content
     */
    private void copyToClipboard(String content) {
        JARLog.e("WebController", "try copy {" + content + "} to clipboard");
        // Runs on the worker thread; the toast is shown by posting COPY_SUCCESS to uiHandler.
        Utils.clipText(activity, content);
        uiHandler.sendEmptyMessage(COPY_SUCCESS);
    }

    private static final int COPY_SUCCESS = 0x555;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller, so
     * toasts and the album step run there.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COPY_SUCCESS:
                    handlerTip("已复制到粘贴板");
                    break;
                case 1092:
                    saveImageToAlbum();
                    break;
            }
        }
    };

    /**
     * Resets URL, title and description only, with the description set to null; shareImageUrl
     * keeps its last value.
     */
    private void resetShareInfo(String url) {
        setShareFields(url, "", null);
    }

    private void setShareFields(String url, String title, String desc) {
        shareUrl = url;
        shareTitle = title;
        shareDesc = desc;
    }

    /**
     * Type 0 downloads the image and shares it as a file once it is saved; any other type shares
     * text after 1000 ms. For example, title T, link L and desc D give the text T, two spaces,
     * then L and D with nothing between them.
     */
    private void prepareShare(String title, String url, String desc, String imageUrl) {
        shareUrl = url;
        shareTitle = title;
        shareDesc = desc;
        shareImageUrl = imageUrl;
        JARLog.i("WebController", "shareUrl" + shareUrl + "shareTitle" + shareTitle + "shareDesc" + shareDesc + "shareImageUrl" + shareImageUrl);

        if (0 == shareType) {
            if (!Utils.isFastDoubleClick(2)) {
                requestSavePic(shareImageUrl);
            }
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendShareIntent(shareTitle + "  " + shareUrl + shareDesc);
                }
            }, 1000);
        }
    }

    private void parseShareJson(String json) {
        try {
            JARLog.e("share-url", json);
            if (null != json && json.length() > 0) {
                // HTML-escaped ampersands from innerHTML are turned back into & before parsing, so
                // query strings in the shared URL survive. optString gives empty text for a
                // missing key, so a partial object still overwrites all three fields.
                String jsonTmp = json.replaceAll("&amp;", "&");
                JSONObject jsonObject = new JSONObject(jsonTmp);

                setShareFields(jsonObject.optString("u"), jsonObject.optString("t"), jsonObject.optString("d"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面分享信息
     * 
     * @param json
     */
    private void parsePageShare(String json) {
        try {
            JARLog.e("share-url", json);
            if (null != json && json.length() > 0) {
                // Uses the same unescaping as parseShareJson; the object is read by the keys
                // title, link, desc and image_url.
                String jsonTmp = json.replaceAll("&amp;", "&");
                JSONObject jsonObject = new JSONObject(jsonTmp);
                prepareShare(jsonObject.optString("title"), jsonObject.optString("link"), jsonObject.optString("desc"), jsonObject.optString("image_url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理javascript call 方法请求
     * 
     * @param resp
     * @throws JSONException
     */
    private void handleJsAction(String resp) throws JSONException {
        // The action is compared without regard to case against names from
        // WebAgentAddress.JavascriptAction, and only the share and buy actions are handled. A JSON
        // error propagates to onResponseCall, which logs it.
        JSONObject jsonObject = new JSONObject(resp);
        String action = jsonObject.optString(actionKey);
        if (null != action && action.length() > 0) {
            if (action.equalsIgnoreCase(WebAgentAddress.JavascriptAction.ACTION_SHARE.findAction())) {
                dispatchShare(jsonObject);
            } else if (action.equalsIgnoreCase(WebAgentAddress.JavascriptAction.ACTION_TOBUY.findAction())) {
                handleRecharge(resp);
            } else {
                JARLog.e("WebController", "kit_resetCallByjavascript no support action");
            }
        } else {
            JARLog.e("WebController", "kit_resetCallByjavascript action is null");
        }
    }

    private void handleRecharge(String data) throws JSONException {
        // Both the user center instance and the host callback must exist; otherwise the request is
        // dropped. The whole request, action included, is parsed again and passed on before the
        // host is told to start the purchase.
        if (null != UserCenterImpl.getInstance() && null != callback) {
            JARLog.d("WebController", "receive recharge request and prepare publish data " + data);
            JSONObject jsonObject = new JSONObject(data);
            UserCenterImpl.getInstance().kit_rechargeNotify(jsonObject);
            callback.BuyModuleByjavascript();
        }
    }

    private void dispatchShare(JSONObject jsonObject) throws JSONException {
        // Both data and type must be present. Type 0 reads data as an object and type 1 reads it
        // as a string holding JSON; any other type is stored in shareType and nothing else
        // happens.
        if (!jsonObject.isNull(dataKey) && !jsonObject.isNull(typeKey)) {
            shareType = jsonObject.optInt(typeKey);
            switch (shareType) {
                case 0:
                    shareFromJson(jsonObject.optJSONObject(dataKey));
                    break;
                case 1:
                    parsePageShare(jsonObject.optString(dataKey));
                    break;
            }
        }
    }

    /**
     * 媒体分享信息
     * 
     * @param data
     */
    private void shareFromJson(JSONObject data) {
        if (data != null && data.length() >= 0) {
            prepareShare(data.optString("title"), data.optString("link"), data.optString("desc"), data.optString("image_url"));
        }
    }

    private void triggerPageShare(final WebView webView) {
        // On KitKat and later both scripts run through evaluateJavascript. setShare() is the
        // page's own hook and its result is discarded; the jsScript expression ending in c returns
        // the object as JSON to parseShareJson. Older versions, or an exception here, fall back to
        // javascript: URLs, where the object is posted through local_obj.shareInfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                webView.evaluateJavascript("setShare();", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String value) {

                    }
                });

                webView.evaluateJavascript(jsScript + "c;", new ValueCallback<String>() {

                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    public void handleResult(String json) {
                        parseShareJson(json);
                    }
                });
                // Skips the fallback once both scripts are queued.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JARLog.d("share", "start ...");
        webView.loadUrl("javascript:setShare()");
        webView.loadUrl("javascript:" + jsScript + ";window.local_obj.shareInfo(JSON.stringify(c));");
    }

    private void sendShareIntent(String shareContent) {
        // Builds a plain-text ACTION_SEND chooser whose heading includes shareTitle; nothing
        // happens once the controller is recycled or the activity is finishing.
        if (isValid()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, "分享" + (shareTitle == null ? "" : shareTitle) + "到"));
        }
    }

    /**
     * Runs on the uiHandler thread after a download. It copies imageFile to a local, inserts it
     * into the gallery, then shares it as a file for type 0 or confirms the save for type 1. Every
     * path clears savingImage and imageFile, so the next save request is accepted.
     */
    private void saveImageToAlbum() {
        File finalFile = imageFile;
        try {
            if (!isValid() || finalFile == null) {
                JARLog.e("WebController", "error image not find ...");
                handlerError();
                savingImage = false;
                imageFile = null;
                return;
            }

            try {
                Utils.insertImage(activity, finalFile);
                Toast.makeText(activity, JResUtil.instance(activity).ID(R.string.bloc_share_sync_local), 2000).show();
                switch (shareType) {
                    case 0:
                        if (null != finalFile) {
                            Utils.shareMsg(activity, shareTitle, shareDesc, "", finalFile);
                        } else {
                            handlerError();
                        }
                        break;
                    case 1:
                        if (null != finalFile) {
                            handlerTip("O(∩_∩)O~已保存到相册");
                        } else {
                            handlerError();
                        }
                        break;

                    default:
                        handlerError();
                        break;
                }
                savingImage = false;
            } catch (Exception e) {
                e.printStackTrace();
                savingImage = false;
                handlerError();
            }
            imageFile = null;
        } catch (Exception ex) {
            imageFile = null;
            ex.printStackTrace();
            handlerError();
            // A failure outside the inner album step also finishes the activity.
            activity.finish();
            savingImage = false;
        }
    }

    /**
     * Toasts are skipped after recycle because the activity is null.
     */
    protected void handlerTip(String content) {
        if (activity != null) Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
    }

    protected void handlerError() {
        if (activity != null) Toast.makeText(activity, "°(°ˊДˋ°)°额！要不您稍后再试试", Toast.LENGTH_SHORT).show();
    }
}
