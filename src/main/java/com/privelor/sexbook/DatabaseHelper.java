/*
 * Opens an SQLite file named sexbook.db and fills it from the app's assets the first time.
 * copyDatabase first tries a read-only open of the file. If that fails, it calls
 * getReadableDatabase so the helper creates the databases directory and an empty file, then
 * overwrites that file with the asset bytes. The directory path is a static field that each
 * constructor replaces with the context's real database directory, so the static databaseExists
 * depends on a helper having been built first.
 */
package com.privelor.sexbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseHelper extends SQLiteOpenHelper
{
    /**********************************************************************************************/
    //Instance Fields
    /**********************************************************************************************/
    
    private static String databasePath = "/data/data/com.privelor.sexbook/databases/";
    private static String databaseName = "sexbook.db";
    
    private final Context context;
    private SQLiteDatabase database;

    /**********************************************************************************************/
    //Constructors
    /**********************************************************************************************/
    
    public DatabaseHelper(Context context)
    {
        // Version 1 and no cursor factory; the tables come from the asset copied in copyDatabase.
        super(context, DatabaseHelper.databaseName, null, 1);
        this.context = context;
        DatabaseHelper.databasePath = context.getDatabasePath(DatabaseHelper.databaseName).getParent() + "/";
    }

    /**********************************************************************************************/
    //Overridden
    /**********************************************************************************************/
    
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
    }
    
    @Override
    public synchronized final void close()
    {
        if (this.database != null)
        {
            this.database.close();
        }

        // The field is cleared even when it was already null, and then the base helper closes its
        // own connection.
        this.database = null;
        super.close();
    }
    
    /**********************************************************************************************/
    //Methods
    /**********************************************************************************************/
    
    private static boolean databaseExists()
    {
        SQLiteDatabase db = null;
        try
        {
            // Any SQLiteException, such as a missing file, leaves db null, and the method reports
            // that as not existing.
            db = SQLiteDatabase.openDatabase(DatabaseHelper.databasePath+ databaseName, null, SQLiteDatabase.OPEN_READONLY);
        }
        catch (SQLiteException e)
        {

        }

        if (db != null)
        {
            db.close();
        }

        return db != null;
    }
    
    public final void copyDatabase()
    {
        if (!databaseExists())
        {
            // Creates the database file and its directory, so the FileOutputStream below has a
            // path to write to.
            getReadableDatabase();

            try
            {
                InputStream myInput = this.context.getAssets().open(DatabaseHelper.databaseName);
                String outFileName = DatabaseHelper.databasePath + DatabaseHelper.databaseName;
                OutputStream myOutput = new FileOutputStream(outFileName);
                byte[] buffer = new byte[myInput.available()];
                int length;
                while ((length = myInput.read(buffer)) > 0)
                {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();
            }
            catch (IOException e)
            {
                // Any IOException becomes an Error, so callers that catch only exceptions, such as
                // InitTask, do not stop it.
                throw new Error("Error copying database");
            }
        }
    }
}
