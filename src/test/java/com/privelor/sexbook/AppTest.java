/*
 * Drives the app's screens as a user would and checks what results. Each test starts the main
 * activity or the reader through Robolectric, feeds it touches, clicks, menu picks and dialog
 * buttons, and reads back texts, pixels, preferences and files. The helpers share one pattern:
 * act, then idle the main looper so that posted work runs before the assertions. startApp waits
 * for the first-run thread by polling a preference it writes, and openReader accepts the agreement
 * first so that no dialog covers the reader. Tests that change the default locale rely on
 * restoreLocale to undo it.
 */
package com.privelor.sexbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Locale;

/**
 * The app, through its own screens as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Captured once when the class loads, before any test sets a locale, so restoreLocale can put
     * the JVM's original back.
     */
    private static final Locale LOCALE = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Runs after every test, so a locale set by one test does not change the language another
        // test sees.
        Locale.setDefault(LOCALE);
    }

    private static void idle() {
        // Runs everything posted to the main thread, such as click handlers and dialog dismissals,
        // so the assertions see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void acceptAgreement() {
        // Stores the preference that the agreement test shows stays false after a refusal, so
        // later starts skip the dialog. commit writes before returning, ahead of the activity's
        // read.
        RuntimeEnvironment.getApplication().getSharedPreferences("eula", Activity.MODE_PRIVATE)
                .edit().putBoolean("eula.accepted", true).commit();
    }

    private static SexBook startApp() throws InterruptedException {
        SexBook app = Robolectric.buildActivity(SexBook.class).setup().get();
        idle();
        // first-run setup runs on its own thread
        for (int i = 0; i < 600 && app.getSharedPreferences("leeego_cfg", 0).getInt("sgfFileInsted", 0) != 9; i++) {
            Thread.sleep(50);
        }
        return app;
    }

    private static PlayGoW2 openReader() throws InterruptedException {
        acceptAgreement();
        startApp();
        // Built after startApp has waited out the setup, so the copied book is in place when the
        // reader loads its first page.
        PlayGoW2 reader = Robolectric.buildActivity(PlayGoW2.class).setup().get();
        draw(reader.findViewById(R.id.tileView));
        return reader;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // The three events share one time and send a single move straight to the end point, so a
        // tap is a down, a move and an up at one spot.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    private static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    @Test
    public void agreementAcceptIsRememberedRefuseAndCancelClose() throws Exception {
        SexBook first = startApp();
        // On a fresh install the agreement is the latest AlertDialog created during startApp.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("End-user licence agreement"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(first.isFinishing());
        // Clearing the dialog record lets the null check below prove that the second start showed
        // no agreement.
        ShadowDialog.reset();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());

        // Clearing the eula preferences brings the agreement back for the refuse and cancel cases.
        RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).edit().clear().commit();
        SexBook refused = startApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(refused.isFinishing());
        SexBook cancelled = startApp();
        // Back on the dialog counts as cancel and, like refusing, finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertTrue(cancelled.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).getBoolean("eula.accepted", false));
    }

    @Test
    public void agreementTextIsChineseOutsideEnglish() throws Exception {
        Locale.setDefault(Locale.CHINA);
        startApp();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("最终用户许可协议"));
    }

    @Test
    public void setupCopiesTheBookOnce() throws Exception {
        SexBook app = startApp();
        // The book is a database file in the app's database folder, where the first-run setup puts
        // it.
        File book = app.getDatabasePath("sexbook.db");
        assertTrue(book.length() > 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "leeego").isDirectory());
        assertEquals(1, app.getSharedPreferences("leeego_cfg", 0).getInt("deviceLevel", 0));
        assertTrue(book.delete());
        // A second start finds setup already marked done and copies nothing, so the deleted file
        // stays gone.
        startApp();
        assertFalse(book.exists());
        // without the copied book the reader's helper makes both tables, empty, with its columns
        BookDbHelper pages = new BookDbHelper(app);
        assertEquals(0, DatabaseUtils.queryNumEntries(pages.getReadableDatabase(), "sexbook100", "starttime is null and duration is null")
                + DatabaseUtils.queryNumEntries(pages.getReadableDatabase(), "apicture100"));
        pages.close();
        assertTrue(book.delete());
        // a first run that can't make its folder is not marked done, so the next start copies the book
        app.getSharedPreferences("leeego_cfg", 0).edit().clear().commit();
        File storage = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing/card").toPath());
        // run() is called directly on the test thread, so its outcome can be checked at once with
        // no polling.
        new InitTask(app).run();
        // 0 means setup is not marked done, so startApp below runs it again and its polling waits
        // for the new copy.
        assertEquals(0, app.getSharedPreferences("leeego_cfg", 0).getInt("sgfFileInsted", 0));
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        startApp();
        assertTrue(book.length() > 0);
    }

    @Test
    public void helpTapsOpenReaderAboveAndManualInBottomQuarter() throws Exception {
        acceptAgreement();
        SexBook app = startApp();
        View help = app.helpView;
        // A tap at 90% of the height falls in the bottom quarter and asks for the manual by
        // action; taps at 60% and at the top-left corner open the reader by class.
        touch(help, help.getWidth() / 2f, help.getHeight() * 0.9f, help.getWidth() / 2f, help.getHeight() * 0.9f);
        Intent manual = shadowOf(app).getNextStartedActivity();
        assertEquals("com.privelor.sexbook.USERMANUAL", manual.getAction());
        // The manual intent is implicit, so the package manager must map its action to
        // UserManualWnd.
        assertEquals(UserManualWnd.class.getName(), app.getPackageManager().resolveActivity(manual, 0).activityInfo.name);
        touch(help, help.getWidth() / 2f, help.getHeight() * 0.6f, help.getWidth() / 2f, help.getHeight() * 0.6f);
        assertEquals(PlayGoW2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        touch(help, 10, 10, 10, 10);
        assertEquals(PlayGoW2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readerShowsTitleTextAndPictureOfFirstPage() throws Exception {
        PlayGoW2 reader = openReader();
        // The title reads 第N页, with N counting pages from 1.
        assertEquals("第1页", text(reader, R.id.textViewTop));
        assertEquals("这是本书第1页的正文，共十四页。", text(reader, R.id.textView));
        View tile = reader.findViewById(R.id.tileView);
        Bitmap picture = draw(tile);
        assertEquals(Color.rgb(220, 20, 60), picture.getPixel(tile.getWidth() - 1, 10));
    }

    @Test
    public void buttonsTurnPagesClampedAtBothEnds() throws Exception {
        PlayGoW2 reader = openReader();
        press(reader, R.id.gobackBtn);
        // pageNumber runs from 61610001 for page 1 to 61610014 for page 14, so going back on page
        // 1 leaves it unchanged.
        assertEquals(61610001, reader.pageNumber);
        press(reader, R.id.P2Mmode);
        press(reader, R.id.P2Mmode);
        // Two forward presses from page 1 give page 3, and its picture replaces page 1's.
        assertEquals("第3页", text(reader, R.id.textViewTop));
        assertEquals(Color.rgb(255, 215, 0), draw(reader.findViewById(R.id.tileView)).getPixel(5, 5));
        press(reader, R.id.gobackBtn);
        assertEquals("第2页", text(reader, R.id.textViewTop));
        // Fifteen presses from page 2 would go past page 14 without clamping, yet the number stops
        // at 61610014.
        for (int i = 0; i < 15; i++) {
            press(reader, R.id.P2Mmode);
        }
        assertEquals(61610014, reader.pageNumber);
        assertEquals("第14页", text(reader, R.id.textViewTop));
    }

    @Test
    public void swipesOnThePictureTurnPages() throws Exception {
        PlayGoW2 reader = openReader();
        View tile = reader.findViewById(R.id.tileView);
        float w = tile.getWidth();
        // A right-to-left drag goes back and a left-to-right drag goes forward, so the first drag,
        // made on page 1, changes nothing.
        touch(tile, w - 10, 50, 10, 50);
        assertEquals(61610001, reader.pageNumber);
        touch(tile, 10, 50, w - 10, 50);
        assertEquals("第2页", text(reader, R.id.textViewTop));
        draw(tile);
        touch(tile, 10, 50, w - 10, 50);
        assertEquals("第3页", text(reader, R.id.textViewTop));
        draw(tile);
        touch(tile, w - 10, 50, 10, 50);
        assertEquals("第2页", text(reader, R.id.textViewTop));
        // a short or slanted drag turns no page
        draw(tile);
        // A drag from 10 to a quarter of the width is too short, and the next one climbs about
        // half as far as it moves across, so the page stays at 2.
        touch(tile, 10, 50, w / 4, 50);
        touch(tile, 10, 10, w - 10, w / 2);
        assertEquals(61610002, reader.pageNumber);
        // a redraw while the finger is down ends no swipe
        long t = SystemClock.uptimeMillis();
        // Events are sent by hand here so that a draw can come between down and move. No up is
        // ever sent, yet the move alone turns to page 3.
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 50, 0));
        draw(tile);
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w - 10, 50, 0));
        idle();
        assertEquals("第3页", text(reader, R.id.textViewTop));
    }

    @Test
    public void menuTurnsPagesClampedAtBothEnds() throws Exception {
        PlayGoW2 reader = openReader();
        // Menu item 2 goes back and item 1 goes forward, both clamped like the buttons.
        shadowOf(reader).clickMenuItem(2);
        assertEquals(61610001, reader.pageNumber);
        shadowOf(reader).clickMenuItem(1);
        assertEquals("第2页", text(reader, R.id.textViewTop));
        shadowOf(reader).clickMenuItem(2);
        assertEquals("第1页", text(reader, R.id.textViewTop));
        // Setting the field straight to the last page tests the forward clamp without thirteen
        // clicks.
        reader.pageNumber = 61610014;
        shadowOf(reader).clickMenuItem(1);
        assertEquals(61610014, reader.pageNumber);
    }

    @Test
    public void aboutAndUpgradePopupsCloseOnTap() throws Exception {
        PlayGoW2 reader = openReader();
        // gotoBtn shows the about text and passBtn the upgrade text in the same popup, which a tap
        // on its text closes.
        press(reader, R.id.gotoBtn);
        assertTrue(reader.explainWnd.popup.isShowing());
        assertEquals(reader.getString(R.string.aboutInfo), reader.explainWnd.explainText.getText().toString());
        reader.explainWnd.explainText.performClick();
        assertFalse(reader.explainWnd.popup.isShowing());
        press(reader, R.id.passBtn);
        assertTrue(reader.explainWnd.popup.isShowing());
        assertEquals(reader.getString(R.string.upgraInfo), reader.explainWnd.explainText.getText().toString());
    }

    @Test
    public void menuDialogsAndEnd() throws Exception {
        PlayGoW2 reader = openReader();
        // Items 3 and 5 open dialogs with the about and upgrade texts; item 4 finishes the reader.
        shadowOf(reader).clickMenuItem(3);
        assertEquals(reader.getString(R.string.aboutInfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(reader).clickMenuItem(5);
        assertEquals(reader.getString(R.string.upgraInfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(reader).clickMenuItem(4);
        assertTrue(reader.isFinishing());
        // A second reader is needed because the first is already finishing; its calcBtn finishes
        // it too.
        PlayGoW2 other = openReader();
        press(other, R.id.calcBtn);
        assertTrue(other.isFinishing());
    }

    @Test
    public void manualIsEnglishForEnglishAndChineseOtherwise() {
        Locale.setDefault(Locale.US);
        // A new activity is built after each locale change, since the text is checked on a freshly
        // created screen.
        UserManualWnd en = Robolectric.buildActivity(UserManualWnd.class).setup().get();
        assertTrue(text(en, R.id.tvum).startsWith("SexBook user manual\n"));
        // Japanese is not English, so the manual comes out in Chinese.
        Locale.setDefault(Locale.JAPAN);
        UserManualWnd other = Robolectric.buildActivity(UserManualWnd.class).setup().get();
        assertTrue(text(other, R.id.tvum).startsWith("使用说明\n"));
    }
}
