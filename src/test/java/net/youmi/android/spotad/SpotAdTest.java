/*
 * Tests drive the ad SDK against AdServer, which the JVM's http.proxyHost and http.proxyPort
 * settings make the target of every plain-HTTP request, so the SDK's URLs reach the loopback
 * server unchanged. setUp clears the SDK's static state and builds a host activity. A test then
 * calls serve to write an inventory and start the server, and usually preload to fetch the list
 * and wait for a prepared ad. waitFor polls while pumping the main looper, because results arrive
 * from background threads and posted callbacks. tearDown waits for worker threads before stopping
 * the server and clearing the proxy settings.
 */
package net.youmi.android.spotad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The ad SDK against the ad server stand-in, reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotAdTest {

    /**
     * Static, so it keeps counting across the tests of one JVM run; together with nanoTime it
     * makes each test's base URL unique.
     */
    private static int round = 0;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Stays null in tests that never call serve, which is why tearDown checks it.
     */
    private AdServer server;
    private Activity host;
    private String base;

    @Before
    public void setUp() {
        // the SDK keeps its database helper and current ad in statics, which outlive a test here
        ReflectionHelpers.setStaticField(SpotAdDatabase.class, "dbHelper", null);
        // Cleared so that preload's wait only succeeds on an ad prepared during this test.
        SpotAdManager.currentSpotAd = null;
        // as Android grants the manifest's permissions at install, with storage mounted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // resource URLs differ from test to test, so no picture comes from an earlier test's cache
        base = "http://res.adserver.example/" + (++round) + "-" + System.nanoTime() + "/";
    }

    @After
    public void tearDown() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads created without a name are called Thread-N; joining them, at most 5 s each,
            // lets the SDK's background work finish against this test's server and proxy settings
            // before they are torn down.
            if (t.getName().matches("Thread-\\d+")) {
                t.join(5000);
            }
        }
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Inventory lines of one picture ad, shown portrait (dt 2) unless other lines follow. */
    private String[] ad(String id, int seconds, int showings) {
        // Entries are "key=value" and their positions matter: 0 csd, 1 e, 2 t, 3 dt, 4 pu, 5
        // pufile, 6 tu, 7 v, 8 d, 9 p, 10 n. Other tests cut or replace entries by index.
        return new String[] {id + ".csd=csd-" + id, id + ".e=e-" + id, id + ".t=5", id + ".dt=2",
                id + ".pu=" + base + id + ".png", id + ".pufile=ad1-portrait.png",
                id + ".tu=http://landing.example/" + id + ".html", id + ".v=http://download.example/" + id + ".apk", id + ".d=http://report.example/" + id,
                id + ".p=" + seconds, id + ".n=" + showings};
    }

    /**
     * Arrays are applied in order, so a later entry overwrites the same key. newFile fails if
     * inventory.properties already exists, so serve can run only once per test.
     */
    private void serve(String ids, String[]... ads) throws Exception {
        Properties inventory = new Properties();
        inventory.setProperty("rsd", "Test ads");
        inventory.setProperty("t", "3600");
        inventory.setProperty("ads", ids);
        for (String[] ad : ads) {
            for (String line : ad) {
                inventory.setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        File file = folder.newFile("inventory.properties");
        try (java.io.Writer out = Files.newBufferedWriter(file.toPath())) {
            inventory.store(out, null);
        }
        // Both pictures are copied whatever the inventory names, because AdServer resolves file
        // names against the inventory's folder.
        for (String picture : new String[] {"ad1-portrait.png", "ad2.gif"}) {
            Files.copy(Paths.get("stubs/adserver", picture), folder.getRoot().toPath().resolve(picture));
        }
        server = new AdServer(file);
        // Port 0 takes a free port, and the proxy is pointed at whichever port the server got.
        int port = server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1200 passes of 50 ms, about 60 s. Each pass runs the main looper's pending
        // tasks, since posted callbacks do not run on their own here.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private SpotAdConfig preload() throws InterruptedException {
        SpotAdManager.loadSpotAdFromServer(host, 1, null);
        SpotAdManager.prepareNextSpotAd(host, 1, null);
        waitFor(() -> SpotAdManager.getCurrentSpotAd() != null);
        return SpotAdManager.getCurrentSpotAd();
    }

    private static View screen(Activity activity) {
        // The first child of the content frame is the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void adListIsStoredAndAPreloadChained() throws Exception {
        serve("ad1,ad2", ad("ad1", 8, 3), ad("ad2", 8, 3));
        SpotAdManager.loadSpotAdFromServer(host, 2, null);
        // The wait is on the current ad, which the preload chained after the list load sets, so
        // the stored list is complete by then.
        waitFor(() -> SpotAdManager.getCurrentSpotAd() != null);
        ArrayList<SpotAdConfig> stored = SpotAdDatabase.loadSpotAdsFromDb(host);
        assertEquals(2, stored.size());
        SpotAdConfig first = stored.get(0);
        assertEquals("ad1", first.getContent());
        assertEquals("csd-ad1", first.getLocalPath());
        assertEquals("e-ad1", first.getIconUrl());
        assertEquals("Test ads", first.getTitle());
        // The assertions pin down how inventory keys map to getters: csd to getLocalPath, e to
        // getIconUrl, the list's rsd to getTitle, dt to getOrientationMode, and p (8 seconds) to
        // getAdType.
        assertEquals(base + "ad1.png", first.getPortraitUrl());
        assertEquals("http://landing.example/ad1.html", first.getLandingUrl());
        assertEquals(2, first.getOrientationMode());
        assertEquals(8, first.getAdType());
    }

    @Test
    public void preloadCachesThePictureAndKeepsTheAdAsNext() throws Exception {
        // v and d are optional
        String[] ad = ad("ad1", 8, 3);
        // copyOf keeps entries 0 to 6 (csd to tu) and copyOfRange keeps 9 and 10 (p and n), so v
        // and d are left out.
        serve("ad1", Arrays.copyOf(ad, 7), Arrays.copyOfRange(ad, 9, ad.length));
        // a cache over its 50 MB gives up its oldest files first
        String cache = ReflectionHelpers.getField(CacheSpecs.adTextCache, "cachePath");
        File old = new File(cache, "old");
        File recent = new File(cache, "recent");
        for (File file : new File[] {old, recent}) {
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // 30 << 20 is 31,457,280 bytes. Two such files make 60 MB, over the 50 MB limit,
                // and the one dated a day back must go while the recent one stays.
                out.setLength(30 << 20);
            }
        }
        assertTrue(old.setLastModified(System.currentTimeMillis() - 86400000L));
        SpotAdConfig next = preload();
        assertEquals("ad1", next.getContent());
        assertFalse(old.exists());
        // delete returning true proves the recent file survived the preload.
        assertTrue(recent.delete());
        long size = new File("stubs/adserver/ad1-portrait.png").length();
        // The cache names a file by the MD5 of its URL, and both copies must match the stub
        // picture's size byte for byte.
        assertEquals(size, new File(cache, Crypto.md5(base + "ad1.png")).length());
        assertEquals(size, host.getFileStreamPath("AA41683770274A13A1EF89E80874D3E7").length());
        Properties saved = new Properties();
        try (FileInputStream in = host.openFileInput("YOUR_PROPERTIES_KEY")) {
            saved.load(in);
        }
        assertEquals("ad1", saved.getProperty("adid"));
        assertEquals("csd-ad1", saved.getProperty("csd"));

        // a picture download cut off midway leaves nothing in the cache and hands on no stream
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // This one-shot server reads request lines up to the blank line, promises a 0x1000 =
            // 4096-byte chunk, and sends only 2000 bytes. Closing the socket then cuts the
            // download off. Exceptions are swallowed because the client may hang up first.
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\n".getBytes());
                    socket.getOutputStream().write(new byte[2000]);
                } catch (Exception e) {
                }
            }).start();
            // Only the proxy port changes, so the request for cut.png goes to the cutting socket.
            System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
            assertNull(AdImageManager.openCachedAdImage(host, base + "cut.png"));
            assertFalse(new File(cache, Crypto.md5(base + "cut.png")).exists());
        }
    }

    @Test
    public void invalidRowsAreDeletedAndTheLastShownAdIsNotPreloadedAgain() throws Exception {
        serve("ad1", ad("ad1", 8, 3));
        // The list load is not waited for here; the checks below concern only how the database
        // treats the row inserted next.
        SpotAdManager.loadSpotAdFromServer(host, 1, null);
        SpotAdConfig broken = new SpotAdConfig();
        broken.setContent("broken");
        broken.setLocalPath("csd");
        broken.setTitle("rsd");
        broken.setIconUrl("e");
        // No picture URLs or orientation are set. The insert still accepts this row, but loading
        // drops it, and the raw row count confirms the delete reached storage.
        broken.setLandingUrl("http://landing.example/");
        assertTrue(SpotAdDatabase.insertSpotAd(host, broken));
        assertEquals(1, SpotAdDatabase.loadSpotAdsFromDb(host).size());
        // Opened directly so that the table itself is counted, not the filtered list.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.getDatabasePath("E610C8C6ABB843F6AD58DAEFFCF02B0F").getPath(), null, 0);
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(db, "spotAds"));
        db.close();

        // The second argument names the ad shown last. With ad1 named, the only row is skipped and
        // no ad becomes current. Naming another id lets ad1 be picked.
        new PreloadAdTask(host, "ad1", 0).run();
        assertNull(SpotAdManager.getCurrentSpotAd());
        new PreloadAdTask(host, "ad0", 0).run();
        assertEquals("ad1", SpotAdManager.getCurrentSpotAd().getContent());
    }

    @Test
    public void adScreenShowsTheAdCountsDownAndAppliesTheShowReport() throws Exception {
        // p=1 and n=1: one second on screen and a single showing allowed.
        serve("ad1", ad("ad1", 1, 1));
        preload();
        // Only created, not started, so the countdown starts while the view is still detached.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).create();
        AdActivity screen = controller.get();
        assertTrue(screen(screen) instanceof AdView);
        AdView adView = (AdView) screen(screen);
        // the first countdown tick comes before the screen is attached: the thread ended or the tick is held
        waitFor(() -> !adView.countdown.running || ReflectionHelpers.getField(adView.closeButton, "mRunQueue") != null);
        controller.start().resume().visible();
        // The background is a bitmap, and its pixel at (1, 1) must have the stub picture's colour.
        assertEquals(Color.rgb(0, 150, 136), ((BitmapDrawable) adView.getBackground()).getBitmap().getPixel(1, 1));
        // one showing allowed: the report says none is left, and the ad is deleted
        waitFor(() -> server.reports("ad1") == 1 && SpotAdDatabase.loadSpotAdsFromDb(host) == null);
        // The one-second countdown ends and closes the screen.
        waitFor(screen::isFinishing);

        SpotAdManager.currentSpotAd = null;
        // With no current ad, the screen finishes right at setup.
        assertTrue(Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void animatedAdPlaysTheGifsFramesAndABrokenGifClosesTheScreen() throws Exception {
        String[] ad = ad("ad6", 3, 3);
        // Index 2 is t and index 5 is pufile, so the ad uses show mode 6 and the GIF picture.
        ad[2] = "ad6.t=6";
        ad[5] = "ad6.pufile=ad2.gif";
        serve("ad6", ad);
        preload();
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity screen = controller.get();
        SpotAdImageView view = (SpotAdImageView) ((ViewGroup) screen(screen)).getChildAt(0);
        // frame 1 takes the global colour table, frames 2 and 3 their own
        assertEquals(3, view.buffers.getFrameCount());
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), view.buffers.frames.get(0).getPixel(63, 95));
        assertEquals(Color.rgb(0xFD, 0xD8, 0x35), view.buffers.frames.get(2).getPixel(0, 0));
        waitFor(() -> view.frame != null);
        int shown = view.frame.getPixel(0, 0);
        // A change in the top-left pixel proves the animation moved past the first frame it drew.
        waitFor(() -> view.frame.getPixel(0, 0) != shown);
        assertFalse(screen.isFinishing());
        controller.pause().stop().destroy();

        byte[] gif = Files.readAllBytes(Paths.get("stubs/adserver/ad2.gif"));
        try (java.io.OutputStream out = host.openFileOutput("AA41683770274A13A1EF89E80874D3E7", 0)) {
            // The file checked earlier to hold the cached picture's bytes gets the GIF without its
            // last 40 bytes, so a fresh screen must fail to decode it and finish.
            out.write(gif, 0, gif.length - 40);
        }
        assertTrue(Robolectric.buildActivity(AdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void interlacedGifRowsLandInPlace() throws Exception {
        // ImageIO writes interlaced GIFs: rows 0, 8, ... come first, then 4, 12, ..., 2, 6, ..., 1, 3, ...
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(3, 11, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF, 0x000000};
        for (int row = 0; row < 11; row++) {
            for (int col = 0; col < 3; col++) {
                image.setRGB(col, row, colours[row % 5]);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "gif", out);
        LzwBuffers buffers = new LzwBuffers();
        new LzwGifDecoder().read(out.toByteArray(), buffers);
        for (int row = 0; row < 11; row++) {
            // getPixel returns ARGB, hence the opaque alpha added to each RGB value.
            assertEquals(0xFF000000 | colours[row % 5], buffers.frames.get(0).getPixel(2, row));
        }
    }

    @Test
    public void confirmedClickOpensTheLandingPageAndItsBarCloses() throws Exception {
        // n=5 leaves showings to spare, so the reports do not delete the ad mid-test.
        serve("ad1", ad("ad1", 8, 5));
        preload();
        AdActivity screen = Robolectric.buildActivity(AdActivity.class).setup().get();
        AdView adView = (AdView) screen(screen);
        adView.performClick();
        assertTrue(adView.countdown.paused);
        // The negative button dismisses the dialog, and the countdown resumes once the looper
        // runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adView.countdown.paused);

        adView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(adView.countdown.running);
        WebAdView page = (WebAdView) screen(screen);
        WebView web = (WebView) page.getChildAt(0);
        assertEquals("http://landing.example/ad1.html", shadowOf(web).getLastLoadedUrl());
        // The server counts both /shw and /clk against the ad whose picture it served last, so the
        // showing plus the click make 2.
        waitFor(() -> server.reports("ad1") == 2);
        ViewGroup bar = page.toolbar;
        // The bar's last child is the button that closes the screen.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
    }
}
