package com.privelor.sexbook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SexBook a = Robolectric.buildActivity(SexBook.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        System.out.println("ENV " + android.os.Environment.getExternalStorageDirectory() + " " + android.os.Environment.getExternalStorageState());
        System.out.println("DB " + a.getDatabasePath("sexbook.db"));
        Thread.sleep(1000);
        System.out.println("DBEXISTS " + a.getDatabasePath("sexbook.db").length() + " " + new java.io.File(android.os.Environment.getExternalStorageDirectory(), "leeego").isDirectory());
        System.out.println("PREF " + a.getSharedPreferences("leeego_cfg", 0).getAll());
    }
}
