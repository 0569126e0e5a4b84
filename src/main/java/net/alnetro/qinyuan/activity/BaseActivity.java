/*
 * Shared base for the app's screens, layered on AbstractActivity. Each instance registers with
 * LinkusApplication on create and unregisters on destroy. On every resume it sends the user to
 * login if the session is gone, unless the screen is one of a fixed set of entry screens.
 * Otherwise it starts CoreService and opens the gesture unlock screen when one is due. It also
 * supplies reusable confirm and loading dialogs, navigation shortcuts, and the QR code flow:
 * handleQrCode decodes and saves the device, then either adds it through addDevice or opens the
 * add-device wizard.
 */
package net.alnetro.qinyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.helper.dialog.LoadingDialog;
import net.alnetro.linkus.helper.view.GestureLockHelper;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.service.CoreService;

import org.jivesoftware.smack.util.StringUtils;

public abstract class BaseActivity extends AbstractActivity {
	private static LinkusLogger logger = LinkusLogger.getLogger(BaseActivity.class.getSimpleName());
	/**
	 * Reused dialog reference; showConfirmDialog replaces it only when there is none or the
	 * current one is no longer showing.
	 */
	public ConfirmDialog confirmDialog;// 弹窗提示框
	/**
	 * Holds only the loading dialog created last; dismissProgressDialog dismisses and clears that
	 * one.
	 */
	private LoadingDialog progressDialog;

