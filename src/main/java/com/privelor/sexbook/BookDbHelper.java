/*
 * Reads story records and their pictures from a local SQLite database whose two tables are created
 * in onCreate. One cursor field is shared by all reads: getContentName and getPictureStream each
 * close the previous cursor and open a new one, while getDetailed and getPictureId only reread the
 * first row of whatever cursor is current, so they must follow the matching query.
 */
package com.privelor.sexbook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public final class BookDbHelper extends SQLiteOpenHelper{
	private String contentIdColumn = "contentid";
	private String bookIdColumn = "bookid";
	private String contentNameColumn = "contendname";
	private String pictureIdColumn = "pictureid";
	private String detailedColumn = "detailed";
	private String starLevelColumn = "starlevel";
	private String startTimeColumn = "starttime";
	private String durationColumn = "duration";
	private String actStateColumn = "actstate";
	private String pictureNameColumn = "picturename";
	private String zipColumn = "fzip";
	/**
	 * Result of the latest query; each query method closes and replaces it, and nothing else
	 * closes it.
	 */
	private Cursor cursor = null;
	private int rowPosition = 0;
	
	public BookDbHelper(Context context) {
		// Opens sexbook.db at schema version 1; raising that number makes the framework call
		// onUpgrade.
		super(context, "sexbook.db", null, 1);
	}
	
	/**
	 * 获取故事详细内容
	 */
	public final String getDetailed(){
		String rc = null;
		if (cursor != null){
			// Reads the first row of the current cursor, so getContentName must run first; after
			// getPictureStream the column lookup throws because the picture query lacks this
			// column.
			cursor.moveToFirst();
			rowPosition = 0;
			int detailColumn = cursor.getColumnIndexOrThrow(detailedColumn);
			byte[] strbytes = cursor.getBlob(detailColumn);
			
	    	try {
	    		// Text columns are stored as BLOBs of GB2312 bytes, and the decoded string is
	    		// trimmed of surrounding whitespace.
	    		rc = new String(strbytes,"GB2312");	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	rc = rc.trim();
		}
    	return rc;
    }
    /**
     * 获取故事详细标题
     */
    public final String getContentName(int contentId){
    	String rc = null;
    	SQLiteDatabase db = this.getReadableDatabase();
    	// Produces the table name sexbook100, which matches the table built in onCreate.
    	String bookName = String.format("sexbook%d00", 1);
    	// For contentId 5 this builds the selection contentid=5.
    	String format = "contentid"+String.format("=%d", contentId);
		if (cursor != null){
			cursor.close();
		}
		cursor = db.query(bookName, new String[] {
				contentIdColumn, 
				bookIdColumn,
				contentNameColumn,
				pictureIdColumn,
				detailedColumn,
				starLevelColumn,
				startTimeColumn,
				durationColumn,
				actStateColumn
				}, format, null, null, null, null);
		if (cursor != null){
			cursor.moveToFirst();
			rowPosition = 0;
			int nameColumn = cursor.getColumnIndexOrThrow(contentNameColumn);
			byte[] strbytes = cursor.getBlob(nameColumn);
	    	
	    	try {
	    		rc = new String(strbytes,"GB2312");	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	rc = rc.trim();
		}
    	return rc;
    } 
	
	public final int getPictureId(){
		// Returned only while no query has run yet.
		int pid = 3434001;
		if (cursor != null){
			cursor.moveToFirst();
			// Both tables have a pictureid column, so after getPictureStream this returns the
			// picture row's id rather than a story's.
			int pictureId = cursor.getColumnIndexOrThrow(pictureIdColumn);
			pid = cursor.getInt(pictureId);
		}
    	return pid;
	}
	
	public final ByteArrayInputStream getPictureStream(int pictureId){
		ByteArrayInputStream bis=null;
		SQLiteDatabase db = this.getReadableDatabase();
		// Produces apicture100; only the fzip BLOB of the matching row is returned, wrapped in an
		// in-memory stream.
		String bookName = String.format("apicture%d00", 1);
    	String format = "pictureid"+String.format("=%d", pictureId);
		if (cursor != null){
			cursor.close();
		}
		cursor = db.query(bookName, new String[]{pictureIdColumn,pictureNameColumn,zipColumn
		}, format, null, null, null, null);
		if (cursor != null){
			cursor.moveToFirst();
			rowPosition = 0;
			int zColumn = cursor.getColumnIndexOrThrow(zipColumn);
			byte[] strbytes = cursor.getBlob(zColumn);
			bis = new ByteArrayInputStream(strbytes); 
		}
		return bis;
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("Create table sexbook100(" +
				"contentid integer primary key," +
				"bookid integer," +
				"contendname BLOB," +
				"pictureid integer," +
				"detailed BLOB," +
				"starlevel integer," +
				"starttime BLOB," +
				"duration integer," +
				"actstate integer);");	
		db.execSQL("Create table apicture100(pictureid integer primary key,picturename BLOB,fzip BLOB);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops both tables and rebuilds them, so all stored rows are lost on any version change.
		db.execSQL(" DROP TABLE IF EXISTS sexbook100");
		db.execSQL(" DROP TABLE IF EXISTS apicture100");
		this.onCreate(db);
	}
	
}
