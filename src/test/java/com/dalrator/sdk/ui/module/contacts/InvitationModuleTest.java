/*
 * Exercises the invitation screen, which lists the phone's contacts sorted by name, filters them
 * through a search box and, after a confirm dialog, invites a tapped contact by SMS. A fake
 * contacts provider is registered under the contacts authority before the module starts, so the
 * module reads its three rows. Helpers read the shown rows as text, type into the search field,
 * and tap a row then answer the dialog. The tap helper returns the destination that Robolectric's
 * shadow SmsManager holds for the last message.
 */
package com.dalrator.sdk.ui.module.contacts;

import static com.dalrator.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrator.AppTestSupport;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitationModuleTest {

	/** The phone's contacts, unsorted. */
	public static class Contacts extends ContentProvider {
		/**
		 * Ignores selection and sort order and returns the same three rows for any query;
		 * MatrixCursor uses the caller's projection as its columns, and addRow throws unless that
		 * projection has exactly four columns. The rows are out of name order, so any ordering on
		 * screen comes from the module.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { 1, "Zoe", "13800000001", "11" });
			cursor.addRow(new Object[] { 2, "Adam", "13800000002", "12" });
			cursor.addRow(new Object[] { 3, "Mike", "13900000003", "13" });
			return cursor;
		}

		/**
		 * onCreate returns true so the provider counts as loaded; the write methods do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private InvitationModule module;

	@Before
	public void setUp() {
		// Registration comes before start because the first test reads rows right after start
		// without waiting, so the module queries contacts while starting.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		module = (InvitationModule) AppTestSupport.start(SpotliveTabBarRootActivity.INVITATION).module;
	}

	/**
	 * Renders every adapter row fresh through getView with no recycled view, so the result follows
	 * whichever adapter the list holds now, full or filtered.
	 */
	private String rows() {
		ListView list = module.contactsList;
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += texts(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/**
	 * The search field must be the first child of the module's current layout.
	 */
	private void search(String text) {
		((EditText) module.currentLayout.getChildAt(0)).setText(text);
	}

	/** Taps a row and answers the invitation; returns the number the last SMS went to. */
	private String tap(int position, boolean ok) {
		// performItemClick with a null view still reaches the list's item click listener, which
		// opens the confirm dialog.
		module.contactsList.performItemClick(null, position, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		// Draining the main looper runs anything the button's handler posted before the last SMS
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// If nothing new was sent, this still returns the previous message's number, which is how
		// the cancel case below is checked.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
	}

	@Test
	public void tappingAContactInvitesItBySms() {
		// Sorted by name: Adam, Mike, Zoe, each followed by its number.
		assertEquals("Adam|13800000002|Mike|13900000003|Zoe|13800000001|", rows());

		// Position 1 in the sorted list is Mike, so his number gets the SMS; sending also vibrates
		// for 50 ms and shows a sent toast.
		assertEquals("13900000003", tap(1, true));
		Vibrator vibrator = (Vibrator) module.context.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());

		// Only Zoe matches "Zo", so she is position 0 of the filtered list; after clearing the
		// search, cancelling on Adam leaves the last SMS at Zoe's number, showing that cancel
		// sends nothing.
		search("Zo");
		assertEquals("13800000001", tap(0, true));
		search("");
		assertEquals("13800000001", tap(0, false));
	}

	@Test
	public void searchSwitchesBetweenMatchesAndTheWholeList() {
		// A digit query matches on numbers: "1380" fits Adam and Zoe, kept in name order, and the
		// title is turned off while filtering.
		search("1380");
		assertFalse(module.showTitle);
		assertEquals(2, module.mFilterList.size());
		assertEquals("Adam", ((SortCursor.SortEntry) module.mFilterList.get(0)).mName);
		assertEquals("Adam|13800000002|Zoe|13800000001|", rows());

		// An empty query puts back the original adapter object, not a filtered copy, and shows the
		// title again.
		search("");
		assertTrue(module.showTitle);
		assertEquals(module.m_contactsAdapter, module.contactsList.getAdapter());
		assertEquals("Adam|13800000002|Mike|13900000003|Zoe|13800000001|", rows());
	}
}
