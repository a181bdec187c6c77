/*
 * Robolectric tests that launch MainActivity with a chosen launch count and check its behaviour
 * through view clicks, shadowed platform services and the ad classes' callbacks. Each test writes
 * the stored count, builds the activity through setup so onCreate reads it, then acts on views
 * bound as fields. The InterstitialAd used here reports loaded at once and posts its dismissal to
 * the main looper, so whatever the activity does on dismissal happens only when the looper is
 * idled; tests idle, or deliberately do not, to observe both moments. Dialogs are told apart by a
 * button each test expects in them.
 */
package com.caldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Search words are appended to this path with spaces turned into hyphens, as "la bamba" yields
     * SEARCH_PAGE + "la-bamba".
     */
    private static final String SEARCH_PAGE = "https://www.damemusica.net/descargar-musica/";
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.caldador";

    /**
     * One Application serves every activity built in a test, so its preferences, granted
     * permissions and shadowed services are shared between them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs what is posted to the main looper; ButterKnife's click debounce is re-armed there. */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The count is written before the activity is built because onCreate reads it; the activity
     * then stores it plus one, so start(0) leaves 1 and stands for the first launch, start(1) for
     * the second.
     */
    private MainActivity start(int launchCount) {
        // commit is synchronous, so the value is stored before buildActivity runs.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putInt("Count_run_app", launchCount).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Without idling, a second click later in the same test would fall inside the debounce window
     * and be dropped.
     */
    private void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Read afresh at each check rather than kept, so it reflects whatever ad object the private
     * field holds at that moment.
     */
    private static InterstitialAd interstitial(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    /**
     * Null until the web view has loaded some URL, which the keyboard-action test relies on.
     */
    private String lastUrl(MainActivity activity) {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    /**
     * These tests recognise the rate dialog by bt_later and the exit dialog by bt_more; the
     * assertion fails on no dialog, a hidden one, or one without that button.
     */
    private Dialog shownDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing() && dialog.findViewById(buttonId) != null);
        return dialog;
    }

    @Test
    public void startBindsViewsShowsSplashLoadsAdsAndCountsLaunch() throws Exception {
        MainActivity activity = start(0);

        assertEquals(View.VISIBLE, activity.mViewSplash.getVisibility());
        assertTrue(activity.mAdsViewContainer.getChildAt(0) instanceof AdView);
        assertTrue(interstitial(activity).isAdLoaded());
        // Stored count 0 from start(0) becomes 1 after one launch.
        assertEquals(1, app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("Count_run_app", 0));

        // With the permission not granted, RxPermissions asks through its fragment and Robolectric
        // records the request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Passing the recorded code to the activity lets FragmentActivity route the result to the
        // asking fragment, whose subject emits false and leads to the str_permision toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.str_permision), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionIsNotAskedAgain() {
        // Granted before launch, so RxPermissions answers true at once without any fragment
        // request, and no toast follows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start(0);

        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void searchHidesKeyboardShowsAdAndLoadsSearchPage() throws Exception {
        MainActivity activity = start(0);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the later check proves the search hid it.
        keyboard.showSoftInput(activity.mEtUrl, 0);
        activity.mEtUrl.setText("la bamba");

        // No idle here: the interstitial has been shown but its posted dismissal has not run, so
        // isAdLoaded stays false until the idle below lets the activity load a new one.
        activity.mViewGo.performClick();

        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertFalse("the loaded interstitial is shown", interstitial(activity).isAdLoaded());
        assertEquals(View.GONE, activity.mViewSplash.getVisibility());
        assertEquals(SEARCH_PAGE + "la-bamba", lastUrl(activity));
        idle();
        assertTrue("a new interstitial is loaded after dismissal", interstitial(activity).isAdLoaded());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webAddressLoadsWithSchemeAddedOnlyWhenMissing() {
        MainActivity activity = start(0);

        activity.mEtUrl.setText("www.example.com/song");
        click(activity.mViewGo);
        assertEquals("http://www.example.com/song", lastUrl(activity));

        activity.mEtUrl.setText("https://example.com");
        click(activity.mViewGo);
        assertEquals("https://example.com", lastUrl(activity));
    }

    @Test
    public void onlyTheKeyboardSearchActionSearches() {
        MainActivity activity = start(0);
        activity.mEtUrl.setText("salsa");

        // DONE is ignored, so nothing has loaded and lastUrl is still null; only SEARCH runs the
        // search.
        activity.mEtUrl.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(lastUrl(activity));

        activity.mEtUrl.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(SEARCH_PAGE + "salsa", lastUrl(activity));
    }

    @Test
    public void finishedPageShowsItsUrl() {
        MainActivity activity = start(0);
        WebView webView = activity.mWebView;

        // The client is called directly with a finished page; the address field should then show
        // that URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.damemusica.net/top");

        assertEquals("http://www.damemusica.net/top", activity.mEtUrl.getText().toString());
    }

    @Test
    public void navigationButtonsDriveTheWebView() {
        MainActivity activity = start(0);
        // Two history entries give goBack and goForward something to move through; the shadow
        // counts each call, and each move empties the address field.
        shadowOf(activity.mWebView).pushEntryToHistory("http://a.example/");
        shadowOf(activity.mWebView).pushEntryToHistory("http://b.example/");

        activity.mEtUrl.setText("x");
        click(activity.mVieawBack);
        assertEquals(1, shadowOf(activity.mWebView).getGoBackInvocations());
        assertEquals("", activity.mEtUrl.getText().toString());

        activity.mEtUrl.setText("x");
        click(activity.mViewFoward);
        assertEquals(1, shadowOf(activity.mWebView).getGoForwardInvocations());
        assertEquals("", activity.mEtUrl.getText().toString());

        // Home loads the site root.
        click(activity.mViewHome);
        assertEquals("http://www.damemusica.net/", lastUrl(activity));

        click(activity.mViewRefresh);
        assertEquals(1, shadowOf(activity.mWebView).getReloadInvocations());

        activity.mEtUrl.setText("x");
        click(activity.mViewClear);
        assertEquals("", activity.mEtUrl.getText().toString());
    }

    @Test
    public void linkWithMimeTypeIsDownloadedAndOtherLinksLoad() {
        MainActivity activity = start(0);
        // Extensions resolve only through mappings registered here; mp3 maps to audio/mpeg, so
        // song.mp3 is intercepted (true) and queued with DownloadManager.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("html", "text/html");
        WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "http://www.damemusica.net/files/song.mp3"));

        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(app.getString(R.string.str_download), shadowOf(request).getDescription());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file is saved under APP_DIR by its own name, giving Downloads/com.caldador/song.mp3.
        assertEquals(new File(downloadsDir, "com.caldador/song.mp3").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(new File(downloadsDir, "com.caldador").getPath(), MainActivity.APP_DIR);

        // A path with no extension and an .html page both load in the web view (false), even
        // though html has a mapping here, and the queue still holds only the one request.
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, "http://www.damemusica.net/artist"));
        assertFalse(client.shouldOverrideUrlLoading(activity.mWebView, "http://www.damemusica.net/artist/index.html"));
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void downloadsScreenListsTheFolderAndOpensATappedSong() throws Exception {
        // Sets the external storage root to the folder the public Downloads path is built under,
        // so APP_DIR lies inside external storage when FileProvider turns a file into a content
        // Uri.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
        MainActivity activity = start(0);

        click(activity.mViewDownload);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), screen.getComponent().getClassName());
        // Built before the folder exists: listFiles returns null and the screen falls back to an
        // empty array.
        ListView empty = listOf(Robolectric.buildActivity(FileManagerActivity.class, screen).setup().get());
        assertEquals("no folder yet: empty", 0, empty.getCount());

        File folder = new File(MainActivity.APP_DIR);
        // mkdirs returning true also proves the folder did not exist yet.
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "a.mp3").createNewFile());
        assertTrue(new File(folder, "b.mp3").createNewFile());
        // A fresh screen is needed because the file list is read only in onCreate.
        FileManagerActivity fileManager = Robolectric.buildActivity(FileManagerActivity.class, screen).setup().get();
        ListView list = listOf(fileManager);
        assertEquals(2, list.getCount());

        // Clicking position 0 runs the item listener, which opens that file with ACTION_VIEW.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(fileManager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        // listFiles guarantees no order, so the expected name comes from the list itself rather
        // than "a.mp3"; the type comes from the extension after the last dot, lower-cased, here
        // "mp3" giving audio/mpeg.
        assertTrue(open.getData().getPath().endsWith("/" + list.getItemAtPosition(0)));
        assertEquals("audio/mpeg", open.getType());
    }

    private static ListView listOf(FileManagerActivity activity) {
        // FileManagerActivity sets a bare ListView as its whole content view, so it is the first
        // child of the content frame.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void shareOpensChooserWithStoreLink() {
        MainActivity activity = start(0);

        click(activity.mViewShare);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensOnSecondLaunchAndYesStopsItForGood() {
        // Stored count 1 means the second launch; idling the looper one second lets the delayed
        // rate dialog appear.
        MainActivity activity = start(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Yes opens the store page and dismisses the dialog.
        shownDialog(R.id.bt_later).findViewById(R.id.bt_yes).performClick();

        assertEquals(STORE_PAGE, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        start(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getShownDialogs accumulates over the test, so a size of 1 means the later launch added
        // no dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratePromptsOnLaunchesTwoToFourOnly() {
        // The first launch, stored count 0, shows no dialog even after a second; stored count 3,
        // the fourth launch, does.
        start(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("first launch", ShadowDialog.getShownDialogs().isEmpty());

        start(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shownDialog(R.id.bt_later);
    }

    @Test
    public void rateButtonOpensDialogWhoseNoThanksAndLaterCloses() {
        MainActivity activity = start(0);

        // The rate button opens the dialog whatever the launch count; "no" closes it with a toast,
        // "later" closes it silently, so the toast count stays at 1.
        click(activity.viewRate);
        Dialog dialog = shownDialog(R.id.bt_later);
        dialog.findViewById(R.id.bt_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.str_content_no), ShadowToast.getTextOfLatestToast());

        click(activity.viewRate);
        dialog = shownDialog(R.id.bt_later);
        dialog.findViewById(R.id.bt_later).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void backGoesBackInHistoryThenExitShowsAdAndFinishesOnDismissal() {
        MainActivity activity = start(0);
        // While the page can go back, back navigates the web view and no exit dialog opens.
        shadowOf(activity.mWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.mWebView).getGoBackInvocations());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        shadowOf(activity.mWebView).setCanGoBack(false);
        activity.onBackPressed();
        // Yes on the exit dialog shows the interstitial; finishing waits for its dismissal, which
        // runs only at the idle below.
        shownDialog(R.id.bt_more).findViewById(R.id.bt_yes).performClick();
        assertFalse("waits for the ad to close", activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithoutLoadedAdFinishesAtOnce() {
        MainActivity activity = start(0);
        activity.mEtUrl.setText("salsa");
        // Without idling, the interstitial shown by this search has not been dismissed and no new
        // one is loaded, so yes on the exit dialog finds no loaded ad and finishes immediately.
        activity.mViewGo.performClick();

        activity.onBackPressed();
        shownDialog(R.id.bt_more).findViewById(R.id.bt_yes).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitNoThanksAndMoreOpensDeveloperPage() {
        MainActivity activity = start(0);

        activity.onBackPressed();
        // "No" closes with a toast; "more" then opens the developer page and leaves the activity
        // running.
        shownDialog(R.id.bt_more).findViewById(R.id.bt_no).performClick();
        assertEquals(app.getString(R.string.str_content_no), ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        shownDialog(R.id.bt_more).findViewById(R.id.bt_more).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample Developer",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesWebViewAndDestroyEndsAds() throws Exception {
        // Built without start so the controller can drive pause, resume and destroy; the stored
        // launch count does not matter here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView webView = activity.mWebView;
        AdView banner = (AdView) activity.mAdsViewContainer.getChildAt(0);
        InterstitialAd interstitial = interstitial(activity);

        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // If the activity destroyed both ads on its way down, their listeners are null and loadAd
        // reaches no callback, so nothing is logged under FbAds.
        controller.pause().stop().destroy();
        ShadowLog.clear();
        banner.loadAd();
        interstitial.loadAd();
        assertTrue("no callback reaches a destroyed ad", ShadowLog.getLogsForTag("FbAds").isEmpty());
    }

    @Test
    public void unbindClearsBindingsOnce() {
        MainActivity activity = start(0);
        // A second binding on the already bound activity binds the same fields again and gives
        // this test an unbinder to call.
        MainActivity_ViewBinding binding = new MainActivity_ViewBinding(activity);
        // The view is kept because unbind nulls the field.
        View go = activity.mViewGo;

        binding.unbind();

        assertNull(activity.mEtUrl);
        assertNull(activity.mWebView);
        assertNull(activity.viewRate);
        assertFalse(go.hasOnClickListeners());
        // A binding clears once; the second unbind throws IllegalStateException.
        assertThrows(IllegalStateException.class, binding::unbind);
    }
}
