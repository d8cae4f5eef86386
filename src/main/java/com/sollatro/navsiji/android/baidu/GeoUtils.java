package com.sollatro.navsiji.android.baidu;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * Distance on a flat approximation of the sphere, good for short ranges. Longitude difference is
 * scaled by the cosine of the first point's latitude only.
 */
public class GeoUtils {
	static double PI = 3.14159265359;
	static double TWO_PI = 6.28318530712;
	static double DEG_TO_RAD = 0.01745329252; // 角度转弧度
	/**
	 * Radius in metres, so distance() returns metres.
	 */
	static double EARTH_RADIUS = 6370693.5;// 地球半径
	
	/**
	 * 计算两点间的近似距离（米）
	 */
	public static double distance(double w_long1, double w_lat1,
			double w_long2, double w_lat2) {
		double rad_long1 = w_long1 * DEG_TO_RAD;
		double rad_lat1 = w_lat1 * DEG_TO_RAD;
		double rad_long2 = w_long2 * DEG_TO_RAD;
		double rad_lat2 = w_lat2 * DEG_TO_RAD;
		double dx;
		double dy;

		// work out delta longitude
		dx = (rad_long1 - rad_long2);
		// but take shortest polar route if more than 180 degrees east-west
		if (dx > PI)
			dx = TWO_PI - dx;
		else if (dx < -PI)
			dx = TWO_PI + dx;
		// multiply by cos(latitude of the first point)
		dx = dx * (Math.cos(rad_lat1));
		// work out delta latitude
		dy = (rad_lat1 - rad_lat2);
		// multiply dx and dy by reference radius
		dx = dx * EARTH_RADIUS;
		dy = dy * EARTH_RADIUS;
		// Example: 0.001 degrees of latitude gives about 0.001 * 0.01745329252 * 6370693.5,
		// roughly 111.2 m.
		return Math.sqrt(dx * dx + dy * dy);
	}
	 /**
	  * Initialises the map SDK with the application context.
	  */
	 public static final void initMap(Application app){
         SDKInitializer.initialize(app);
	 }
}
