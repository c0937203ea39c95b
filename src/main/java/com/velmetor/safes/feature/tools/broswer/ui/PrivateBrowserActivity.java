/*
 * Runs a WebView browser that starts at the "url" extra or DEFAULT_URL. The address bar shows the
 * URL while focused and the page title otherwise; its search action loads typed URLs directly and
 * other text as a Google search. The WebView clients keep currentUrl, currentTitle, the progress
 * bar and the set of distinct visited URLs up to date. The favourite button saves the page as a
 * note. Leaving clears the WebView cache and history and adds the visited-URL count to a stored
 * statistic.
 */
package com.velmetor.safes.feature.tools.broswer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.commons.BaseActivity;
import com.base.preference.AppPreferences;
import com.quaroza.baselib.component.WorkThread;
import com.quaroza.baselib.utils.LogUtil;
import com.velmetor.safes.R;
import com.velmetor.safes.feature.shortcut.ShortcutHelper;
import com.velmetor.safes.feature.tools.notepad.NoteEntry;
import com.velmetor.safes.feature.tools.notepad.db.NoteDao;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivateBrowserActivity extends BaseActivity {

    /**
     * Start page when no "url" extra is given; BrowserManagerActivity also passes it explicitly.
     */
    public static final String DEFAULT_URL = "https://www.google.com";

    private static final String LOG_TAG = "[Webview]";

    private WebView webView;
    private ProgressBar progressBar;
    private EditText urlInput;

    /**
     * Stay null until the first onPageStarted and onReceivedTitle, which is why onClick_FavButton
     * checks them before saving.
     */
    private String startUrl;
    private String currentUrl;
    private String currentTitle;

    /**
     * Keys have the form "title|url" and live only in this activity instance, so duplicates are
     * caught only within one browsing session.
     */
    private HashSet<String> savedEntries = new HashSet<>();
    /**
     * Distinct URLs only: visiting A, then B, then A again gives a size of 2 in onDestroy.
     */
    private HashSet<String> visitedUrls = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_browser);

        urlInput = (EditText) findViewById(R.id.url_input_et);
        urlInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClick_WebViewSearchButton(v);
                }
                // Returning false keeps the editor's default handling after the search has been
                // started.
                return false;
            }
        });

        urlInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!urlInput.hasFocus()) {
                    urlInput.requestFocus();
                }
            }
        });

        // 获得焦点时显示网址, 失去焦点时显示标题
        urlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    urlInput.setText(currentUrl);
                } else {
                    urlInput.setText(currentTitle);
                }
            }
        });

        webView= (WebView) findViewById(R.id.webview_layout);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
                    if (isKeyboardActive(urlInput)) {
                        hideKeyboard();
                    }
                }
                // Returning false lets the WebView still receive the touch after the keyboard is
                // hidden.
                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        startUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(startUrl))  {
            startUrl = DEFAULT_URL;
        }
        setupWebView();

        Toast.makeText(this, getString(R.string.feature_browser_private_webview_notice_enter), Toast.LENGTH_SHORT).show();

        // The shortcut check and add run on a worker thread; the flag is set after adding, so
        // later launches skip it.
        WorkThread.post(new Runnable() {
            @Override
            public void run() {
                if (!AppPreferences.FeatureSettings.CleanerStats.hasShortcut()) {
                    ShortcutHelper.addShortcut(PrivateBrowserActivity.this, getString(R.string.feature_browser_private_webview),
                            R.drawable.ic_tool_browser, 1);
                    AppPreferences.FeatureSettings.CleanerStats.setHasShortcut();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history; only when no page is left does it
        // clear data and leave.
        if (webView!=null && webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.clearHistory();
            webView.clearCache(true);
            super.onBackPressed();
        }

    }

    public void onClick_FavButton(View view) {
        if (TextUtils.isEmpty(currentTitle) || TextUtils.isEmpty(currentUrl)) {
            Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
            return;
        }
        String key = currentTitle + "|" + currentUrl;
        if (!savedEntries.contains(key)) {
            savedEntries.add(key);
            // The note body is the title in brackets, a newline, then the URL.
            NoteEntry entry = NoteEntry.create("[" + currentTitle + "]\n" + currentUrl, false);
            NoteDao.getInstance().insertNote(entry);
            Toast.makeText(this,
                    getString(R.string.feature_browser_save_to, getString(R.string.feature_notes_title)),
                    Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getString(R.string.success), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.feature_browser_note_exist), Toast.LENGTH_SHORT).show();
        }
    }
    public void onClick_WebViewClearUrl(View v) {
        if (urlInput != null) {
            urlInput.setText("");
        }
    }

    /**
     * Clears cache and history before finishing; onDestroy clears them again and also destroys the
     * WebView.
     */
    public void onClick_WebViewHome(View v) {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            finish();
        }
    }

    public void onClick_WebViewSearchButton(View v) {
        Editable editable = urlInput.getText();
        if (urlInput != null && !TextUtils.isEmpty(editable)) {

            // 输入是网址则直接打开, 否则按关键字搜索
            String url = extractUrl(editable.toString().trim());
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("https://www.google.com/search?q=" + Uri.encode(editable.toString()));
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    private boolean isKeyboardActive(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive(view);
    }

    private String extractUrl(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            return null;
        }

        String textMatched = searchText;

        if (textMatched.startsWith("www.")) {
            textMatched = "http://" + textMatched;
        }

        // The scheme is optional but "://" is required; anchoring to both ends makes group() the
        // whole input.
        String regex = "^((https|http|ftp|rtsp|mms|)?:\\/\\/)[^\\s]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher= pattern.matcher(textMatched);
        if (matcher!=null && matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    private void setupWebView() {
        WebViewClient webViewClient = new WebViewClient() {
            private boolean isFirstPage = true;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Forces the bar to full at finish; visibility is only changed in
                // onProgressChanged.
                progressBar.setProgress(100);

                if (!visitedUrls.contains(url)) {
                    visitedUrls.add(url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                if (isFirstPage) {
                    isFirstPage = false;
                }
                // The input is set to the URL here, then replaced by the title when
                // onReceivedTitle fires.
                currentUrl = url;
                urlInput.setText(url);

                progressBar.setProgress(0);

                LogUtil.debug("Url", "url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of handing it
                // to another app.
                return false;
            }
        };

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled so ordinary script-driven sites work; wide viewport with overview
        // mode fits pages to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);

                // The bar hides once progress reaches its maximum, e.g. 100 of 100, and shows
                // again for any lower value.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (urlInput != null) {
                    urlInput.setText(title);
                }
                currentTitle = title;
                super.onReceivedTitle(view, title);
            }
        });

        // Loaded only after both clients are set, so the first page's start, progress and title
        // events reach them.
        webView.loadUrl(startUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Toast.makeText(this, getString(R.string.feature_browser_private_webview_notice_quit), Toast.LENGTH_SHORT).show();

        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.destroy();
        }

        // Adds this session's count of distinct URLs to the stored running total.
        if (visitedUrls != null) {
            AppPreferences.FeatureSettings.CleanerStats.addPrivateUrlCount(visitedUrls.size());
        }
    }
}
