/*
 * Background Android service that keeps the local device (roster) store in step with the Linkus
 * SDK and turns SDK events into app actions. onCreate registers its listener objects with the SDK
 * managers and a screen-event receiver, then schedules a repeating WiFi scan; onDestroy removes
 * the same objects. Roster add, update, remove and presence events become Runnable tasks on one
 * single-thread executor, so local roster writes run one at a time in submission order. Static
 * fields (pending device, gesture-lock flag, found SSIDs) are state shared with the helper
 * listener and task classes.
 */
package net.alnetro.qinyuan.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.Inform.Reason;
import net.alnetro.linkus.sdk.listener.CancelledAuthListener;
import net.alnetro.linkus.sdk.listener.ErrorListener;
import net.alnetro.linkus.sdk.listener.InviteControlDeviceListener;
import net.alnetro.linkus.sdk.listener.RosterItemListener;
import net.alnetro.linkus.sdk.listener.RosterItemsListener;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.sdk.onboarding.WifiHelper;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.activity.DeviceFillActivity;
import net.alnetro.qinyuan.bean.AlarmInfo;
import net.alnetro.qinyuan.bean.AlarmInfo.Type;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.dao.AlarmInfoDao;
import net.alnetro.qinyuan.db.dao.DaoFactory;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.NotificationHelper;
import net.alnetro.qinyuan.settings.SettingsStore;

import org.jivesoftware.smack.util.StringUtils;

public class CoreService extends Service implements RosterItemsListener {

    static LinkusLogger logger = LinkusLogger.getLogger(CoreService.class.getSimpleName());
    /** 添加新设备时待确认的设备*/
    public static String pendingDeviceLid = null;
    /**
     * QR info of a device to subscribe once login succeeds; LoginSuccessListener copies its LID
     * into pendingDeviceLid, subscribes, then sets this back to null.
     */
    public static DeviceQrInfo pendingQrInfo = null;
    /**
     * Single thread for LoginRecoverTask, created lazily in onStartCommand and created again after
     * stopCommandExecutor has shut it down.
     */
    private static ExecutorService commandExecutor;
    /**
     * AtomicBoolean, so a value set on one thread is seen by isGestureLockDue on another without
     * locking.
     */
    private static AtomicBoolean gestureLockDue = new AtomicBoolean(false);
    /**
     * One scheduler thread shared by all service instances, used for the autolock timeout in
     * scheduleAutolock.
     */
    private static final ScheduledExecutorService scheduler;
    static {
        scheduler = new ScheduledThreadPoolExecutor(1);
    }
    /**
     * Single thread for all roster and presence tasks, which keeps them in submission order;
     * submitRosterTask recreates it after stopRosterExecutor.
     */
    private static ExecutorService rosterExecutor;
    /**
     * SSIDs seen by WifiScanTask whose names SettingsStore maps to a device type; being a set,
     * repeats across scans collapse, and getWifiSsids hands out this same set.
     */
    static Set<String> wifiSsids = new HashSet<String>();
    /**
     * Non-null while an autolock timeout is pending. AutolockTimeoutTask resets it to null.
     */
    ScheduledFuture<?> autolockFuture;
    /**
     * Starts true and is set true again by LoginSuccessListener after each login.
     */
    boolean rosterSyncPending = true;
    /**
     * Lets LoginSuccessListener submit SkinUpdateTask only on the first successful login of this
     * service instance.
     */
    boolean firstLoginDone = false;
    /**
     * Created during construction, which for a Service happens on the main thread, so tasks posted
     * here (login restart, scan notification) run on the main thread.
     */
    Handler mainHandler = new Handler();
    private ScreenEventReceiver screenReceiver = new ScreenEventReceiver(this);

    public static void stopCommandExecutor() {
        if (commandExecutor != null) {
            commandExecutor.shutdownNow();
        }
    }

