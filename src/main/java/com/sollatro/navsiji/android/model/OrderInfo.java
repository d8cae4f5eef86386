package com.sollatro.navsiji.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * One order (waybill) as the order lists and the detail read it from the server.
 */
public class OrderInfo implements Serializable {
	public String id;
	public String cargoName;
	public String category;
	public String companyName;
	public String consigneeName;
	public String createdTime;
	public String currentState;
	public String destination;
	public String etd;
	public String consignor;
	public String license;
	public String mobile;
	public String orderNumber;
	public String origin;
	public String quantity;
	public String consignee;
	/**
	 * The code compared by the lists, such as "dispatch" or "transport"; currentState is the text
	 * shown to the user.
	 */
	public String currentStateCode;
	public String type;
	public String imgUrl;
	public String waiting;
	public String reviewContent;
	public String description;
	public String portraitUrl;
	public long millions;
	public int level;
	public List<OrderState> states;

	/**
	 * One state the order went through, in the detail's timeline.
	 */
	public class OrderState implements Serializable {
		public int index;
		public String stateName;
		public String createTime;
		public String refuseReason;
		public String refuseDesc;
		public String imageUrl;
	}
}
