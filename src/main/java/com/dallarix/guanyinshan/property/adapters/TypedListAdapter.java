/*
 * Generic base for list adapters that keeps its items in its own ArrayList and leaves view
 * creation and binding to InflatingAdapter subclasses. Each add, insert-at-front, remove and clear
 * call notifies observers right after changing the list, and an item's id equals its position.
 */
package com.dallarix.guanyinshan.property.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class TypedListAdapter<T> extends InflatingAdapter<T> {

	private ArrayList<T> items = new ArrayList<T>();
	
	public TypedListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Adds the items in the order given, after any existing ones.
	 */
	public void addAllItems(T... newItems) {
		this.items.addAll(Arrays.asList(newItems));
		
		notifyDataSetChanged();
	}
	
	public void addAllItems(List<T> newItems) {
		this.items.addAll(newItems);
		
		notifyDataSetChanged();
	}

	public void addFirstItem(T item) {
		this.items.add(0, item);

		notifyDataSetChanged();
	}

	public void addFirstItems(List<T> newItems) {
		this.items.addAll(0, newItems);

		notifyDataSetChanged();
	}
	
	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first element equal to item; if none is equal, the list is unchanged but
	 * observers are still notified.
	 */
	public void removeItem(T item) {
		this.items.remove(item);
		notifyDataSetChanged();
	}
	
	@Override
	public T getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
}
