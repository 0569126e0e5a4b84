package net.alnetro.qinyuan.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.SectionIndexer;

/**
 * Wraps an expandable adapter for FloatingGroupExpandableListView. Rows come from the wrapped
 * adapter; the section index for fast scrolling comes from the listener set with
 * setGroupListener.
 */
public class ExpandableAdapterWrapper extends BaseExpandableListAdapter implements SectionIndexer {

	private final BaseExpandableListAdapter adapter;

	private SectionIndexer groupListener;

	public ExpandableAdapterWrapper(BaseExpandableListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setGroupListener(SectionIndexer groupListener) {
		this.groupListener = groupListener;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getGroupCount() {
		return adapter.getGroupCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return adapter.getChildrenCount(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return adapter.getGroup(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return adapter.getChild(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return adapter.getGroupId(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return adapter.getChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return adapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return adapter.isChildSelectable(groupPosition, childPosition);
	}

	@Override
	public Object[] getSections() {
		return groupListener.getSections();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return groupListener.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return groupListener.getSectionForPosition(position);
	}
}
