/*
 * Button handler for the add-member dialog. Mode 0 opens the contacts picker limited to email
 * entries, with request code 121, and only when requestPermission returns true. Any other mode
 * adds a member from the email field's text exactly as typed.
 */
package com.welriria.apis;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

public final class ContactPickerClickListener implements DialogInterface.OnClickListener {
public final int mode;
public final GroupMembersController host;

//mode 0=imports, otherwise manual entry
public ContactPickerClickListener(GroupMembersController aHost,int aMode) {
	host = aHost;
	mode = aMode;
	}

@Override
public final void onClick(DialogInterface dialog, int which) {
	switch(mode) {
	case 0:
		if(host.pa.requestPermission(Manifest.permission.READ_CONTACTS)) {
			Intent contactintent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	        contactintent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
	        host.startActivityForResult(contactintent,121);
			}
		break;
	default:
		// The text goes through untrimmed and unchecked; any validation is up to addMemberByEmail.
		host.addMemberByEmail(host.emailField.getText().toString());
		}
	}
}
