/*
 * Runs as an hourly, alarm-driven background service. On Wi-Fi it downloads a JSON feed, stores
 * dated push messages and welcome topics in per-date SharedPreferences files, and fetches topic
 * images into a disk cache directory. Each start re-arms a repeating alarm and starts a worker
 * thread that runs the update, may post a notification, then waits about ten seconds and stops the
 * service. The "push_conf" index maps yyyy-MM-dd keys to 0 (stored, not yet shown) or 1 (shown),
 * and each date's details live in a separate "push_conf_<date>" file. getPushMsg passes today's
 * message to showNotification through the mstr fields.
 */
package com.qihoo360.wallpaper.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.dralafen.bitmapcache.bitmapDiskCache;
import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.norbelix.newwallpaper.NetUseConfigSetting;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service{

	/**
	 * Obtained in onCreate and used only by showNotification to post.
	 */
	private NotificationManager mNM;	
	/**
	 * These three are set by getPushMsg and read by showNotification on the same worker thread;
	 * mstrDate stays null unless today's entry has both content and title, and showNotification
	 * resets it after posting.
	 */
	private String mstrcontent = null;
	private String mstrDate = null;
	private String mstrtitle = null;
	
	/**
	 * Worker body started by onStartCommand. Wi-Fi is checked again before each step, so a network
	 * drop after the update skips only the notification.
	 */
	private Runnable mTask = new Runnable(){
		public void run(){
			if(NetUseConfigSetting.isWifi()){
				mUpdateTask.run();
			}
			if(NetUseConfigSetting.isWifi()){
				showNotification();
			}
			// Keeps the thread, and so the running service, alive for ten seconds before stopping.
			// The remaining time is recomputed on each pass, so an early return from wait does not
			// shorten the delay.
			final	long endTime = System.currentTimeMillis() + 10 * 1000;
			while (System.currentTimeMillis() < endTime) {
				synchronized (mBinder) {
					try {
						// At least 1 ms, as wait(0) would wait for good.
						mBinder.wait(Math.max(1, endTime - System.currentTimeMillis()));
					} catch (Exception e) {
					}
				}
			}
			
		    // The repeating alarm stays armed after the service stops, so the next alarm starts it
		    // again.
		    PushService.this.stopSelf();
		}
	};
	
	@Override
	public void onCreate() {
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		
		// The PendingIntent matches on this component, action and request code 0, so
		// FLAG_UPDATE_CURRENT reuses one PendingIntent and setRepeating replaces the earlier alarm
		// rather than adding another on each start.
		Intent in = new Intent(getApplicationContext(), PushService.class);
		in.setAction("com.qihoo360.wallpaper.android.PUSH_SERVICE");
		PendingIntent alarmSender = PendingIntent.getService(getApplicationContext(), 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// First fire is one hour after now, then every 3,600,000 ms, measured on the
		// elapsed-since-boot clock and waking the device.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1*60*60*1000, 1*60*60*1000, alarmSender);
		
		// Every start creates a new thread, so two starts close together run two workers that
		// write the same preferences.
		Thread thr = new Thread(null, mTask, "push_Service");
	    thr.start();

		
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}
	@Override
	public void onDestroy() {
	}
	
	/**
	 * Also used as the monitor the worker waits on. Nothing shown notifies it, so each wait runs
	 * until its timeout.
	 */
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Lets a client in the same process that binds through onBind get the service instance
	 * directly.
	 */
	public class LocalBinder extends Binder{
		PushService getService(){
			return PushService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return mBinder;
	}
	
	
	/**
	 * Downloads the feed into memory. buffer stays null if the download fails, and then nothing is
	 * parsed or stored. The timestamp parameter makes every request URL different.
	 */
	private Runnable mUpdateTask = new Runnable() {
		public void run() {
			byte[] buffer = null;	
			String sUrl = String.format("http://feed.example/html/data/wallpaper.json?t=%d",
			          	System.currentTimeMillis());
			try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if(out!=null) {
				if(internetImgMgr.downloadUrlToStream(sUrl, out)){			
				buffer = out.toByteArray();
				}
				out.close();
			  }
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if(buffer != null)	{
			   try {
				JSONObject resultJsonObject = null;
				// Bytes are decoded with the platform default charset.
				String jsonString = new String( buffer );
				resultJsonObject = new JSONObject(jsonString);
				Date nowDate = new Date();
				// Data is processed only when a top-level "msg" equals "ok", ignoring case.
				if(resultJsonObject.has("msg")==true && resultJsonObject.getString("msg").equalsIgnoreCase("ok") == true) {
					
					Context ctx = PushService.this.getApplicationContext();
					
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					try{
						// Formatting and parsing again drops the time of day, so today's entries
						// do not count as before now; for example, 21:30 becomes midnight of the
						// same day.
						nowDate = df.parse(df.format(nowDate));
					}catch(Exception e2){
						e2.printStackTrace();
					}
					
					if(resultJsonObject.isNull("data") == false)	{
						JSONArray vPushArray =  resultJsonObject.getJSONObject("data").optJSONArray("push");
						if(vPushArray!=null){ 
							JSONObject tObject;
							// sppush is the date index; each date's message goes into its own
							// "push_conf_<date>" file.
							SharedPreferences sppush = ctx.getSharedPreferences("push_conf", Context.MODE_PRIVATE);
							for (int i = 0; i < vPushArray.length(); i++) {
								tObject = (JSONObject) vPushArray.opt(i);
								try{
									// A missing field or an unparsable date throws here and skips
									// only this element, through the catch below.
									Date td = df.parse(tObject.getString("date"));				
									String strQcmsdid = tObject.getString("qcmsdid");
									// Formatting the parsed date again gives index keys the
									// zero-padded yyyy-MM-dd form.
									String strDates = df.format(td); 
									// Entries for past dates are dropped; today and later are
									// kept.
									if(!td.before(nowDate)){
										// A date already in the index is rewritten only when its
										// qcmsdid changes. The rewrite resets the index flag to 0,
										// so the replacing message can be shown even if the old
										// one was.
										if(sppush.contains(strDates)){
											SharedPreferences spTemp = ctx.getSharedPreferences("push_conf_"+strDates, Context.MODE_PRIVATE);
											String strQcmsdidtemp = spTemp.getString("qcmsdid", "");
																			if(!strQcmsdid.equals(strQcmsdidtemp)){
																				SharedPreferences.Editor ed = spTemp.edit();
																				ed.putString("qcmsdid", strQcmsdid);
																				ed.putString("imgurl", tObject.getString("imgurl"));
																				ed.putString("content", tObject.getString("content"));
																				ed.putString("jump", tObject.getString("jump"));
																				ed.putString("type", tObject.getString("type"));
																				ed.putString("other", tObject.getString("other"));
																				ed.putString("title", tObject.getString("title"));
																				ed.putString("recordTime", tObject.getString("recordTime"));
																				ed.commit();
																				ed = sppush.edit();
																				ed.putInt(strDates, 0);
																				ed.commit();
																			}
																				}else{
																					SharedPreferences spTemp = ctx.getSharedPreferences("push_conf_"+strDates, Context.MODE_PRIVATE);
																					SharedPreferences.Editor ed = spTemp.edit();
																					ed.putString("qcmsdid", strQcmsdid);
																					ed.putString("imgurl", tObject.getString("imgurl"));
																					ed.putString("jump", tObject.getString("jump"));
																					ed.putString("type", tObject.getString("type"));
																					ed.putString("content", tObject.getString("content"));
																					ed.putString("other", tObject.getString("other"));
																					ed.putString("title", tObject.getString("title"));
																					ed.putString("recordTime", tObject.getString("recordTime"));
																					ed.commit();
																					ed = sppush.edit();
																					ed.putInt(strDates, 0);
																					ed.commit();
																				}																	
								}else{
									continue;
								}
								}catch(Exception e1){
									e1.printStackTrace();
								}								
								
							}
						}
						
						// Topics are stored for every date, past ones included, unlike push
						// entries.
						JSONArray vTopicArray = resultJsonObject.getJSONObject("data").optJSONArray("topic");
						if(vTopicArray!=null){
							JSONObject tObject;
							SharedPreferences sp = ctx.getSharedPreferences("wellcome_conf", Context.MODE_PRIVATE);
							// Every topic image path must resolve inside this cache directory.
							// isInDir is checked before any record is written or any image is
							// downloaded.
							File cachePathFile = bitmapDiskCache.getDiskCacheDir(PushService.this.getApplicationContext(), "wellcome", 0L);
							for (int i = 0; i < vTopicArray.length(); i++) {
								tObject = (JSONObject) vTopicArray.opt(i);
								try{
									Date td = df.parse(tObject.getString("date"));
									String strQcmsdid = tObject.getString("qcmsdid");
									String strUrl = tObject.getString("url");
									// File extension taken from the image url, ".jpg" when none
									String sExt = null;
									int nPos = strUrl.lastIndexOf('.');
									if(nPos >= 0){
										sExt = strUrl.substring(nPos);
									}
									String strDates = df.format(td);
									// For a known date with a new qcmsdid, the previous image is
									// deleted (only if it lies inside the cache) and the new
									// record and image replace it.
									if(sp.contains(strDates)){
										SharedPreferences spTemp = ctx.getSharedPreferences("wellcome_conf_"+strDates, Context.MODE_PRIVATE);
										String strQcmsdidtemp = spTemp.getString("qcmsdid", "");
										String strPathLocal = spTemp.getString("imgPath", "");
										if(!strQcmsdid.equals(strQcmsdidtemp)){
											if(!strPathLocal.equals("")){
												File img = new File(strPathLocal);
												if(img.exists() && isInDir(cachePathFile, strPathLocal)){
													img.delete();
												}
											}
											if(sExt == null){
												sExt = ".jpg";
											}
											// For example, qcmsdid "a1" with a url ending
											// "pic.png" gives "<cache>/a1.png".
											strPathLocal = cachePathFile + File.separator + strQcmsdid + sExt;
											// A qcmsdid that resolves outside the cache, for
											// example one containing "../", skips the element
											// without storing anything.
											if(!isInDir(cachePathFile, strPathLocal)){
												continue;
											}
											SharedPreferences.Editor ed = spTemp.edit();
											ed.putString("qcmsdid", strQcmsdid);
											ed.putString("url", strUrl);
											ed.putString("text", tObject.getString("text"));
											ed.putString("author", tObject.getString("author"));
											ed.putString("other", tObject.getString("other"));
											ed.putString("title", tObject.getString("title"));
											ed.putString("recordTime", tObject.getString("recordTime"));
											ed.putString("imgPath", strPathLocal);
											ed.commit();
											bitmapDiskCache.DownloadPic(strUrl, strPathLocal);
										}else{
											if(strPathLocal.equals("")){
												if(sExt == null){
													sExt = ".jpg";
												}
												strPathLocal = cachePathFile + File.separator + strQcmsdid + sExt;
											}
											if(!isInDir(cachePathFile, strPathLocal)){
												continue;
											}
											if(!new File(strPathLocal).exists()){
												bitmapDiskCache.DownloadPic(strUrl, strPathLocal);
											}
										}
									}else{
										SharedPreferences spTemp = ctx.getSharedPreferences("wellcome_conf_"+strDates, Context.MODE_PRIVATE);
										if(sExt == null){
											sExt = ".jpg";
										}
										String strPathLocal = cachePathFile + File.separator + strQcmsdid + sExt;
										if(!isInDir(cachePathFile, strPathLocal)){
											continue;
										}
										SharedPreferences.Editor ed = spTemp.edit();
										ed.putString("qcmsdid", strQcmsdid);
										ed.putString("url", strUrl);
										ed.putString("text", tObject.getString("text"));
										ed.putString("author", tObject.getString("author"));
										ed.putString("other", tObject.getString("other"));
										ed.putString("title", tObject.getString("title"));
										ed.putString("recordTime", tObject.getString("recordTime"));
										ed.putString("imgPath", strPathLocal);
										ed.commit();
										ed = sp.edit();
										ed.putInt(strDates, 1);
										ed.commit();
										bitmapDiskCache.DownloadPic(strUrl, strPathLocal);
									}
								}catch(Exception e1){
									e1.printStackTrace();
								}
							}
						}
					}

				}
				} catch (JSONException e1) {
				e1.printStackTrace();
				}
			}		

		}
	};	
	
	/**
	 * Returns true only when path's canonical form lies strictly below dir's canonical form. The
	 * separator suffix stops a sibling such as "wellcome2" from matching "wellcome", and dir
	 * itself does not count. An IOException while resolving returns false.
	 */
	private static boolean isInDir(File dir, String path){
		try{
			String base = dir.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Reads today's index flag. 1 means already shown, so nothing is set. 0 loads today's title
	 * and content and sets mstrDate only when both are non-empty. -1, meaning no entry for today,
	 * prunes index dates earlier than today instead. Callers check mstrDate afterwards.
	 */
	public void getPushMsg(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date td = new Date();
		SharedPreferences sp = getApplicationContext().getSharedPreferences("push_conf", Context.MODE_PRIVATE);
		try{
			String strToday = df.format(td);
			// The time is stripped so that a key equal to today is not after it and is kept.
			td = df.parse(strToday);
		
			int npushed = sp.getInt(strToday, -1); 
			if(npushed == 1){
				return;
			}else if(npushed == 0){
					SharedPreferences spTemp = getApplicationContext().getSharedPreferences("push_conf_"+strToday, Context.MODE_PRIVATE);
					mstrcontent = spTemp.getString("content", "");
					mstrtitle = spTemp.getString("title", "");
					if(!mstrcontent.isEmpty() && !mstrtitle.isEmpty()){
						mstrDate = strToday;
					}else{
						return;
					}
			}else if(npushed == -1){
				if(sp.getAll() == null){
					return;
				}
				// Keys are yyyy-MM-dd strings, so sorting them as text also sorts them by date.
				String[] alldate = (sp.getAll().keySet()).toArray(new String[sp.getAll().size()]);
				if(alldate==null || alldate.length<=0){
					return;
				}
				Arrays.sort(alldate);
				for(int i=0; i<alldate.length; i++){
					String strDateTemp = alldate[i];
					// An unparsable key throws and ends the pruning loop through the outer catch.
					Date dtempDate = df.parse(strDateTemp);
					if(td.after(dtempDate)){
						DeletePush(sp, strDateTemp);
					}
				}
			}
		}catch(Exception e1){
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Clears the date's detail file and removes its key from the index passed in; the shown caller
	 * passes "push_conf".
	 */
	public void DeletePush(SharedPreferences sp, String strdate){
		
		SharedPreferences spTemp = getApplicationContext().getSharedPreferences("push_conf_"+strdate, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = spTemp.edit();
		ed.clear();
		ed.commit();
		
		ed = sp.edit();
		ed.remove(strdate);
		ed.commit();
		
		
	}
	
    /**
     * Posts only at 21:00 local time or later, so hourly runs before then leave today's message
     * pending. After posting, today's flag becomes 1, so later runs that evening return early in
     * getPushMsg.
     */
    private void showNotification() {
		Calendar mycalendar = new GregorianCalendar();
		int nHour = mycalendar.get(Calendar.HOUR_OF_DAY);
		if(nHour >= 21){
			getPushMsg();
			if(mstrDate != null){
				CharSequence text = mstrcontent.subSequence(0, mstrcontent.length());
				
		        Notification notification = new Notification(R.drawable.ic_launcher, mstrtitle.subSequence(0, mstrtitle.length()),
		                System.currentTimeMillis());
		        // Tapping opens the main activity, and FLAG_AUTO_CANCEL removes the notification
		        // on tap.
		        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		                new Intent(this, Wallpaper360Activity.class), 0);
	
		        notification.setLatestEventInfo(this, mstrtitle.subSequence(0, mstrtitle.length()),
		        		text, contentIntent);
		        notification.defaults = Notification.DEFAULT_SOUND;
		        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		        // The app_name resource id serves as the notification id, so each new post
		        // replaces the earlier one.
		        mNM.notify(R.string.app_name, notification);
		        
			    SharedPreferences sp = getApplicationContext().getSharedPreferences("push_conf", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = sp.edit();
			    
				editor.putInt(mstrDate, 1);
				editor.commit();
				mstrDate = null;
				// Records an analytics event for each posted notification.
				MobclickAgent.onEvent( getApplicationContext(), "\u5f39\u901a\u77e5\u680f\u6d88\u606f\u7edf\u8ba1", "1");
			}
		}
	    

    }
}
