/*
 * Shows a toast naming the skin whose install failed, using the activity reached through the
 * SkinInstallListener's field. The string resource is read when the runnable runs, not when it is
 * built.
 */
package net.alnetro.qinyuan.activity;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfo;

/**
 * Toast text is the skin name followed directly by the install_error string, with no separator.
 */
final class SkinInstallErrorRunnable implements Runnable {
	final SkinInstallListener listener;
	private final SkinInfo skinInfo;

	SkinInstallErrorRunnable(SkinInstallListener installListener, SkinInfo skinInfo) {
		this.listener = installListener;
		this.skinInfo = skinInfo;
	}

	@Override
	public final void run() {
		this.listener.activity.showToast(this.skinInfo.skin_name + this.listener.activity.getString(R.string.install_error));
	}
}
