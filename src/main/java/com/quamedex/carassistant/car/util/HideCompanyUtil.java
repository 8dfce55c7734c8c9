/*
 * Keeps a hide-company flag and hides bound views while it is true. When the variety package is
 * found, the flag is read and written through VarietySettings over its content provider, and views
 * follow a ContentObserver. Otherwise the flag is kept in PrefsUtils and spread by the
 * HIDE_COMPANY broadcast: a global receiver writes it to prefs, and receivers made per bind apply
 * it to views. init must run first to store the Application, and refreshReceiver runs again on
 * each bind to recheck the install and add or drop the global receiver.
 */
package com.quamedex.carassistant.car.util;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import app.util.LogUtils;
import app.util.Preconditions;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hide-company flag lives in the com.quamedex.variety provider when that package is installed.
 * Otherwise it lives in local prefs and is kept in step by broadcast.
 */
public final class HideCompanyUtil
{
	private static boolean isVarietyInstalled;
	private static Application application;
	/**
	 * App-wide receiver that copies broadcast flags into prefs; it is non-null only while the last
	 * check found the variety package missing.
	 */
	private static BroadcastReceiver hideCompanyReceiver;

	private static void refreshReceiver()
	{
		// 确保Application被提前初始化
		Preconditions.requireNonNullWithMessage(application, "Must be call HideCompanyUtil.init().");
		// 判断是否安装了Variety...
		try {
			// getPackageInfo throws when the package is not installed, which is how its absence is
			// detected.
			application.getPackageManager().getPackageInfo("com.quamedex.variety", 0);
			isVarietyInstalled = true;
		} catch (Exception e) {
			isVarietyInstalled = false;
			LogUtils.errorWithThrowable("HideCompanyUtil", e, "Variety is not installed!!!");
		}
		// 如果没有安装变态管家，则需要自己监听隐藏车企的消息
		if (isVarietyInstalled)
		{
			// Once the provider is the store, the prefs mirror is not needed, so a receiver left
			// from an earlier check is unregistered.
			if (hideCompanyReceiver != null)
			{
				application.unregisterReceiver(hideCompanyReceiver);
				hideCompanyReceiver = null;
			}
		}
		else
		{
			// This guard makes repeated calls register the global receiver only once.
			if (hideCompanyReceiver == null)
			{
				hideCompanyReceiver = new BroadcastReceiver()
				{

					@Override
					public void onReceive(Context context, Intent intent)
					{
						boolean isHide = intent.getBooleanExtra("hide_company", false);
						PrefsUtils.putBoolean(context, "hide_company", isHide);
						LogUtils.info("HideCompanyUtil", "hide company ctrl: isHide=" + isHide + ", ctrlSource=" + intent.getStringExtra("ctrl_source"));
					}
				};
				application.registerReceiver(hideCompanyReceiver, new IntentFilter("cn.mellator.intent.action.HIDE_COMPANY"));
			}
		}
	}

	public static void init(Application app)
	{
		application = app;
		refreshReceiver();
	}

