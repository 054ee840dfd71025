/*
 * Caches three kinds of promotional content per user (launch-screen ads, popup ads and activity
 * coupons), downloads their images, and picks one to show. Each request method posts to a server
 * endpoint. On success, a save method merges the returned records into libGDX Preferences as
 * fastjson strings keyed by uid plus item id, then a download method fetches any missing images.
 * The fetch methods later run on the shared executor: they filter the stored records for the user,
 * shuffle them and pass one, or null or a fallback, to a listener. On iOS, every stored key is
 * also kept in a JSON array in the ad-id preferences under "launch", "popup" or "activity", and
 * the read paths walk that list instead of enumerating the store. Observers are notified when an
 * image download completes, and a timer started by the constructor re-offers a popup once the
 * stored next-popup time has passed.
 */
package com.elrotro.mgarden.utils.ad;

import com.alibaba.fastjson.JSONObject;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.utils.Array;
import com.elrotro.mgarden.data.ActivityResponse;
import com.elrotro.mgarden.data.LaunchADResponse;
import com.elrotro.mgarden.data.PopupADResponse;
import com.elrotro.mgarden.utils.netutils.NetCallback;
import com.elrotro.mgarden.utils.netutils.NetResult;
import com.elrotro.mgarden.utils.netutils.UserInfo;
import com.elrotro.mgarden.utils.core.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Observers receive Object arguments of three different types: a PopupADInfo from the timer or a
 * popup download, a LaunchADInfo from a launch download, and a CouponBean from a coupon download,
 * so they must check the argument's type.
 */
public class AdManager extends Observable {

	/**
	 * Created lazily under a lock in getInstance; the constructor starts the popup timer, so only
	 * one timer exists per process.
	 */
	private static AdManager instance;
	/**
	 * One worker thread runs every fetch and download scan in submission order. The HTTP
	 * responses, however, arrive on netClient's own threads, so a fetch queued after a download
	 * scan can still run before the image file exists.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Epoch milliseconds before which no popup is offered. It starts as the class-load time, is
	 * replaced from preferences by the constructor and by fetchPopupAd, and is moved forward after
	 * a popup is handed out.
	 */
	public static long nextPopupAdTime = System.currentTimeMillis();
	/**
	 * Writes the in-memory time under "next_popup_ad_time" so it survives restarts; any exception
	 * is swallowed, leaving the new value only in memory.
	 */
	public static void saveNextPopupTime(){
		try {
			Preferences p = PrefStore.getSettingsPrefs();
			p.putLong("next_popup_ad_time", nextPopupAdTime);
			p.flush();
		}catch (Exception e){

		}
	}
	/**
	 * Shared libGDX HTTP client used by all three image-download scans; its listeners run off the
	 * executor thread.
	 */
	public static NetJavaImpl netClient = new NetJavaImpl();

	/**
	 * Fallback passed to LaunchAdListener when no cached launch ad qualifies. It stays null until
	 * fetchLaunchAd sees an H5 login, after which it holds defaultLaunchAd for the rest of the
	 * process.
	 */
	static LaunchADResponse.LaunchADInfo currentLaunchAd = null;

	/**
	 * Built once in the static block and never written to preferences, so the launch download scan
	 * never tries to fetch an image for it.
	 */
	static LaunchADResponse.LaunchADInfo defaultLaunchAd = new LaunchADResponse.LaunchADInfo();

	/**
	 * Rebuilt by every fetchPopupAd run on the executor thread and read by the timer thread; it
	 * holds only this user's status-1 popups whose image file exists.
	 */
	Array<PopupADResponse.PopupADInfo> popupAds;

	static {
		// Start time 0 and an end time a fixed number of milliseconds after class load give this
		// entry a window that is open from the moment it is built. Its image path is relative,
		// under the "ad" directory.
		defaultLaunchAd.setEnd_time(System.currentTimeMillis() + 1094004736L);
		defaultLaunchAd.setStart_time(0);
		defaultLaunchAd.setLocalPath("ad" + File.separator + "issue.jpg");
		defaultLaunchAd.setLaunchPage(true);
		defaultLaunchAd.setAd_url("http://item.jd.com/3267858.html#");
		defaultLaunchAd.setDefaultAD(true);
		defaultLaunchAd.setOpen_mode(1);

	}

