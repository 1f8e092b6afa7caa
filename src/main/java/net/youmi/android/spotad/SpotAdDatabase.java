/*
 * Keeps spot ads in a SQLite table named spotAds, reached through one lazily created, shared
 * SQLiteOpenHelper. loadSpotAdsFromDb reads every row and validates its fields in a fixed order.
 * Each row that fails is deleted at once through deleteSpotAdFromDb, whose numeric reason only
 * chooses a log message. insertSpotAd and updateSpotAd write the same fourteen columns from a
 * SpotAdConfig. Each operation opens the database for the call and closes it afterwards, and
 * failures come back as null or false after being logged.
 */
package net.youmi.android.spotad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

final class SpotAdDatabase {

	/**
	 * The query reads exactly these fourteen columns; insert and update write the same fourteen
	 * names.
	 */
	private static String[] columns = new String[] { "adid", "adtype", "df", "loadtime", "keeptime", "e", "tu", "v", "lu", "pu", "csd", "rsd", "psec", "d" };
	/**
	 * Created on first use and reused by every later call; the contexts of later calls are
	 * ignored.
	 */
	private static SQLiteOpenHelper dbHelper = null;

	/**
	 * 从数据库中加载全部广告，并将数据不合法的广告从数据库中删除
	 * 
	 * @param context
	 * @return 缓存在数据库中的全部广告，没有广告或出错时返回null
	 */
	static ArrayList loadSpotAdsFromDb(Context context) {
		try {
			Logger.debug("×××××××××××××××××××××××××××××××\nbegin, getSpotAdsFromDb");

			// A null database means opening failed; control then falls through to the final null
			// return.
			SQLiteDatabase db = getReadableDb(context);
			if (db != null) {

				// [adid,adtype,df,loadtime,keeptime,e,tu,v,lu,pu,csd,rsd,psec,d]
				Cursor c = db.query("spotAds",columns,null,null,null,null,null);

				// Stays null when the table has no rows, so an empty table and a failure both
				// return null. If rows exist but all fail validation, an empty list is returned
				// instead.
				ArrayList arrayList = null;
				if (c != null) {
					int count = c.getCount();
					if (count > 0) {
						Logger.debug("count of spotAd in db:" + count);
						arrayList = new ArrayList(count);

						while (c.moveToNext()) {
							SpotAdConfig config = new SpotAdConfig();
							String adId = CursorUtil.getString(c,"adid");
							// Rows without an adid are skipped, not deleted; every other rejected
							// row is deleted by its adid.
							if(adId == null){
								continue;
							}
							config.setContent(adId);
							
							//检验广告类型字段和csd字段的合法性
							int adType = CursorUtil.getInt(c,"adtype",-1);
							// The checks run in a fixed order, and the first failure sets the
							// reason code: adtype 1, csd 2, rsd 3, df 4, e 5, both picture links
							// empty 6.
							if(!ShowModeValidator.isSupportedType(adType)){
								deleteSpotAdFromDb(context,adId,1);
								continue;
							}else{
								config.setShowMode(adType);
							}
							
							// loadtime and keeptime are copied without any check.
							config.setExpireTime(CursorUtil.getLong(c,"loadtime"));
							config.setShowTime(CursorUtil.getLong(c,"keeptime"));
							String csd = CursorUtil.getString(c,"csd");
							if(csd == null){
								deleteSpotAdFromDb(context,adId,2);
								continue;
							}
							// The trimmed value is what the config stores, so a whitespace-only
							// string counts as empty.
							csd = csd.trim();
							if(csd.length() == 0){
								deleteSpotAdFromDb(context,adId,2);
								continue;
							}
							config.setLocalPath(csd);
							
							//rsd为null或者空串时删除该广告
							String rsd = CursorUtil.getString(c,"rsd");
							if(rsd == null){
								deleteSpotAdFromDb(context,adId,3);
								continue;
							}
							rsd = rsd.trim();
							if(rsd.length() == 0){
								deleteSpotAdFromDb(context,adId,3);
								continue;
							}
							config.setTitle(rsd);
							
							//df
							int df = CursorUtil.getInt(c, "df", 3);
							// 3 is the fallback given to CursorUtil, and it is itself a valid df,
							// so a row where CursorUtil returns that fallback passes.
							if(!DfValidator.isValidDf(df)){
								deleteSpotAdFromDb(context,adId,4);
								continue;
							}
							
							config.setOrientationMode(df);
				
							//encode str为null或者空串时删除该广告
							String e = CursorUtil.getString(c,"e");
							if(e == null){
								deleteSpotAdFromDb(context,adId,5);
								continue;
							}
							e = e.trim();
							if(e.length() == 0){
								deleteSpotAdFromDb(context,adId,5);
								continue;
							}
							config.setIconUrl(e);
							
							//横竖屏地址为null或者空串时删除该广告
							String lu = CursorUtil.getString(c, "lu");
							String pu = CursorUtil.getString(c, "pu");
							
							// A null link becomes an empty string, so a config may carry one empty
							// link; the row is dropped only when both are empty. Example: lu = " "
							// and pu = null both end up empty, so the row is deleted with reason
							// 6.
							if(lu == null){
								lu = "";
							}else{
								lu = lu.trim();
							}
							
							if(pu == null){
								pu = "";
							}else{
								pu = pu.trim();
							}
							
							
							if(lu.length() == 0 && pu.length() == 0){
								deleteSpotAdFromDb(context,adId,6);
								continue;
							}
							
							config.setPortraitUrl(pu);
							config.setLandscapeUrl(lu);
							
							// psec falls back to 8 through CursorUtil. tu, v and d are optional
							// and copied without checks.
							config.setAdType(CursorUtil.getInt(c,"psec",8));
							
							//以下是附加属性,可以为null或者空串
							config.setLandingUrl(CursorUtil.getString(c,"tu"));
							config.setDownloadUrl(CursorUtil.getString(c,"v"));
							config.setReportUrl(CursorUtil.getString(c,"d"));
							
							arrayList.add(config);
						}
					}

					// Close failures are ignored, so the list built so far is still returned.
					try {
						c.close();
					} catch (Exception e) {
					}
				}
				
				try {
					db.close();
				} catch (Exception e) {
				}
				
				return arrayList;
			}
		} catch (Exception e) {
			Logger.error("getSpotAdsFromDb(context)", e);
		}
		Logger.debug("end, getSpotAdsFromDb×××××××××××××××××××××××××××××××\n");
		return null;
	}

