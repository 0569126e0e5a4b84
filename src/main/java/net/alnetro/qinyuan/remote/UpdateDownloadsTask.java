/*
 * Runnable that posts one skin version id to the update_downloads endpoint and discards the reply.
 * DeviceApi.updateDownloads creates it and submits it to TaskEngine.
 */
package net.alnetro.qinyuan.remote;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.http.HttpManagerImpl;
import net.alnetro.linkus.sdk.http.RequestParameters;

final class UpdateDownloadsTask implements Runnable {

	private final long skinVersionId;

	UpdateDownloadsTask(DeviceApi deviceApi, long skinVersionId) {
		this.skinVersionId = skinVersionId;
	}

	@Override
	public final void run() {
		RequestParameters requestParameters;
		try {
			requestParameters = HttpManagerImpl.getBaseParamter();
			// The id is sent as a quoted string, as in getSkinDetail.
			String content = "{\"skin_version_id\":\"" + skinVersionId
					+ "\"}";
			HttpManagerImpl.getInstance().postJson(
					DeviceApi.DEVICE_SKIN_URL + "update_downloads",
					requestParameters, content);
		} catch (LinkusException e) {
			// run cannot throw checked exceptions, so failures are only logged.
			DeviceApi.logger.e(e);
		}
	}

}
