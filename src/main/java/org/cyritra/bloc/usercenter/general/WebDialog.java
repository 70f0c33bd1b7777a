/*
 * Shows a URL in a dialog whose content is a vertical layout holding a title bar above a WebView,
 * sized to about 83% of the display width and half its height. The title starts as a fixed label
 * and is replaced by the page title after each load. A progress dialog covers loading, any
 * reported load error closes the dialog, and links are followed inside the same WebView.
 */
package org.cyritra.bloc.usercenter.general;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WebDialog extends Dialog {

    static final float[] landscapeSize = new float[] { 20, 60 };

    static final float[] portraitSize = new float[] { 40, 60 };

    /**
     * Shared by all instances; fills both dimensions of the parent.
     */
    static final FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

    private String mUrl;

    private ProgressDialog progressDialog;

    private WebView mWebView;

    private TextView titleView;

    private LinearLayout container;

    public WebDialog(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the WebView starts loading, because onPageStarted shows it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        // initTitle must run first: it requests the no-title window feature, which has to happen
        // before content is added, and it places the title above the web view in container.
        initTitle();
        initWebView();

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        float[] sizes = null;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sizes = landscapeSize;
        } else {
            sizes = portraitSize;
        }
        // Width is the display width divided by 1.2 and height half the display height; for
        // example, a 1080 by 1920 display gives 900 by 960 pixels.
        addContentView(container, new LinearLayout.LayoutParams((int) (display.getWidth() / 1.2), display.getHeight() / 2));
    }

    private void initTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        titleView = new TextView(getContext());
        titleView.setText("Website");
        titleView.setTextColor(Color.WHITE);
        Typeface boldTypeface = Typeface.DEFAULT_BOLD;
        titleView.setTypeface(boldTypeface);
        titleView.setBackgroundColor(0xFF6D84B4);
        titleView.setPadding(6, 4, 4, 4);

        container.addView(titleView);
    }

    private void initWebView() {
        mWebView = new WebView(getContext());
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new DialogClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        System.out.println(" mURL = " + mUrl);
        // Loading starts here, before addContentView attaches the container at the end of
        // onCreate.
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(matchParams);
        container.addView(mWebView);
    }

    private class DialogClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link, whatever its host, stays in this dialog.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebDialog.this.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A page with no title keeps the previous heading.
            String title = mWebView.getTitle();
            if (null != title && title.length() > 0) {
                titleView.setText(title);
            }
            progressDialog.dismiss();
        }
    }
}
