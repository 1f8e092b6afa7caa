package net.youmi.android.spotad;

import android.app.Activity;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ag {
    static String a(Activity activity, String prefix, String nonce, String suffix, long startTime, int playMode) {
        String result = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            
            stringBuilder.append("?s=");
            stringBuilder.append(aw.a());
            stringBuilder.append(ad.b());
            stringBuilder.append(prefix);
            stringBuilder.append(nonce);
         
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            long currentTimeMillis = System.currentTimeMillis();
            int realCommitSecond = (int) ((currentTimeMillis - startTime) / 1000);
            m.a("Actual play time(秒数) :" + realCommitSecond);
            l.a(byteArrayOutputStream, realCommitSecond);
            l.b(byteArrayOutputStream, playMode);
            aw.b(byteArrayOutputStream);
            l.a(byteArrayOutputStream, currentTimeMillis);
            aw.c(byteArrayOutputStream);
            
            // 以下字段以 '&' 分隔
            s.a(l.b(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            s.a(l.b(activity), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            s.a(aw.b(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            s.a(aw.c(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.f(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.g(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.h(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.f(), byteArrayOutputStream);
            
            
            StringBuilder sb = new StringBuilder();
			sb.append("SECRET_KEY_PLACEHOLDER");
			sb.append(ad.c());
			sb.append(nonce);
			String encipheredSk = az.a(sb.toString());   
            
            try { 
				stringBuilder.append(az.a(byteArrayOutputStream.toByteArray(), encipheredSk));
			} catch (Exception e) {
				result = "";
				m.a(result, e);
			} 
            
            stringBuilder.append(',');
            stringBuilder.append(suffix);
            return stringBuilder.toString();
        } catch (Exception e2) {
            m.a("", e2);
        }
        return result;
    }
    
    static ArrayList a(Activity activity) {
		try { 
			String sb = "http://spot.gw.youmi.net/req" + b(activity);

			m.a(sb);
			JSONObject jsonObject = b.b(activity, sb);
			
			if (jsonObject != null) { 

				int errorCode = bf.a(jsonObject, "c", -999);
				try {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(errorCode);
					sb1.append(y.a(9));
					sb1.append("2");
					sb1.append(y.a(9));
					sb1.append(l.a(activity));
					sb1.append(y.a(9));
					sb1.append(System.currentTimeMillis());
					
					m.b(sb1.toString());
				} catch (Exception e) {
				}
				if (errorCode != 0) {
					m.c("code:" + errorCode);
					return null;
				}
				String title = bf.a(jsonObject, "rsd");
				if (title==null) {
					m.c("loadSpotAdsFromServer:rsd is null!");
					return null;
				}
				
				long durationTime = bf.b(jsonObject, "t");
				if(durationTime<=0){
					// 为0 设置为5天
					durationTime=432000000;
				}else{
					//从服务器获取的是秒，所以需要转化
					durationTime = durationTime * 1000;
				}
				
				
				long startTime = System.currentTimeMillis();
				
				
				JSONArray jsonArray = bf.d(jsonObject, "d");
				if (null == jsonArray) {
					m.c("loadSpotAdsFromServer:jsonArray of d is null");
					return null;
				}
				if (jsonArray.length() <= 0) {
					m.c("loadSpotAdsFromServer: jsonArray of d ,length is 0");
					return null;
				}
				
				ArrayList<t> adlist = new ArrayList(jsonArray.length());
				
				// 遍历广告信息
				for (int i = 0; i < jsonArray.length(); i++) {
					
					JSONObject adObject = bf.a(jsonArray, i);
					if (null == adObject) {
						continue;
					}
					
					t spotAd = new t();
					
					spotAd.a(durationTime);
					spotAd.b(startTime);
					spotAd.i(title);
					
					String uid = bf.a(adObject, "id");
					if (!spotAd.a(uid)) {
						continue;
					}
					
					String pid = bf.a(adObject, "csd"); 
					if (!spotAd.d(pid)) {					
						continue;
					} 
					
					String icon = bf.a(adObject, "e"); 
					if (!spotAd.b(icon)) {					
						continue;
					}  
					
					int showMode = bf.a(adObject, "t", -1);
					if (aa.a(showMode)) {
						spotAd.a(showMode);

						JSONObject urlObject = bf.c(adObject, "u");
						// 缺省为3
	                     int type = bf.a(adObject, "dt", 3);
	                     spotAd.c(type);
						if (urlObject != null) {
							boolean success = false;
							
							String href = bf.a(urlObject, "l");
							String packageName = bf.a(urlObject, "p");

							switch (spotAd.i()) {
							case 1:
								if (href != null) {
									spotAd.g(href);
									success = true;
								}
								break;
							case 2:
								if (packageName != null) {
									spotAd.f(packageName);
									success = true;
								}
								break;
							case 3:
								if (href != null && packageName != null) {
									spotAd.g(href);
									spotAd.f(packageName);
									success = true;
								}
								break;
							}

							// 类型匹配则继续加载广告
							if (success) {
													
								String tid = bf.a(adObject, "tu"); 
								spotAd.c(tid);
								
								String dowmloadUrl = bf.a(adObject, "v"); 
								spotAd.h(dowmloadUrl);
								
								
								int adType=bf.a(adObject, "p",8);
								spotAd.b(adType);
								
								String did = bf.a(adObject, "d"); 
								spotAd.e(did);
								
								// 添加至广告数组中
								adlist.add(spotAd);
							}
						}
					}
				} 
	      
				if (adlist.size() > 0) {
					return adlist;
				} 
				else {
					m.c("loadSpotAdsFromServer:ArrayList<SpotAd> adlist size is 0 ");
					return null;
				}
			} else {
				m.c("failed to loadSpotAdsFromServer, jsonObject is null");
				return null;
			} 
		}
		catch (Exception e) {
			m.a("loadSpotAdsFromServer", e);
		}
		return null; 
	}
    
    private static String b(Activity activity) {
        String str = "";
        
        try {
        	StringBuilder stringBuilder = new StringBuilder();
            
            
           
            String nonce = az.a();
            
           
		    final String udid = l.c(activity);
			final String mac = l.d(activity);
			final String serialNumber = l.a();
			
            
           
            q wantedActivity = u.a(activity);
            
           
           
            
            stringBuilder.append("?s=");
            stringBuilder.append(aw.a()); 
            
           
            stringBuilder.append(ad.b());
            stringBuilder.append(new String(nonce));
            
            
           
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            ad.a(byteArrayOutputStream);
            ad.d(byteArrayOutputStream);
            ad.e(byteArrayOutputStream);
            aw.a(byteArrayOutputStream);
            ad.c(byteArrayOutputStream);
            
            ad.b(byteArrayOutputStream);
            
            aw.b(byteArrayOutputStream);
          
            l.a(byteArrayOutputStream);
          
            s.a(wantedActivity.c(), 2, byteArrayOutputStream);
          
            aw.d(byteArrayOutputStream);
           
            s.a(wantedActivity.b(), 2, byteArrayOutputStream);
           
            
            
            l.a(activity, byteArrayOutputStream);
            
            aw.c(byteArrayOutputStream);
            
            // 以下字段以 '&' 分隔
            s.a(l.b(), byteArrayOutputStream);
           
         //空字段
            byteArrayOutputStream.write(38);
            byteArrayOutputStream.write(38);
         
            s.a(l.a(activity, udid, mac, serialNumber), byteArrayOutputStream);
            
            byteArrayOutputStream.write(38);
           
            s.a(l.b(activity), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
          //phoneModel
            s.a(android.os.Build.MODEL, byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
          //phoneBrand
            s.a(android.os.Build.BRAND, byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            s.a(udid, byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            
            s.a(c.a(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
          //空字段
            byteArrayOutputStream.write(38);	
            s.a(mac, byteArrayOutputStream);	
            byteArrayOutputStream.write(38);	
           
            s.a(aw.b(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            s.a(aw.c(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.f(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            s.a(aw.g(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
           
            s.a(aw.h(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.f(), byteArrayOutputStream);
            
            StringBuilder sb = new StringBuilder();
			sb.append("SECRET_KEY_PLACEHOLDER");
			sb.append(ad.c());
			sb.append(nonce);
			String encipheredSk = az.a(sb.toString());   
            
			
            try { 
				stringBuilder.append(az.a(byteArrayOutputStream.toByteArray(), encipheredSk));
			} catch (Exception e) {
				str = "";
				m.a(str, e);
			} 
            
            return stringBuilder.toString();
        } catch (Exception e2) {
            m.a("", e2);
        }
        return str;
    }
    
    static String b(Activity activity, String prefix, String nonce, String suffix, long startTime, int playMode) {
        String result = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            
            stringBuilder.append("?s=");
            stringBuilder.append(aw.a());
            
            stringBuilder.append(ad.b());
            
            stringBuilder.append(prefix);
            stringBuilder.append(nonce);
         
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            
            long currentTimeMillis = System.currentTimeMillis();
            int realCommitSecond = (int) ((currentTimeMillis - startTime) / 1000);
            m.a("Actual play time(秒数) :" + realCommitSecond);
            l.a(byteArrayOutputStream, realCommitSecond);
            l.b(byteArrayOutputStream, playMode);
            aw.b(byteArrayOutputStream);
            l.a(byteArrayOutputStream, currentTimeMillis);
            aw.c(byteArrayOutputStream);
            
            // 以下字段以 '&' 分隔
            s.a(l.b(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(l.b(activity), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.b(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.c(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.f(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.g(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(aw.h(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.d(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.e(), byteArrayOutputStream);
            byteArrayOutputStream.write(38);
            
            s.a(ad.f(), byteArrayOutputStream);
            
           
			StringBuilder sb = new StringBuilder();
			sb.append("SECRET_KEY_PLACEHOLDER");
			sb.append(ad.c());
			sb.append(nonce);
			String encipheredSk = az.a(sb.toString());   
            
            try {
				stringBuilder.append(az.a(byteArrayOutputStream.toByteArray(), encipheredSk));
			} catch (Exception e) {
				result = "";
				m.a(result, e);
			}  
            
            stringBuilder.append(',');
            stringBuilder.append(suffix);
            return stringBuilder.toString();
        } catch (Exception e2) {
            m.a("", e2);
        }
        return result;
    }
}
