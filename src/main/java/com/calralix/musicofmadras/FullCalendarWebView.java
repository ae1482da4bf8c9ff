/*
 * Shows a calendar web page from the server in a WebView, in landscape, and reloads it on
 * pull-to-refresh. LoadWeb enables JavaScript, adds the bridge only for an HTTPS server URL, loads
 * the page, and installs a client. The client stops the spinner when loading ends, swaps in a
 * bundled error page on failure, and sends WhatsApp and tel links to other apps. Through
 * MyJavaScriptInterface the page can send text back, which is stored in the static data field and
 * shown in a dialog.
 */
package com.calralix.musicofmadras;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FullCalendarWebView extends Fragment {

    private WebView fullCwebView;
    private SwipeRefreshLayout fullCswipe;
    /**
     * Static, so it holds the last string passed to processHTML by any instance.
     */
    public static String data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_calendar_web_view, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullCswipe = (SwipeRefreshLayout) view.findViewById(R.id.swipeFullC);
        fullCwebView = (WebView) view.findViewById(R.id.webViewFullC);

        fullCswipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-fetches the current page; onPageFinished then stops the spinner.
                fullCwebView.reload();
            }
        });

        LoadWeb();

        return view;
    }

    public void LoadWeb()
    {
        fullCwebView.getSettings().setJavaScriptEnabled(true);
        fullCwebView.getSettings().setAppCacheEnabled(true);
        // The bridge is given only to a page fetched over HTTPS, so no script injected on the way can call it.
        if (QuickstartPreferences.SERVER_URL.startsWith("https://")) {
            // "AndroidApp" is the name page scripts use to reach the bridge, for example
            // AndroidApp.processHTML(text).
            fullCwebView.addJavascriptInterface(new MyJavaScriptInterface(), "AndroidApp");
        }
        fullCwebView.loadUrl("javascript:doStringToMyAndroid('This string from android')");
        fullCwebView.loadUrl(QuickstartPreferences.SERVER_URL + "ngoapp/fullcalendar/fullcalendar.php");
        // The spinner stays on until onPageFinished clears it.
        fullCswipe.setRefreshing(true);

        fullCwebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with error.html from the app's assets; when that page
                // finishes loading, the spinner is cleared.
                fullCwebView.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                fullCswipe.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("url", url);
                // Hand WhatsApp and phone links to external apps
                if (url != null && url.startsWith("whatsapp://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // Returning false lets the WebView load every other URL itself.
                    return false;
                }
            }
        });
    }

    class MyJavaScriptInterface {
        @JavascriptInterface
        public void processHTML(final String data) {
            // Storing the text in the static field keeps it readable after the dialog closes.
            FullCalendarWebView.data = data;

            // The bridge calls in on its own thread; the dialog is shown on the UI thread.
            fullCwebView.post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("AlertDialog from app")
                            .setMessage(data)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                        }
                                    }).setCancelable(false)
                            .show();
                }
            });
        }
        @JavascriptInterface
        public void receiveString(String toastString) {
            // Only writes the text to the log under the "MyApp" tag and shows nothing.
            Log.d("MyApp", toastString);
        }
    }

}
