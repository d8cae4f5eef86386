/*
 * Resolves resource ids from names within a package through Resources.getIdentifier. Instances
 * come from getInstance, looked up by package name, and the one-argument form uses the context's
 * own package.
 */
package com.sollatro.lib.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class PackageResources {
	private static Map<String, PackageResources> instances = new HashMap<String, PackageResources>();

	private Context appContext;

	private String packageName;

	private Resources resources;

	/**
	 * 获取“xml”文件夹下指定XML文件的资源ID
	 * @param resourceName
	 * @return
	 */
	public int getXmlResourceId(String resourceName) {
		// getIdentifier returns 0 when no XML resource has that name.
		return this.resources.getIdentifier(resourceName, "xml", this.packageName);
	}
	
	private PackageResources(Context context, String packageName) {
		// Holds the application context rather than the caller's, so the object does not keep an
		// activity alive.
		this.appContext = context.getApplicationContext();
		this.packageName = packageName;
		this.resources = context.getResources();
	}

	/**
	 * 根据context与package name获取PackageResources实例
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static PackageResources getInstance(Context context, String packageName) {
		PackageResources resources = instances.get(packageName);
		if (resources == null) {
			resources = new PackageResources(context, packageName);
		}
		return resources;
	}
	
	/**
	 * 根据context, 获取PackageResources实例
	 * 
	 * @param context
	 * @return
	 */
	public static PackageResources getInstance(Context context) {
		return getInstance(context, context.getPackageName());
	}
}
