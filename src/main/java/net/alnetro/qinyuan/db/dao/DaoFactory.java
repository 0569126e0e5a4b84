/*
 * Lazily creates one instance of each DAO class on first request and returns that same instance on
 * later calls; nothing here ever resets the four cached fields.
 */
package net.alnetro.qinyuan.db.dao;

public final class DaoFactory {

	private static AlarmInfoDao alarmInfoDao;
	private static RosterItemStore rosterDao;
	private static DeviceInfoDao deviceInfoDao;
	private static SkinInfoDao skinInfoDao;

	public static AlarmInfoDao getAlarmInfoDao() {
		if (alarmInfoDao == null) {
			alarmInfoDao = new AlarmInfoDao();
		}
		return alarmInfoDao;
	}

	public static RosterItemStore getRosterDao() {
		if (rosterDao == null) {
			rosterDao = new RosterItemStore();
		}
		return rosterDao;
	}

	public static DeviceInfoDao getDeviceInfoDao() {
		if (deviceInfoDao == null) {
			deviceInfoDao = new DeviceInfoDao();
		}
		return deviceInfoDao;
	}

	public static SkinInfoDao getSkinInfoDao() {
		if (skinInfoDao == null) {
			skinInfoDao = new SkinInfoDao();
		}
		return skinInfoDao;
	}

}