    /**
     * If the pool is missing or shut down, a new single-thread pool is made first, so a task
     * submitted after stopRosterExecutor still runs instead of being rejected.
     */
    private static void submitRosterTask(Runnable runnable) {
        if (rosterExecutor == null || rosterExecutor.isShutdown()) {
            rosterExecutor = Executors.newFixedThreadPool(1);
        }
        rosterExecutor.submit(runnable);
    }

    private void handleRosterItems(ArrayList<RosterItem> items) {
        // A whole batch becomes one RosterListTask, handled as a unit on the roster thread.
        submitRosterTask(new RosterListTask(this, items));
    }

    public static void setGestureLockDue(boolean due) {
        gestureLockDue.set(due);
    }

    /**
     * Assigned in onCreate before the scan is scheduled, because WifiScanTask calls it on its
     * first run.
     */
    WifiHelper wifiHelper = null;
    final WifiScanTask wifiScanTask = new WifiScanTask(this);

    /**
     * Each listener is a single object kept for the service's life, so onDestroy removes exactly
     * the instance onCreate added.
     */
    private SuccessListener<CwmprpcIQ> cwmprpcListener = new CwmprpcListener(this);
    private SuccessListener<String> loginSuccessListener = new LoginSuccessListener(this);
    private ErrorListener loginErrorListener = new LoginErrorListener(this);
    private RosterItemListener rosterItemListener = new RosterItemEventListener(this);
    private InviteControlDeviceListener inviteControlListener = new InviteDeviceListener(this);
    private CancelledAuthListener cancelledAuthListener = new CancelAuthListener(this);

    public static void stopRosterExecutor() {
        if (rosterExecutor != null) {
            rosterExecutor.shutdownNow();
        }
    }

