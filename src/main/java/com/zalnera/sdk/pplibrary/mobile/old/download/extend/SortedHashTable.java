/*
 * Hashtable that also records its keys in insertion order in keyList, which getKeys exposes; put
 * and remove keep the list in step with the table.
 */
package com.zalnera.sdk.pplibrary.mobile.old.download.extend;

import java.util.ArrayList;
import java.util.Hashtable;

public class SortedHashTable<K, V> extends Hashtable<K, V> {
	private static final long serialVersionUID = -6913508895324195157L;

	private ArrayList<K> keyList;

	public SortedHashTable() {
		super();
		keyList = new ArrayList<K>();
	}

	@Override
	public synchronized V put(K key, V value) {
		// Null values are dropped and null is returned, where Hashtable would throw a
		// NullPointerException.
		if (value == null) {
			return null;
		}

		// A key is appended only when new, so putting an existing key again keeps its original
		// position.
		if (keyList != null && !super.containsKey(key)) {
			keyList.add(key);
		}

		return super.put(key, value);
	}

	/**
	 * Remove a value from the table
	 * 
	 * @param key
	 *            The key to remove
	 */
	@Override
	public synchronized V remove(Object key) {

		if (keyList != null) {
			int i = 0;
			for (K e : keyList) {
				if (e != null && e.equals(key)) {
					keyList.remove(i);
					break;
				}

				i++;
			}
		}

		return super.remove(key);
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList<K> getKeys() {
		return keyList;
	}
}
