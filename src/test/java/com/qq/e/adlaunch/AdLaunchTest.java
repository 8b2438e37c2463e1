/*
 * Robolectric tests of the ad launch through its public entry, qq.show. The SDK classes expose
 * static switches (setAdAvailable, AdRepository.ads and events, Reporter.reports) that the tests
 * set and read. reset clears all of these and the AdManager singleton before each test, because
 * they are static and would carry over; it also builds a plain front activity to launch from. show
 * waits for the first stats report as the sign that start-up has run. The manifest meta-data is
 * edited through the package manager's shadow, so a setting changed in a test is what
 * AdManager.settings reads next.
 */
package com.qq.e.adlaunch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.cm.data.AdRepository;
import com.qq.e.cm.data.Reporter;
import com.qq.e.cm.model.AdInfo;
import com.qq.e.cm.util.CloseCallback;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdLaunchTest {
    private Activity front;
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void reset() {
        // Null makes the next getInstance with a context build and start a new manager.
        AdManager.instance = null;
        // backEnabled is static on AActivity, so each test starts with back allowed whatever the
        // last test left.
        AActivity.backEnabled = true;
        AdRepository.ads.clear();
        AdRepository.events.clear();
        Reporter.reports.clear();
        SplashAD.setAdAvailable(false);
        InterstitialAD.setAdAvailable(false);
        InterstitialAd.setAdAvailable(false);
        front = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, idling the main looper each time so posted work runs
        // while background threads get real time. The final assert fails if the condition never
        // held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs delayed posts that fall due. This
        // steps past AD_INTERVAL_MS, RETRY_DELAY_MS and REPORT_INTERVAL_MS without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Bundle settings() {
        String name = front.getPackageName();
        // The live meta-data bundle that AdManager.settings returns, so puts here change what the
        // next prepare reads.
        return shadowOf(front.getPackageManager()).getInternalMutablePackageInfo(name).applicationInfo.metaData;
    }

    /** Starts the ad launch as the app does and waits until its start-up has run. */
    private AdManager show() throws InterruptedException {
        qq.show(front);
        // The ReportRunnable is posted at the end of prepare, so a report means every setting has
        // been read.
        await(() -> !Reporter.reports.isEmpty());
        // A short real sleep, then an idle, lets work started with the report reach the main
        // looper.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // Null suffices here because the manager already exists.
        return AdManager.getInstance(null);
    }

    private static AdInfo ownAd() {
        AdInfo ad = new AdInfo();
        // The first image URL is a resource beside AdBitmaps, so it loads locally; BannerAd uses
        // only this first URL.
        ad.imageUrls = AdBitmaps.class.getResource("back_icon.png") + ";http://localhost/second.png";
        ad.clickUrl = "http://localhost/target";
        ad.showReport = "http://localhost/show";
        ad.clickReport = "http://localhost/click";
        return ad;
    }

    @Test
    public void adStartShowsTheSplashAndLoadsAnInterstitial() throws InterruptedException {
        InterstitialAD.setAdAvailable(true);
        AdManager manager = show();
        Intent splash = app.getNextStartedActivity();
        assertEquals(AActivity.class.getName(), splash.getComponent().getClassName());
        // The manifest's GDT app id and splash position id, joined by a comma.
        assertEquals("gdt-app,gdt-splash", splash.getStringExtra("gdt"));
        // With GDT interstitials available, one was shown during start-up.
        assertEquals(1, manager.showCount);
    }

    @Test
    public void deferredOrAnApktooChannelStartsNoAd() throws InterruptedException {
        InterstitialAD.setAdAvailable(true);
        Bundle settings = settings();
        // With deferred true no interstitial is shown. With an "apktoo" channel, none is shown and
        // no activity is started.
        settings.putBoolean("deferred", true);
        assertEquals(0, show().showCount);
        settings.putBoolean("deferred", false);
        settings.putString("channel", "store-apktoo");
        // The singleton and reports are reset by hand, so the second show() builds a new manager
        // and waits for its own first report.
        AdManager.instance = null;
        Reporter.reports.clear();
        assertEquals(0, show().showCount);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void packagedAdTypeChoosesBaiduOnlyInMode0() throws InterruptedException {
        InterstitialAD.setAdAvailable(true);
        InterstitialAd.setAdAvailable(true);
        Bundle settings = settings();
        // A packaged ad_type of "baidu" selects Baidu while ad_type_mode is unset (0); with mode
        // 1, GDT is used.
        settings.putString("ad_type", "baidu");
        AdManager manager = show();
        assertEquals("baidu", manager.adTypeName);
        // Only the chosen network's show time is set.
        assertTrue(manager.baiduShowTime > 0 && manager.gdtShowTime == 0);

        settings.putInt("ad_type_mode", 1);
        AdManager.instance = null;
        Reporter.reports.clear();
        manager = show();
        assertEquals("gdt", manager.adTypeName);
        assertTrue(manager.gdtShowTime > 0 && manager.baiduShowTime == 0);
    }

    @Test
    public void withoutGdtAdsBaiduIsTriedAndFailuresRetry() throws InterruptedException {
        InterstitialAd.setAdAvailable(true);
        AdManager manager = show();
        assertEquals(1, manager.showCount);
        assertTrue(manager.baiduShowTime > 0);

        // Both networks now fail. loadAd tries GDT, falls back to Baidu, fails again and plans a
        // retry RETRY_DELAY_MS later.
        InterstitialAd.setAdAvailable(false);
        manager.loadAd();
        // One millisecond short of the retry, GDT is made available but must not be used yet; the
        // last millisecond triggers the retry, which shows GDT.
        idleFor(AdManager.RETRY_DELAY_MS - 1);
        InterstitialAD.setAdAvailable(true);
        assertEquals(0, manager.gdtShowTime);
        idleFor(1);
        assertTrue(manager.gdtShowTime > 0);
    }

    @Test
    public void interstitialEventsAreCountedSentAndTheNextLoadPlanned() throws InterruptedException {
        InterstitialAD.setAdAvailable(true);
        AdManager manager = show();
        await(() -> AdRepository.events.size() == 2);
        // each event is sent from a thread of its own: ready (-1) and shown (0), in any order
        assertEquals(-1, AdRepository.events.get(0)[1] + AdRepository.events.get(1)[1]);
        // The bitwise AND checks a value both events share in field 0 without depending on their
        // order.
        assertEquals(9, AdRepository.events.get(0)[0] & AdRepository.events.get(1)[0]);

        // Built directly with a null ad, which is enough for the click and close callbacks.
        GdtInterstitialListener listener = new GdtInterstitialListener(manager, null);
        listener.onADClicked();
        assertEquals(1, manager.clickCount);
        await(() -> AdRepository.events.size() == 3);
        // A click counts at once and sends one more event, with code 1 in field 1.
        assertArrayEquals(new int[] {8, 1, 4}, AdRepository.events.get(2));
        // Close plans the next load AD_INTERVAL_MS later; advancing that far shows a second
        // interstitial.
        listener.onADClosed();
        idleFor(AdManager.AD_INTERVAL_MS);
        assertEquals(2, manager.showCount);
    }

    @Test
    public void statsReportCarriesKeyTagCountsDeviceAndSdk() throws InterruptedException {
        AdManager manager = show();
        String report = Reporter.reports.get(0);
        // The manifest's stats_url, then key and tag, the counts, the device fields and the sdk
        // level, in that order, with ':' in the tag encoded as %3A.
        assertTrue(report, report.startsWith("http://localhost:8080/stats?key=piano&tag=by.rendanor.musical%3A1.0"
                + "&show=0&click=0&model="));
        assertTrue(report, report.endsWith("&sdk=35"));
        // Counts are read when each report is built, so the changed clickCount appears in the next
        // report, sent after REPORT_INTERVAL_MS.
        manager.clickCount = 2;
        idleFor(AdManager.REPORT_INTERVAL_MS);
        await(() -> Reporter.reports.size() == 2);
        assertTrue(Reporter.reports.get(1).contains("&click=2&"));
    }

    @Test
    public void gdtSplashShowsUntilTheTimeoutAndTellsAdManager() throws InterruptedException {
        show();
        app.clearNextStartedActivities();
        SplashAD.setAdAvailable(true);
        // Launches the splash screen directly, with the same gdt extra the manager sends.
        Intent intent = new Intent(front, AActivity.class).putExtra("gdt", "gdt-app,gdt-splash");
        AActivity splash = Robolectric.buildActivity(AActivity.class, intent).setup().get();
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("GDT gdt-splash", ((TextView) container.getChildAt(0)).getText());
        // The GDT splash is still open at 6.9 s and finishing by 7.0 s.
        idleFor(6900);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertTrue(splash.isFinishing());
        // AD_INTERVAL_MS after the splash ends, the manager starts another AActivity.
        idleFor(AdManager.AD_INTERVAL_MS);
        assertEquals(AActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownImageSplashCountsDownReportsAndClicksThrough() throws InterruptedException {
        show();
        app.clearNextStartedActivities();
        AdRepository.ads.add(ownAd());
        // Started without extras, while SplashAD has no ad; the own ad added above is what the
        // screen shows.
        final AActivity splash = Robolectric.buildActivity(AActivity.class).setup().get();
        await(() -> splash.imageShown);
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) layout.getChildAt(0);
        TextView label = (TextView) layout.getChildAt(1);
        String seconds = label.getText().toString();
        // The label reads 3 or 4 seconds, depending on time already passed; one second later its
        // first digit is one lower.
        assertTrue(seconds, seconds.matches("[34] 秒"));
        assertEquals(AdBitmaps.adLogo, ((android.graphics.drawable.BitmapDrawable) ((ImageView) layout.getChildAt(2))
                .getDrawable()).getBitmap());
        assertEquals("http://localhost/show", Reporter.reports.get(Reporter.reports.size() - 1));
        idleFor(1000);
        assertEquals(seconds.charAt(0) - 1, label.getText().charAt(0));
        // The click comes after the screen is already finishing. SplashClickListener still starts
        // ACTION_VIEW on clickUrl and reports clickReport.
        await(splash::isFinishing);

        image.performClick();
        Intent target = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals("http://localhost/target", target.getDataString());
        assertEquals("http://localhost/click", Reporter.reports.get(Reporter.reports.size() - 1));
    }

    @Test
    public void webAdBlocksBackUntilTheBackIconShowsThenClosesOnce() {
        final int[] closed = {0};
        // The static callback counts onClose calls, to check the web ad closes only once.
        AActivity.callback = new CloseCallback() {
            public void onClose() {
                closed[0]++;
            }
        };
        // Type 1 with a url opens the web ad on that page.
        Intent intent = new Intent(front, AActivity.class).putExtra("type", 1).putExtra("url", "http://localhost/page");
        AActivity web = Robolectric.buildActivity(AActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/page", shadowOf((android.webkit.WebView) layout.getChildAt(0)).getLastLoadedUrl());
        String label = ((TextView) layout.getChildAt(1)).getText().toString();
        // The label shows 4 to 6 seconds, rounded up, and back is ignored while it counts.
        assertTrue(label, label.matches("[456]秒"));
        web.onBackPressed();
        assertFalse(web.isFinishing());

        // Advancing by the shown seconds ends WebAdCountDown, which puts the back icon in the
        // label's slot (index 1) and sets backEnabled.
        idleFor(Integer.parseInt(label.substring(0, 1)) * 1000L);
        View back = layout.getChildAt(1);
        assertTrue(back instanceof ImageView);
        // The icon's click listener from WebAdLayout calls onBackPressed, which now finishes the
        // screen.
        back.performClick();
        assertTrue(web.isFinishing());
        // A second back after finishing must not call onClose again.
        web.onBackPressed();
        assertEquals(1, closed[0]);
    }

    @Test
    public void bannerLoadsAnOwnAdWhenItsWindowBecomesVisible() throws InterruptedException {
        AdRepository.ads.add(ownAd());
        BannerAd banner = new BannerAd(front);
        final ViewGroup view = (ViewGroup) banner.getView();
        assertEquals(0, view.getChildCount());
        front.setContentView(view);
        // the window manager's part: the window becomes visible
        front.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Waits until the loaded image has been attached through the main-looper handler.
        await(() -> view.getChildCount() == 1);
        assertTrue(((ImageView) view.getChildAt(0)).getDrawable() != null);
    }
}
