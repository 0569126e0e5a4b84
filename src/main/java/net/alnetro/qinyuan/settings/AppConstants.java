package net.alnetro.qinyuan.settings;

/**
 * Preference keys for the saved servers, the default XMPP host, and the purifier parameter names
 * read and set over cwmprpc.
 */
public final class AppConstants {

	/** Default-preferences key of the XMPP host chosen on SwitchEnvironmentActivity. */
	public static final String xmppServerKeyName = "xmpp_server";
	/** Default-preferences key of the HTTP base URL chosen on SwitchEnvironmentActivity. */
	public static final String httpServerKeyName = "http_server";
	/** XMPP host shown when none is saved. */
	public static final String xmppServer = "xmpp.company.example";

	public static final String powerProperty = "Device.WaterPurifier.Power";
	public static final String refrigerateProperty = "Device.WaterPurifier.Refrigerate";
	public static final String treatedWaterTdsProperty = "Device.WaterPurifier.TreatedWaterTDS";
	public static final String originalWaterPailStatusProperty = "Device.WaterPurifier.OriginalWaterPailStatus";
	public static final String wasteWaterPailStatusProperty = "Device.WaterPurifier.WasteWaterPailStatus";
}
