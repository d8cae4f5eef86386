/*
 * Runs in the background to record the device's position for the running order and to upload the
 * cached points to the server in batches. The location client delivers fixes to LocationReceiver,
 * which filters them and passes accepted ones to saveLocation, which writes them to LocationStore.
 * A five-minute Timer, and intents sent by triggerStart and triggerRecord, call
 * uploadPendingLocations. That method sends up to ten stored points and leaves UploadCallback to
 * delete them and chain further batches. A repeating alarm restarts the service and relaunches
 * location when no fix callback has arrived for over five minutes.
 */
package com.sollatro.navsiji.android.baidu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.utils.AppUtils;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.common.RegionChecker;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取位置信息
 * 
 */
public class LocationService extends Service {
	LocationStore locationStore = null;
	private Timer timer;
	private LocationClient	locationClient;
	/**
	 * Static, so the most recent accepted fix is shared across instances; saveLocation sets it and
	 * the 100 m distance filter measures against it.
	 */
	public static BDLocation lastLocation;
	/**
	 * Time in ms of the last fix callback, or of service creation; onStartCommand compares it with
	 * now to detect a stalled client, and saveLocation uses it as the row id.
	 */
	private long lastLocationTime = 0; //最后一次定位
	/**
	 * Set while a batch is in flight so timer or intent triggers don't send a second one; cleared
	 * by UploadCallback on failure or a short batch, and by the early returns in
	 * uploadPendingLocations.
	 */
	boolean uploading  = false; //正在上传数据，防止重复提交
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logDebug("-------------------------in-------------LocationService-------------onCreate");
		locationStore = new LocationStore(LocationService.this);
		// Seeded with the creation time so an alarm firing before any fix arrives does not treat
		// location as stalled.
		lastLocationTime  = System.currentTimeMillis();
		startLocation();
		timer = new Timer();
		// First run after 1 ms, then every 300000 ms (5 minutes), each run attempting an upload.
		timer.scheduleAtFixedRate(new LocationTimerTask(),1,5 * 60 * 1000);// 启动定时器
		// Same 5-minute period; each firing reaches onStartCommand as type 1.
		startRepeatingAlarm(this, 5 * 60 * 1000);
		Logger.logDebug("-------------------------out------------LocationService--------------onCreate");
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	private LocationClient getLocationClient()
	{
		// Built lazily once; later calls return the same client with its listener and options
		// already set.
		if ( locationClient == null )
		{
			locationClient = new LocationClient(this.getApplicationContext());     //声明LocationClient类
			locationClient.registerLocationListener( locationListener );    //注册监听函数

			boolean hasGps=AppUtils.hasGpsProvider(this);
			LocationClientOption option = new LocationClientOption();
			// GPS is requested only when the device has a GPS provider.
			option.setOpenGps(hasGps);
			option.setCoorType("bd09ll");                //设置坐标类型    
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置定位模式 
			option.setIsNeedAddress(false);             //不需要地址信息 
			option.setIsNeedLocationDescribe(false);     //不需要地址描述 
			option.setIsNeedLocationPoiList(false);      //不需要poi结果 
			option.setProdName("youqibao");            //设置产品线名称
			// While started, the client asks for a fix every 60000 ms (1 minute).
			option.setScanSpan(1*60*1000);                   //定时定位时间间隔
			option.setNeedDeviceDirect(true);           //返回方向
			option.setIgnoreKillProcess(true);           
			option.SetIgnoreCacheException(true);           
			
			locationClient.setLocOption(option);
		}
		
		return locationClient;
	}
	@Override
	public void onDestroy() {
		timer.cancel();
		if (getLocationClient() != null) {
			getLocationClient().stop();
		}
		Logger.logDebug("-------------onDestroy------------out--------------------------onDestroy" );
		super.onDestroy();
	}
	
