/*
 * Serves a list as adapter rows. getCount and getItem read items, and Android's three-argument
 * getView is final and funnels into getView(position, convertView). That method's default calls
 * getItemView, whose default returns convertView unchanged. A subclass overrides one of the two,
 * so the parent argument is never passed on.
 */
package net.alnetro.linkus.helper.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of items. A subclass builds its rows by overriding either
 * getView(int, View) or getItemView(int, View). The two dialects name the same inflater
 * differently: inflater or layoutInflater.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	public List<T> items;
	protected LayoutInflater inflater;
	protected LayoutInflater layoutInflater;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		// Both inflater fields hold the same object, so either name works in a subclass.
		this.inflater = LayoutInflater.from(context);
		this.layoutInflater = inflater;
	}

	@Override
	public int getCount() {
		// Null items count as an empty list.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView);
	}

	public View getView(int position, View convertView) {
		return getItemView(position, convertView);
	}

	public View getItemView(int position, View convertView) {
		return convertView;
	}
}
