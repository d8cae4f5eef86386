/*
 * A serializable holder whose fields include the parameters UserInfoActivity posts to the same
 * users/detail path. It also holds fields the editor does not send, such as portrait and praise.
 */
package com.sollatro.navsiji.android.model;

import java.io.Serializable;

/**
 * The user's profile as GET users/detail answers it.
 */
public class UserInfo implements Serializable {
	public String id;
	public String identifiedNumber;
	public String detailName;
	public String gender;
	public String companyName1;
	public String companyName2;
	public String companyName3;
	public String createdTime;
	public String portrait;
	public int praise;
}
