/*
 * Handles a tap on a contact row. It vibrates for 50 ms and copies the tapped contact's name,
 * number and ID into the InvitationModule. If the module's dialog exists and is not showing, it
 * shows the fixed invitation text, and confirming sends that text by SMS.
 */
package com.dalrator.sdk.ui.module.contacts;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.ui.view.AyDialog;

class InvitationItemClickListener implements AdapterView.OnItemClickListener {

	final InvitationModule module;

	InvitationItemClickListener(InvitationModule module) {
		this.module = module;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Vibrator vibrator = (Vibrator) module.context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(50);
		// With showTitle set, the row index is read from the adapter's SortCursor; otherwise it
		// indexes the SortEntry objects in mFilterList.
		if (module.showTitle) {
			SortCursor cursor = (SortCursor) module.m_contactsAdapter
					.getCursor();
			module.ChooseContactName = cursor.getName(position);
			module.ChooseContactNumber = cursor.getNumber(position);
			module.ChooseContactID = cursor.getID(position);
		} else {
			module.ChooseContactName = ((SortCursor.SortEntry) module.mFilterList
					.get(position)).mName;
			module.ChooseContactNumber = ((SortCursor.SortEntry) module.mFilterList
					.get(position)).mNum;
			module.ChooseContactID = ((SortCursor.SortEntry) module.mFilterList
					.get(position)).mID;
		}
		if (null != module.ayDialog && !module.ayDialog.isShowing()) {
			final String content = "净衣屋,足不出户,轻松洗衣！提供线下取件干洗服务！APP下载:http://app-download.example/zapp/app";
			module.ayDialog.show("邀请",content);
			module.ayDialog.setListener(new AyDialog.AyDialogListener() {
				@Override
				public void afterClick() {
					// ChooseContactNumber is read at click time, so the SMS goes to whichever row
					// was tapped last.
					module.sendSMS(module.ChooseContactNumber, content);
				}
			});
		}
	}

}