	/**
	 * The stored next-popup time is loaded first, so the timer's first check respects a delay
	 * saved by an earlier run; when nothing is stored, the current time is used and the first
	 * check can fire.
	 */
	private AdManager(){
		nextPopupAdTime = PrefStore.getSettingsPrefs().getLong("next_popup_ad_time", System.currentTimeMillis());
		// First run 60 s after construction, then every 120 s. Example: with the stored time 300 s
		// after construction, checks at 60, 180 and 300 s do nothing (300 < 300 is false) and the
		// check at 420 s fires.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// The timer does not move nextPopupAdTime forward, so once due and with popups
				// loaded it notifies on every two-minute tick until fetchPopupAd sets a later
				// time.
				if(nextPopupAdTime < System.currentTimeMillis() && popupAds!=null && popupAds.size > 0){
					popupAds.shuffle();
					setChanged();
					notifyObservers(popupAds.first());
				}
			}
		},new Date(System.currentTimeMillis()+60000),120000);//延迟1分钟显示，每隔2分钟赋予机会显示，若不在时间段内则无显示
	}

	/**
	 * The null check runs inside the class lock, so concurrent first calls still construct exactly
	 * one instance.
	 */
	public static AdManager getInstance() {
		synchronized (AdManager.class) {
			if (instance == null) {
				instance = new AdManager();
			}
		}
		return instance;
	}

	/*----------------------------------popup ad---------------------------------------*/

	public interface PopupAdListener{
		/**
		 * Called exactly once per fetchPopupAd call, with the chosen popup or null; early exits
		 * call it on the caller's thread, and the other paths call it on the executor thread.
		 */
		void onPopupAd(PopupADResponse.PopupADInfo popupADInfo);
	}

	/**
	 * Hands one cached popup for this uid to the listener, but only when the next-popup time has
	 * passed. When a popup is given, it pushes that time forward by the popup's own interval and
	 * persists it. Every failure path, including an empty uid, yields null.
	 */
	public void fetchPopupAd(PopupAdListener adListener,String uid){
		if(uid== null || uid.length()==0) {
			if(adListener!=null)
				adListener.onPopupAd(null);
			return;
		}
		// Re-reads the persisted time rather than trusting memory. The default of 10 ms in the
		// past makes a first-ever call count as due, because nextPopupAdTime <= currentTime then
		// holds.
		nextPopupAdTime = PrefStore.getSettingsPrefs().getLong("next_popup_ad_time", System.currentTimeMillis()-10);
		long currentTime = System.currentTimeMillis();
		if(nextPopupAdTime<=currentTime){
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// On iOS the candidate keys come from the JSON id list under "popup"; with no
					// list, there is nothing to scan.
					if(Gdx.app.getType() == Application.ApplicationType.iOS) {
						String popupIds = PrefStore.getAdIdPrefs().getString("popup");
						if(popupIds==null || popupIds.length()==0) {
							if(adListener!=null)
								adListener.onPopupAd(null);
							return;
						}
						Preferences popupPrefs = PrefStore.getPopupAdPrefs();
						List<String> ids = JSONObject.parseArray(popupIds, String.class);
						popupAds = new Array<PopupADResponse.PopupADInfo>();
						try {
							for (String k : ids) {
								// Keys are uid + id, so the prefix test selects this user's
								// records; ids listed but missing from the popup store are skipped
								// rather than parsed.
								if (k.startsWith(uid) && popupPrefs.contains(k)) {
									PopupADResponse.PopupADInfo popupADInfo = JSONObject.parseObject(popupPrefs.getString(k), PopupADResponse.PopupADInfo.class);
									// A candidate needs status 1 and an image already on disk, so
									// popups whose download has not finished are never offered.
									if (1 == popupADInfo.getStatus() && popupADInfo.getLocalPath() != null && popupADInfo.getLocalPath().length() > 0 && new File(popupADInfo.getLocalPath()).exists())
										popupAds.add(popupADInfo);
								}
							}
							// Shuffling and then taking the first element is the random pick; the
							// timer relies on the same array order.
							popupAds.shuffle();
							if (popupAds.size>0) {
								if(adListener!=null) {
									PopupADResponse.PopupADInfo popupADInfo = popupAds.first();
									adListener.onPopupAd(popupADInfo);
									long currentTime = System.currentTimeMillis();
									// Interval minutes become milliseconds: with an interval of
									// 30, the next popup is allowed at now + 1,800,000 ms. The
									// time is only moved when a listener exists to receive the
									// popup.
									nextPopupAdTime = popupADInfo.getInterval_time() * 60 * 1000 + currentTime;
									saveNextPopupTime();
								}
							}else{
								if(adListener!=null)
									adListener.onPopupAd(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(adListener!=null)
								adListener.onPopupAd(null);
						}
					}else{
						// Off iOS, get() returns every entry in the popup store, and each value is
						// cast to String before parsing.
						Preferences popupPrefs = PrefStore.getPopupAdPrefs();
						Map<String,?> res = popupPrefs.get();
						popupAds = new Array<PopupADResponse.PopupADInfo>();
						try {
							// Any record that fails to parse or cast throws into the catch below,
							// which ends the whole scan and reports null even if other records
							// were valid.
							for (String k : res.keySet()) {
								if (k.startsWith(uid)) {
									PopupADResponse.PopupADInfo popupADInfo = JSONObject.parseObject((String) res.get(k), PopupADResponse.PopupADInfo.class);
									if (1 == popupADInfo.getStatus() && popupADInfo.getLocalPath() != null && popupADInfo.getLocalPath().length() > 0 && new File(popupADInfo.getLocalPath()).exists())
										popupAds.add(popupADInfo);
								}
							}
							popupAds.shuffle();
							if (popupAds.size>0) {
								if(adListener!=null) {
									PopupADResponse.PopupADInfo popupADInfo = popupAds.first();
									adListener.onPopupAd(popupADInfo);
									long currentTime = System.currentTimeMillis();
									nextPopupAdTime = popupADInfo.getInterval_time() * 60 * 1000 + currentTime;
									saveNextPopupTime();
								}
							}else{
								if(adListener!=null)
									adListener.onPopupAd(null);
							}
						} catch (Exception e) {
							if(adListener!=null)
								adListener.onPopupAd(null);
							e.printStackTrace();
						}
					}
				}
			});
		}else{
			// Not yet due: the listener gets null at once, without queuing work.
			if(adListener!=null)
				adListener.onPopupAd(null);
		}
	}

	/*--------------------------------------activity----------------------------------------*/
	public interface CouponListener{
		/**
		 * Receives one claimable coupon or null; like the popup listener it may run on the caller
		 * or the executor thread.
		 */
		void onCoupon(ActivityResponse.CouponBean couponBean);
	}

	/**
	 * Picks a random cached coupon for this uid that has a downloaded image, an isGet of 0 and a
	 * current time window. There is no rate limit here, unlike popups.
	 */
	public void fetchActivityCoupon(CouponListener listener,String uid){
		if(uid==null || uid.length()==0) {
			if(listener!=null)
				listener.onCoupon(null);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(Gdx.app.getType() == Application.ApplicationType.iOS) {
					Preferences adIdPrefs = PrefStore.getAdIdPrefs();
					Preferences couponPrefs = PrefStore.getCouponPrefs();
					// The iOS id list under "activity" drives the scan; an absent or empty list
					// ends with null.
					String activityIds = adIdPrefs.getString("activity");
					if(activityIds==null || activityIds.length()==0) {
						if(listener!=null)
							listener.onCoupon(null);
						return;
					}
					try {
						Array<ActivityResponse.CouponBean> list = new Array<ActivityResponse.CouponBean>();
						List<String> ids = JSONObject.parseArray(activityIds,String.class);
						for(String k : ids){
							if(k.startsWith(uid)){
								ActivityResponse.CouponBean couponBean = JSONObject.parseObject(couponPrefs.getString(k), ActivityResponse.CouponBean.class);
								// Only coupons whose isGet is 0 and whose image file exists become
								// candidates.
								if (couponBean.getLocalImgPath() != null && couponBean.getLocalImgPath().length() > 0 && new File(couponBean.getLocalImgPath()).exists() && couponBean.getIsGet() == 0)
									list.add(couponBean);
							}
						}
						list.shuffle();
						long currentTime = System.currentTimeMillis();
						if(list.size>0) {
							boolean isCallBack = false;
							for (ActivityResponse.CouponBean couponBean : list) {
								// An end time of 0 means no end; otherwise an expired coupon is
								// skipped. A start time in the future is also skipped, so a coupon
								// cached early is held back until it opens.
								if(0L != couponBean.getEnd_time() && couponBean.getEnd_time()<currentTime)
									continue;
								if(couponBean.getStart_time()>currentTime)
									continue;
								if(couponBean.getIsGet() == 0){
									if(listener!=null) {
										listener.onCoupon(couponBean);
										isCallBack = true;
										break;
									}
								}
							}
							// Reached when every candidate was outside its window, or when the
							// listener is null, in which case nothing is called.
							if(!isCallBack && listener!=null)
								listener.onCoupon(null);
						}else{
							if(listener!=null)
								listener.onCoupon(null);
						}
					} catch (Exception e) {
						if(listener!=null)
							listener.onCoupon(null);
						e.printStackTrace();
					}
				}else{
					Preferences couponPrefs = PrefStore.getCouponPrefs();
					Map<String, ?> res = couponPrefs.get();
					Array<ActivityResponse.CouponBean> list = new Array<ActivityResponse.CouponBean>();
					try {
						for (String k : res.keySet()) {
							// Each record is parsed before its key is checked, so a malformed
							// entry belonging to any user aborts the scan and yields null.
							ActivityResponse.CouponBean couponBean = JSONObject.parseObject((String) res.get(k), ActivityResponse.CouponBean.class);
							if (k.startsWith(uid) && couponBean.getLocalImgPath()!=null && couponBean.getLocalImgPath().length()>0 && new File(couponBean.getLocalImgPath()).exists() && couponBean.getIsGet()==0)
								list.add(couponBean);
						}
						list.shuffle();
						long currentTime = System.currentTimeMillis();
						if(list.size>0) {
							boolean isCallBack = false;
							for (ActivityResponse.CouponBean couponBean : list) {
								if(0L != couponBean.getEnd_time() && couponBean.getEnd_time()<currentTime)
									continue;
								if(couponBean.getStart_time()>currentTime)
									continue;
								if(couponBean.getIsGet() == 0){
									if(listener!=null) {
										listener.onCoupon(couponBean);
										isCallBack = true;
										break;
									}
								}
							}
							if(!isCallBack && listener!=null)
								listener.onCoupon(null);
						}else{
							if(listener!=null)
								listener.onCoupon(null);
						}
					} catch (Exception e) {
						if(listener!=null)
							listener.onCoupon(null);
						e.printStackTrace();
					}
				}
			}
		});
	}

	/*-----------------------------------launch ad-------------------------------------*/

	public interface LaunchAdListener{
		/**
		 * Receives the chosen cached launch ad, or currentLaunchAd as the fallback, which may be
		 * null.
		 */
		void onLaunchAd(LaunchADResponse.LaunchADInfo launchADInfo);
	}

	/**
	 * Picks a random cached launch ad for the uid stored in user preferences, not in UserInfo. It
	 * must have a downloaded image, status 1 and a time window containing now; otherwise the
	 * listener gets currentLaunchAd.
	 */
	public void fetchLaunchAd(LaunchAdListener adListener){
		// An H5 login sets the fallback before the uid check, so even users without a uid receive
		// the default ad.
		if(AppContext.getInstance().getPlatform().isH5Login(Gdx.app))
			currentLaunchAd = defaultLaunchAd;
		String uid = PrefStore.getInstance().userPrefs.getString("uid");
		if(uid==null || uid.length()==0) {
			if(adListener!=null)
				adListener.onLaunchAd(currentLaunchAd);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(Gdx.app.getType() == Application.ApplicationType.iOS) {
						Preferences adIdPrefs = PrefStore.getAdIdPrefs();
						Preferences launchPrefs = PrefStore.getLauncherAdPrefs();
						String launchIds = adIdPrefs.getString("launch");
						// No id list on iOS means nothing has been saved for any user yet, so the
						// fallback is returned.
						if(launchIds==null || launchIds.length()==0) {
							if(adListener!=null)
								adListener.onLaunchAd(currentLaunchAd);
							return;
						}
						try {
							Array<LaunchADResponse.LaunchADInfo> list = new Array<LaunchADResponse.LaunchADInfo>();
							List<String> ids = JSONObject.parseArray(launchIds,String.class);
							for(String k : ids){
								if(k.startsWith(uid)){
									LaunchADResponse.LaunchADInfo adInfo = JSONObject.parseObject(launchPrefs.getString(k), LaunchADResponse.LaunchADInfo.class);
									if (adInfo.getLocalPath() != null && adInfo.getLocalPath().length() > 0 && new File(adInfo.getLocalPath()).exists())
										list.add(adInfo);
								}
							}
							list.shuffle();
							long currentTime = System.currentTimeMillis();
							if(list.size>0) {
								boolean isCallBack = false;
								for (LaunchADResponse.LaunchADInfo adInfo : list) {
									// Unlike coupons, an end time of 0 has no special meaning
									// here, so such a record counts as expired.
									if(adInfo.getEnd_time() < currentTime)
										continue;
									if(adInfo.getStart_time()>currentTime)
										continue;
									if(1 == adInfo.getStatus()) {//开启
										if(adListener!=null){
											adListener.onLaunchAd(adInfo);
											isCallBack = true;
											break;
										}
									}
								}
								if(!isCallBack && adListener!=null)
									adListener.onLaunchAd(currentLaunchAd);
							}else{
								if(adListener!=null)
									adListener.onLaunchAd(currentLaunchAd);
								}
						} catch (Exception e) {
							if(adListener!=null)
								adListener.onLaunchAd(currentLaunchAd);
							e.printStackTrace();
						}
					}else {
						Preferences launchPrefs = PrefStore.getLauncherAdPrefs();
						Map<String, ?> res = launchPrefs.get();
						Array<LaunchADResponse.LaunchADInfo> list = new Array<LaunchADResponse.LaunchADInfo>();
						try {
							for (String k : res.keySet()) {
								LaunchADResponse.LaunchADInfo adInfo = JSONObject.parseObject((String) res.get(k), LaunchADResponse.LaunchADInfo.class);
								if (k.startsWith(uid) && adInfo.getLocalPath() != null && adInfo.getLocalPath().length() > 0 && new File(adInfo.getLocalPath()).exists())
									list.add(adInfo);
							}
							list.shuffle();
							long currentTime = System.currentTimeMillis();
							if(list.size>0) {
								boolean isCallBack = false;
								for (LaunchADResponse.LaunchADInfo adInfo : list) {
									if(adInfo.getEnd_time() < currentTime)
										continue;
									if(adInfo.getStart_time()>currentTime)
										continue;
									if(1 == adInfo.getStatus()) {//开启
										if(adListener!=null){
											adListener.onLaunchAd(adInfo);
											isCallBack = true;
											break;
										}
									}
								}
								if(!isCallBack && adListener!=null)
									adListener.onLaunchAd(currentLaunchAd);
							}else{
								if(adListener!=null)
									adListener.onLaunchAd(currentLaunchAd);
							}
						} catch (Exception e) {
							if(adListener!=null)
								adListener.onLaunchAd(currentLaunchAd);
							e.printStackTrace();
						}
					}
				}catch(Exception e){
					if(adListener!=null)
						adListener.onLaunchAd(currentLaunchAd);
				}
			}
		});
	}

	/**
	 * Stores the server's launch record under uid + id unless the response has no info or the id
	 * is -1, then always starts a download scan. If the stored copy has the same image URL and a
	 * local path, that path is carried over so the image is not fetched again.
	 */
	void saveLaunchAdResponse(LaunchADResponse r,String uid){
		if(r!=null && r.getInfo()!=null  && -1!=r.getInfo().getId()) {
			r.getInfo().setUid(uid);
			Preferences prefs = PrefStore.getLauncherAdPrefs();
			if (!prefs.contains(uid+r.getInfo().getId())) {
				prefs.putString(uid+r.getInfo().getId(), JSONObject.toJSONString(r.getInfo()));
				prefs.flush();
			}else{
				try {
					LaunchADResponse.LaunchADInfo localLaunchInfo = JSONObject.parseObject(prefs.getString(uid+r.getInfo().getId()),LaunchADResponse.LaunchADInfo.class);
					// Example: the stored record has the image URL U and a local path P, and the
					// new record also has U, so the new record keeps P. Had the URL changed, the
					// new record would be saved with no path and the scan would fetch the new
					// image.
					if(localLaunchInfo.getImg_url().equals(r.getInfo().getImg_url()) && localLaunchInfo.getLocalPath()!=null && localLaunchInfo.getLocalPath().length()!=0){
						r.getInfo().setLocalPath(localLaunchInfo.getLocalPath());
					}
					prefs.putString(uid+r.getInfo().getId(), JSONObject.toJSONString(r.getInfo()));
					prefs.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// On iOS the key is appended to the "launch" id list once; a list that fails to parse
			// is replaced by a new list holding only this key.
			if(Gdx.app.getType() == Application.ApplicationType.iOS) {
				Preferences adIdPrefs = PrefStore.getAdIdPrefs();
				String ids = adIdPrefs.getString("launch");
				List<String> launchId = null;
				if(ids==null || ids.length()==0){
				}else{
					try {
						launchId = JSONObject.parseArray(ids,String.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(launchId==null) {
					launchId = new LinkedList<String>();
					launchId.add(uid+r.getInfo().getId());
				}else{
					if(!launchId.contains(uid+r.getInfo().getId()))
						launchId.add(uid+r.getInfo().getId());
				}
				adIdPrefs.putString("launch",JSONObject.toJSONString(launchId));
				adIdPrefs.flush();
			}
		}
		// Runs even when the response was empty, so earlier records that still lack images get
		// another attempt.
		downloadLaunchAdImages();
	}

	/**
	 * Queues a scan that downloads every unexpired status-1 launch record whose image is missing.
	 * Each image is streamed to a new randomly named file under the platform data directory's
	 * "launchAd" folder, and the record's local path is rewritten. Observers then receive the
	 * record.
	 */
	void downloadLaunchAdImages() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(Gdx.app.getType() == Application.ApplicationType.iOS) {
					String launchIds = PrefStore.getAdIdPrefs().getString("launch");
					if(launchIds==null || launchIds.length()==0)
						return;
					try {
						List<String> ids = JSONObject.parseArray(launchIds,String.class);
						if(ids!=null && ids.size()>0) {
							final Preferences launcherAdPrefs = PrefStore.getLauncherAdPrefs();
							for (String k : ids) {
								// Keys can remain in the iOS id list after their record is gone;
								// such keys are skipped.
								if(!launcherAdPrefs.contains(k))
									continue;
								final LaunchADResponse.LaunchADInfo adInfo = JSONObject.parseObject(launcherAdPrefs.getString(k), LaunchADResponse.LaunchADInfo.class);
								long currentTime = System.currentTimeMillis();
								if (adInfo.getEnd_time() < currentTime)
									continue;
								if (1 == adInfo.getStatus()) {
									// An image already on disk is never fetched again; a recorded
									// path whose file was deleted triggers a new download.
									if (adInfo.getLocalPath() != null && adInfo.getLocalPath().length() != 0 && new File(adInfo.getLocalPath()).exists())
										continue;
									Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
									httpRequest.setUrl(adInfo.getImg_url());
									httpRequest.setFollowRedirects(true);
									httpRequest.setTimeOut(60 * 1000);
									// The listener runs on netClient's thread and writes
									// preferences from there; k and adInfo are captured so the
									// right entry is rewritten.
									netClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
										@Override
										public void handleHttpResponse(Net.HttpResponse httpResponse) {
											// Any status other than 200 is dropped silently; the
											// record keeps no path and the next scan retries it.
											if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
												FileOutputStream fos = null;
												InputStream ins = httpResponse.getResultAsStream();
												try {
													// getDataDir() is concatenated directly with
													// "launchAd", so the folder lands wherever that
													// joined string points. A random UUID name prevents
													// a new image from overwriting an existing one.
													File launcherAdImg = new File(AppContext.getInstance().getPlatform().getDataDir() + "launchAd" + File.separator + UUID.randomUUID());
													if (!launcherAdImg.getParentFile().exists())
														launcherAdImg.getParentFile().mkdirs();
													fos = new FileOutputStream(launcherAdImg);
													byte[] buffer = new byte[2048];
													int len = 0;
													while (-1 != (len = ins.read(buffer))) {
														fos.write(buffer, 0, len);
													}
													fos.flush();
													// The path is stored only after the whole body has
													// been copied and flushed, so an IOException partway
													// through leaves the record pointing at nothing and
													// due for a retry.
													adInfo.setLocalPath(launcherAdImg.getAbsolutePath());
													launcherAdPrefs.putString(k, JSONObject.toJSONString(adInfo));
													launcherAdPrefs.flush();
													// Observable ignores notifyObservers unless
													// setChanged was called first.
													setChanged();
													notifyObservers(adInfo);
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												} catch (IOException e) {
													e.printStackTrace();
												} finally {
													if (ins != null) {
														try {
															ins.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
													if (fos != null) {
														try {
															fos.close();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}
												}
											}
										}

										// Network failures and cancellations are ignored; nothing
										// is recorded, so the next scan tries again.
										@Override
										public void failed(Throwable throwable) {

										}

										@Override
										public void cancelled() {

										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					// Off iOS the scan enumerates every stored launch record, for all users, and a
					// record that fails to parse throws out of the loop and ends the scan.
					final Preferences launcherAdPrefs = PrefStore.getLauncherAdPrefs();
					Map<String, ?> allAd = launcherAdPrefs.get();
					for (String k : allAd.keySet()) {
						final LaunchADResponse.LaunchADInfo adInfo = JSONObject.parseObject((String) allAd.get(k), LaunchADResponse.LaunchADInfo.class);
						long currentTime = System.currentTimeMillis();
						if (adInfo.getEnd_time() < currentTime)
							continue;
						if (1 == adInfo.getStatus()) {
							if (adInfo.getLocalPath() != null && adInfo.getLocalPath().length() != 0 && new File(adInfo.getLocalPath()).exists())
								continue;
							Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
							httpRequest.setUrl(adInfo.getImg_url());
							httpRequest.setFollowRedirects(true);
							httpRequest.setTimeOut(60 * 1000);
							netClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
								@Override
								public void handleHttpResponse(Net.HttpResponse httpResponse) {
									if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
										FileOutputStream fos = null;
										InputStream ins = httpResponse.getResultAsStream();
										try {
											File launcherAdImg = new File(AppContext.getInstance().getPlatform().getDataDir() + "launchAd" + File.separator + UUID.randomUUID());
											if (!launcherAdImg.getParentFile().exists())
												launcherAdImg.getParentFile().mkdirs();
											fos = new FileOutputStream(launcherAdImg);
											byte[] buffer = new byte[2048];
											int len = 0;
											while (-1 != (len = ins.read(buffer))) {
												fos.write(buffer, 0, len);
											}
											fos.flush();
											adInfo.setLocalPath(launcherAdImg.getAbsolutePath());
											launcherAdPrefs.putString(k, JSONObject.toJSONString(adInfo));
											launcherAdPrefs.flush();
											setChanged();
											notifyObservers(adInfo);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											if (ins != null) {
												try {
													ins.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											if (fos != null) {
												try {
													fos.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}
									}
								}

								@Override
								public void failed(Throwable throwable) {

								}

								@Override
								public void cancelled() {

								}
							});
						}
					}
				}
			}
		});
	}

	/**
	 * Same merge rules as saveLaunchAdResponse, but for coupons: a null coupon stores nothing, yet
	 * the image scan still runs. The local image path is kept when the image URL is unchanged.
	 */
	public void saveActivityCoupon(ActivityResponse.CouponBean couponBean,String uid) {
		if(couponBean!=null) {
			couponBean.setUid(uid);
			Preferences prefs = PrefStore.getCouponPrefs();
			if (!prefs.contains(uid + couponBean.getId())) {
				prefs.putString(uid + couponBean.getId(), JSONObject.toJSONString(couponBean));
				prefs.flush();
			}else{
				try {
					ActivityResponse.CouponBean localCoupon = JSONObject.parseObject(prefs.getString(uid+couponBean.getId()),ActivityResponse.CouponBean.class);
					if(localCoupon.getImg_url().equals(couponBean.getImg_url()) && localCoupon.getLocalImgPath()!=null && localCoupon.getLocalImgPath().length()!=0){
						couponBean.setLocalImgPath(localCoupon.getLocalImgPath());
					}
					prefs.putString(uid+couponBean.getId(), JSONObject.toJSONString(couponBean));
					prefs.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// On iOS the key uid + id is added once to the "activity" id list, which
			// fetchActivityCoupon and downloadActivityImages read.
			if(Gdx.app.getType() == Application.ApplicationType.iOS) {
				Preferences adIdPrefs = PrefStore.getAdIdPrefs();
				String ids = adIdPrefs.getString("activity");
				List<String> activityId = null;
				if(ids==null || ids.length()==0){
				}else{
					try {
						activityId = JSONObject.parseArray(ids,String.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(activityId==null) {
					activityId = new LinkedList<String>();
					activityId.add(uid + couponBean.getId());
				}else{
					if(!activityId.contains(uid + couponBean.getId()))
						activityId.add(uid + couponBean.getId());
				}
				adIdPrefs.putString("activity",JSONObject.toJSONString(activityId));
				adIdPrefs.flush();
			}
		}
        downloadActivityImages();
	}

	/**
	 * Asks the server for the beginner coupon; both uid and token are required. Every outcome
	 * other than success only re-runs the image scan for coupons already cached, so earlier
	 * records still get images.
	 */
	public void requestBeginnerCoupon(final String uid,String token) {
		System.out.println("getBackgroundActivity");
		if(uid==null || uid.length()==0 || token==null || token.length()==0) {
			downloadActivityImages();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("token",token);
		params.put("uid",uid);
		NetCallback.post("myt_activity/couponAction_getBeginnerCoupon.do", params, new NetCallback.Callback() {
			@Override
			public void success(NetResult netResult) {
				// The result is cast to ActivityResponse, and its coupon (possibly null) goes
				// through saveActivityCoupon, which then starts the scan itself.
				handleResponse((ActivityResponse) netResult);
			}

			public void handleResponse(ActivityResponse r) {
				saveActivityCoupon(r.getCoupon(),uid);
			}

			@Override
			public void fail(NetResult netResult) {
				downloadActivityImages();
			}

			@Override
			public void error(NetResult netResult) {
				downloadActivityImages();
			}

			@Override
			public void failed(Throwable throwable) {
				downloadActivityImages();
			}

			@Override
			public void cancelled() {
				downloadActivityImages();
			}
		});
	}

    /**
     * Downloads missing coupon images. Unlike the launch and popup scans there is no status check:
     * any coupon that is not expired (an end time of 0 never expires) and has no image on disk is
     * fetched into the "activityCoupon" folder.
     */
    public void downloadActivityImages(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
				if(Gdx.app.getType() == Application.ApplicationType.iOS) {
					String activityIds = PrefStore.getAdIdPrefs().getString("activity");
					if(activityIds==null || activityIds.length()==0)
						return;
					try {
						List<String> ids = JSONObject.parseArray(activityIds,String.class);
						if(ids!=null && ids.size()>0) {
							final Preferences couponPrefs = PrefStore.getCouponPrefs();
							for (String k : ids) {
								// Listed keys without a stored coupon are skipped, as in the
								// launch scan.
								if(!couponPrefs.contains(k))
									continue;
								final ActivityResponse.CouponBean couponBean = JSONObject.parseObject(couponPrefs.getString(k), ActivityResponse.CouponBean.class);
								long currentTime = System.currentTimeMillis();
								if (0L != couponBean.getEnd_time() && couponBean.getEnd_time() < currentTime)
									continue;
								if (couponBean.getLocalImgPath() != null && couponBean.getLocalImgPath().length() != 0 && new File(couponBean.getLocalImgPath()).exists())
									continue;
								Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
								httpRequest.setUrl(couponBean.getImg_url());
								httpRequest.setFollowRedirects(true);
								httpRequest.setTimeOut(60 * 1000);
								netClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
									@Override
									public void handleHttpResponse(Net.HttpResponse httpResponse) {
										if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
											FileOutputStream fos = null;
											InputStream ins = httpResponse.getResultAsStream();
											try {
												File couponAdImg = new File(AppContext.getInstance().getPlatform().getDataDir() + "activityCoupon" + File.separator + UUID.randomUUID());
												if (!couponAdImg.getParentFile().exists())
													couponAdImg.getParentFile().mkdirs();
												fos = new FileOutputStream(couponAdImg);
												byte[] buffer = new byte[2048];
												int len = 0;
												while (-1 != (len = ins.read(buffer))) {
													fos.write(buffer, 0, len);
												}
												fos.flush();
												// The coupon's local path is set only after a full
												// copy, and observers then receive the updated
												// CouponBean.
												couponBean.setLocalImgPath(couponAdImg.getAbsolutePath());
												couponPrefs.putString(k, JSONObject.toJSONString(couponBean));
												couponPrefs.flush();
												setChanged();
												notifyObservers(couponBean);
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												if (ins != null) {
													try {
														ins.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												if (fos != null) {
													try {
														fos.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}

										}
									}

									@Override
									public void failed(Throwable throwable) {

									}

									@Override
									public void cancelled() {

									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					final Preferences couponPrefs = PrefStore.getCouponPrefs();
					Map<String,?> coupons = couponPrefs.get();
					// Off iOS every stored coupon of every user is scanned, and a value that fails
					// to parse ends the loop.
					for(String k : coupons.keySet()){
						final ActivityResponse.CouponBean couponBean = JSONObject.parseObject((String) coupons.get(k), ActivityResponse.CouponBean.class);
						long currentTime = System.currentTimeMillis();
						if(0L != couponBean.getEnd_time() && couponBean.getEnd_time()<currentTime)
							continue;
						if(couponBean.getLocalImgPath()!=null && couponBean.getLocalImgPath().length()!=0 && new File(couponBean.getLocalImgPath()).exists())
							continue;
						Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
						httpRequest.setUrl(couponBean.getImg_url());
						httpRequest.setFollowRedirects(true);
						httpRequest.setTimeOut(60*1000);
						netClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
							@Override
							public void handleHttpResponse(Net.HttpResponse httpResponse) {
								if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
									FileOutputStream fos = null;
									InputStream ins = httpResponse.getResultAsStream();
									try {
										File couponAdImg = new File(AppContext.getInstance().getPlatform().getDataDir() + "activityCoupon" + File.separator + UUID.randomUUID());
										if (!couponAdImg.getParentFile().exists())
											couponAdImg.getParentFile().mkdirs();
										fos = new FileOutputStream(couponAdImg);
										byte[] buffer = new byte[2048];
										int len = 0;
										while (-1 != (len = ins.read(buffer))) {
											fos.write(buffer, 0, len);
										}
										fos.flush();
										couponBean.setLocalImgPath(couponAdImg.getAbsolutePath());
										couponPrefs.putString(k, JSONObject.toJSONString(couponBean));
										couponPrefs.flush();
										setChanged();
										notifyObservers(couponBean);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (ins != null) {
											try {
												ins.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										if (fos != null) {
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}

								}
							}

							@Override
							public void failed(Throwable throwable) {

							}

							@Override
							public void cancelled() {

							}
						});
					}
				}
            }
        });
    }

	/**
	 * Requests the launch-screen record with type "0" for the uid in user preferences. With no
	 * uid, or on any non-success outcome, it only re-runs the download scan for records already
	 * cached.
	 */
	public void requestLaunchScreen(){
		final String uid = PrefStore.getInstance().userPrefs.getString("uid");
		if(uid==null || uid.length()==0){
			downloadLaunchAdImages();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "0");
		params.put("uid", uid);
		NetCallback.post("myt_file/gameAction_startScreen.do", params, new NetCallback.Callback() {
			@Override
			public void success(NetResult netResult) {
				handleResponse((LaunchADResponse) netResult);
			}

			@Override
			public void fail(NetResult netResult) {
				downloadLaunchAdImages();
			}

			@Override
			public void error(NetResult netResult) {
				downloadLaunchAdImages();
			}

			@Override
			public void failed(Throwable throwable) {
				downloadLaunchAdImages();
			}

			@Override
			public void cancelled() {
				downloadLaunchAdImages();
			}
			public void handleResponse(LaunchADResponse adResponse){
				// Success saves under the uid captured before the request, even if the stored uid
				// has changed since.
				saveLaunchAdResponse(adResponse,uid);
			}
		});
	}

	/**
	 * Merges the server's popup list into the popup store for this uid. Existing records keep
	 * their local image path when the image URL is unchanged, and new ids are appended to the iOS
	 * "popup" list. Stored records absent from the response are left in place. Both branches end
	 * with a download scan.
	 */
	void savePopupAds(PopupADResponse r,String uid){
		if(r.getBanner_list()!=null && r.getBanner_list().size()>0) {
			Map<String, PopupADResponse.PopupADInfo> localPopups = new HashMap<String, PopupADResponse.PopupADInfo>();
			Preferences popupPrefs = PrefStore.getPopupAdPrefs();
			Preferences adIdPrefs = PrefStore.getAdIdPrefs();
			List<String> adIds = null;
			// The map of this user's stored popups is built first, so each incoming item can be
			// compared with its stored copy without re-reading preferences.
			if(Gdx.app.getType() == Application.ApplicationType.iOS) {
				try {
					String popupIds = adIdPrefs.getString("popup");
					if(popupIds==null || popupIds.length()==0){

					}else{
						adIds = JSONObject.parseArray(popupIds,String.class);
						// A failure to parse the id list or any stored record stops filling the
						// map; later items then count as new, which leaves the iOS list unchanged
						// for ids already present.
						for(String id : adIds) {
							if (id.startsWith(uid))
								localPopups.put(id, JSONObject.parseObject(popupPrefs.getString(id), PopupADResponse.PopupADInfo.class));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Map<String, ?> res = popupPrefs.get();
				for (String k : res.keySet()) {
					try {
						if (k.startsWith(uid))
							localPopups.put(k, JSONObject.parseObject((String) res.get(k), PopupADResponse.PopupADInfo.class));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			for (PopupADResponse.PopupADInfo popupADInfo : r.getBanner_list()) {
				popupADInfo.setUid(uid);
				try {
					// Only an unchanged image URL carries the old local path over; a changed URL
					// leaves the path empty, so the scan downloads the new image.
					if (localPopups.containsKey(uid+popupADInfo.getId())) {
						if (popupADInfo.getImg_url().equals(localPopups.get(uid+popupADInfo.getId()).getImg_url()))
							popupADInfo.setLocalPath(localPopups.get(uid+popupADInfo.getId()).getLocalPath());
					} else {
						if(Gdx.app.getType() == Application.ApplicationType.iOS) {
							try {
								if(adIds!=null) {
									if(!adIds.contains(uid+popupADInfo.getId()))
										adIds.add(uid+popupADInfo.getId());
								}else {
									adIds = new LinkedList<String>();
									adIds.add(uid+popupADInfo.getId());
								}
								// The id list is written out after each new id, so ids saved
								// before a later failure are not lost.
								adIdPrefs.putString("popup", JSONObject.toJSONString(adIds));
								adIdPrefs.flush();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Every incoming record overwrites its stored copy, which refreshes status,
					// interval and time fields.
					popupPrefs.putString(uid + popupADInfo.getId(), JSONObject.toJSONString(popupADInfo));
					popupPrefs.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			downloadPopupImages();
		}else{
			downloadPopupImages();
		}
	}

	/**
	 * Downloads images for status-1 popups whose image is missing into the "popupAd" folder;
	 * popups have no end-time check here, unlike launch records and coupons.
	 */
	void downloadPopupImages() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if(Gdx.app.getType() == Application.ApplicationType.iOS) {
					String popupAdIds = PrefStore.getAdIdPrefs().getString("popup");
					if(popupAdIds==null || popupAdIds.length()==0)
						return;
					Preferences prefs = PrefStore.getPopupAdPrefs();
					List<String> ids = JSONObject.parseArray(popupAdIds, String.class);
					for (final String k : ids) {
						if(!prefs.contains(k))
							continue;
						String adInfoStr = prefs.getString(k);
						// On iOS an empty stored string is skipped instead of being parsed.
						if(adInfoStr==null || adInfoStr.length()==0)
							continue;
						final PopupADResponse.PopupADInfo adInfo = JSONObject.parseObject(adInfoStr, PopupADResponse.PopupADInfo.class);
						if (1 == adInfo.getStatus()) {
							if (adInfo.getLocalPath() == null || adInfo.getLocalPath().length() == 0 || !new File(adInfo.getLocalPath()).exists()) {
								Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
								httpRequest.setUrl(adInfo.getImg_url());
								httpRequest.setFollowRedirects(true);
								httpRequest.setTimeOut(60 * 1000);
								netClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
									@Override
									public void handleHttpResponse(Net.HttpResponse httpResponse) {
										if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
											FileOutputStream fos = null;
											InputStream ins = httpResponse.getResultAsStream();
											try {
												File popupAdImg = new File(AppContext.getInstance().getPlatform().getDataDir() + "popupAd" + File.separator + UUID.randomUUID());
												if (!popupAdImg.getParentFile().exists())
													popupAdImg.getParentFile().mkdirs();
												fos = new FileOutputStream(popupAdImg);
												byte[] buffer = new byte[2048];
												int len = 0;
												while (-1 != (len = ins.read(buffer))) {
													fos.write(buffer, 0, len);
												}
												fos.flush();
												// Storing the path is what makes the popup eligible
												// in fetchPopupAd, which requires the file to exist.
												adInfo.setLocalPath(popupAdImg.getAbsolutePath());
												prefs.putString(k, JSONObject.toJSONString(adInfo));
												prefs.flush();
												setChanged();
												notifyObservers(adInfo);
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												if (ins != null) {
													try {
														ins.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												if (fos != null) {
													try {
														fos.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}

										}
									}

									@Override
									public void failed(Throwable throwable) {

									}

									@Override
									public void cancelled() {

									}
								});
							}
						}
					}
				}else{
					Preferences prefs = PrefStore.getPopupAdPrefs();
					Map<String, ?> res = prefs.get();
					// Off iOS all popup records of all users are scanned, with no try block, so
					// one bad value ends the scan.
					for (final String k : res.keySet()) {
						final PopupADResponse.PopupADInfo adInfo = JSONObject.parseObject((String) res.get(k), PopupADResponse.PopupADInfo.class);
						if (1 == adInfo.getStatus()) {
							if (adInfo.getLocalPath() == null || adInfo.getLocalPath().length() == 0 || !new File(adInfo.getLocalPath()).exists()) {
								Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
								httpRequest.setUrl(adInfo.getImg_url());
								httpRequest.setFollowRedirects(true);
								httpRequest.setTimeOut(60 * 1000);
								netClient.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
									@Override
									public void handleHttpResponse(Net.HttpResponse httpResponse) {
										if (httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK) {
											FileOutputStream fos = null;
											InputStream ins = httpResponse.getResultAsStream();
											try {
												File popupAdImg = new File(AppContext.getInstance().getPlatform().getDataDir() + "popupAd" + File.separator + UUID.randomUUID());
												if (!popupAdImg.getParentFile().exists())
													popupAdImg.getParentFile().mkdirs();
												fos = new FileOutputStream(popupAdImg);
												byte[] buffer = new byte[2048];
												int len = 0;
												while (-1 != (len = ins.read(buffer))) {
													fos.write(buffer, 0, len);
												}
												fos.flush();
												adInfo.setLocalPath(popupAdImg.getAbsolutePath());
												prefs.putString(k, JSONObject.toJSONString(adInfo));
												prefs.flush();
												setChanged();
												notifyObservers(adInfo);
											} catch (FileNotFoundException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												if (ins != null) {
													try {
														ins.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
												if (fos != null) {
													try {
														fos.close();
													} catch (IOException e) {
														e.printStackTrace();
													}
												}
											}

										}
									}

									@Override
									public void failed(Throwable throwable) {

									}

									@Override
									public void cancelled() {

									}
								});
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Requests popup records with type "1" for the UserInfo user. With no UserInfo it returns
	 * without any scan; with an empty uid, or on any non-success outcome, it only downloads images
	 * for cached records.
	 */
	public void requestPopupAds(){
		if(UserInfo.get()==null)
			return;
		final String uid = UserInfo.get().getUid();
		if(uid==null || uid.length()==0) {
			downloadPopupImages();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("uid", uid);
		NetCallback.post("myt_file/gameAction_adScreen.do", params, new NetCallback.Callback() {
			@Override
			public void success(NetResult netResult) {
				handleResponse((PopupADResponse) netResult);
			}

			@Override
			public void error(NetResult netResult) {
				downloadPopupImages();
			}

			@Override
			public void fail(NetResult netResult) {
				downloadPopupImages();
			}

			@Override
			public void failed(Throwable throwable) {
				downloadPopupImages();
			}

			@Override
			public void cancelled() {
				downloadPopupImages();
			}

			public void handleResponse(PopupADResponse r) {
				// The uid captured before the request keys the saved records, so a response always
				// files under the user who asked.
				savePopupAds(r,uid);
			}
		});
	}
}
