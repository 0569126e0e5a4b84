/*
 * Abstract base for profile-card screens, for either the signed-in user or a device. An empty
 * "device_lid" extra means the user's own card. Subclasses call initVCardViews after setting a
 * layout; every view is looked up and null-checked, so a layout may omit any of them.
 * initVCardViews resolves rosterItem, binds click handling to VCardClickListener and loads the QR
 * code. It also subscribes to changes: a content observer for a stored device, or a SettingsStore
 * user listener for the user's own card. onActivityResult chains the sub-screens by request code,
 * and onDestroy releases both subscriptions.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.alnetro.linkus.helper.FileUtils;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.sdk.LinkusLogger;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.listener.SuccessListener;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.linkus.zxing.QrCodeEncoder;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.bean.User;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;
import net.alnetro.qinyuan.provider.AlnetroUris;
import net.alnetro.qinyuan.settings.SettingsStore;
import net.alnetro.qinyuan.view.avatar.AvatarLoader;
import net.alnetro.qinyuan.view.popup.ImagePopup;
import net.alnetro.qinyuan.view.popup.PhotoActionSheet;

import org.jivesoftware.smack.util.StringUtils;

public abstract class VCardActivity extends BaseActivity {
	static LinkusLogger logger = LinkusLogger.getLogger(VCardActivity.class
			.getSimpleName());

	/**
	 * Empty hook for subclasses.
	 */
	protected void onViewsReady() {
	}

	public TextView nicknameText;
	public TextView uidText;
	public ImageView avatarView;
	public View avatarLayout;
	public View nicknameLayout;
	public PhotoActionSheet photoPickDialog;
	public View qrCodeLayout;
	public View weixinQrCodeLayout;
	public String deviceLid;
	public Uri imageUri = null;
	public ImageView avatarEnterImg;
	public ImageView nicknameEnterImg;
	public ProgressBar avatarProgress;
	public ProgressBar nicknameProgress;
	protected String qrCodeText = null;
	public ImagePopup qrPopup;
	public RosterItemDB rosterItem;
	public Bitmap qrBitmap;
	protected DeviceInfoDB deviceInfo = null;
	ImageView qrCodeImage = null;

	/**
	 * Held for helper classes and subclasses; this class only declares it.
	 */
	protected String pendingValue = null;

	private ImageView qrImageView = null;
	private ConfirmDialog confirmDialog = null;

	/**
	 * Must run after setContentView, since every view is looked up here. Later helpers assume
	 * deviceLid and rosterItem are set.
	 */
	public final void initVCardViews() {
		deviceLid = getIntent().getStringExtra("device_lid");

		avatarLayout = findViewById(R.id.avatar_layout);
		avatarProgress = (ProgressBar) findViewById(R.id.avatar_pro);
		if (avatarLayout != null)
			avatarEnterImg = (ImageView) avatarLayout
					.findViewById(R.id.enter_img);
		nicknameLayout = findViewById(R.id.nickname_layout);
		avatarView = (ImageView) findViewById(R.id.avatar);
		nicknameText = (TextView) findViewById(R.id.nickname);
		nicknameProgress = (ProgressBar) findViewById(R.id.nickname_pro);
		if (nicknameLayout != null)
			nicknameEnterImg = (ImageView) nicknameLayout
					.findViewById(R.id.enter_img);
		uidText = (TextView) findViewById(R.id.uid);

		// Own card: the lid is the user's bare address, and profile edits arrive through
		// userListener.
		if (TextUtils.isEmpty(deviceLid)) {
			deviceLid = LinkusApplication.getCurrentUser().userBareAddress;
			rosterItem = LinkusApplication.getCurrentUser().toRosterItemDB();

			SettingsStore.getInstance().addUserListener(userListener);
		} else {
			rosterItem = RosterItemStore.findByUser(deviceLid);

			// A device missing from the roster store falls back to the SDK's local-device roster.
			// If that also fails, the activity finishes and returns early, leaving rosterItem
			// null.
			if (rosterItem == null) {
				RosterItem ri = ManagerFactory.getDeviceManager()
						.getLocalDeviceRoster(deviceLid);
				if (ri != null)
					rosterItem = new RosterItemDB(ri).initForLocalDevice();
				else {
					finish();
					return;
				}
			} else {
				// The observer watches the roster row by _id, including descendants. It is
				// registered only for rows found in the store, because a local-only entry has no
				// row.
				rosterObserver = new RosterContentObserver(this, new Handler());
				getContentResolver().registerContentObserver(
						ContentUris.withAppendedId(
								AlnetroUris.CONTENT_ROSTER_ITEMS_ID,
								rosterItem._id), true, rosterObserver);
			}
		}

		if (nicknameText != null) {
			nicknameText.setText(rosterItem.displayName);
		}

		if (uidText != null) {
			// parseName keeps the part before '@'. For example "abc@host" shows as "UID  abc" when
			// devicetype is 0, and as plain "abc" otherwise.
			if (rosterItem.devicetype == 0) {
				uidText.setText("UID  " + StringUtils.parseName(deviceLid));
			} else
				uidText.setText(StringUtils.parseName(deviceLid));
		}

		if (avatarView != null) {
			AvatarLoader.getInstance().displayAvatar(rosterItem, avatarView);
			avatarView.setOnClickListener(clickListener);
		}

		if (avatarLayout != null)
			avatarLayout.setOnClickListener(clickListener);
		if (nicknameLayout != null)
			nicknameLayout.setOnClickListener(clickListener);

		qrCodeLayout = findViewById(R.id.qr_code_layout);
		if (qrCodeLayout != null) {
			qrCodeLayout.setOnClickListener(clickListener);
			// BLE devices never show a QR row. All other categories load it now.
			if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
				qrCodeLayout.setVisibility(View.GONE);
			} else
				loadQrCode();

		}
		weixinQrCodeLayout = findViewById(R.id.weixin_qr_code_layout);

		if (weixinQrCodeLayout != null) {
			// The WeChat entry is clickable only for WIFI devices and hidden for BLE. Other
			// categories stay visible without a handler.
			if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.WIFI)
				weixinQrCodeLayout.setOnClickListener(clickListener);
		}
		if (weixinQrCodeLayout != null && rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.BLE) {
			weixinQrCodeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Without QR text, a load starts only for a WIFI device the user owns. With QR text, the popup
	 * opens on the user's own card and on a device's. The bitmap and popup are built once and reused.
	 */
	protected final void showQrCode() {
		if (qrCodeText == null) {
			if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.WIFI) {
				if (rosterItem.isAuthOwner()) {
					new DeviceQrLoadTask(this, this, false).start();
				}
			}
		} else {
			if (qrBitmap == null) {
				// The same dimension is used for width and height, so the code is square.
				int width = getResources().getDimensionPixelOffset(
						R.dimen.user_jid_pr_width);
				qrBitmap = QrCodeEncoder.encodeToBitmap(qrCodeText, width, width);
			}
			if (qrPopup == null) {
				qrPopup = new ImagePopup(this);
			}
			// The decor view is the popup's anchor. A touch on the activity dismisses it via
			// onTouchEvent.
			qrPopup.show(getWindow().getDecorView(), qrBitmap);
		}
	}

	/**
	 * QR text is the user's bare address on the user's own card, else the stored device info's
	 * QR code. A missing row is replaced by a new DeviceInfoDB
	 * for this lid, which is kept in deviceInfo for the scan result.
	 */
	protected final void loadQrCode() {
		qrCodeImage = (ImageView) findViewById(R.id.qr_code);
		// On the user's own card the QR text is the bare address, so no lookup result can replace
		// it.
		if (deviceLid.equals(LinkusApplication.getCurrentUser().userBareAddress)) {
			qrCodeText = LinkusApplication.getCurrentUser().userBareAddress;
		}
		deviceInfo = DeviceInfoDao.findByJid(deviceLid);
		if (deviceInfo == null) {
			// The fresh DeviceInfoDB is not saved here. It is written only after a matching scan
			// in onActivityResult.
			deviceInfo = new DeviceInfoDB(deviceLid);
		}
		if (qrCodeText == null)
			qrCodeText = deviceInfo.qrcode;

		// Without QR text the row shows a warning icon and, for WIFI devices, starts a background
		// fetch. Otherwise it shows the QR icon and the bitmap is built on demand in showQrCode.
		if (qrCodeText == null) {
			// load
			if (qrCodeImage != null)
				qrCodeImage.setImageResource(R.drawable.ic_warn);
			if (rosterItem.getDeviceCategory() == RosterItem.DeviceCategory.WIFI) {
				new DeviceQrLoadTask(this, this, false).start();
			}
		} else {
			// show
			if (qrCodeImage != null)
				qrCodeImage.setImageResource(R.drawable.tdc_icon);
		}
	}

	public final void showNicknameLoading() {
		// Progress and arrow swap places. The arrow goes INVISIBLE, not GONE, so the row keeps its
		// width while loading.
		if (nicknameProgress != null)
			nicknameProgress.setVisibility(View.VISIBLE);
		if (nicknameEnterImg != null)
			nicknameEnterImg.setVisibility(View.INVISIBLE);
	}

	public final void hideNicknameLoading() {
		if (nicknameProgress != null)
			nicknameProgress.setVisibility(View.GONE);
		if (nicknameEnterImg != null)
			nicknameEnterImg.setVisibility(View.VISIBLE);
	}

	public final void showAvatarLoading() {
		if (avatarProgress != null)
			avatarProgress.setVisibility(View.VISIBLE);
		if (avatarEnterImg != null)
			avatarEnterImg.setVisibility(View.INVISIBLE);
	}

	public final void hideAvatarLoading() {
		// Here the progress returns to INVISIBLE rather than GONE as in hideNicknameLoading.
		if (avatarProgress != null)
			avatarProgress.setVisibility(View.INVISIBLE);
		if (avatarEnterImg != null)
			avatarEnterImg.setVisibility(View.VISIBLE);
	}

	public final void showPhotoPicker() {
		// Built once and reused. VCardPhotoMenuListener routes its choices to pickImage or
		// captureImage.
		if (photoPickDialog == null) {
			photoPickDialog = new PhotoActionSheet(this,
					new VCardPhotoMenuListener(this));
		}
		photoPickDialog.show();
	}

	protected final void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request 16. The result is passed on to the zoom screen.
		startActivityForResult(intent, 16);
	}

	protected final void captureImage() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE",
					null);
			// ContentValues–可用来往ContentResolver中插入与查询一系列类型的对（pair）
			ContentValues values = new ContentValues();
			// ContentResolver–通过URI获取其他应用的内容提供者提供的数据、供其他应用通过URI操作内容提供者中的数据
			imageUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (imageUri == null) {
				// Fallback when the insert yields null: a file in the app's photo directory named
				// by the current milliseconds, such as "<millis>.jpg".
				imageUri = Uri.withAppendedPath(FileUtils
						.getPhotoDirUri(getApplicationContext()),
						System.currentTimeMillis() + ".jpg");
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startAnimatedActivityForResult(intent, 15);
		} else {
			showToastResource(R.string.sdcard_noexist);
		}
	}

	protected final void openSkinChooser() {
		Intent intent = new Intent(this, SkinChooseActivity.class);
		intent.putExtra("device_lid", deviceLid);
		// Request 28. No case in onActivityResult handles it here.
		startAnimatedActivityForResult(intent, 28);
	}

	protected final void openWeixin() {
		Intent intent = new Intent(this, WeixinActivity.class);
		intent.putExtra("device_lid", deviceLid);
		startAnimatedActivity(intent);
	}

	private View.OnClickListener clickListener = new VCardClickListener(this);

	private void startImageZoom(Uri uri) {
		Intent intent = new Intent(VCardActivity.this, ImageZoomActivity.class);
		intent.setData(uri);
		// Request 18. The zoom screen returns the cropped bitmap under "head_protrait".
		startAnimatedActivityForResult(intent, 18);
	}

	/**
	 * Called with a fresh row, for example from the roster observer or the user listener. Each
	 * field is compared with the old item before rosterItem is replaced, and UI changes are posted
	 * to the main thread. A null name or avatar URL is not applied to the UI, but the item is
	 * replaced regardless.
	 */
	protected void updateRosterItem(RosterItemDB newRi) {
		if (newRi.displayName != null
				&& !newRi.displayName.equals(rosterItem.displayName)) {
			this.runOnUiThread(new SetNameRunnable(this, newRi));
		}

		if (newRi.avatarUrl != null
				&& !newRi.avatarUrl.equals(rosterItem.avatarUrl)) {
			this.runOnUiThread(new UpdateAvatarViewRunnable(this, newRi));
		}

		this.rosterItem = newRi;
	}

	protected final void startNicknameEdit(String content) {
		Intent intent = new Intent(VCardActivity.this, EditTextActivity.class);
		// "edit_content" names the field being edited. Request 19 checks it on return to recognise
		// a nickname edit.
		intent.putExtra("edit_content", getString(R.string.nickname));
		if (content != null)
			intent.putExtra("edit_data", content);
		startAnimatedActivityForResult(intent, 19);
	}

	/**
	 * Returns true, after a toast, for local-only devices, so callers can stop before a server
	 * operation.
	 */
	public final boolean rejectIfLocalDevice(RosterItemDB roster) {
		if (roster.isOnlyLocalDevice()) {
			showToastResource(R.string.loacl_device_do_not_support_the_operation);
			return true;
		}
		return false;
	}

	public RosterContentObserver rosterObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only set when a stored roster row was observed.
		if (rosterObserver != null) {
			getContentResolver().unregisterContentObserver(rosterObserver);
		}

		// Called unconditionally. The listener is added only on the user's own card.
		SettingsStore.getInstance().removeUserListener(userListener);
	}

	private SuccessListener<User> userListener = new VCardSuccessListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 16:
				// Gallery and camera results both go through the zoom screen before upload.
				startImageZoom(data.getData());
				break;
			case 15:
				startImageZoom(imageUri);
				break;
			case 18:
				Bitmap bm = data.getParcelableExtra("head_protrait");
				if (avatarView != null && bm != null) {
					// Upload needs both the returned bitmap and an avatar view to refresh.
					// Otherwise an error toast is shown.
					new AvatarUploadTask(this, bm).start();
				} else {
					showToastResource(R.string.photo_get_err);
				}
				break;			
			case 19:
				String editType = data.getStringExtra("edit_content");
				String value = data.getStringExtra("edit_data");
				if (getString(R.string.nickname).equals(editType)
						&& !TextUtils.isEmpty(value) && nicknameText != null) {
					// Starts only for a nickname edit with a non-empty value. Empty input is
					// ignored silently.
					new NicknameUpdateTask(this, rosterItem, value).start();
				}
				break;
			case 12:
				logger.i("zXing scan result: "
						+ data.getStringExtra("result"));
				String qrcode = data.getStringExtra("result");
				DeviceQrInfo qrInfo = ManagerFactory.getDeviceManager()
						.decodeDeviceInfo(qrcode);
				// A scan is accepted only when its decoded LID equals this card's lid. deviceInfo,
				// set by loadQrCode, is then updated, saved, and the QR row reloaded from the
				// stored row.
				if (qrInfo != null && qrInfo.LID.equals(deviceLid)) {
					deviceInfo.setDeviceQrInfo(qrInfo);
					deviceInfo.qrcode = qrcode;
					DeviceInfoDao.saveDevice(deviceInfo);
					loadQrCode();
				} else {
					// Toasts are forced on so the mismatch message shows even if the screen
					// disabled them.
					toastEnabled = true;
					showToastResource(R.string.qrcode_not_match);
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (qrPopup != null)
			qrPopup.dismiss();
		return super.onTouchEvent(event);
	}
}
