/*
 * Base adapter that splits row creation from binding. getView and getDropDownView are final: they
 * create a view through newView or newDropDownView only when no recycled view is offered, then
 * pass getItem(position) to the bind method. Subclasses supply getItem, newView and bindView, plus
 * BaseAdapter's count and id. Drop-down rows reuse the same create and bind unless those hooks are
 * overridden.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class InflatingAdapter<T> extends BaseAdapter {

	private final Context con;
	private final LayoutInflater inflater;

	public InflatingAdapter(Context con) {
		this.con = con;
		this.inflater = LayoutInflater.from(con);

	}

	public Context getContext() {
		return con;
	}

	@Override
	public abstract T getItem(int position);
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(this.inflater, position, parent);
			if (convertView == null) {
				// A null from newView is rejected at once instead of being handed back to the
				// list.
				throw new IllegalStateException("newView result must not be null.");
			}
		}
		bindView(getItem(position), position, convertView);
		return convertView;
	}

	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = newDropDownView(this.inflater, position, parent);
			if (convertView == null) {
				throw new IllegalStateException("newDropDownView result must not be null.");
			}
		}
		bindDropDownView(getItem(position), position, convertView);
		return convertView;
	}

	/**
	 * Override this pair to give drop-down rows a different layout or binding; by default they
	 * match the normal rows.
	 */
	public View newDropDownView(LayoutInflater inflater, int position, ViewGroup parent) {
		return newView(inflater, position, parent);
	}

	public void bindDropDownView(T item, int position, View convertView) {
		bindView(item, position, convertView);
	}

	public abstract View newView(LayoutInflater inflater, int position, ViewGroup parent);
	public abstract void bindView(T item, int position, View convertView);
}
