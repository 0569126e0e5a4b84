/*
 * Lets the owner share a device with another account, given as a phone number or an email, either
 * typed in or taken from a contact. The share level is 3 (read) or 2 (write). inviteUser validates
 * the account and, if the device's QR code is stored, starts an InviteDeviceTask. Otherwise it
 * asks the user to scan first. A scan result coming back with request code 12 is checked against
 * this device and saved, and then inviteUser runs again.
 */
package net.alnetro.qinyuan.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import net.alnetro.linkus.helper.ValidateUtils;
import net.alnetro.linkus.helper.dialog.ConfirmDialog;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.linkus.sdk.onboarding.DeviceQrInfo;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.db.dao.DeviceInfoDao;
import net.alnetro.qinyuan.db.dao.RosterItemStore;

/**
 * 分享给其他用户界面的类
 */
public class AuthInviteActivity extends AuthBaseActivity {

	// 显示手机联系人号码的输入框
	EditText accountEdit;

	// 按钮,用于添加相应的授权用户
	private Button addButton;

	// 联系人选择按钮
	ImageView contactsImage;

	// 选中的联系人号码
	private String selectedPhone;

	// 可读布局
	private View readLayout;

	// 可写布局
	private View writeLayout;

	// 可读图片,选中状态
	ImageView readImage;

	// 可写图片,选中状态
	ImageView writeImage;

	private AuthOwnerObserver ownerObserver;

	// 提示扫描设备二维码的对话框
	ConfirmDialog confirmDialog = null;

	// 默认授权权限为可读权限
	int authLevel = 3;

	/**
	 * Either a phone number or an email passes. The QR code is needed because the invite task
	 * works from the stored device record; without it, the user gets one reused confirm dialog
	 * whose positive button goes to AuthInviteDialogListener.
	 */
	static void inviteUser(AuthInviteActivity activity) {
		if (!ValidateUtils.isPhoneNumber(activity.accountEdit.getText().toString())
				&& !ValidateUtils.isEmail(activity.accountEdit.getText().toString())) {
			activity.showToastResource(R.string.wrong_format_account);
		} else {
			DeviceInfoDB deviceInfo = DeviceInfoDao.findByJid(activity.deviceLid);
			RosterItemDB roster = RosterItemStore.findByUser(activity.deviceLid);
			if (deviceInfo != null && deviceInfo.qrcode != null) {
				new InviteDeviceTask(activity, activity, deviceInfo, roster).start();
			} else {
				// 没有设备二维码信息时提示先扫描
				if (activity.confirmDialog == null) {
					activity.confirmDialog = new ConfirmDialog(activity,
							activity.getString(R.string.plz_scan_qrcode), activity.getString(R.string.scan),
							activity.getString(R.string.cancel), activity.getString(R.string.tips), true);
					activity.confirmDialog.setPositiveListener(new AuthInviteDialogListener(activity));
				}
				if (!activity.confirmDialog.isShowing()) {
					activity.confirmDialog.show();
				}
			}
		}
	}

	/**
	 * Exactly one of the two check images is visible after each call. Write access sets authLevel
	 * to 2, and read access sets it to 3.
	 */
	static void selectAuthLevel(AuthInviteActivity activity, boolean writable) {
		if (writable) {
			activity.readImage.setVisibility(View.INVISIBLE);
			activity.writeImage.setVisibility(View.VISIBLE);
			activity.authLevel = 2;
		} else {
			activity.readImage.setVisibility(View.VISIBLE);
			activity.writeImage.setVisibility(View.INVISIBLE);
			activity.authLevel = 3;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_invite_user);
		initViews();
		setTitleText(R.string.auth_invite_user);

		accountEdit = (EditText) findViewById(R.id.edittext);
		addButton = (Button) findViewById(R.id.add_authorize_btn);
		addButton.setOnClickListener(clickListener);
		contactsImage = (ImageView) findViewById(R.id.contacts);
		contactsImage.setOnClickListener(clickListener);
		readLayout = findViewById(R.id.read_layout);
		writeLayout = findViewById(R.id.write_layout);
		readImage = (ImageView) findViewById(R.id.read_img);
		writeImage = (ImageView) findViewById(R.id.write_img);
		readLayout.setOnClickListener(clickListener);
		writeLayout.setOnClickListener(clickListener);
		accountEdit.addTextChangedListener(new AuthInviteTextWatcher(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12: the scanned QR code of the device
		if (requestCode == 12) {
			if (resultCode == RESULT_OK && data != null) {
				onDeviceQrScanned(data.getStringExtra("result"));
			}
			return;
		}

		// Any request code other than 12 is handled as a contact pick.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			// 请求联系人列表信息
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			// 返回联系人id号
			String contactId = cursor.getString(cursor
					.getColumnIndex(Contacts._ID));
			// 根据联系人id号得到联系人电话号码
			Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			// Each number of the chosen contact overwrites the last one, so the contact's last
			// number is kept, with spaces removed: "123 456 789" becomes "123456789".
			while (phone.moveToNext()) {
				selectedPhone = phone
						.getString(phone.getColumnIndex(Phone.NUMBER));
				String phoneNumber = selectedPhone.replace(" ", "");
				accountEdit.setText(phoneNumber);
			}
		}
		// Runs for every contact result, including cancel. Whenever the field holds text, the contacts
		// button is hidden.
		if (accountEdit.getText().toString().length() > 0) {
			contactsImage.setVisibility(View.GONE);
		}

	}

	/** Stores the scanned QR code of this device, then sends the invite again. */
	private void onDeviceQrScanned(String text) {
		// The decoded LID must equal this screen's device. A code for another device, or one that
		// cannot be decoded, shows a toast and saves nothing.
		DeviceQrInfo qrInfo = ManagerFactory.getDeviceManager().decodeDeviceInfo(text);
		if (qrInfo == null || !qrInfo.LID.equals(deviceLid)) {
			showToastResource(R.string.qrcode_not_match);
			return;
		}
		DeviceInfoDB deviceInfo = DeviceInfoDao.findByJid(deviceLid);
		// If no device record exists yet, a new one is created for this LID.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfoDB(deviceLid);
		}
		deviceInfo.setDeviceQrInfo(qrInfo);
		deviceInfo.qrcode = text;
		DeviceInfoDao.saveDevice(deviceInfo);
		// inviteUser validates the account field again and reads the device record again before it
		// starts the task.
		inviteUser(this);
	}

	@Override
	public final void onRetryLoading() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (ownerObserver != null) {
			getContentResolver().unregisterContentObserver(ownerObserver);
		}
	}

	private View.OnClickListener clickListener = new AuthInviteClickListener(this);

}