    /**
     * Polls LinkusApplication.isLoggedIn once a second; returns true at once if already logged in,
     * and false after the tenth sleep without a login, so a roster task waits about ten seconds at
     * most. Example: a login at 3.5 s is seen at the check after the fourth sleep, about 4 s.
     */
    protected static boolean waitForUserInit() throws InterruptedException {
        int sleeps = 0;
        while (!LinkusApplication.isLoggedIn()) {
            logger.e("waitUserInit ... 1s");
            Thread.sleep(1000);
            sleeps++;
            if (sleeps == 10) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGestureLockDue() {
        return gestureLockDue.get();
    }

    public static Set<String> getWifiSsids() {
        return wifiSsids;
    }

    /**
     * Schedules AutolockTimeoutTask after SettingsStore's autolock delay, in minutes, only when
     * none is pending, so repeated calls keep the first timer; synchronized with onUserPresent so
     * testing and setting autolockFuture cannot interleave.
     */
    final synchronized void scheduleAutolock() {
        if (autolockFuture == null) {
            autolockFuture = scheduler.schedule(new AutolockTimeoutTask(this), SettingsStore.getInstance().getAutolockDelay(), TimeUnit.MINUTES);
        }
    }

    /**
     * The screen was unlocked before the autolock delay ran out, so the pending timeout is
     * dropped and no gesture is asked.
     */
    final synchronized void onUserPresent() {
        // cancel(true) also interrupts the task if it has already started; nulling the field lets
        // the next scheduleAutolock start a new timer.
        if (autolockFuture != null) {
            autolockFuture.cancel(true);
            autolockFuture = null;
        }
    }

    /** 设备添加或更新 */
    protected final void handleRosterItemAdded(final RosterItem item) {
        // RosterItemEventListener sends both added and updated items here; the work runs in
        // RosterItemTask on the roster thread.
        submitRosterTask(new RosterItemTask(this, item));
    }

    public final void handleCwmprpcIq(CwmprpcIQ iq) {
        // Only an Inform whose reason is Alarm, from a sender whose bare address AlarmInfo does
        // not intercept, becomes an alarm; it is stored, given its row id and shown as a
        // notification.
        if (iq.inform != null && iq.inform.reason == Reason.Alarm && !AlarmInfo.interceptMsgByLid(StringUtils.parseBareAddress(iq.getFrom()))) {
            AlarmInfo info = new AlarmInfo(Type.ALARM);
            info.device_jid = StringUtils.parseBareAddress(iq.getFrom());
            if (!TextUtils.isEmpty(iq.inform.alarm.text)) {
                info.text = StringUtils.decodeBase64UTF8(iq.inform.alarm.text);
            }
            // The inform time is taken as seconds and multiplied as a long to give milliseconds:
            // 1500 becomes 1500000, and the long keeps large values from int overflow.
            info.time = iq.inform.alarm.time * 1000L;

            Uri alarmUri = AlarmInfoDao.insertAlarm(info);

            try {
                // If the returned URI has no numeric last segment, parseId throws; the error is
                // logged and the alarm is still notified with _id unchanged.
                info._id = ContentUris.parseId(alarmUri);
            } catch (Exception e) {
                logger.e(e);
            }

            RosterItemDB rosterItem = RosterItemStore.findByUser(info.device_jid);
            // The notification uses the local roster entry's display name, or the name part of the
            // sender address when no entry exists.
            String deviceName = rosterItem == null ? StringUtils.parseName(iq.getFrom()) : rosterItem.displayName;
            NotificationHelper.getInstance().showAlarmNotification(getApplicationContext(), info, deviceName);
        }
    }

    protected final void saveRosterItem(RosterItem item) {
        RosterItemDB db = new RosterItemDB(item);
        // 目前本地数据库仅保存支持的设备类型
        if (!db.isAppSupportDevice()) {
            return;
        }

        // Whether a row with this LID already exists decides insert versus update below.
        RosterItemDB storedItem = RosterItemStore.findByUser(db.LID);

        // 未设置权限时按设备类型补默认值
        if (db.getAuth() == null) {
            if (db.isBLEDevice()) {
                // Example: a BLE device with no auth stored gets 2, any other device type gets 3.
                db.auth = 2;
            } else {
                db.auth = 3;
            }
        }

        // 本地没记录，说明是新添加的
        if (storedItem == null) {
            // 优先检测该设备类型的皮肤包
            SkinInfo skinInfo = DaoFactory.getSkinInfoDao().getDefaultSkin(db.devicetype);
            if (skinInfo != null && skinInfo.isInstalled()) {
                db.skinId = skinInfo.skin_id;
            }

            ContentResolver resolver = LinkusApplication.getInstance().getContentResolver();
            ContentValues values = RosterItemStore.toContentValues(db);
            // Put after toContentValues, so these are the values inserted for favorite and
            // skin_id.
            values.put("favorite", db.favorite);
            values.put("skin_id", db.skinId);
            resolver.insert(AlnetroUris.CONTENT_ROSTER_ITEMS, values);

            // 如果属于新插入的设备,跳转页面,由用户进行下一步操作
            if (!TextUtils.isEmpty(pendingDeviceLid) && pendingDeviceLid.equals(db.LID)) {

                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // Service context rather than an Activity.
                Intent intent = new Intent(CoreService.this, DeviceFillActivity.class);
                intent.putExtra("device_lid", pendingDeviceLid);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Cleared after the launch so the fill screen opens once for this device.
                pendingDeviceLid = null;
            }
        } else {
            if (db.isBLEDevice()) {
                // For BLE devices the names already stored locally win over those in the incoming
                // item.
                db.name = storedItem.name;
                db.displayName = storedItem.displayName;
                db.compareSpell = storedItem.compareSpell;
            }

            // 更新本地数据库
            RosterItemStore.updateRosterItem(db);

            // 本地皮肤管理
            SkinInfo skinInfo = DaoFactory.getSkinInfoDao().getSkinById(storedItem.skinId);
            // 先检测当前使用的皮肤,
            if (skinInfo == null || !skinInfo.isInstalled()) {
                // 该设备类型存在皮肤包
                skinInfo = DaoFactory.getSkinInfoDao().getDefaultSkin(db.devicetype);
                if (skinInfo != null && skinInfo.isInstalled()) {
                    db.skinId = skinInfo.skin_id;
                    // The stored skin is replaced only when it is missing or not installed: by the
                    // type's installed default skin, or by 0 when there is none.
                    RosterItemStore.setSkinId(db.LID, db.skinId);
                } else {
                    RosterItemStore.setSkinId(db.LID, 0l);
                }
            }
        }
    }

    protected final void handleRosterItemRemoved(RosterItem item) {
        submitRosterTask(new RosterItemDeleteTask(this, item));
    }
    protected final void handlePresenceChange(RosterItem item) {
        logger.e(item.LID + "  Presence: " + item.presenceType + " " + item.presenceStatus);
        submitRosterTask(new PresenceUpdateTask(this, item));
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Registers for screen on, screen off and user present, adds all listeners to the SDK
        // managers, sets the LinkusApplication instance from getApplication if it is still null,
        // then builds wifiHelper and schedules the scan with delay 0 and period 10000.
        super.onCreate();
        logger.e("CoreService onCreate....");
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.content.Intent.ACTION_SCREEN_ON);
        filter.addAction(android.content.Intent.ACTION_SCREEN_OFF);
        filter.addAction(android.content.Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
        ManagerFactory.getRosterManager().addRosterItemsListener(this);
        ManagerFactory.getConnectionManager().addLoginSuccessListener(loginSuccessListener);
        ManagerFactory.getConnectionManager().addLoginErrorListener(loginErrorListener);
        if (LinkusApplication.getInstance() == null) {
            LinkusApplication.setInstance((LinkusApplication) getApplication());
        }
        ManagerFactory.getDeviceManager().addCwmprpcIQListener(cwmprpcListener);
        ManagerFactory.getDeviceManager().addInviteControlDeviceListener(inviteControlListener);
        ManagerFactory.getDeviceManager().addCancelledAuthListener(cancelledAuthListener);
        ManagerFactory.getBlueToothDeviceManager().addBLERosterItemListener(rosterItemListener);
        wifiHelper = new WifiHelper(this);
        TaskEngine.getInstance().schedule(wifiScanTask, 0, 10000);
    }

    @Override
    public void onDestroy() {
        logger.e("CoreService onDestory...");
        super.onDestroy();
        stopCommandExecutor();
        ManagerFactory.getRosterManager().removeRosterItemsListener(this);
        ManagerFactory.getConnectionManager().removeLoginSuccessListener(loginSuccessListener);
        ManagerFactory.getConnectionManager().removeLoginErrorListener(loginErrorListener);
        ManagerFactory.getDeviceManager().removeCwmprpcIQListener(cwmprpcListener);
        ManagerFactory.getDeviceManager().removeInviteControlDeviceListener(inviteControlListener);
        ManagerFactory.getDeviceManager().removeCancelledAuthListener(cancelledAuthListener);
        ManagerFactory.getBlueToothDeviceManager().removeBLERosterItemListener(rosterItemListener);
        unregisterReceiver(screenReceiver);
        wifiScanTask.cancel();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.i("CoreService onStartCommand.......");
        LoginRecoverTask recoverTask = new LoginRecoverTask(this);

        if (commandExecutor == null || commandExecutor.isShutdown()) {
            commandExecutor = Executors.newFixedThreadPool(1);
        }
        commandExecutor.execute(recoverTask);
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void presenceChange(RosterItem item) {
        handlePresenceChange(item);
    }

    /**
     * Batch callbacks from the roster manager: added and updated both go to handleRosterItems;
     * removals go to RosterItemsRemoveTask; all of them run on the roster thread.
     */
    @Override
    public void rosterItemAdded(ArrayList<RosterItem> data) {
        logger.e("entriesAdded。。。。。。");
        handleRosterItems(data);

    }
    @Override
    public void rosterItemRemoved(ArrayList<RosterItem> data) {
        logger.e("entriesDeleted。。。。。。");
        submitRosterTask(new RosterItemsRemoveTask(this, data));
    }
    @Override
    public void rosterItemUpdated(ArrayList<RosterItem> data) {
        handleRosterItems(data);
    }
}
