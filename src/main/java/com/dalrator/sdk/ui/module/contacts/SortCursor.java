/*
 * Reads every row of the wrapped phone cursor into SortEntry records, keeping each record's
 * original row, and sorts them by display name with a Chinese-locale collator. The positions this
 * cursor reports are sorted indexes, and moving to one moves the wrapped cursor to that entry's
 * original row.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** The contacts cursor seen in name order: position p shows the row of mEntries.get(p). */
public class SortCursor extends CursorWrapper {

	public static class SortEntry {
		public String mName, mNum, mID;
		int row;
	}

	final List<SortEntry> mEntries = new ArrayList<SortEntry>();
	private int pos = -1;

	public SortCursor(Cursor cursor) {
		super(cursor);
		// Walks the wrapped cursor directly rather than through the overrides below, so row holds
		// its real position.
		for (cursor.moveToPosition(-1); cursor.moveToNext();) {
			SortEntry e = new SortEntry();
			e.mName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			e.mNum = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			e.mID = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
			e.row = cursor.getPosition();
			mEntries.add(e);
		}
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(mEntries, new Comparator<SortEntry>() {
			@Override
			public int compare(SortEntry a, SortEntry b) {
				// String.valueOf turns a null name into "null", so a contact without a name sorts
				// as that text instead of failing.
				return collator.compare(String.valueOf(a.mName), String.valueOf(b.mName));
			}
		});
	}

	public String getName(int position) {
		return mEntries.get(position).mName;
	}

	public String getNumber(int position) {
		return mEntries.get(position).mNum;
	}

	public String getID(int position) {
		return mEntries.get(position).mID;
	}

	@Override
	public boolean moveToPosition(int position) {
		// Clamps to the range -1 to count: with 3 entries, 5 becomes 3 and moves past the end
		// (returns false), while 1 moves to mEntries.get(1).row.
		pos = Math.max(-1, Math.min(position, getCount()));
		return super.moveToPosition(pos >= 0 && pos < getCount() ? mEntries.get(pos).row : pos);
	}

	@Override
	public int getPosition() {
		return pos;
	}

	@Override
	public boolean move(int offset) {
		return moveToPosition(pos + offset);
	}

	@Override
	public boolean moveToFirst() {
		return moveToPosition(0);
	}

	@Override
	public boolean moveToNext() {
		return move(1);
	}
}