	@Override
	protected final void hideKeyboard(IBinder token) {
		// A null window token is ignored instead of being passed to the input method service.
		if(token != null) {
			((InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public final void showTipById(int messageId) {
		showConfirmDialog(getString(R.string.tips), getString(messageId));
	}
	public final void showConfirmDialog(String title, String message) {
		// While a confirm dialog is on screen, further calls are dropped, so the first message
		// stays and any later one is lost.
		if(confirmDialog == null || !confirmDialog.isShowing()) {
			confirmDialog = new ConfirmDialog(this, title, message, getString(R.string.confirm));
			confirmDialog.setPositiveListener(new BaseDialogPositiveListener(this));
			confirmDialog.setNegativeListener(new BaseDialogNegativeListener(this));
			confirmDialog.setDialogCancelable(false);
			confirmDialog.show();		
		}
	}

	public final void showTips(String tip) {
		showConfirmDialog(getString(R.string.tips), tip);
	}

	/**
	 * DetailActivity overrides this hook to also start device removal, while hideConfirmDialog
	 * always only dismisses.
	 */
	protected void cancelConfirmDialog() {
		if(confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	protected void hideConfirmDialog() {
		if(confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}

	protected final void startCoreService() {
		startService(new Intent(this, CoreService.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy so the application's registration ends when this
		// screen ends.
		LinkusApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LinkusApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Entry screens such as login, register, password reset, environment switch, splash and
		// gesture unlock skip the session check, so they can open without a session and the unlock
		// screen cannot start itself again.
		if(!(this instanceof LoginActivity 
				|| this instanceof RegisterActivity 
				|| this instanceof ResetPsdActivity 
				|| this instanceof SwitchEnvironmentActivity 
				|| this instanceof SplashActivity 
				|| this instanceof UnlockGesturePasswordActivity)) {

			// Passive logout: the current user is read before logout(null) so its logout error
			// code is still at hand. No user, or error code 0, gives a plain login screen; any
			// other code travels to LoginActivity as a LinkusException under the "LinkusException"
			// extra.
			if(!LinkusApplication.isLoggedIn()) {
				// 被动退出
				User user = LinkusApplication.getCurrentUser();
				LinkusApplication.getInstance().logout(null);
				if(user == null || user.logoutErrorCode == 0) {
					goLogin();
				} else {
					LinkusException e = new LinkusException(user.logoutErrorCode, user.logoutErrorMsg);
					if(this != null) {
						Intent intent = new Intent(this, LoginActivity.class);
						intent.putExtra("LinkusException", e);
						startAnimatedActivity(intent);					
					}
				}
				// Returning here also skips the line that clears the gesture-lock flag, so the
				// flag stays set until a later resume reaches that line.
				return;
			}
			// Run on every resume of a logged-in, non-exempt screen, not only the first.
			startCoreService();
			// 手势密码验证
			if (GestureLockHelper.isLockEnabled() && CoreService.isGestureLockDue()) {
				Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
				overridePendingTransition(0, 0);
				startActivity(intent);
			}		
		}

		// Reached by exempt screens too, so after any completed resume the unlock is not demanded
		// again until CoreService marks it due.
		CoreService.setGestureLockDue(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 显示进度对话框 */
	public final void showProgressDialog(int resId) {
		// Each call builds a new non-cancelable dialog that the user cannot dismiss; only
		// dismissProgressDialog closes it.
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(resId);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/** 显示正在检测升级 */
	public final void showCheckingUpdateDialog(DialogInterface.OnCancelListener cancelListener) {
		progressDialog = new LoadingDialog(this);
		progressDialog.setMessage(R.string.checking_update);
		// Unlike showProgressDialog, this one can be cancelled, and the caller's listener runs so
		// the update check can be abandoned.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
	}

	/** 隐藏进度对话框 */
	public final void dismissProgressDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes repeated dismiss calls harmless no-ops.
			progressDialog = null;
		}
	}

	protected final void goHome() {
		if(this != null) {
			Intent intent = new Intent(this, HomeActivity.class);
			// With CLEAR_TOP, screens stacked above an existing HomeActivity are closed; this
			// screen also finishes itself.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startAnimatedActivity(intent);
			finish();
		}
	}

	protected final void goNotifications() {
		Intent intent = new Intent(this, NotifiActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startAnimatedActivity(intent);
	}

	protected final void goSettings() {
		if(this != null) {
			Intent intent = new Intent(this, SettingActivity.class);
			startAnimatedActivity(intent);
		}
	}

	protected final void goAddFavorite() {
		if(this != null) {
			// The result returns to onActivityResult with request code 29.
			startAnimatedActivityForResult(new Intent(this, AddFavoriteActivity.class), 29);
		}
	}

	protected final void goCreateGesturePassword() {
		openActivityForResult(CreateGesturePasswordActivity.class);
	}

	protected final void goLogin() {
		if(this != null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startAnimatedActivity(intent);
		}
	}

	protected final void logoutAndGoLogin() {
		LinkusApplication.getInstance().logout(null);
		goLogin();
	}

	/**
	 * 执行加好友的操作, 未登录时等登录成功后再加
	 * **/
	protected final void addDevice(DeviceQrInfo qrInfo, boolean isOwn) {
		// A device whose LID is already in the roster store only gets a toast; no subscription is
		// sent.
		if(RosterItemStore.existsByUser(qrInfo.LID)) {
			showToastResource(R.string.device_added);
		} else {
			if(ManagerFactory.getConnectionManager().isLogin()) {
				logger.e("用户已登录成功");
				try {
					// The LID is recorded on CoreService before subscribing; a LinkusException is
					// only printed, and the recorded LID stays set.
					CoreService.pendingDeviceLid = qrInfo.LID;
					ManagerFactory.getDeviceManager().subscribeDevice(qrInfo, isOwn);
				} catch (LinkusException e) {
					e.printStackTrace();
				}
			} else {
				// 此时未登录， 需要用户去手动登陆成功， 才进行下一步操作
				logger.e("延迟加好友： 等用户恢复登陆成功在加好友");
				// Only one deferred device is kept, so a second scan before login replaces the
				// first.
				CoreService.pendingQrInfo = qrInfo;
			}
		}
	}

	/** 处理扫描到二维码的结果 */
	public final void handleQrCode(String text) {
		// A null result means the text is not a device code, and it ends in the wrong-format
		// toast.
		DeviceQrInfo qrInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(text);
		toastEnabled = true;
		if(qrInfo != null) {
			DeviceInfoDB deviceInfo = new DeviceInfoDB();
			deviceInfo.setDeviceQrInfo(qrInfo);
			deviceInfo.qrcode = text;
			// The raw QR text is stored with the device before any add step, which is what
			// openDeviceDetail later checks through deviceInfo.qrcode.
			DeviceInfoDao.saveDevice(deviceInfo);

			// HTTP-category devices are added at once as not owned. All other categories go to
			// AddDeviceWizardActivity with the decoded info under "deviceInfoToAdd", and local
			// devices get a local subscription first.
			if(RosterItem.DeviceCategory.HTTP == RosterItem.getDeviceCategoryFromType(qrInfo.devicetype)) {
				addDevice(qrInfo, false);
			} else {
				if(ManagerFactory.getDeviceManager().isLocalDevice(qrInfo.LID)) {
					ManagerFactory.getDeviceManager().subscribeLocalDevice(qrInfo);
				}
				Intent intent = new Intent(this, AddDeviceWizardActivity.class);
				intent.putExtra("deviceInfoToAdd", qrInfo);
				startAnimatedActivity(intent);
			}
		} else {
			showToastResource(R.string.wrong_qrcode_format);
		}
	}

	/** 打开扫描二维码界面 */
	public final void startQrScanForResult(int requestCode) {
		Intent intent = new Intent(this, ZXingCaptureActivity.class);
		startAnimatedActivityForResult(intent, requestCode);
	}

	/**
	 * 打开设备数据显示界面<br>
	 * **/
	public final void openDeviceDetail(RosterItemDB rosterItem, Class<? extends Activity> fromActivity) {
		String lid = rosterItem.LID;
		DeviceInfoDB deviceInfo = DeviceInfoDao.findByJid(lid);
		// A local device with no stored QR text and no roster entry is blocked with a scan prompt
		// naming the part of the LID that Smack's parseName returns; every other case opens
		// DeviceDataActivity.
		if(ManagerFactory.getDeviceManager().isLocalDevice(lid) && 
				(deviceInfo == null || TextUtils.isEmpty(deviceInfo.qrcode))) {
			if(!RosterItemStore.existsByUser(lid)) {
				showToast(String.format(getString(R.string.please_scan), StringUtils.parseName(lid)));
				return;
			}
		}
		Intent intent = new Intent(this, DeviceDataActivity.class);
		intent.putExtra("rostem_item_seri", rosterItem);
		// The caller's class name goes under "activity_from", the key
		// DetailActivity.goBackToCaller reads to return.
		intent.putExtra("activity_from", fromActivity.getName());
		startAnimatedActivity(intent);
	}
}
