package net.youmi.android.spotad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.privelor.sexbook.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The ad SDK's example: a host app's part and no more. It grants the manifest's permissions, as
 * install does, asks the SDK for the ad list (which chains the preload of the next ad), waits
 * until an ad is ready and starts AdActivity. From there the start (Start) applies -Dactions,
 * prints the screens and saves them. Run it against the ad server stand-in as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SpotAdManager.loadSpotAdFromServer(host, 2, null);
        // the preload runs on the SDK's own thread
        for (int i = 0; i < 1200 && SpotAdManager.getCurrentSpotAd() == null && Start.running(false); i++) {
            Thread.sleep(50);
        }
        SpotAdConfig ad = SpotAdManager.getCurrentSpotAd();
        System.out.println(ad == null ? "no ad was ready"
                : "ad ready: " + ad.getContent() + ", show mode " + ad.getShowMode());
        System.setProperty("activity", AdActivity.class.getName());
        new Start().run();
    }
}
