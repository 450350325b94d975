/*
 * Displays a page in a full-screen dialog holding a WebView, then reports success or failure to a
 * listener once a callback url reveals the outcome. Callers must set the start url, the callback
 * prefix and the listener before the view is created, since onCreateView loads mUrl at once. Every
 * url the page requests or navigates to passes through checkUrl, which may record the result and
 * dismiss the dialog. onDestroy then turns the recorded state into one listener call.
 */
package com.zenravel.delmazza.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.kerlili.R;
import com.zenravel.old_popup.popup.PopupAppDelegate;

import java.util.Objects;

public class WebViewFragment extends DialogFragment {

    String mUrl;
    String mCallbackUrl;
    WebViewDelegate mListener;
    /**
     * Set only when the success marker is seen; it decides which listener method onDestroy calls.
     */
    boolean mIsSuccess = false;
    /**
     * Passed to failure(); it stays "cancelled" unless a refusal or failure marker sets it to
     * "refused".
     */
    String mResult = "cancelled";

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setCallbackUrl(String url) {
        mCallbackUrl = url;
    }

    public void setListener(WebViewDelegate listener) {
        mListener = listener;
    }

    public interface WebViewDelegate {
        void success();
        void failure(String status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
        IntentFilter intentFilter = new IntentFilter(PopupAppDelegate.POPUP_INTENT);
    }

    @Override
    public void onDestroy() {
        // Runs on every destruction, so a dialog the user closes before any callback url reports
        // failure("cancelled").
        if (mListener != null) {
            if (!mIsSuccess) {
                mListener.failure(mResult);
            } else {
                mListener.success();
            }
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.fragment_dialog, container, false);
        RelativeLayout webContainer = (RelativeLayout) rootView.findViewById(zenravel.childview.R.id.container);
        WebView webView = new WebView(getContext());
        WebChromeClient webChromeClient = new WebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(mUrl);
        webView.setWebViewClient(new WebViewClient() {
            // Dismisses the dialog once the callback url reports the payment outcome
            private void checkUrl(String url) {
                // mCallbackUrl must be set before pages load. The markers are checked in order, so
                // a url holding both the success marker and a failure marker counts as success. A
                // callback url with none of the markers leaves the dialog open.
                if (url.startsWith(mCallbackUrl)) {
                    if (url.contains("SUCCESSED")) {
                        mIsSuccess = true;
                        dismiss();
                    } else if (url.contains("REFUSED") || url.contains("FAILED")) {
                        mResult = "refused";
                        dismiss();
                    } else if (url.contains("CANCELLED")) {
                        // Cancellation and both return-to-shop forms dismiss the dialog with
                        // mResult left at its default.
                        dismiss();
                    } else if (url.contains("return-shop") || url.contains("returnToShop")) {
                        dismiss();
                    }
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request != null) {
                    if (request.getUrl() != null) {
                        final String url = request.getUrl().toString();
                        // Called on a WebView thread: the dialog is dismissed on the main thread.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                checkUrl(url);
                            }
                        });
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                checkUrl(url);
                return false; // let the WebView load the url itself
            }
        });

        webContainer.addView(
                webView,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
        );
        int screenWidth = SizeUtils.getScreenWidth(getContext());
        int screenHeight = SizeUtils.getScreenHeight(getContext());
        // Sizes the dialog window to the full screen; requireNonNull throws if the dialog has no
        // window.
        Objects.requireNonNull(getDialog().getWindow()).setLayout(screenWidth, screenHeight);

        // The root view gets the same screen-sized dimensions as the window.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        rootView.setLayoutParams(layoutParams);
        return rootView;
    }
}
