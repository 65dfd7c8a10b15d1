/*
 * Maps primitive int keys to Object values using separate chaining. put, get, containsKey and
 * remove each hash a key into one slot of the shared table array and walk that slot's linked
 * Entry2 chain. count is checked against threshold before each new key is inserted, and rehash
 * grows the array and relinks every entry. containsValue instead scans every chain.
 */
package com.albenex.ads;

/**
 * Hashtable<Integer, Object> hashtable = new Hashtable<Integer, Object>();
 *
 */
class ObjectHashTable {
	/** The hash table data. */
	private transient Entry2 table[];
	/** The total number of entries in the hash table. */
	private transient int count;
	/** Rehashes the table when count exceeds this threshold. */
	private int threshold;
	/** The load factor for the hashtable. */
	private final float loadFactor;

	private static class Entry2 {
		/**
		 * Always equal to key, because put passes the key for both arguments; lookups compare this
		 * field.
		 */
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

	public ObjectHashTable() {
		this(20, 0.75f);
	}

	/**
	 * 构造具有指定初始容量和默认负载因子 0.75 的新哈希表。
	 * 
	 */
	public ObjectHashTable(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}

	/**
	 * 构造具有指定初始容量和指定负载因子的新哈希表。
	 * 
	 */
	public ObjectHashTable(int initialCapacity, float loadFactor) {
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		if (loadFactor <= 0)
			throw new IllegalArgumentException("Illegal Load: " + loadFactor);
		// A zero capacity becomes 1 so the modulo in every lookup never divides by zero.
		if (initialCapacity == 0)
			initialCapacity = 1;
		this.loadFactor = loadFactor;
		table = new Entry2[initialCapacity];
		// With the defaults this is (int)(20 * 0.75) = 15 entries before the first growth.
		threshold = (int) (initialCapacity * loadFactor);
	}

	/**
	 * 返回此 Hashtable 中的键的数量。
	 */
	public int size() {
		return count;
	}

	/**
	 * 测试此 Hashtable 是否不含键-值映射。
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * 测试此 Hashtable 中是否存在与指定对象关联的键。
	 * 
	 */
	public boolean containsValue(Object value) {
		if (value == null)
			throw new NullPointerException();

		Entry2 tab[] = table;
		for (int i = tab.length; i-- > 0;) {
			for (Entry2 e = tab[i]; e != null; e = e.next) {
				if (e.value.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 测试某一键是否存在与指定对象关联的映射关系。
	 */
	public boolean contains(Object value) {
		return containsValue(value);
	}

	/**
	 * 测试指定的键是否存在。
	 */
	public boolean containsKey(int key) {
		Entry2 tab[] = table;
		// Masking clears the sign bit so negative keys still give a non-negative index, e.g. key
		// -1 becomes 0x7FFFFFFF, and 0x7FFFFFFF % 20 = 7.
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (Entry2 e = tab[index]; e != null; e = e.next) {
			if (e.hash == key) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回指定键所映射的值，如果此映射不包含此键的映射，则返回 null。
	 */
	public Object get(int key) {
		Entry2 tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (Entry2 e = tab[index]; e != null; e = e.next) {
			if (e.hash == key) {
				return e.value;
			}
		}
		return null;
	}

	/**
	 * 增加此 Hashtable 的容量并在内部重新组织此 Hashtable，以便高效地容纳和访问其元素。
	 */
	protected void rehash() {
		int oldCapacity = table.length;
		Entry2 oldTable[] = table;

		// Capacity goes to 2n+1, e.g. 20 becomes 41, with a new threshold of (int)(41 * 0.75) =
		// 30.
		int newCapacity = oldCapacity * 2 + 1;
		Entry2 newTable[] = new Entry2[newCapacity];

		threshold = (int) (newCapacity * loadFactor);
		table = newTable;

		for (int i = oldCapacity; i-- > 0;) {
			for (Entry2 old = oldTable[i]; old != null;) {
				Entry2 e = old;
				old = old.next;

				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				// Existing nodes are pushed onto the head of their new slot rather than copied, so
				// entries sharing a slot may end up in reverse order.
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

	/**
	 * 将指定的 key 映射到此哈希表中的指定 value。
	 */
	public Object put(int key, Object value) {
		// Makes sure the key is not already in the hashtable.
		Entry2 tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (Entry2 e = tab[index]; e != null; e = e.next) {
			if (e.hash == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}

		// Growth is checked only when adding a new key; replacing an existing key returns early
		// and leaves count unchanged.
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();

			// The index must be recomputed against the new, larger array, or the entry would land
			// in a slot that lookups no longer probe.
			tab = table;
			index = (key & 0x7FFFFFFF) % tab.length;
		}

		// Creates the new entry.
		tab[index] = new Entry2(key, key, value, tab[index]);
		count++;
		return null;
	}

	/**
	 * 从哈希表中删除该键及其对应的值。
	 */
	public Object remove(int key) {
		Entry2 tab[] = table;
		int index = (key & 0x7FFFFFFF) % tab.length;
		Entry2 e = tab[index];
		for (Entry2 prev = null; e != null; prev = e, e = e.next) {
			if (e.hash == key) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					tab[index] = e.next;
				}
				count--;
				Object oldValue = e.value;
				// Clears the value held by the unlinked node.
				e.value = null;
				return oldValue;
			}
		}
		return null;
	}

	/**
	 * 清除此哈希表，使其不包含任何键。
	 */
	public synchronized void clear() {
		Entry2 tab[] = table;
		// Only the slots are emptied; the array keeps its grown length.
		for (int index = tab.length; --index >= 0;) {
			tab[index] = null;
		}
		count = 0;
	}
}
