/*
 * Builds a contact picker. The phone numbers in the contacts provider are read once, sorted by
 * name through SortCursor, and shown as two-line rows. A search field switches the list between
 * the full sorted cursor adapter and an array adapter over the matching entries. Taps go to
 * InvitationItemClickListener, and sendSMS sends a text to a number.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.List;

/** Lists the phone's contacts by name, with a search field; a tap invites the contact by SMS. */
public class InvitationModule extends SpotliveModule {

	boolean showTitle = true;
	CursorAdapter m_contactsAdapter;
	List mFilterList = new ArrayList();
	AyDialog ayDialog;
	String ChooseContactName, ChooseContactNumber, ChooseContactID;
	ListView contactsList;
	ArrayAdapter filterAdapter;

	public InvitationModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		setTitle("邀请好友");
		ayDialog = new AyDialog(context);
		String[] columns = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID };
		// If the provider returns no cursor, an empty MatrixCursor with the same columns keeps
		// SortCursor working and leaves the list empty.
		Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, columns, null, null, null);
		final SortCursor cursor = new SortCursor(phones != null ? phones : new MatrixCursor(columns));
		// With flag 0 the adapter does not watch the cursor, so contacts changed later appear only
		// when the module is built again.
		m_contactsAdapter = new CursorAdapter(context, cursor, 0) {
			@Override
			public View newView(Context c, Cursor cur, ViewGroup parent) {
				return View.inflate(c, android.R.layout.simple_list_item_2, null);
			}

			@Override
			public void bindView(View view, Context c, Cursor cur) {
				// cur is the SortCursor already moved to the row, so its position is the sorted
				// index that getName and getNumber read.
				showRow(view, cursor.getName(cur.getPosition()), cursor.getNumber(cur.getPosition()));
			}
		};
		filterAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_2, android.R.id.text1, mFilterList) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// super.getView fills text1 from the entry's toString; showRow then overwrites
				// both lines with the name and number.
				view = super.getView(position, view, parent);
				SortCursor.SortEntry e = (SortCursor.SortEntry) mFilterList.get(position);
				showRow(view, e.mName, e.mNum);
				return view;
			}
		};
		EditText search = new EditText(context);
		search.setHint("搜索姓名或号码");
		search.setSingleLine();
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString().trim();
				// Text that is empty after trimming means no filter, and the full sorted adapter
				// comes back.
				showTitle = text.length() == 0;
				mFilterList.clear();
				if (!showTitle) {
					for (SortCursor.SortEntry e : cursor.mEntries) {
						// A plain, case-sensitive substring match on name or number; a null field
						// is compared as the text "null".
						if (String.valueOf(e.mName).contains(text) || String.valueOf(e.mNum).contains(text)) {
							mFilterList.add(e);
						}
					}
				}
				// contactsList is assigned only after this listener is attached; that works
				// because the text can only change after setAndStart has returned.
				contactsList.setAdapter(showTitle ? m_contactsAdapter : filterAdapter);
			}
		});
		contactsList = new ListView(context);
		contactsList.setAdapter(m_contactsAdapter);
		contactsList.setOnItemClickListener(new InvitationItemClickListener(this));
		currentLayout.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		currentLayout.addView(contactsList, params);
	}

	private static void showRow(View row, String name, String number) {
		((TextView) row.findViewById(android.R.id.text1)).setText(name);
		((TextView) row.findViewById(android.R.id.text2)).setText(number);
	}

	void sendSMS(String number, String text) {
		SmsManager sms = SmsManager.getDefault();
		if (text.length() <= 70) { // one SMS even in UCS-2
			sms.sendTextMessage(number, null, text, null, null);
		} else {
			// divideMessage splits longer text into parts that are sent together as one multipart
			// message.
			sms.sendMultipartTextMessage(number, null, sms.divideMessage(text), null, null);
		}
		// The toast follows the send call at once, and no sent or delivery intents are passed, so
		// it does not confirm delivery.
		Toast.makeText(context, "已发送", Toast.LENGTH_SHORT).show();
	}
}
