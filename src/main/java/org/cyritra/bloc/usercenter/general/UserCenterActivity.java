/*
 * Hosts a WebView page for the user center, chosen by an integer target that the static tryStart4
 * factories put into the launch intent along with optional data, action, module and order extras.
 * onCreate reads those extras, wires the layout, the toolbar buttons and a WebController, then
 * asks UserCenterImpl for a token. The page URL is built only once the token arrives in
 * onTokenLoaded, which also starts the ModuleStayHelper stats. WebController calls back through
 * IWebViewCallback to toggle toolbar buttons and to open file choosers. Chooser results come back
 * through a dialog, startActivityForResult and onActivityResult.
 */
package org.cyritra.bloc.usercenter.general;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.UserCenter;
import org.cyritra.bloc.usercenter.ModuleStayHelper;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.SDKConfig;
import org.cyritra.bloc.usercenter.UserCenterImpl;
import org.cyritra.bloc.usercenter.util.ImageUtil;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;
import org.cyritra.bloc.usercenter.util.Utils;
import org.cyritra.bloc.usercenter.webkit.WebAgentAddress;

/**
 * 活动入口
 *
 */
public class UserCenterActivity extends Activity implements View.OnClickListener,
        WebController.IWebViewCallback {
    /**
     * Target 1 leads onTokenLoaded to the strategy address with module "tactic".
     */
    public static Intent tryStart4Tactic(Context context) {
        return createIntent(context, 1);
    }

    /**
     * Target 3 loads the pull address; the order flag is stored as orderMode, which keeps back and
     * forward disabled and ignores their clicks.
     */
    public static Intent tryStart4Spread(Context context, boolean order) {
        Intent intent = createIntent(context, 3);
        intent.putExtra(".order", order);

        return intent;
    }

    public static Intent tryStart4Match(Context context) {
        return createIntent(context, 2);
    }

    /**
     * Target 4 loads the forum address; data, when non-empty, is appended to the URL as the data
     * query parameter.
     */
    public static Intent tryStart4Produce(Context context, String data) {
        Intent intent = createIntent(context, 4);
        intent.putExtra(".data", data);
        return intent;
    }

    public static Intent tryStart4ProduceZone(Context context) {
        return createIntent(context, 5);
    }

    public static Intent tryStart4ProduceAward(Context context) {
        return createIntent(context, 6);
    }

    /**
     * 通用的url接入方式
     *
     * @param module  模块名称 (null == module 时, 则为"tactic")
     * @param action  url地址附带参数
     * @param data    url地址附带信息
     */
    public static Intent tryStart4Extend(Context context, String module, String action, String data) {
        // Target 0 works only with a non-null action, which is appended directly to the strategy
        // address; with a null action onTokenLoaded builds no URL and the activity closes.
        Intent intent = createIntent(context, 0);
        intent.putExtra(".action", action);
        intent.putExtra(".module", module);
        intent.putExtra(".data", data);
        return intent;
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, a running instance already in the task has the activities
     * above it cleared instead of a second copy being stacked on top.
     */
    static Intent createIntent(Context context, int target) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(".target", target);
        return intent;
    }

    int target;
    String data;
    String action;
    String module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent starter = getIntent();
        // -1 marks a missing target extra, since every factory stores a value from 0 to 6.
        int target = starter.getIntExtra(".target", -1);
        if (target == -1) {
            UserCenter.toast("无效的内容类型");
            finish();
        } else {
            // These extras stay in fields because onTokenLoaded uses them later, after the
            // asynchronous token fetch.
            this.target = target;
            data = starter.getStringExtra(".data");
            action = starter.getStringExtra(".action");
            module = starter.getStringExtra(".module");
            orderMode = starter.getBooleanExtra(".order", false);

            JResUtil resUtil = JResUtil.instance(getApplicationContext());
            this.resUtil = resUtil;
            setContentView(resUtil.ID(R.layout.usercenter_sdk_main));

            this.toolRoot = (LinearLayout) findViewById(resUtil
                    .ID(R.id.uc_sdk_webviewtool_root));
            this.progressBar = (ProgressBar) findViewById(resUtil
                    .ID(R.id.uc_sdk_webview_progressbar));
            this.webRoot = findViewById(resUtil
                    .ID(R.id.uc_sdk_webview_root));
            this.mWebView = (WebView) findViewById(resUtil
                    .ID(R.id.uc_sdk_webview));

            this.videoView = (FrameLayout) findViewById(resUtil
                    .ID(R.id.uc_sdk_webviewtool_video_view));

            this.webController = new WebController(this, this);
            webController.setView(mWebView, videoView, progressBar, toolRoot,
                    findViewById(R.id.uc_sdk_webview_container));

            // The loop starts at 2 to skip the layout and WebView ids at the head of viewIds, so
            // when all five views exist the list holds back, forward, refresh, share and close at
            // indices 0 to 4. A missing view is skipped, which moves every later button down one
            // index.
            toolButtons = new ArrayList<ImageView>();
            ImageView tool;
            for (int i = 2; i < viewIds.length; ++i) {
                tool = (ImageView) findViewById(resUtil.ID(viewIds[i]));
                if (tool != null) {
                    tool.setOnClickListener(this);
                    // Enlarges each button's touch area by 20 on every side through Utils.
                    Utils.expandViewTouchDelegate(tool, 20, 20, 20, 20);
                    toolButtons.add(tool);
                }
            }

            // A false return means no fetch could start, so the activity shows a toast and closes;
            // otherwise the token arrives later through onLoadCompleted.
            if (!UserCenterImpl.tryStartFetchToken(this,
                    new UserCenterImpl.LoadObserver() {

                        @Override
                        public void onLoadCompleted(String token) {
                            onTokenLoaded(token);
                        }
                    })) {
                UserCenter.toast(":-)");
                finish();
            } else {
                stayHelper = null;
            }
        }
    }

    /**
     * Builds the page URL from target, token and game id and hands it to WebController. A null or
     * empty token, or a target with no matching address, leaves url null, so a retry toast is
     * shown and the activity finishes.
     */
    private void onTokenLoaded(String token) {
        // The token can arrive after the user has already closed the activity, so nothing is
        // loaded in that case.
        if (!isFinishing()) {
            this.token = token;
            String url = null, module = "tactic";
            if (token != null && token.length() >= 1 && mWebView != null && webController != null) {
                String address = null;
                if (target == 2) {
                    address = WebAgentAddress.AgentAddress.MATCHADDRESS.url();
                    module = "match";
                } else if (target == 1) {
                    address = WebAgentAddress.AgentAddress.STRATEGYADDRESS.url();
                    module = "tactic";
                } else if (target == 4) {
                    address = WebAgentAddress.AgentAddress.PRODUCE_FORUM.url();
                    module = "bbs";
                } else if (target == 5) {
                    address = WebAgentAddress.AgentAddress.PRODUCE_ZONE.url();
                    module = "createzone";
                } else if (target == 6) {
                    address = WebAgentAddress.AgentAddress.PRODUCE_AWARD.url();
                    module = "bbsaward";
                } else if (target == 0 && action != null) {
                    address = WebAgentAddress.AgentAddress.STRATEGYADDRESS.url() + action;
                    module = "tactic";
                } else if (target == 3) {
                    address = WebAgentAddress.AgentAddress.PULLADDRESS.url();
                    module = "spread";
                }
                if (address != null) {
                    StringBuilder buff = new StringBuilder(address);
                    // The separator depends on whether the address already has a query: for
                    // "page?x=1" the result is "page?x=1&token=T&gameid=G", for "page" it is
                    // "page?token=T&gameid=G". A '?' at index 0 is not counted as a query.
                    buff.append(address.indexOf('?') > 0 ? '&' : '?');
                    buff.append("token=").append(token).append("&gameid=")
                            .append(UserCenterImpl.getGameId());
                    if (data != null && data.length() > 0) {
                        buff.append("&data=").append(data);
                    }
                    url = buff.toString();
                    // The module extra changes only the name passed to the stats helper, not which
                    // address is loaded.
                    if (this.module != null) {
                        module = this.module;
                    }
                }
            }
            if (url == null) {
                Toast.makeText(this, "请稍候重试!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // In debug builds a non-empty DEBUG_WEB_ADDRESS replaces the whole built URL,
                // token and game id included.
                if (SDKConfig.DEBUG && SDKConfig.DEBUG_WEB_ADDRESS != null && SDKConfig.DEBUG_WEB_ADDRESS.length() > 0)
                    url = SDKConfig.DEBUG_WEB_ADDRESS;
                // the query carries the token, so only the address part is logged
                int query = url.indexOf('?');
                JARLog.d("UserCenterActivity", "url " + (query >= 0 ? url.substring(0, query) : url));
                webController.onStart(url);
                // Stats begin only once a page actually loads, so stayHelper stays null for every
                // path that finishes early, and the lifecycle methods check for that.
                stayHelper = ModuleStayHelper.onStart(this, 0, token, module);
            }
        }
    }

    private WebController webController;
    private LinearLayout toolRoot;
    private ProgressBar progressBar;
    private View webRoot;
    private WebView mWebView;
    private FrameLayout videoView;
    /**
     * Set when the newer chooser callback, which takes an array of URIs, opens the dialog;
     * onActivityResult then answers only uploadMessageArray.
     */
    private boolean isMultiChooser = false;
    /**
     * Pending single-URI chooser callback; it is answered once and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * Kept so that ImageUtil.retrievePath can read the camera output location when the result
     * intent alone does not carry it.
     */
    private Intent pictureIntent;
    private JResUtil resUtil;
    private boolean orderMode = false;
    private String token;
    /**
     * stats
     */
    private ModuleStayHelper stayHelper;
    /**
     * Ordered list of resource ids; only the entries from index 2 onward become toolbar buttons.
     */
    private final int[] viewIds = {
            R.layout.usercenter_sdk_main, R.id.uc_sdk_webview,
            R.id.uc_sdk_webviewtool_back, R.id.uc_sdk_webviewtool_forward,
            R.id.uc_sdk_webviewtool_refresh, R.id.uc_sdk_webviewtool_share,
            R.id.uc_sdk_webviewtool_close};

    private List<ImageView> toolButtons;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids go through resUtil.ID before comparison, the same mapping used in findViewById for
        // these views.
        if (resUtil.ID(R.id.uc_sdk_webviewtool_back) == id) {
            // 返回一页
            if (null != webController && !orderMode) {
                webController.onBack();
            }
        } else if (resUtil.ID(R.id.uc_sdk_webviewtool_forward) == id) {
            // 前进一页
            if (null != webController && !orderMode) {
                webController.onForward();
            }
        } else if (resUtil.ID(R.id.uc_sdk_webviewtool_refresh) == id) {
            // 刷新
            JARLog.i("UserCenterActivity", "onRefresh");
            if (null != webController) {
                webController.onRefresh();
            }
        } else if (resUtil.ID(R.id.uc_sdk_webviewtool_share) == id) {
            // 分享
            if (null != webController) {
                // Share is skipped when Utils reports a rapid repeat click.
                if (!Utils.isFastDoubleClick(1)) {
                    webController.onShare();
                }
            }

        } else if (resUtil.ID(R.id.uc_sdk_webviewtool_close) == id) {
            // 关闭
            if (null != webController) {
                // The controller gets onClose before the activity finishes, so it can react while
                // the views still exist.
                webController.onClose();
            }
            finish();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (webController != null
                &&
                toolRoot == null) {
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // In order mode the back and forward icons are swapped to the bloc_img_*_sel drawables and
        // both stay disabled whatever the history holds.
        if (orderMode) {
            ((ImageView) findViewById(resUtil.ID(R.id.uc_sdk_webviewtool_back))).setImageResource(resUtil.ID(R.drawable.bloc_img_back_sel));
            ((ImageView) findViewById(resUtil.ID(R.id.uc_sdk_webviewtool_forward))).setImageResource(resUtil.ID(R.drawable.bloc_img_forward_sel));

            toolButtons.get(0).setEnabled(false);
            toolButtons.get(1).setEnabled(false);
        } else {
            // Indices 0 and 1 are back and forward, which follow the WebView history.
            toolButtons.get(0).setEnabled(view.canGoBack());
            toolButtons.get(1).setEnabled(view.canGoForward());
        }
    }

    @Override
    public void onStart(WebView view, String url, Bitmap icon) {
        // While a page loads, back, forward and refresh are disabled; onFinish re-enables them.
        if (toolButtons != null && toolButtons.size() > 0) {
            toolButtons.get(0).setEnabled(false);
            toolButtons.get(1).setEnabled(false);
            toolButtons.get(2).setEnabled(false);
        }

    }

    @Override
    public void onFinish(WebView view, String url, boolean isConnected) {
        // In order mode, only refresh and share are re-enabled after a load.
        if (orderMode) {
            ((ImageView) findViewById(resUtil.ID(R.id.uc_sdk_webviewtool_back))).setImageResource(resUtil.ID(R.drawable.bloc_img_back_sel));
            ((ImageView) findViewById(resUtil.ID(R.id.uc_sdk_webviewtool_forward))).setImageResource(resUtil.ID(R.drawable.bloc_img_forward_sel));

            toolButtons.get(0).setEnabled(false);
            toolButtons.get(1).setEnabled(false);
            toolButtons.get(2).setEnabled(true);
            toolButtons.get(3).setEnabled(true);
        } else {
            // A load that finishes without a connection leaves back, forward and refresh disabled
            // from onStart. Close, at index 4, is not changed by any of these callbacks.
            if (isConnected) {
                toolButtons.get(0).setEnabled(true);
                toolButtons.get(1).setEnabled(true);
                toolButtons.get(2).setEnabled(true);
                toolButtons.get(3).setEnabled(true);
            }
        }
    }

    @Override
    public void BuyModuleByjavascript() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            try {
                // Before HONEYCOMB, onResume is reached through reflection; any failure is only
                // printed, and the stats helper still resumes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mWebView.onResume();
                } else {
                    Class clazz = mWebView.getClass();
                    Method m = clazz.getMethod("onResume");
                    m.invoke(mWebView, (Object[])null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stayHelper != null) {
            stayHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            try {
                // Mirrors onResume, pausing the WebView directly on HONEYCOMB and later, and
                // through reflection before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mWebView.onPause();
                } else {
                    Class clazz = mWebView.getClass();
                    Method m = clazz.getMethod("onPause");
                    m.invoke(mWebView, (Object[])null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (stayHelper != null) {
            stayHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The token fetch state is reset on every destroy, including activities that closed before
        // a token arrived.
        UserCenterImpl.resetFetchToken();
        if (null != webController) {
            webController.recycle();
            webController = null;
        }
        if (toolButtons != null) {
            toolButtons.clear();
            toolButtons = null;
        }
        toolRoot = null;
        webRoot = null;
        videoView = null;

        if (this.mWebView != null) {
            // The WebView is detached from its parent before destroy(), then the reference is
            // dropped.
            ViewParent parent = this.mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        if (stayHelper != null) {
            stayHelper.onDestroy();
            stayHelper = null;
        }
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stores the callback until the dialog result comes back in onActivityResult or
        // answerChoosersWithNull.
        this.uploadMessage = uploadMsg;
        showOptions();
    }

    @Override
    public void openFileChooserCallBackL(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadMessageArray = filePathCallback;
        isMultiChooser = true;
        showOptions();
    }

    /**
     * 调用系统相机 系统相册
     */
    @SuppressLint("NewApi")
    public void showOptions() {
        // Cancelling the dialog answers the pending callbacks with null. Request code 0 is the
        // gallery and 1 the camera, matching the cases handled in onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterActivity.this);
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                JARLog.e("UserCenterActivity", "onCancel");
                answerChoosersWithNull();
            }
        };
        builder.setOnCancelListener(cancelListener);
        builder.setTitle("choose");
        final String[] options = new String[]{"相册", "拍照"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    //相册
                    pictureIntent = ImageUtil.choosePicture();
                    startActivityForResult(pictureIntent, 0);
                } else {
                    //拍照
                    pictureIntent = ImageUtil.takeBigPicture();
                    startActivityForResult(pictureIntent, 1);
                }
            }
        });
        builder.show();
    }

    /**
     * 选择后的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    try {
                        // Only request codes 0 and 1 are handled, and only while a callback is
                        // still pending.
                        if (uploadMessage != null || uploadMessageArray != null) {
                            // The path is resolved from either the gallery result or the camera
                            // intent. A missing or empty path answers the callbacks with null.
                            String sourcePath = ImageUtil.retrievePath(UserCenterActivity.this, pictureIntent, intent);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                // With the array chooser active, only uploadMessageArray is
                                // answered and the switch is left early. Otherwise each pending
                                // callback gets the same URI, wrapped in a one-element array for
                                // the array form.
                                if (isMultiChooser && uploadMessageArray != null) {
                                    uploadMessageArray.onReceiveValue(new Uri[]{uri});
                                    uploadMessageArray = null;
                                    break;
                                } else {
                                    if (uploadMessage != null) {
                                        uploadMessage.onReceiveValue(uri);
                                        uploadMessage = null;
                                    }
                                    if (uploadMessageArray != null) {
                                        uploadMessageArray.onReceiveValue(new Uri[]{uri});
                                        uploadMessageArray = null;
                                    }
                                }
                            } else {
                                JARLog.e("UserCenterActivity", "sourcePath empty or not exists.");
                                answerChoosersWithNull();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        answerChoosersWithNull();
                    }
                    break;
            }
        } else {
            // A cancelled or failed picker result also answers the callbacks with null.
            answerChoosersWithNull();
        }
    }

    /**
     * Answers each pending chooser callback with null and clears it, so WebView is not left
     * waiting for a file.
     */
    private void answerChoosersWithNull() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
    }
}
