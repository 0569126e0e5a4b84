/*
 * Application object holding process-wide state: a static self-reference, a lazily loaded current
 * user and a list of open activities. onCreate sets the debuggable flag, the app directory, the
 * SDK environment and managers, the image loader, the download manager and the gesture store.
 * logout clears stored credentials, shuts down local services and finishes each registered
 * activity, then closes the session on a background thread. exitApp closes the connection, stops
 * the core service and kills the process.
 */
package net.alnetro.qinyuan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.linkus.helper.app.AppContextHolder;
import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.helper.view.GesturePatternStore;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.db.DatabaseManager;
import net.alnetro.qinyuan.service.CoreService;
import net.alnetro.qinyuan.settings.AppConstants;
import net.alnetro.qinyuan.settings.NotificationHelper;
import net.alnetro.qinyuan.settings.SettingsStore;

public class LinkusApplication extends Application {

	private static LinkusLogger logger = LinkusLogger.getLogger(LinkusApplication.class
			.getName());

	private static LinkusApplication instance = null;
	public static boolean debuggable = false;
	/**
	 * Activities register through addActivity and removeActivity. finishAllActivities finishes
	 * each non-null entry and then empties the list.
	 */
	private List<Activity> activities = new LinkedList<Activity>();
	private static User currentUser;

    public static LinkusApplication getInstance() {
        return instance;
    }

	public static void setInstance(LinkusApplication app) {
        instance = app;
    }

	public static void setCurrentUser(User currentUser) {
		LinkusApplication.currentUser = currentUser;
	}

	/**
	 * Loads the user from SettingsStore on first use. While the store returns none, every call
	 * asks it again.
	 */
	public static User getCurrentUser() {
		if (currentUser == null)
			currentUser = SettingsStore.getInstance().getUser();
		return currentUser;
	}

	public static boolean isLoggedIn() {
		User user = getCurrentUser();
		return user == null ? false : user.isLogined();
	}

	private void finishAllActivities() {
		for (Activity activity : activities) {
			if (null != activity) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * The cached User object itself is edited, so getCurrentUser reflects the logout at once. If
	 * no user exists, a new one is saved with the exit flag. An error code and message are stored
	 * only when an exception is passed. Local shutdown runs first; LogoutTask then unsubscribes
	 * and closes the connection on its own thread.
	 */
	public void logout(LinkusException e) {
		//清除登陆信息，使得用户下次打开应用的时候能够直接跳到登陆界面
		User user=LinkusApplication.getCurrentUser();
		if (user == null) user = new User();
		user.exitLogin = true;
		user.password="";
		user.uid = "";
		if(e!=null){
			user.logoutErrorCode =e.getCode();
			user.logoutErrorMsg=e.getMessage();
		}
		SettingsStore.getInstance().setLoginUser(user);
		
		DatabaseManager.getInstance().close();
		CoreService.stopCommandExecutor();
		CoreService.stopRosterExecutor();
		ImageLoader.getInstance().clearMemoryCache();
		ManagerFactory.getRosterManager().clearRosterItemCache();
		finishAllActivities();
		NotificationHelper.getInstance().cancelAllNotifications();
		LogoutTask logoutTask = new LogoutTask(this);
		logoutTask.start();
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Closing the connection runs on a separate thread while activities finish and CoreService is
	 * stopped; after that the process is killed.
	 */
	public void exitApp() {
		ExitAppTask exitAppTask = new ExitAppTask(this);
		new Thread(exitAppTask).start();
		finishAllActivities();
		// Stop Service
		stopService(new Intent(this, CoreService.class));
		// quit
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public GesturePatternStore getGesturePatternStore() {
		return gesturePatternStore;
	}

	private GesturePatternStore gesturePatternStore;

	@Override
	public void onCreate() {
		logger.e("Application onCreate....");
		super.onCreate();
		// Set before the rest of setup, so singletons created later through getInstance, such as
		// ApkUpdateManager and SkinManager, receive this context.
		instance = this;
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			debuggable = true;
		FileUtils.setAppDirName("Brightwater");
		AppContextHolder.getInstance().init(this);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Server addresses are read from the default shared preferences, with empty strings when
		// unset. They are passed in before ManagerFactory.init runs.
		ManagerFactory.setEnvironment(
				sp.getString(AppConstants.xmppServerKeyName, ""),
				sp.getString(AppConstants.httpServerKeyName, ""));
		// 加载应用服务
		ManagerFactory.init(this, FileUtils.getAppDir(getApplicationContext()),
				debuggable);
		initImageLoader(this);

		DownloadManager.getInstance().init(this);
		DownloadManager.getInstance().start();

		gesturePatternStore = new GesturePatternStore(this);
	}

	@Override
	public void onTerminate() {
		logger.e("Application onTerminate....");
		DownloadManager.getInstance().stop();
		super.onTerminate();
	}

	/**
	 * Images are cached on disk in a named folder under the app's own cache directory, with MD5
	 * file names and no size limit. The memory cache uses weak references and keeps one size per
	 * image, and the newest queued request is processed first (LIFO).
	 */
	private static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				"Brightwater" + File.separator + "imgCache");
		Log.d("imgCacheDir", cacheDir.getPath());
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
				.diskCacheFileNameGenerator(
						new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(
						new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
								cacheDir)).build();
		ImageLoader.getInstance().init(config);
	}


}
