package net.alnetro.qinyuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Stand-in for the floating-group expandable list library: a plain ExpandableListView, fed through
 * ExpandableAdapterWrapper. Group headers scroll with the list instead of floating at the top.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
