/*
 * Background job started by SexBook.onCreate that prepares files once per install and records its
 * progress in the leeego_cfg preferences. While the stored sgfFileInsted value is below 9, it
 * makes the leeego folder on external storage, copies the bundled database through DatabaseHelper,
 * and then commits the preferences.
 */
package com.privelor.sexbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class InitTask implements Runnable
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private SexBook activity;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/

    InitTask(SexBook activity)
    {
        this.activity = activity;
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/
    
    @Override
    public final void run()
    {

        SexBook activity = this.activity;
        SharedPreferences settings = activity.getSharedPreferences("leeego_cfg",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The default 0 applies when the key is missing, so a first start always takes the copy
        // branch.
        int nState = settings.getInt("sgfFileInsted", 0);

        // Copy the initial files only once
        if (nState < 9)
        {
            try
            {
                File dir = new File(Environment.getExternalStorageDirectory(), "leeego");
                if (!dir.exists() && !dir.mkdir())
                {
                    // This skips the database copy and leaves the stored state unchanged; the
                    // level values below are still written.
                    throw new IOException("can't mkdir");
                }

                DatabaseHelper db = new DatabaseHelper(activity);
                db.copyDatabase();

                Log.i("copy init files", "success");
                // Written only after the copy, so a failed one runs again at the next start.
                editor.putInt("sgfFileInsted", 9);
            }
            catch (IOException e)
            {
                Log.i("setring", e.getMessage());
            }

            // Both levels are set to 1 on every run that enters this branch, whether or not the
            // copy succeeded.
            editor.putInt("deviceLevel", 1);
            editor.putInt("wordsLevel", 1);
            editor.commit();
        }
    }
}
