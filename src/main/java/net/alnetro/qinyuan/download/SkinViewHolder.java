package net.alnetro.qinyuan.download;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of one skin row or of the skin detail header, bound by SkinManager. Optional views may
 * stay null.
 */
public final class SkinViewHolder {

	public ImageView iconView;

	public TextView nameView;

	public Button actionButton;

	public TextView versionView;

	/** size, or the install and wait state */
	public TextView statusView;

	public View sizeLayout;

	public View speedLayout;

	public TextView speedView;

	/** shown when a newer version than the installed one exists */
	public TextView updateHintView;

	public TextView langsView;

	public ProgressBar progressBar;

	public View installHintView;

	public ImageView onlineIcon;

	public View downloadLayout;

	public View progressLayout;

	/** the action button takes the transparent background */
	public boolean useTransparentButton;

	public boolean showDownload;
}
