package net.alnetro.qinyuan.activity;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.DeviceInfoDB;
import net.alnetro.qinyuan.bean.RosterItemDB;

import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Sends a control invite with the chosen auth level to the typed account. On success it shows a toast and
 * closes the screen; on failure it shows the error.
 */
final class InviteDeviceTask extends DataLoader {
	final AuthInviteActivity activity;
	private final DeviceInfoDB device;
	private final RosterItemDB rosterItem;

	InviteDeviceTask(AuthInviteActivity activity, AbstractActivity context, DeviceInfoDB device, RosterItemDB rosterItem) {
		super(context);
		this.activity = activity;
		this.device = device;
		this.rosterItem = rosterItem;
	}

	/**
	 * Returns the caught exception, or null on success, so onResult can branch on it.
	 */
	private LinkusException sendInvite() {
		LinkusException exception = null;
		try {
			// activity.authLevel is mapped through RosterPacket.Auth.fromInt, and the invitee is
			// read from the edit field when the call runs.
			ManagerFactory.getDeviceManager().inviteControlDevice(RosterPacket.Auth.fromInt(activity.authLevel),
					device.getDeviceQrInfo(),
					rosterItem.displayName, activity.accountEdit.getText().toString());
		} catch (LinkusException e) {
			exception = e;
		}
		return exception;
	}

	@Override
	protected final void onResult(Object result) {
		LinkusException exception = (LinkusException) result;
		activity.hideLoading();
		if (exception != null) {
			activity.showError(exception);
		} else {
			activity.showToastResource(R.string.auth_invite_send_success);
			activity.finishWithAnimation();
		}
	}

	@Override
	protected final void onPreExecute() {
		// The loading indicator is always shown and is hidden again in onResult.
		activity.showLoading();
	}

	@Override
	protected final Object loadData() {
		return sendInvite();
	}
}
