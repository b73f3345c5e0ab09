/*
 * Process-wide application object: on creation it keeps the first instance, builds one Volley
 * request queue shared through a static getter, starts an empty activity list and registers
 * lifecycle callbacks. It also holds the selected city string, which starts empty.
 */
package com.alsania.xdyc;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alsania.xdyc.common.AppLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	public static RequestQueue requestQueue;// 请求队列
	private List<Activity> activities;
	private String selectedCity = "";

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (instance == null)
			instance = this;
		// Until this runs, getRequestQueue returns null.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		activities = new ArrayList<>();
		registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
	}

	public void addActivity(Activity activity) {
		// Duplicates are ignored, so each activity is held once.
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public void finishAllActivities() {
		for (Activity a : activities) {
			a.finish();
		}
	}

	public void setSelectedCity(String selectedCity) {
		this.selectedCity = selectedCity;
	}

	public String getSelectedCity() {
		return selectedCity;
	}

}
