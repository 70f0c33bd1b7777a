/*
 * Creates a hidden WebView for an activity and loads a URL into it, then shows the view and hides
 * the progress bar, if one is set, once a page finishes. The view is built by Bind2WEB, so it
 * exists only after that call. Links stay in the same view, and loads that hit a certificate error
 * are cancelled.
 */
package org.cyritra.bloc.usercenter.general;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebTouchHelper {
    private String mUrl;

    private WebView mWebView;

    private ProgressBar progressBar;

    private Context mContext;

    private Activity activity;

    public WebTouchHelper(Activity activity, String url) {
        this.activity = activity;
        this.mContext = activity;
        this.mUrl = url;
    }

    public void Bind2WEB() {
        // The view is created on each call, so calling this again replaces the previous WebView.
        initWebView(mContext);
        mWebView.loadUrl(mUrl);
    }

    private void showWebView() {
        if (null != mWebView) {
            mWebView.setVisibility(View.VISIBLE);
            if (null != progressBar) progressBar.setVisibility(View.GONE);
        }
    }

    private void initWebView(Context context) {
        mWebView = new WebView(context);
        // Starts hidden so a half-loaded page is not seen; showWebView reveals it from
        // onPageFinished.
        mWebView.setVisibility(View.GONE);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书错误时停止加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showWebView();
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }
}
