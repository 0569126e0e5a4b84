/*
 * A vertical ScrollView that holds a reference to the download-state view handed to it through
 * setDonwloadInfoView, and otherwise scrolls like a plain ScrollView.
 */
package net.alnetro.qinyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Vertical scroll view of the skin detail page. It keeps the view that shows the download state
 * of the skin.
 */
public class SkinMgrDetailSrcollView extends ScrollView {

	private View downloadInfoView;

	public SkinMgrDetailSrcollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDonwloadInfoView(View view) {
		downloadInfoView = view;
	}
}