	public static void bindHideCompanyViews(Context context, View... views)
	{
		// Each view is set to GONE while the flag is true and VISIBLE otherwise, first on attach
		// and then on each change. One shared observer or receiver is registered by the first
		// attach and unregistered when the last bound view detaches. The list and holder arrays
		// are captured per call, so separate calls keep separate registrations.
		refreshReceiver();
		List<View> boundViews = new ArrayList<>();
		if (isVarietyInstalled)
		{
			// This single-element array lets the inner classes store the uri once it is built; it
			// stays null until the first attach registers the observer.
			final Uri[] uriHolder = {null};
			final ContentObserver observer = new ContentObserver(null){
				@Override
				public void onChange(boolean selfChange, Uri uri)
				{
					int visibility = VarietySettings.getBooleanSetting(context, "hide_company") ? View.GONE : View.VISIBLE;
					for (final View boundView : boundViews)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && boundView.isAttachedToWindow()){
							final int finalVisibility = visibility;
							// A ContentObserver built with a null handler may be called off the
							// main thread, so the visibility change is posted to the view.
							boundView.post(new Runnable() {
								@Override
								public void run() {
									boundView.setVisibility(finalVisibility);
								}
							});
						}

					}
				}
			};
			for (final View view : views)
			{
				boundViews.add(view);
				view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
				{
					@Override
					public void onViewAttachedToWindow(View v)
					{
						int visibility = VarietySettings.getBooleanSetting(context, "hide_company") ? View.GONE : View.VISIBLE;
						v.setVisibility(visibility);
						if (uriHolder[0] == null)
						{
							try
							{
								uriHolder[0] = new KvConfigUri("com.quamedex.variety", "hide_company").buildUri("boolean");
								// notifyForDescendants is true, so changes on sub-paths of the key
								// uri also trigger the observer.
								context.getContentResolver().registerContentObserver(uriHolder[0], true, observer);

							} catch (Exception e)
							{
								LogUtils.errorWithThrowable("HideCompanyUtil", e, "call registerContentObserver occur error.");
							}
						}
					}

					@Override
					public void onViewDetachedFromWindow(View v)
					{
						// Each listener removes itself on detach, so a view that is attached again
						// is no longer tracked.
						view.removeOnAttachStateChangeListener(this);
						boundViews.remove(v);
						if (boundViews.size() == 0 && uriHolder[0] != null)
						{
							LogUtils.debug("HideCompanyUtil", "call unregisterContentObserver");
							try
							{
								context.getContentResolver().unregisterContentObserver(observer);
							} catch (Exception e)
							{
								LogUtils.errorWithThrowable("HideCompanyUtil", e, "call unregisterContentObserver occur error.");
							}
						}
					}
				});
			}
		}
		else
		{
			final BroadcastReceiver[] receiverHolder = {null};
			for (final View view : views)
			{
				boundViews.add(view);
				view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
				{
					@Override
					public void onViewAttachedToWindow(View v)
					{
						int visibility = PrefsUtils.getBoolean(context, "hide_company") ? View.GONE : View.VISIBLE;
						v.setVisibility(visibility);
						if (receiverHolder[0] == null){
							receiverHolder[0] = new BroadcastReceiver() {
								@Override
								public void onReceive(Context context, Intent intent) {
									// The flag is read from the intent itself, not from prefs, so
									// a broadcast without the extra shows the views.
									int visibility = intent.getBooleanExtra("hide_company", false) ? View.GONE : View.VISIBLE;
									for (final View boundView : boundViews)
									{
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && boundView.isAttachedToWindow()){
											// Receivers registered without a handler run on the
											// main thread, so visibility is set directly without
											// posting.
											boundView.setVisibility(visibility);
										}

									}
								}
							};
							try
							{
								context.registerReceiver(receiverHolder[0], new IntentFilter("cn.mellator.intent.action.HIDE_COMPANY"));

							} catch (Exception e)
							{
								LogUtils.errorWithThrowable("HideCompanyUtil", e, "call registerReceiver occur error.");
							}
						}
					}

					@Override
					public void onViewDetachedFromWindow(View v)
					{
						view.removeOnAttachStateChangeListener(this);
						boundViews.remove(v);
						if (boundViews.size() == 0 && receiverHolder[0] != null)
						{
							LogUtils.debug("HideCompanyUtil", "call unregisterReceiver");
							try
							{
								context.unregisterReceiver(receiverHolder[0]);
							} catch (Exception e)
							{
								LogUtils.errorWithThrowable("HideCompanyUtil", e, "call unregisterReceiver occur error.");
							}
						}
					}
				});
			}
		}

	}

	/**
	 * Attaches a LongPressHelper with a 5000 ms delay to the view. isVarietyInstalled reflects the
	 * last refreshReceiver() call.
	 */
	public static void setHideCompany(View view, final boolean hide)
	{
		LongPressHelper.LongPressListener callback = new LongPressHelper.LongPressListener(){

			@Override
			public void onLongPress(View v)
			{
				// The store is picked when the press happens; the prefs path also broadcasts so
				// registered receivers update, and ctrl_source carries this package name for the
				// global receiver's log.
				if (isVarietyInstalled){
					VarietySettings.putBooleanSetting(v.getContext(), "hide_company", hide);
				}else{
					PrefsUtils.putBoolean(v.getContext(), "hide_company", hide);
					v.getContext().sendBroadcast(new Intent("cn.mellator.intent.action.HIDE_COMPANY").putExtra("hide_company", hide)
							.putExtra("ctrl_source", v.getContext().getPackageName()));
				}

			}

		};

		LogUtils.debug("HideCompanyUtil", "view:" + view);

		LongPressHelper longPressHelper = new LongPressHelper();
		longPressHelper.setView(view);
		longPressHelper.setDelay(5000L);
		longPressHelper.attach(callback);
	}
}
