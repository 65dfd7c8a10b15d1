package com.albenex.ad;

/**
 * Hash table keyed by int. An entry's hash is the key itself, so keys match on exact int equality
 * and entries chain per bucket.
 */
class SimpleHashTable {

	public SimpleHashTable() {
		this(20, 0.75F);
	}

	public SimpleHashTable(int i) {
		this(i, 0.75F);
	}

	/**
	 * Capacity 0 becomes 1 with threshold (int)(1*0.75)=0, so the first put grows the table to 3.
	 * The default of 20 gives a threshold of 15.
	 */
	public SimpleHashTable(int i, float f) {
		if (i < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + i);
		if (f <= 0.0F)
			throw new IllegalArgumentException("Illegal Load: " + f);
		if (i == 0)
			i = 1;
		loadFactor = f;
		table = new Entry2[i];
		threshold = (int) ((float) i * f);
	}

	public int size() {
		return count;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public boolean containsValue(Object obj) {
		if (obj == null)
			throw new NullPointerException();
		Entry2 aentry[] = table;
		for (int i = aentry.length; i-- > 0;)
			for (Entry2 entry = aentry[i]; entry != null; entry = entry.next)
				if (entry.value.equals(obj))
					return true;

		return false;
	}

	public boolean contains(Object obj) {
		return containsValue(obj);
	}

	public boolean containsKey(int i) {
		Entry2 aentry[] = table;
		// Clearing the sign bit keeps the bucket index non-negative: -1 becomes 2147483647, which
		// lands in bucket 7 of 20.
		int j = 0x7fffffff & i;
		int k = j % aentry.length;
		for (Entry2 entry = aentry[k]; entry != null; entry = entry.next)
			if (entry.hash == i)
				return true;

		return false;
	}

	public Object get(int i) {
		Entry2 aentry[] = table;
		int j = 0x7fffffff & i;
		int k = j % aentry.length;
		for (Entry2 entry = aentry[k]; entry != null; entry = entry.next)
			if (entry.hash == i)
				return entry.value;

		return null;
	}

	protected void rehash() {
		int i = table.length;
		Entry2 aentry[] = table;
		// Grows to 2n+1, e.g. 20 to 41 with threshold 30. Every entry is re-bucketed because the
		// modulus changed.
		int j = i * 2 + 1;
		Entry2 aentry1[] = new Entry2[j];
		threshold = (int) ((float) j * loadFactor);
		table = aentry1;
		for (int k = i; k-- > 0;)
			for (Entry2 entry = aentry[k]; entry != null;) {
				Entry2 entry1 = entry;
				entry = entry.next;
				int l = (entry1.hash & 0x7fffffff) % j;
				entry1.next = aentry1[l];
				aentry1[l] = entry1;
			}

	}

	public Object put(int i, Object obj) {
		Entry2 aentry[] = table;
		int j = 0x7fffffff & i;
		int k = j % aentry.length;
		for (Entry2 entry = aentry[k]; entry != null; entry = entry.next) {
			if (entry.hash != i)
				continue;
			Object obj1 = entry.value;
			entry.value = obj;
			return obj1;
		}

		// Growth is checked only when adding a new key. The bucket is recomputed because the table
		// length changed.
		if (count >= threshold) {
			rehash();
			aentry = table;
			k = j % aentry.length;
		}
		Entry2 entry1 = aentry[k];
		aentry[k] = new Entry2(i, i, obj, entry1);
		count++;
		return null;
	}

	public Object remove(int i) {
		Entry2 aentry[] = table;
		int j = (0x7fffffff & i) % aentry.length;
		Entry2 entry = aentry[j];
		Entry2 entry1 = null;
		for (; entry != null; entry = entry.next) {
			if (entry.hash == i) {
				if (entry1 != null)
					entry1.next = entry.next;
				else
					aentry[j] = entry.next;
				count--;
				Object obj = entry.value;
				// Nulls the value on the detached entry so it no longer holds the object.
				entry.value = null;
				return obj;
			}
			entry1 = entry;
		}

		return null;
	}

	public synchronized void clear() {
		Entry2 aentry[] = table;
		for (int i = aentry.length; --i >= 0;)
			aentry[i] = null;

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

		protected Entry2(int i, int j, Object obj, Entry2 entry) {
			hash = i;
			key = j;
			value = obj;
			next = entry;
		}
	}

}
