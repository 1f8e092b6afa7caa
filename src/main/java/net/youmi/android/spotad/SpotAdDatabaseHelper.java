/*
 * Opens a named SQLite database at schema version 1 and, the first time it is created, builds the
 * spotAds table that stores each ad's fields.
 */
package net.youmi.android.spotad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class SpotAdDatabaseHelper extends SQLiteOpenHelper {

	SpotAdDatabaseHelper(Context context, String databaseName) {
		// onUpgrade is empty, so raising this version would leave the existing table unchanged.
		super(context, databaseName, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		Logger.debug("DataBase onCreate,begin");

		try {
			String sql = "CREATE TABLE [spotAds] ([adid] VARCHAR NOT NULL ,   [adtype] INTEGER NOT NULL ,   [df] INTEGER NOT NULL ,   [loadtime] LONG NOT NULL ,   [keeptime] LONG NOT NULL ,  [e] VARCHAR NOT NULL, [tu] NVARCHAR NOT NULL , [v] NVARCHAR NULL , [lu]  NVARCHAR NULL, [pu]  NVARCHAR NULL, [csd] VARCHAR NOT NULL , [rsd] VARCHAR NOT NULL , [psec] INTEGER NOT NULL , [d]  NVARCHAR NULL)";

			// A failing CREATE TABLE is logged and swallowed, so onCreate returns normally, the
			// database is still marked as version 1, and onCreate is not run again on later opens.
			db.execSQL(sql);
			Logger.debug("DataBase onCreate,end");
		} catch (Exception e) {
			Logger.logException("getSqLiteOpenHelper.onCreate", e);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
