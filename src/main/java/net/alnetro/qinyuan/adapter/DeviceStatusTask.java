/*
 * Fetches one device's current state and hands it back to DeviceListAdapter. loadData runs
 * fetchDeviceStatus, which sends a CWMP-RPC GetParameterValues request to the device address and
 * copies the returned values into the RosterItemDB it was given. onResult passes that item, or
 * null, to the adapter's updateItemDisplay.
 */
package net.alnetro.qinyuan.adapter;

import net.alnetro.linkus.helper.app.AbstractActivity;
import net.alnetro.linkus.helper.app.DataLoader;
import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.cwmprpc.CwmprpcIQ;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValues;
import net.alnetro.linkus.sdk.cwmprpc.GetParameterValuesResponse;
import net.alnetro.linkus.sdk.manager.ManagerFactory;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.RosterItemDB;
import net.alnetro.qinyuan.settings.AppConstants;

import org.jivesoftware.smack.packet.IQ;

public final class DeviceStatusTask extends DataLoader {

	final DeviceListAdapter adapter;
	
	private RosterItemDB device;
	
	public DeviceStatusTask(DeviceListAdapter adapter, RosterItemDB device) {
		// The adapter's context is cast to AbstractActivity, so the adapter must be built with
		// one.
		super((AbstractActivity) adapter.context);
		this.adapter = adapter;
		this.device = device;
	}

	private RosterItemDB fetchDeviceStatus() {
		RosterItemDB ret = null;
		
		try {
			if(device != null) {
				CwmprpcIQ iq = new CwmprpcIQ();
				iq.setTo(device.LID);
				iq.setFrom(LinkusApplication.getCurrentUser().userBareAddress);
				iq.setType(IQ.Type.GET);
				
				GetParameterValues paramSet = new GetParameterValues();
				// Only app-supported devices ask for the five water parameters; other devices send
				// the request with no names added.
				if(device.isAppSupportDevice()) {
					paramSet.addParamter(AppConstants.powerProperty);
					paramSet.addParamter(AppConstants.treatedWaterTdsProperty);
					paramSet.addParamter(AppConstants.refrigerateProperty);
					paramSet.addParamter(AppConstants.originalWaterPailStatusProperty);
					paramSet.addParamter(AppConstants.wasteWaterPailStatusProperty);
				}
				iq.getParameterValues = paramSet;
				
				// A null response, or a reply without a parameter list, leaves ret null. For a
				// device that is not app-supported, a valid reply still returns the device
				// unchanged.
				CwmprpcIQ response = ManagerFactory.getDeviceManager().sendCwmprpcIQForResponse(iq, null);
				GetParameterValuesResponse data = null;
				if(response != null) {
					data = response.readGetParameterValuesResponse();
				}
				if(data != null && data.parameterList != null && device != null) {
					if(device.isAppSupportDevice()) {
						device.TreatedWaterTDS = data.getParameter(AppConstants.treatedWaterTdsProperty);
						device.Power = data.getParameter(AppConstants.powerProperty);
						device.Refrigerate = data.getParameter(AppConstants.refrigerateProperty);
						device.OriginalWaterPailStatus = data.getParameter(AppConstants.originalWaterPailStatusProperty);
						device.WasteWaterPailStatus = data.getParameter(AppConstants.wasteWaterPailStatusProperty);
					}
					ret = device;
				}
			}
		} catch (LinkusException e) {
			// A failed request is logged, and the method returns null instead of throwing.
			DeviceListAdapter.LOG.e(e);
		}
		return ret;
	}

	@Override
	protected void onResult(Object result) {
		RosterItemDB item = (RosterItemDB) result;
		super.onResult(item);
		// A null item makes updateItemDisplay return at once, so a failed fetch leaves the row as
		// it was.
		adapter.updateItemDisplay(item);
	}

	@Override
	protected Object loadData() {
		return fetchDeviceStatus();
	}
}
