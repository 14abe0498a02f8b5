/*
 * Shows a web page whose address and toolbar title come from the launching intent's "path" and
 * "title" extras. onCreate inflates the layout, reads the extras and wires the back icon in
 * initViews, then configures the WebView and starts the load in initWebView. LoadingWebViewClient
 * shows a loading dialog when a page starts and dismisses it when the page finishes or fails.
 * After each finished page, a script gives every img element a click handler that calls
 * ImageBridge.openImage, which opens ShowWebImageActivity for http and https image addresses.
 */
package evsaria.com.sensor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import evsaria.com.sensor.widget.LoadingDialog;
import evsaria.com.sensor.widget.SupportScrollEventWebView;

/**
 * web页面
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    SupportScrollEventWebView webView;


    String url;

    private ImageView mBackIcon;

    String title;

    private LoadingDialog loadingDialog;

    private TextView titleText;


    /**
     * A new dialog is created on every call and stored in the field, so later dismiss calls always
     * act on the most recent one.
     */
    private void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        initViews();
        initWebView();
    }

    public void initViews() {
        url = getIntent().getStringExtra("path");
        title = getIntent().getStringExtra("title");
        webView = (SupportScrollEventWebView) findViewById(R.id.reg_webview);

        //返回按钮
        mBackIcon = (ImageView) findViewById(R.id.title_back);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(title);
    }

    public void initWebView() {
        webView.setWebViewClient(new LoadingWebViewClient());
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode only exists from LOLLIPOP (API 21). Compatibility mode lets a secure
        // page load some insecure subresources, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Every load goes to the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setBuiltInZoomControls(false);

        // The page reaches the bridge as window.imagelistner, the same name the injected script
        // calls. Renaming one side without the other silently breaks image taps.
        webView.addJavascriptInterface(new ImageBridge(this), "imagelistner");
        // This client replaces the one set above but extends LoadingWebViewClient, so the loading
        // callbacks still run.
        webView.setWebViewClient(new LoadingWebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding, and the page is
                // not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // super runs LoadingWebViewClient.onPageFinished, which already tries to dismiss
                // the dialog. This null-guarded check repeats that safely.
                super.onPageFinished(view, url);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The handlers must be attached again after every finished page, because each new
                // document has fresh img elements with no onclick set.
                injectImageClickScript();

            }

        });
        webView.loadUrl(url);

    }

    private void injectImageClickScript() {
        // A javascript: URL runs the function inside the current document instead of navigating.
        // Only img elements present at that moment get a handler, so images the page adds later
        // are not clickable.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;

        }
    }

    /**
     * Ties the loading dialog to the page lifecycle: show on start, hide on finish or error.
     */
    private class LoadingWebViewClient extends WebViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the failed load and blanks the view, then hides the dialog so the user is not
            // left waiting.
            view.stopLoading();
            view.clearView();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Any dialog left over from an earlier page is dismissed first, so only one is on
            // screen. Exceptions are printed and swallowed so loading continues.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showLoadingDialog();
            } catch (Exception e) {
                e.printStackTrace();

            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // There is no null check here. If no dialog was ever created, the
                // NullPointerException is caught by the block below.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageFinished(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true tells WebView the app handled the URL, so links tapped inside the
            // page do not navigate. Only loadUrl calls made by this activity load pages.
            return true;
        }
    }


    public class ImageBridge {

        private Context context;

        public ImageBridge(Context context) {
            this.context = context;
        }

        /**
         * Called from page JavaScript, which runs on a WebView thread and not the UI thread. Only
         * addresses starting with "http" are opened: an https address passes, but a data: URI is
         * ignored. The address is passed to ShowWebImageActivity in the "image" extra.
         */
        @JavascriptInterface
        public void openImage(String imageUrl) {
            Log.e("openImage", "openImage: " + imageUrl);
            if (imageUrl.startsWith("http")) {
                Intent intent = new Intent();
                intent.putExtra("image", imageUrl);
                intent.setClass(context, ShowWebImageActivity.class);
                context.startActivity(intent);
            }

        }
    }
}
