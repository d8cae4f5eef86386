/*
 * Plain serializable holder for one cached position row, as LocationStore writes and reads it.
 */
package com.sollatro.navsiji.android.baidu;

import java.io.Serializable;

public class LocationRecord implements Serializable {
	public String type;
	public double latitude;
	public double longitude;
	public String orderId;
	public long  rowId;
	public String daytime;
}
