/*
 * Stores skin records in an ORMLite table. It tells registered listeners about updates and
 * deletions by submitting SkinUpdateNotifier or SkinDeleteNotifier runs to TaskEngine after the
 * database call returns. Construction prunes skins that are neither installed nor known to
 * DownloadManager, and moves the affected roster contacts to their device type's default skin
 * through RosterItemStore. Skins bundled in assets are read separately by loadVersionInfo and
 * cached per device type. Database errors are printed and turned into empty lists, null or -1
 * rather than thrown.
 */
package net.alnetro.qinyuan.db.dao;

import android.content.Context;
import android.content.res.AssetManager;

import com.j256.ormlite.dao.Dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.alnetro.linkus.helper.download.DownloadManager;
import net.alnetro.linkus.sdk.TaskEngine;
import net.alnetro.qinyuan.LinkusApplication;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.db.OrmLiteDatabaseHelper;
import net.alnetro.qinyuan.listener.SkinSelectListener;

import org.json.JSONObject;

public final class SkinInfoDao {
	private Dao<SkinInfo, Long> skinDao;
	private OrmLiteDatabaseHelper dbHelper;

	/**
	 * Created lazily by loadVersionInfo. It holds only asset skins that parsed successfully, keyed
	 * by device type.
	 */
	private Map<Integer, SkinInfo> skinCache;

	List<SkinSelectListener> listeners;

	public SkinInfoDao() {
		// The listeners list and skinDao must exist before removeUninstalledSkins runs, since that
		// method queries, deletes and hands this object to notifiers that iterate listeners. The
		// copy-on-write list lets that iteration proceed while listeners are added or removed.
		listeners = new CopyOnWriteArrayList<SkinSelectListener>();
		dbHelper = new OrmLiteDatabaseHelper(LinkusApplication.getInstance());
		skinDao = dbHelper.getDao(SkinInfo.class);
		removeUninstalledSkins();
	}

	public final void saveSkin(SkinInfo skin) {
		try {
			skinDao.createOrUpdate(skin);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final void removeUninstalledSkins() {
		List<SkinInfo>skins = getAllSkins();
		if (skins != null) {
			for (SkinInfo skin : skins) {
				// A skin whose download is still paused or running keeps its row.
				if (!skin.isInstalled() && DownloadManager.getInstance().getDownloadInfo(skin.downloadId) == null) {
					deleteSkin(skin);
					// The row is deleted before the default lookup, so getDefaultSkin chooses
					// among the remaining skins of that type and cannot return the one just
					// removed.
					RosterItemStore.clearSkinId(skin.skin_id);
					//把deviceType的默认皮肤给设备类型一样的好友
					SkinInfo defaultSkin = getDefaultSkin(skin.device_type);
					if (defaultSkin!=null) {
						RosterItemStore.setSkinIdByDeviceType(skin.device_type, defaultSkin.skin_id);
					}
				}
			}
		}
	}

	public final List<SkinInfo> getAllSkins() {
		try {
			return skinDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<SkinInfo>();
	}

	public final List<SkinInfo> getSkinsByDeviceType(int deviceType) {
		SkinInfo skin = new SkinInfo();
		skin.device_type = deviceType;
		try {
			return skinDao.queryForMatching(skin);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<SkinInfo>();
	}

	public final SkinInfo getDefaultSkin(int deviceType) {
		SkinInfo skin = null;
		SkinInfo s = new SkinInfo();
		s.device_type = deviceType;
		try {
			List<SkinInfo> skins = skinDao.queryForMatching(s);
			if (skins == null || skins.isEmpty())
				return null;
			for (SkinInfo skinInfo : skins) {
				if (skinInfo.isDefault) {
					skin = skinInfo;
					return skin;
				}
			}

			// No skin marked as default: fall back to the last one
			skin = skins.get(skins.size() - 1);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return skin;
	}

	public final SkinInfo getSkinById(long skinId) {
		try {
			return skinDao.queryForId(skinId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取Android自带皮肤资源
	 * 
	 * @param c
	 * @param deviceType
	 * @return 版本信息，如果该deviceType对应的设备没有自带皮肤，则返回null
	 */
	public final synchronized SkinInfo loadVersionInfo(Context c, int deviceType) {
		SkinInfo info = null;
		if (skinCache == null) {
			skinCache = new HashMap<Integer, SkinInfo>();
		}

		// A cached entry is returned as the same object each time. A device type whose asset
		// failed is never cached and is retried on every call.
		if (skinCache.containsKey(deviceType)) {
			return skinCache.get(deviceType);
		} else {
			info = new SkinInfo();
			info.device_type = deviceType;
			info.localUri = "file:///android_asset/" + deviceType + "/";
		}
		AssetManager am = c.getAssets();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		try {
			is = am.open(deviceType + "/version.txt");
			if (is != null) {
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				// Lines are joined without separators, so the file must hold a single JSON object
				// with an int skin_id and a string version.
				while (true) {
					String temp = br.readLine();
					if (temp == null) {
						break;
					}

					sb.append(temp);
				}
				String str = sb.toString();
				JSONObject json = new JSONObject(str);
				info.skin_id = json.getInt("skin_id");
				info.installedVersion = json.getString("version");

				skinCache.put(deviceType, info);
			} else {
				info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (isr != null)
					isr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	public final void updateSkin(SkinInfo skin) {
		try {
			skinDao.update(skin);
			// Listeners are notified only when the update did not throw.
			TaskEngine.getInstance().submit(new SkinUpdateNotifier(this, skin));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final void addListener(SkinSelectListener l) {
		// Null and already-registered listeners are ignored, so each listener is notified at most
		// once per change.
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	public final void removeListener(SkinSelectListener l) {
		if (l != null && listeners.contains(l))
			listeners.remove(l);
	}

	public final int deleteSkin(SkinInfo skin) {
		try {
			int ret = skinDao.delete(skin);
			// ret is the row count returned by ORMLite. The -1 below marks a database error, and
			// in that case no notification is sent.
			TaskEngine.getInstance().submit(new SkinDeleteNotifier(this, skin));
			return ret;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 设置默认皮肤
	 * 
	 * @param skin
	 */
	public final void setDefaultSkin(SkinInfo skin) {
		// The raw SQL relies on the table being named after the class's simple name.
		String tableName = SkinInfo.class.getSimpleName();
		try {
			// The rows of the skin's device type are cleared first so the skin written next is the
			// only one marked default for that type; its own isDefault value is what gets stored.
			skinDao.executeRaw("update " + tableName + " set isDefault=0 where device_type = ?", String.valueOf(skin.device_type));
			skinDao.update(skin);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		if (dbHelper != null) {
			skinDao = null;
			// skinDao is dropped before the helper it came from is closed.
			dbHelper.close();
			dbHelper = null;
		}
		super.finalize();
	}

}
