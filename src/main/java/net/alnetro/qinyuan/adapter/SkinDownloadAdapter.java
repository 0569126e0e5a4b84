/*
 * Lists downloadable skins and leaves each row's download state to the shared SkinManager
 * instance. getView binds rows directly with bindView. refreshRow rebinds one row through
 * bindViewAsync on the handler given at construction. cancelDownload removes a skin through the
 * manager. The default skin's row shows the online icon.
 */
package net.alnetro.qinyuan.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.alnetro.qinyuan.R;
import net.alnetro.qinyuan.bean.SkinInfo;
import net.alnetro.qinyuan.download.SkinManager;
import net.alnetro.qinyuan.download.SkinViewHolder;

public final class SkinDownloadAdapter extends BaseAdapter {

	private SkinManager downloader;

	/**
	 * Starts empty, so a null list passed to the constructor leaves an empty adapter instead of a
	 * null one.
	 */
	private ArrayList<SkinInfo> skins = new ArrayList<SkinInfo>();
	
	private Context context;

	private Handler handler;

	public SkinDownloadAdapter(Context context, ArrayList<SkinInfo> skins, Handler handler) {
		this.context = context;
		if (skins != null) {
			this.skins = skins;
		}
		this.handler = handler;

		this.downloader = SkinManager.getInstance();
	}

	/**
	 * Returns the adapter's own list, so callers that change it must call notifyDataSetChanged for
	 * the rows to follow.
	 */
	public final ArrayList<SkinInfo> getSkins() {
		return skins;
	}

	public final void refreshRow(SkinViewHolder holder, SkinInfo skin) {
		// The row's state is redrawn by the shared SkinManager instance on this adapter's handler.
		downloader.bindViewAsync(handler, holder, skin);
	}

	public final void cancelDownload(SkinViewHolder holder, SkinInfo skin) {
		downloader.deleteSkin(holder, skin);
		// The online icon is hidden right after deletion whatever the skin's default flag; getView
		// shows it again for a default skin on the next bind.
		holder.onlineIcon.setVisibility(View.GONE);
	}

	@Override
	public final int getCount() {
		return skins.size();
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end gives null, and getView then leaves that row's views as they
		// were.
		if (skins != null && skins.size() > position) {
			return skins.get(position);
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SkinViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			// Inflated without a parent; each child view is looked up once and kept in a
			// SkinViewHolder tag for reuse.
			view = LayoutInflater.from(context).inflate(R.layout.item_skin_download, null);
			holder = new SkinViewHolder();
			holder.downloadLayout = view.findViewById(R.id.download_layout);
			holder.iconView = (ImageView) view.findViewById(R.id.item_img);
			holder.actionButton = (Button) view.findViewById(R.id.download_btn);
			holder.nameView = (TextView) view.findViewById(R.id.skin_name);
			holder.updateHintView = (TextView) view.findViewById(R.id.new_text);
			holder.versionView = (TextView) view.findViewById(R.id.version_text);
			holder.sizeLayout = view.findViewById(R.id.size_line);
			holder.statusView = (TextView) view.findViewById(R.id.size_text);
			holder.speedLayout = view.findViewById(R.id.speed_line);
			holder.speedView = (TextView) view.findViewById(R.id.speed_text);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
			holder.onlineIcon = (ImageView) view.findViewById(R.id.online_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (SkinViewHolder) view.getTag();
		}

		SkinInfo skin = (SkinInfo) getItem(position);
		if (skin != null) {
			downloader.bindView(holder, skin);
			if (skin.isDefault) {
				holder.onlineIcon.setVisibility(View.VISIBLE);
			} else {
				holder.onlineIcon.setVisibility(View.GONE);
			}
		}
		return view;
	}
}