	/**
	 * 根据广告唯一标识content从数据库中删除广告记录
	 * 
	 * @param context
	 * @param content
	 *            广告唯一标识
	 * @param error
	 *            删除原因
	 * @return 删除成功，返回true，否则返回false
	 */
	static boolean deleteSpotAdFromDb(Context context, String content, int error) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("从数据库删除插播广告记录,广告编号:");
			sb.append(content);
			sb.append(",删除原因：");
			// error only chooses the log text and never changes what is deleted. Codes 1 to 9 have
			// messages; any other value logs as unknown.
			switch (error) {
			case 1:{
				sb.append("adtype错误，即adtype的值不在协议中设定的值范围内");
			}break;
			case 2:{
				sb.append("csd值为null或者空串");
			}break;
			case 4:{
				sb.append("df错误，即df的值不在协议中设定的值范围内");
			}break;
			case 3:{
				sb.append("rsd值为null或者空串");
			}break;
			case 5:{
				sb.append("encode str值为null或者空串");
			}break;
			case 6:{
				sb.append("横屏和竖屏资源链接同时为null或空串");
			}break;
			case 7:{
				sb.append("该广告已经达到展示最大限制次数");
			}break;
			
			case 8:{
				sb.append("服务器异常");
			}break;
			
			case 9:{
				sb.append("加载广告资源失败");
			}break;
			
			default:{
				sb.append("未明");
			}break;
			}
			
			Logger.debug(sb.toString());			
			
