package org.cyritra.bloc.usercenter.general;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.cyritra.bloc.rel.activity.ContactWebViewActivity;
import org.cyritra.bloc.rel.callback.provide.ActSuccessCallback;
import org.cyritra.bloc.rel.utils.Constants;
import org.cyritra.bloc.usercenter.R;
import org.cyritra.bloc.usercenter.util.JARLog;
import org.cyritra.bloc.usercenter.util.JResUtil;

/**
 * 授权/协议网页弹框: a web page with a close button. An auth dialog (bind page, contact
 * activation page) lets the page call back through the "local_obj" bridge: the authorization is
 * done, the contacts permission is wanted, the activation succeeded. A plain dialog (agreement)
 * only shows the page.
 */
public class AuthDialog extends Dialog {

	/** Request code that ContactWebViewActivity answers for the contacts permission. */
	static final int REQUEST_READ_CONTACTS = 123;

	private final Activity activity;
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private WebView webView;
	private ICompetedListener competedListener;

	public AuthDialog(boolean auth, Activity activity, String url) {
		this(auth, activity, url, null);
	}

	/**
	 * @param token the user's role token, sent as the "token" header of the first page load;
	 *            null sends none
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public AuthDialog(boolean auth, Activity activity, String url, String token) {
		super(activity, JResUtil.instance(activity).ID(R.style.TransparentDialog));
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		JResUtil res = JResUtil.instance(activity);
		setContentView(res.ID(R.layout.usercenter_sdk_dialog_person_info));

		findViewById(res.ID(R.id.usercenter_sdk_person_info_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseCurrentPane();
			}
		});

		webView = (WebView) findViewById(res.ID(R.id.userceter_sdk_live_person_webview));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebController.loadWithinSite(view, url);
				return true;
			}
		});
		if (auth) {
			webView.addJavascriptInterface(new AuthBridge(), "local_obj");
		}
		JARLog.d("AuthDialog", "load " + (url.contains("?") ? url.substring(0, url.indexOf('?')) : url));
		if (token != null) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("token", token);
			webView.loadUrl(url, headers);
		} else {
			webView.loadUrl(url);
		}
	}

	public void setOnCompetedListener(ICompetedListener listener) {
		this.competedListener = listener;
	}

	/**
	 * Closes the pane shown, which is the whole dialog: dismisses it when showing. The page stays
	 * loaded, so a later show() shows it again.
	 */
	public void onCloseCurrentPane() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * Called from the page's script, on a binder thread: each call moves to the main thread.
	 */
	private final class AuthBridge {

		/** 授权完成: tells the listener; without one the dialog closes. */
		@JavascriptInterface
		public void onOuthCompleted() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (competedListener != null) {
						competedListener.onOuthCompleted();
					} else {
						onCloseCurrentPane();
					}
				}
			});
		}

		/**
		 * 请求通讯录权限: the activity gets the answer in onRequestPermissionsResult with code 123.
		 * Before Android 6 the permission is granted at install, and the contact screen stores
		 * the contacts at once.
		 */
		@JavascriptInterface
		public void requestContacts() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						activity.requestPermissions(new String[] { Manifest.permission.READ_CONTACTS },
								REQUEST_READ_CONTACTS);
					} else if (activity instanceof ContactWebViewActivity) {
						((ContactWebViewActivity) activity).tryUploadContacts();
					}
				}
			});
		}

		/** 关系开通成功: calls the callback given to UserCenterHelper.showContactActivate. */
		@JavascriptInterface
		public void onActivateSuccess() {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					ActSuccessCallback callback = Constants.actSuccessCallback;
					if (callback != null) {
						callback.onSuccess();
					}
				}
			});
		}
	}

	public interface ICompetedListener {
		/** 授权完成 */
		void onOuthCompleted();
	}
}
