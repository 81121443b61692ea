/*
 * Wraps a backing table and reports cell changes made through put, putAll, remove and clear to the
 * callback, after the table has changed. Any other call reaches the backing table through
 * delegate() and raises no callback.
 */
package edu.mit.story.core.notify;

import com.google.common.collect.ForwardingTable;
import com.google.common.collect.Table;

import java.util.ArrayList;

/**
 * A table backed by another that tells the callback of each cell put or removed through put,
 * putAll, remove or clear.
 */
public class NotifyingTable<R, C, V> extends ForwardingTable<R, C, V> {

	private final Table<R, C, V> table;
	private final INotifyTableCallback<R, C, V> callback;

	public NotifyingTable(Table<R, C, V> table, INotifyTableCallback<R, C, V> callback) {
		this.table = table;
		this.callback = callback;
	}

	@Override
	protected Table<R, C, V> delegate() {
		return table;
	}

	@Override
	public V put(R row, C column, V value) {
		// Presence is checked before the put, so a new cell is told apart from a replaced one.
		boolean existed = table.contains(row, column);
		V old = table.put(row, column, value);
		if (!existed)
			callback.mappingAdded(row, column, value);
		else if (!old.equals(value))
			callback.mappingModified(row, column, value, old);
		return old;
	}

	@Override
	public void putAll(Table<? extends R, ? extends C, ? extends V> other) {
		for (Table.Cell<? extends R, ? extends C, ? extends V> cell : other.cellSet())
			put(cell.getRowKey(), cell.getColumnKey(), cell.getValue());
	}

	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object row, Object column) {
		// An absent cell returns null and raises no callback.
		if (!table.contains(row, column))
			return null;
		V old = table.remove(row, column);
		callback.mappingRemoved((R) row, (C) column, old);
		return old;
	}

	@Override
	public void clear() {
		// The cells are copied first so that removing them does not disturb the iteration. Each
		// goes through remove, which gives one callback per cell.
		for (Table.Cell<R, C, V> cell : new ArrayList<Table.Cell<R, C, V>>(table.cellSet()))
			remove(cell.getRowKey(), cell.getColumnKey());
	}
}
