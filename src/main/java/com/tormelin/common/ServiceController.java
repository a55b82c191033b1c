package com.tormelin.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.tormelin.ApplicationInit;

import java.util.List;

/**
 * 该类用来封装Service的操作
 */
public class ServiceController {

	/**
	 * Upper bound on services fetched from ActivityManager. A service beyond the first 64 entries
	 * is reported as not running.
	 */
	private static final int MAX_RUNNING_SERVICES = 64;
	
	private static ServiceController serviceController  = null;
	//Activity管理者
	private ActivityManager activityManager;
	
	private ServiceController(){
		activityManager = (ActivityManager)ApplicationInit.appContext.getSystemService(Context.ACTIVITY_SERVICE);
	}
	
	/**
	 * Lazy double-checked singleton. The static field is not volatile. It needs
	 * ApplicationInit.appContext to be set before the first call.
	 */
	public static ServiceController getInstance() {
		if(serviceController == null){
			synchronized (ServiceController.class) {
				if(serviceController == null){
					serviceController = new ServiceController();
				}
			}
		}
		return serviceController;
	}
	
	/**
	 * 该方法开启服务
	 * @param context	context
	 * @param service 开启的服务
	 * @return 开启服务的ComponentName
	 */
	public ComponentName startService(Context context,Class<?> service){
		return startService(context,service,null);
	}
	
	/**
	 * 该方法开启服务
	 * @param context	context
	 * @param service 开启的服务
	 * @param bundle 需要传递的参数
	 * @return 开启服务的ComponentName
	 */
	public ComponentName startService(Context context,Class<?> service,Bundle bundle){
		// Throws NullPointerException for a null context or class. Returns null without starting
		// when the service is already running.
		checkArguments(context,service);
		
		//若该服务是运行的,则直接返回null
		if (isServiceRunning(service)) {
			return null;
		}
		
		ComponentName componentName = null;
		// The intent is built from the application context, while the start goes through the
		// caller's context.
		Intent intent = new Intent(ApplicationInit.appContext, service);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		componentName = context.startService(intent);
		
		return componentName;
	}
	
	/**
	 * 关闭服务
	 * @param context context
	 * @param service 关闭的服务
	 * @return 是否关闭服务
	 */
	public boolean stopService(Context context,Class<?> service){
		return stopService(context,service,false);
	}
	
	/**
	 * 关闭服务
	 * @param context context
	 * @param service 关闭的服务
	 * @param forceStop 是否强制停止，即使服务未运行
	 * @return 是否关闭服务
	 */
	public boolean stopService(Context context,Class<?> service,boolean forceStop){
		checkArguments(context,service);
		
		//若服务正在运行或强制停止，则关闭服务
		if (isServiceRunning(service) || forceStop) {
			Intent intent = new Intent(ApplicationInit.appContext, service);
			return context.stopService(intent);
		}
		return false;
	}
	
	/**
	 * 绑定服务
	 * @param context context
	 * @param service 绑定服务
	 * @param bundle 需要传递的参数
	 * @param serviceConnection 服务连接对象
	 * @param flags 绑定服务标志
	 * @param forceStart 是否强制执行startService
	 * @return 返回当前绑定服务是否有效
	 */
	public boolean bindService(Context context,Class<?> service,Bundle bundle,ServiceConnection serviceConnection,
			int flags,boolean forceStart){
		checkArguments(context,service);
		if (forceStart) {
			startService(context, service, bundle);
		}
		Intent intent = new Intent(ApplicationInit.appContext,service);
		return ApplicationInit.appContext.bindService(intent, serviceConnection, flags);
	}
	
	/**
	 * 解除绑定服务
	 * @param context context
	 * @param service 解除绑定对象
	 * @param serviceConnection 服务连接对象
	 * @param forceStop 是否强制停止服务
	 * @return 是否停止服务
	 */
	public boolean unbindService(Context context,Class<?> service,ServiceConnection serviceConnection,
			boolean forceStop){
		checkArguments(context,service);
		
		// Unbinding happens before any stop. With forceStop the stop still requires the service to
		// appear running.
		ApplicationInit.appContext.unbindService(serviceConnection);
		if (forceStop) {
			return stopService(context, service);
		} 
		return false;
	}

	/**
	 * 判断某个服务是否在运行
	 * @return 是否在运行
	 */
	public boolean isServiceRunning(Class<?> service) {
		checkClass(service);
		if (service == null) {
			throw new NullPointerException("service is null");
		}
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(MAX_RUNNING_SERVICES);

		if (serviceList == null || serviceList.isEmpty()) {
			return false;
		}

		for (ActivityManager.RunningServiceInfo info : serviceList) {
			String className = info.service.getClassName();
			// Matches on fully qualified class name only, ignoring package and process, so
			// same-named services in other apps also count.
			if (className.equals(service.getName())) {
				return true;
			}
		}
		return false;
	}
	
	
	private void checkArguments(Context context,Class<?> service){
		if (context == null) {
			throw new NullPointerException("Context is null");
		}
		checkClass(service);
	}
	
	private void checkClass(Class<?> service){
		if (service == null) {
			throw new NullPointerException("service is null");
		}
	}
	

}
