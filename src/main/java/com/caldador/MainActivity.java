/*
 * Hosts a small browser: a WebView driven by an address bar and a row of navigation buttons, with
 * banner and interstitial ads from the Facebook ads SDK. onCreate binds the views and asks for
 * permission to write to external storage. It then sets up the ads, configures the WebView and
 * counts the launch for the rate prompt. Text typed into the address bar goes through onSearch,
 * which loads it either as a URL or as a search on the site, and each finished page writes its URL
 * back into the bar. Links to files that are not web pages are queued with DownloadManager into a
 * folder named after the package under the public Downloads directory. Searching and exiting share
 * one interstitial, and isShowExit tells its dismiss callback whether to close the activity.
 */
package com.caldador;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.regex.Pattern;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the public Downloads directory plus "/" plus the package name, the same
     * folder the download requests in onLoadWebview write into; it stays empty until onCreate
     * runs.
     */
    public static String APP_DIR = "";
    @BindView(R.id.et_url)
    EditText mEtUrl;
    @BindView(R.id.view_go)
    RoundRectView mViewGo;
    @BindView(R.id.view_clear)
    RoundRectView mViewClear;
    @BindView(R.id.view_download)
    RoundRectView mViewDownload;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.vieaw_back)
    RoundRectView mVieawBack;
    @BindView(R.id.view_home)
    RoundRectView mViewHome;
    @BindView(R.id.view_foward)
    RoundRectView mViewFoward;
    @BindView(R.id.view_refresh)
    RoundRectView mViewRefresh;
    @BindView(R.id.view_share)
    RoundRectView mViewShare;
    @BindView(R.id.linearLayout2)
    LinearLayout mLinearLayout2;
    @BindView(R.id.adsViewContainer)
    LinearLayout mAdsViewContainer;
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.view_splash)
    ConstraintLayout mViewSplash;
    /**
     * Last URL reported by onPageFinished, which is the same text it puts into the address bar.
     */
    private String URL_INPUT = "";

    /**
     * Set by the exit dialog's Yes button so onInterstitialDismissed finishes the activity when
     * that ad closes; the dismiss callback clears it again after every dismissal.
     */
    private boolean isShowExit = false;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Opens the system chooser with a plain-text message whose subject is the app name and whose
     * body is the app's store page.
     */
    private static void shareApp(final Context context) {
        final String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.caldador");
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }

    /**
     * Opens the developer's store listing in any app that handles a view intent for that URL.
     */
    private static void moreApp(final Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Developer")));
    }

    /**
     * Opens this app's store page; the rate dialog's Yes button calls it.
     */
    private static void rateApp(final Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.caldador")));
    }

    /**
     * Only onCheckShowRate assigns these, and onCreate calls it before any rate dialog can open,
     * so the Yes button in onShowDialogRate can reuse editor.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * The rate prompt shows automatically only when the stored launch count, read before it is
     * incremented, lies between these bounds inclusive, that is 1 to 3.
     */
    private final int AUTO_SHOW_RATE_FROM = 1;
    private final int DONT_SHOW_AUTO_RATE_AFTER = 3;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        APP_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getPackageName();

        // The result arrives asynchronously. A refusal only shows a toast, and the rest of setup
        // below still runs.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (!granted) {
                        Toast.makeText(MainActivity.this, getString(R.string.str_permision), Toast.LENGTH_SHORT).show();
                    }
                });

        // The keyboard's search action loads the input just like the Go button. Returning true
        // consumes that action, and any other action falls through to default handling.
        mEtUrl.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch();
                return true;
            }
            return false;
        });

        // Ads are created before any search can run, because onSearch reads interstitialAd.
        onSetUpAdmod();
        onLoadWebview();
        onCheckShowRate();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, and the exit dialog appears only when there
        // is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            onShowDialogExit();
        }

    }

    /**
     * Counts launches in private preferences and schedules the rate prompt for early launches.
     * Example: on the first launch the stored count is 0, so nothing is shown and 1 is saved. The
     * second, third and fourth launches read 1, 2 and 3 and show the prompt a second after start.
     * From the fifth launch the count is 4 or more, so no prompt appears. The rate dialog's Yes
     * button writes 4 to stop the prompts earlier.
     */
    private void onCheckShowRate() {

        pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        //Gọi lần 1 sẽ không giá trị sẽ trả về 0
        int launch_count = pref.getInt("Count_run_app", 0);
        if (launch_count >= AUTO_SHOW_RATE_FROM && launch_count <= DONT_SHOW_AUTO_RATE_AFTER) {
            // Posting with a 1000 ms delay opens the dialog after onCreate has returned instead of
            // during it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onShowDialogRate();
                }
            }, 1000);
        }
        launch_count++;
        editor.putInt("Count_run_app", launch_count);
        // commit writes synchronously, so the incremented count is stored before the method
        // returns.
        editor.commit();
    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    private void onLoadWebview() {
        // Scale 1 together with overview mode and a wide viewport makes a page first appear at its
        // full width instead of the default zoom.
        mWebView.setInitialScale(1);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);
        // setMediaPlaybackRequiresUserGesture(false) lets media start without a tap; the version
        // check limits the call to API levels that have it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.setScrollbarFadingEnabled(true);//for scrollbar fading

        mWebView.setWebViewClient(new WebViewClient() {

            // Runs when a page has loaded. The address bar therefore shows the URL actually
            // reached, including after redirects and after the back, forward and home buttons have
            // cleared it.
            public void onPageFinished(WebView view, final String URL) {
                URL_INPUT = URL;
                mEtUrl.setText(URL_INPUT);
                super.onPageFinished(view, URL);
            }

            // Links to files with a known MIME type, other than web pages, are handed to the
            // DownloadManager
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself, and false lets it
                // navigate as usual.
                boolean shouldOverride = false;
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                // Example: a link ending in song.mp3 gives the extension mp3 and an audio MIME
                // type, so it is queued and true is returned. A link ending in page.html maps to
                // text/html and loads in the WebView. A link with no known extension gets no MIME
                // type and also loads normally.
                if (extension != null) {
                    String mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    // Web pages (html, xhtml, php) have MIME types too; the WebView opens them itself.
                    if (mime_type != null && !mime_type.matches("text/html|application/xhtml\\+xml|.*php.*")) {
                        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        String filenameWithExtension = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
                        request.setDescription(getString(R.string.str_download));
                        // The download notification stays visible while the file transfers and
                        // after it completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // Files go to a folder named after the package id in the public Downloads folder.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getPackageName() + "/" + filenameWithExtension);
                        // enqueue returns immediately, and the DownloadManager carries out the
                        // transfer in the background.
                        downloadManager.enqueue(request);
                        shouldOverride = true;
                    }
                }
                return shouldOverride;
            }

        });
    }

    /**
     * Creates the 50dp banner, adds it to its container and starts loading it. It then creates and
     * preloads the interstitial that onSearch and the exit dialog share. Both ads load
     * asynchronously, and their listeners only log errors and load events, except for the
     * interstitial's dismiss handling.
     */
    private void onSetUpAdmod() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FbAds", "Banner: error=" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FbAds", "Banner: onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        adView.setAdListener(adListener);
        mAdsViewContainer.addView(adView);
        adView.loadAd();

        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After every dismissal a new ad is requested so the next search or exit has one
                // ready. The flag is reset so that a later ad shown by a search does not close the
                // activity.
                if (isShowExit) {
                    finish();
                }
                interstitialAd.loadAd();
                isShowExit = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FbAds", "Interstitial: error=" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("FbAds", "Interstitial: onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("FbAds", "Interstitial: onLoggingImpression");
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        // Starts loading the first interstitial; callers show it only once isAdLoaded reports that
        // it is ready.
        interstitialAd.loadAd();
    }

    @OnClick({R.id.vieaw_back, R.id.view_clear, R.id.view_download, R.id.view_foward, R.id.view_go, R.id.view_home, R.id.view_refresh, R.id.view_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vieaw_back:
                mWebView.goBack();
                mEtUrl.setText("");
                break;
            case R.id.view_clear:
                mEtUrl.setText("");
                break;
            case R.id.view_download:
                startActivity(new Intent(MainActivity.this, FileManagerActivity.class));
                break;
            case R.id.view_foward:
                mWebView.goForward();
                mEtUrl.setText("");
                break;
            case R.id.view_go:
                onSearch();
                break;
            case R.id.view_home:
                // Home always loads the same fixed start page over plain HTTP.
                mWebView.loadUrl("http://www.damemusica.net/");
                mEtUrl.setText("");
                break;
            case R.id.view_refresh:
                mWebView.reload();
                break;
            case R.id.view_share:
                shareApp(MainActivity.this);
                break;
        }
    }

    private void onSearch() {
        AppUtils.hideSoftInput(MainActivity.this);
        // The ad opens over the page while the load below still proceeds; if no ad has loaded yet,
        // this step is skipped.
        if (interstitialAd != null) {
            Log.d("FbAds", "onSearch: to show interstitialAd isLoad=" + interstitialAd.isAdLoaded());
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
        mViewSplash.setVisibility(View.GONE);
        String link_gg = mEtUrl.getText().toString().replace(' ', '-');
        Pattern pattern = Patterns.WEB_URL;
        if (pattern.matcher(link_gg).matches()) {
            if (!link_gg.startsWith("http://") && !link_gg.startsWith("https://")) {
                link_gg = "http://" + link_gg;
            }
            mWebView.loadUrl(link_gg);
        } else {
            mWebView.loadUrl("https://www.damemusica.net/descargar-musica/" + link_gg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the WebView so it suspends its page work while the activity is in
        // the background; onResume below passes the resume on in the same way.
        mWebView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        // Both ad objects are released here, and the null checks cover an activity destroyed
        // before onSetUpAdmod ran.
        if (adView != null) {
            adView.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.view_rate)
    public void onViewClicked() {
        onShowDialogRate();
    }

    /**
     * Returns the display width in pixels. On API 17 and above getRealSize includes the system
     * bars, while older versions use getSize, which leaves them out.
     */
    public int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size.x;
    }

    /**
     * Works like getScreenWidth but returns the height.
     */
    public int getScreenHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            windowManager.getDefaultDisplay().getSize(size);
        }
        return size.y;
    }

    @BindView(R.id.view_rate)
    LinearLayout viewRate;

    /**
     * show dialog rate
     */
    private void onShowDialogRate() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        Dialog mDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        ViewGroup.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;

        view.setLayoutParams(layoutParams);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        // The buttons are looked up after setContentView, because the dialog's findViewById
        // searches its content view.
        Button btYes = mDialog.findViewById(R.id.bt_yes);
        Button btNo = mDialog.findViewById(R.id.bt_no);
        Button btLater = mDialog.findViewById(R.id.bt_later);

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                rateApp(MainActivity.this);
                editor.putInt("Count_run_app", 4);
                editor.commit();
            }
        });

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Toast.makeText(MainActivity.this, getString(R.string.str_content_no), Toast.LENGTH_SHORT).show();
            }
        });

        btLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * show dialog exit
     */
    private void onShowDialogExit() {
        int width = getScreenWidth();
        int height = getScreenHeight();
        Dialog mDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        ViewGroup.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;

        view.setLayoutParams(layoutParams);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        Button btYes = mDialog.findViewById(R.id.bt_yes);
        Button btNo = mDialog.findViewById(R.id.bt_no);
        Button btMore = mDialog.findViewById(R.id.bt_more);
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is shown, finish waits: isShowExit makes onInterstitialDismissed
                // close the activity once the user closes the ad.
                boolean adShown = false;
                if (interstitialAd != null) {
                    Log.d("FbAds", "btYes: to show interstitialAd isLoad=" + interstitialAd.isAdLoaded());
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        adShown = true;
                    }
                }
                mDialog.dismiss();
                isShowExit = true;
                // Without an ad there is no dismiss callback to close the activity
                if (!adShown) {
                    finish();
                }
            }
        });

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                Toast.makeText(MainActivity.this, getString(R.string.str_content_no), Toast.LENGTH_SHORT).show();
            }
        });

        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                moreApp(MainActivity.this);
            }
        });
        mDialog.show();
    }
}
