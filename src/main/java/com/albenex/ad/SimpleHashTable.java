/*
 * Maps int keys to object values with separate chaining: an array of buckets, each a singly linked
 * list of Entry2 nodes. Each lookup masks off the key's sign bit and takes it modulo the array
 * length to pick a bucket, then compares the stored key directly. put grows the array through
 * rehash once count reaches threshold, so table, count and threshold must change together.
 */
package com.albenex.ad;

class SimpleHashTable {

	public SimpleHashTable() {
		this(20, 0.75F);
	}

	public SimpleHashTable(int initialCapacity) {
		this(initialCapacity, 0.75F);
	}

	public SimpleHashTable(int initialCapacity, float loadFactor) {
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		if (loadFactor <= 0.0F)
			throw new IllegalArgumentException("Illegal Load: " + loadFactor);
		// A zero capacity becomes 1, leaving threshold 0 with the default load, so the first put
		// rehashes to 3 buckets with threshold 2.
		if (initialCapacity == 0)
			initialCapacity = 1;
		this.loadFactor = loadFactor;
		table = new Entry2[initialCapacity];
		threshold = (int) ((float) initialCapacity * loadFactor);
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean containsValue(Object value) {
		if (value == null)
			throw new NullPointerException();
		Entry2 tab[] = table;
		for (int i = tab.length; i-- > 0;)
			for (Entry2 entry = tab[i]; entry != null; entry = entry.next)
				if (entry.value.equals(value))
					return true;

		return false;
	}

	public boolean contains(Object value) {
		return containsValue(value);
	}

	public boolean containsKey(int key) {
		Entry2 tab[] = table;
		// Masking clears the sign bit so the modulo is never negative; for key -5 and 20 buckets,
		// 2147483643 % 20 gives bucket 3.
		int hash = 0x7fffffff & key;
		int index = hash % tab.length;
		// Entries keep the raw key in their hash field, so matching compares against key itself,
		// not the masked value.
		for (Entry2 entry = tab[index]; entry != null; entry = entry.next)
			if (entry.hash == key)
				return true;

		return false;
	}

	public Object get(int key) {
		Entry2 tab[] = table;
		int hash = 0x7fffffff & key;
		int index = hash % tab.length;
		for (Entry2 entry = tab[index]; entry != null; entry = entry.next)
			if (entry.hash == key)
				return entry.value;

		return null;
	}

	protected void rehash() {
		int oldCapacity = table.length;
		Entry2 oldTable[] = table;
		// Capacity grows to 2n+1, so the default 20 becomes 41 with threshold 30; each node is
		// re-bucketed by its masked hash and prepended to its new chain.
		int newCapacity = oldCapacity * 2 + 1;
		Entry2 newTable[] = new Entry2[newCapacity];
		threshold = (int) ((float) newCapacity * loadFactor);
		table = newTable;
		for (int i = oldCapacity; i-- > 0;)
			for (Entry2 entry = oldTable[i]; entry != null;) {
				Entry2 moved = entry;
				entry = entry.next;
				int index = (moved.hash & 0x7fffffff) % newCapacity;
				moved.next = newTable[index];
				newTable[index] = moved;
			}

	}

	public Object put(int key, Object value) {
		Entry2 tab[] = table;
		int hash = 0x7fffffff & key;
		int index = hash % tab.length;
		// An existing key has its value replaced in place and the old value returned, leaving
		// count unchanged.
		for (Entry2 entry = tab[index]; entry != null; entry = entry.next) {
			if (entry.hash != key)
				continue;
			Object oldValue = entry.value;
			entry.value = value;
			return oldValue;
		}

		// The check runs only for new keys and before insertion, so with 20 buckets and threshold
		// 15 the sixteenth distinct key triggers the rehash, and the index must then be recomputed
		// for the new length.
		if (count >= threshold) {
			rehash();
			tab = table;
			index = hash % tab.length;
		}
		Entry2 head = tab[index];
		tab[index] = new Entry2(key, key, value, head);
		count++;
		return null;
	}

	public Object remove(int key) {
		Entry2 tab[] = table;
		int index = (0x7fffffff & key) % tab.length;
		Entry2 entry = tab[index];
		Entry2 prev = null;
		for (; entry != null; entry = entry.next) {
			if (entry.hash == key) {
				if (prev != null)
					prev.next = entry.next;
				else
					tab[index] = entry.next;
				count--;
				Object oldValue = entry.value;
				// Clears the value on the unlinked node before returning the old one.
				entry.value = null;
				return oldValue;
			}
			prev = entry;
		}

		return null;
	}

	public synchronized void clear() {
		Entry2 tab[] = table;
		for (int i = tab.length; --i >= 0;)
			tab[i] = null;

		count = 0;
	}

	private transient Entry2 table[];
	private transient int count;
	private int threshold;
	private final float loadFactor;

	private static class Entry2 {

		final int hash;
		final int key;
		Object value;
		Entry2 next;

		protected Entry2(int hash, int key, Object value, Entry2 next) {
			this.hash = hash;
			this.key = key;
			this.value = value;
			this.next = next;
		}
	}

}
