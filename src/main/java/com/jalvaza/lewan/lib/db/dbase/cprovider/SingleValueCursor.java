/*
 * Wraps one value read from shared preferences as a cursor for DataProvider.query. It reports one
 * row when the value is non-null and zero rows otherwise. Every typed getter ignores the column
 * index and casts the same stored object.
 */
package com.jalvaza.lewan.lib.db.dbase.cprovider;

import android.database.AbstractCursor;
import android.database.CursorWindow;

public class SingleValueCursor extends AbstractCursor {
	private Object value;

	public SingleValueCursor(Object value) {
		this.value = value;
	}

	@Override
	public String getString(int column) {
		return (String) value;
	}

	@Override
	public long getLong(int column) {
		return (Long) value;
	}

	@Override
	public double getDouble(int column) {
		return (Double) value;
	}

	@Override
	public final int getInt(int column) {
		// Needs an Integer inside; a boolean pref arrives here as 1 or 0.
		return (Integer) value;
	}

	@Override
	public final short getShort(int column) {
		return ((Number) value).shortValue();
	}

	@Override
	public final float getFloat(int column) {
		return (float) getDouble(column);
	}

	@Override
	public int getCount() {
		return value == null ? 0 : 1;
	}

	@Override
	public String[] getColumnNames() {
		return new String[0];
	}

	@Override
	public boolean isNull(int i) {
		return value == null;
	}

	@Override
	public void fillWindow(int i, CursorWindow window) {

	}

}