	private class LocationReceiver implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// Updated on every callback, even a null or filtered one, so the alarm check sees
			// location as stalled only when callbacks stop entirely.
			lastLocationTime = System.currentTimeMillis();
			Logger.logDebug("－－onReceiveLocation－1－" + location);
			// A null location, or one with zero latitude or longitude, is dropped.
			if(location != null && location.getLatitude() !=0 && location.getLongitude() !=0 ){
				boolean inRegion =RegionChecker.isInRegion(location.getLongitude(), location.getLatitude());
				if(inRegion)
				{    //在服务范围内
					Logger.logDebug("---定位成功--"+getLocTypeDescription(location.getLocType()));
					// The first in-region fix goes to saveLocation; after that only type 61 fixes
					// (labelled GPS by getLocTypeDescription) at least 100 m from lastLocation are
					// kept. Example: a pure latitude shift of 0.001° gives 0.001 × 0.01745329252 ×
					// 6370693.5 ≈ 111 m and is saved, while 0.0008° gives ≈ 89 m and is skipped.
					if(lastLocation == null){
						saveLocation(location);
					}else{
						if(location.getLocType()==61 && GeoUtils.distance(location.getLongitude(),location.getLatitude(), lastLocation.getLongitude(),lastLocation.getLatitude()) >= 100){
							saveLocation(location);
						}
					}
				}else 
				{ //无效的经纬度，不再上传数据
					Logger.logDebug("---定位成功--无效的经纬度-------");
				}
			}
		}
	}
	/**
	 * 设置不断触发目标的间隔时间
	 */
	public static void startRepeatingAlarm( Context context, int milliSeconds )
	{
		// Cancelling first means repeated calls leave a single repeating alarm for this service.
		cancelAlarm( context );

		final Intent intent = new Intent();
		intent.setClass(context, LocationService.class);
		intent.setPackage(BaseApplication.getInstance().getPackageName());
		// Type 1 makes onStartCommand run the stalled-location check.
		intent.putExtra("from_alarm", 1);
		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);

		long start = SystemClock.elapsedRealtime();

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Wakes the device; the first firing is immediate, and it then repeats every milliSeconds
		// of elapsed time.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, milliSeconds, pi);
	}
	/**
	 * 触发一次上传本地位置点
	 */
	public static void triggerStart()
	{
		Intent intent = new Intent(BaseApplication.getInstance(), LocationService.class);
		// Type 2: upload cached points only.
		intent.putExtra("from_alarm", 2);
		intent.setPackage(BaseApplication.getInstance().getPackageName());
		BaseApplication.getInstance().startService(intent);
	}
	public static void triggerRecord()
	{
		Intent intent = new Intent(BaseApplication.getInstance(), LocationService.class);
		// Type 3: store lastLocation as a new point, then upload.
		intent.putExtra("from_alarm", 3);
		intent.setPackage(BaseApplication.getInstance().getPackageName());
		BaseApplication.getInstance().startService(intent);
	}
	/**
	 * 取消闹钟
	 * 
	 * @param context
	 */
	private static void cancelAlarm(Context context) {
		AlarmManager alarmManager = getAlarmManager(context);

		final Intent intent = new Intent();
		intent.setClass(context, LocationService.class);
		intent.putExtra("from_alarm", 1);

		PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);
		// Removes any alarm whose PendingIntent matches the one built here.
		alarmManager.cancel(pi);
	}
	private static AlarmManager getAlarmManager( Context context )
	{
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.logDebug("onStartCommand");
		if (intent != null)
		{
			// A missing extra defaults to 1, so an intent without it is handled like an alarm.
			int fromType = intent.getIntExtra("from_alarm", 1);
			if (fromType == 1)
			{ //闹钟触发：长时间没有定位时重新启动定位
				// Restarts location only when more than 300000 ms (5 minutes) have passed since
				// the last callback.
				if (( System.currentTimeMillis() - lastLocationTime )  > 1000*60*5){
					Logger.logDebug("onStartCommand FROM_TYPE_ALARM...");
					startLocation();
				}
			}
			else if (fromType == 2)
			{ //上传数据
				Logger.logDebug("onStartCommand FROM_TYPE_START...");
				uploadPendingLocations(false);
			}else if (fromType == 3)
			{ //保存当前位置后上传
				Logger.logDebug("onStartCommand FROM_TYPE_START...");
				// If lastLocation is null here, saveLocation stores nothing.
				saveLocation(LocationService.lastLocation);
				uploadPendingLocations(false);
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed; that restart
		// intent is null, which the check above handles.
		return START_STICKY;
	}
	/**
	 * Initialised when the instance is constructed, so it already exists when onCreate reaches
	 * getLocationClient and registers it.
	 */
	private LocationReceiver locationListener = new LocationReceiver();
	private void startLocation()
	{
		Logger.logDebug("startLocation");
		// Starts only if the client is not running and a user session exists; otherwise the call
		// does nothing.
		if (!getLocationClient().isStarted())
			if (SessionManager.getInstance().isLoggedIn()) {
				Logger.logDebug("working , location serivce is not start,now start it");
				getLocationClient().start();
			}
	}
	
   /**
    * 上传本地缓存的位置点
    */
	synchronized void uploadPendingLocations(boolean callback)
	{
		// Synchronized because the timer thread and intent calls both reach here. A trigger during
		// an in-flight batch returns at this point, while UploadCallback passes callback=true to
		// continue its chain past this guard.
		if(uploading&&!callback){
			return;
		}
		if (!SessionManager.getInstance().isLoggedIn()) { 
			Logger.logDebug("-----is logout-----------!");
			uploading  = false;
			return ; 
		} 
		// Points are uploaded only for the order id held in preferences.
		String orderId = AppPreferences.getInstance().getYunXingZhongId();
		if (StringUtils.isBlank(orderId)) { 
			Logger.logDebug("-----get location success ,But orderid is null!");
			uploading  = false;
			return ; 
		} 
		// At most the 10 newest rows; UploadCallback treats a full batch of 10 as a sign that more
		// may remain.
		List<LocationRecord> records = locationStore.queryRecent(orderId, 10);
		if ((records == null) || records.size() <=0)
		{ //本地没有可上传数据
			Logger.logDebug("----本地没有可上传的位置点------");
			uploading = false;
			return;
		}else{
			uploading = true;
		}
			
		JSONArray locs = new JSONArray();
		try {
			for (LocationRecord r : records) {
				JSONObject pos = new JSONObject();
				pos.put("longitude", r.longitude);
				pos.put("latitude", r.latitude);
				pos.put("order_id", r.orderId);
				pos.put("created_Time", r.daytime);
				locs.put(pos);
			}
		}catch (Exception e) {
			Logger.logException(e);
		}
		Logger.logDebug(locs);
		// The JSON array string becomes the request body through JsonBodyRequest.
		HttpRequest request = new JsonBodyRequest(locs.toString());
		request.setUrl(ApiRequest.SERVER + "/orders/geo/batch");
		request.setPost(true);
		request.getExtras().put("data", records); //存着临时数据，以防上传成功后，就可以删除定位数据库
		UploadCallback cb = new UploadCallback(LocationService.this);
		new HttpTask(request, cb, LocationService.this);
	}
	
	private class LocationTimerTask extends TimerTask {
		@Override
		public void run()
		{
			Logger.logDebug("----timer---task---");
			uploadPendingLocations(false);
		}
	}
	
	/**
	 * Supplies a pre-built JSON string as the request's JSON parameters, returned as-is from
	 * getParamsJson.
	 */
	class JsonBodyRequest extends ApiRequest
	{
		private String body;
		
		public JsonBodyRequest( String body )
		{
			this.body = body;
		}
		
		@Override
		public String getParamsJson() throws Exception
		{
			return body;
		}
	}
	
	private void saveLocation(BDLocation location){
		// lastLocation is replaced even when no order is running, so the distance filter measures
		// from this fix.
		lastLocation = location;
		String orderId = AppPreferences.getInstance().getYunXingZhongId();
		if(StringUtils.isNotBlank(orderId) && lastLocation !=null){
			LocationRecord record = new LocationRecord();
			// The row id is the time of the latest callback, which also decides queryRecent's
			// newest-first order.
			record.rowId =  lastLocationTime;
			record.latitude = lastLocation.getLatitude();
			record.longitude=lastLocation.getLongitude();
			record.orderId= orderId;
			// daytime is the fix's own time string; together with orderId and the user it forms
			// the table's primary key.
			record.daytime = lastLocation.getTime();
			locationStore.insert(record);
			Logger.logDebug("-----缓存数据库成功!----");
		}
	}
	/**
	 * Maps a location type code to text for the debug log in onReceiveLocation; any unlisted code
	 * gets the default text.
	 */
	private String getLocTypeDescription(int type){
		String desc="";
		switch(type){
		case 61:
			desc="GPS定位结果";
			break;
		case 65:
			desc="定位缓存的结果";
			break;
		case 66:
			desc="离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果";
			break;
		case 67:
			desc="离线定位失败。通过requestOfflineLocaiton调用时对应的返回结果";
			break;
		case 68:
			desc="网络连接失败时，查找本地离线定位时对应的返回结果";
			break;
		case 161:
			desc="表示网络定位结果";
			break;
		case 62:
			desc="扫描整合定位依据失败。此时定位结果无效。";
			break;
		case 63:
			desc="网络异常，没有成功向服务器发起请求。此时定位结果无效";
			break;
		default:
			desc="服务端定位失败";
			break;
		}
		return desc;
	}
	
}