			SQLiteDatabase db = getWritableDb(context);
			// Removes every row whose adid equals content, so the logged count can exceed 1 when
			// several rows share an adid.
			int count = db.delete("spotAds", "adid=?", new String[] { content });
			try {
				db.close();
			} catch (Exception e) {
			}
			// No matching row gives false, the same result as a failure caught below.
			if (count > 0) {
				sb.delete(0, sb.length());				
				sb.append("从数据库删除插播广告记录成功，本次删除了");
				sb.append(count).append("条记录");
				Logger.debug(sb.toString());					
				return true;
			} else {
				Logger.debug("从数据库删除插播广告记录删除失败");				
				return false;
			}
		} catch (Exception e) {
			Logger.error("delSpotAdFromDb", e);
			return false;
		}
	}

	/**
	 * The database name given to the helper is fixed, so every read and write goes to the same
	 * file.
	 */
	private static SQLiteOpenHelper getDbHelper(Context context) {
		if (dbHelper == null) {
			Logger.debug("sqliteHandler is null,create an new one");
			dbHelper = new SpotAdDatabaseHelper(context,"E610C8C6ABB843F6AD58DAEFFCF02B0F");
		}
		return dbHelper;
	}

	/**
	 * 更新数据库中广告记录
	 * 
	 * @param context
	 * @param spotAd
	 * @return 更新成功，返回true，否则返回false
	 */
	static boolean updateSpotAd(Context context, SpotAdConfig spotAd) {
		try {
			SQLiteDatabase db = getWritableDb(context);
			if (db == null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("adid", spotAd.getContent());
			values.put("adtype", spotAd.getShowMode());
			values.put("loadtime", spotAd.getExpireTime());
			values.put("keeptime", spotAd.getShowTime());
			values.put("df", spotAd.getOrientationMode());
			values.put("e", spotAd.getIconUrl());
			values.put("tu", spotAd.getLandingUrl());
			values.put("v", spotAd.getDownloadUrl());
			values.put("lu", spotAd.getLandscapeUrl());
			values.put("pu", spotAd.getPortraitUrl());
			values.put("csd", spotAd.getLocalPath());
			values.put("rsd", spotAd.getTitle());
			values.put("psec", spotAd.getAdType());
			values.put("d", spotAd.getReportUrl());
			long count = 0;
			try {
				// Matches on adid, so an ad not yet in the table changes nothing and returns
				// false. Every column, adid included, is rewritten from the config.
				count = db.update("spotAds", values, "adid=?", new String[] { spotAd.getContent() });
			} catch (Exception e) {
				Logger.error("", e);
				return false;
			}
			try {
				db.close();
			} catch (Exception e) {
			}
			return count > 0;
		} catch (Exception e) {
			Logger.error("storeSpotAd", e);
			return false;
		}
	}

	/**
	 * 将广告信息保存到数据库中
	 * 
	 * @param context
	 * @param spotAd
	 * @return 保存成功，返回true，否则返回false
	 */
	static boolean insertSpotAd(Context context, SpotAdConfig spotAd) {
		try {
			SQLiteDatabase db = getWritableDb(context);
			if (db == null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("adid", spotAd.getContent());
			values.put("adtype", spotAd.getShowMode());
			values.put("loadtime", spotAd.getExpireTime());
			values.put("keeptime", spotAd.getShowTime());
			values.put("df", spotAd.getOrientationMode());
			values.put("e", spotAd.getIconUrl());
			values.put("tu", spotAd.getLandingUrl());
			values.put("v", spotAd.getDownloadUrl());
			values.put("lu", spotAd.getLandscapeUrl());
			values.put("pu", spotAd.getPortraitUrl());			
			values.put("csd", spotAd.getLocalPath());
			values.put("rsd", spotAd.getTitle());
			values.put("psec", spotAd.getAdType());
			values.put("d", spotAd.getReportUrl());

			long count = 0;
			try {
				// insertOrThrow raises an exception on a rejected insert instead of returning -1,
				// so a failed insert lands in this catch and returns false.
				count = db.insertOrThrow("spotAds", null, values);
			} catch (Exception e) {
				Logger.error("", e);
				return false;
			}
			try {
				db.close();
			} catch (Exception e) {
			}
			// A successful insert returns the new row id, which is positive.
			return count > 0;
		} catch (Exception e) {
			Logger.error("storeSpotAd", e);
			return false;
		}
	}

	private static SQLiteDatabase getReadableDb(Context context) {
		SQLiteDatabase db = null;
		try {
			// Errors while creating or opening the database are logged and turned into null
			// instead of propagating.
			db = getDbHelper(context).getReadableDatabase();
		} catch (Exception e) {
			Logger.error("getReadableDatabase", e);
			db = null;
		}
		return db;
	}

	private static SQLiteDatabase getWritableDb(Context context) {
		SQLiteDatabase db = null;
		try {
			db = getDbHelper(context).getWritableDatabase();
		} catch (Exception e) {
			Logger.error("getWritableDatabase", e);
			db = null;
		}
		return db;
	}

}
