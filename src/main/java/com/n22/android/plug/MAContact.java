/*
 * Opens the system contacts app to create or extend a contact from JSON fields. It also reads
 * every contact with its first phone number into a JSON array sorted by pinyin. Each entry point
 * first checks READ_CONTACTS through isGetpermission and, when it is missing, answers with a
 * message string. Failures also go through success() with a message, and error() is never used.
 * jumpAccessContact runs its queries on a new thread and relies on getSortList and getAlphabet for
 * ordering.
 */
package com.n22.android.plug;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MAContact {

	/**
	 * Answers the callback only on a missing permission or a failure; starting the insert screen
	 * sends nothing back.
	 */
	public void jumpCreateContact(CallbackContext callbackContext,
			Context context, String parString) {
		try {
			if (!isGetpermission(context)) {
				callbackContext.success("没有授取访问联系人权限");
				return;
			} else {

				JSONObject obj = getJson(parString);
				if (obj == null) {
					callbackContext.success("创建新联系人失败");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_INSERT, Uri
						.withAppendedPath(
								Uri.parse("content://com.android.contacts"),
								"contacts"));
				// Each setType call replaces the type before it and also clears the URI given to
				// the constructor, so the intent leaves with ACTION_INSERT and the raw_contact
				// type only.
				intent.setType("vnd.android.cursor.dir/person");
				intent.setType("vnd.android.cursor.dir/contact");
				intent.setType("vnd.android.cursor.dir/raw_contact");
				// getString throws JSONException when any of Name, Phone, company or jobTitle is
				// missing, which lands in the catch and reports failure.
				intent.putExtra(ContactsContract.Intents.Insert.NAME,
						obj.getString("Name"));
				intent.putExtra(ContactsContract.Intents.Insert.PHONE,
						obj.getString("Phone"));
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY,
						obj.getString("company"));
				intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,
						obj.getString("jobTitle"));
				context.startActivity(intent);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.success("创建新联系人失败");
		}

	}

	public void jumpAddContact(CallbackContext callbackContext, Context context,
			String parString) {
		try {
			if (!isGetpermission(context)) {
				callbackContext.success("没有授取访问联系人权限,请前往设置进行授权");
				return;
			} else {

				JSONObject obj = getJson(parString);
				if (obj == null) {
					callbackContext.success("更改联系人失败");
					return;
				}
				// 添加至已有联系人
				Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
				// With the contact item type and no URI, the contacts app lets the user choose an
				// existing contact to receive these fields or create a new one.
				intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);

				intent.putExtra(ContactsContract.Intents.Insert.NAME, obj.getString("Name"));
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, obj.getString("Phone"));
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY, obj.getString("company"));
				intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, obj.getString("jobTitle"));
				intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_WORK);
				
				// When no activity can handle the intent, nothing starts and the callback is never
				// answered.
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(intent);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.success("更改联系人失败");
		}
	}

	/**
	 * Returns null for null input or unparseable JSON, and callers treat null as failure.
	 */
	private JSONObject getJson(String s) {
		JSONObject obj = null;
		if (s != null) {
			try {
				obj = NBSJSONObjectInstrumentation.init(s);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return obj;
	}

	/**
	 * The answer is a JSON array of {"name","phone"} maps, sent from the worker thread after every
	 * contact has been read.
	 */
	public void jumpAccessContact(final CallbackContext callbackContext,
			final Context context, String parString) {

		if (!isGetpermission(context)) {
			callbackContext.success("没有授取访问联系人权限,请前往设置进行授权");
		} else {

			// 在后台线程读取联系人姓名及第一个电话号码
			new Thread(new Runnable() {
				@Override
				public void run() {
					Uri uri = ContactsContract.Contacts.CONTENT_URI;
					String[] projection = { ContactsContract.Contacts._ID,
							ContactsContract.Contacts.DISPLAY_NAME };
					List<Map> phoneContactList = new ArrayList<Map>();
					Cursor cursor = context.getContentResolver().query(uri,
							projection, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						do {
							Long id = cursor.getLong(0);
							String name = cursor.getString(1);

							String[] phoneProjection = { Phone.NUMBER };
							// One extra query per contact, filtered by CONTACT_ID, fetches that
							// contact's numbers.
							Cursor phonesCusor = context.getContentResolver()
									.query(Phone.CONTENT_URI, phoneProjection,
											Phone.CONTACT_ID + "=" + id, null,
											null);
							if (phonesCusor != null && phonesCusor.moveToFirst()) {
								// Only the first number row is kept, and contacts with no number
								// are left out of the list.
								String num = phonesCusor.getString(0);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", name);
								map.put("phone", num);
								phoneContactList.add(map);
								phonesCusor.close();
							} else if (phonesCusor != null) {
								phonesCusor.close();
							}
						} while (cursor.moveToNext());
						cursor.close();
					} else if (cursor != null) {
						cursor.close();
					}
					List list = getSortList(phoneContactList);
					// An empty result, or a list dropped by getSortList, answers an empty array.
					if (list != null && list.size() > 0) {
						callbackContext.success(new JSONArray(list));
					} else {
						callbackContext.success(new JSONArray());
					}
				}
			}).start();
		}

	}

	/**
	 * Returns true only when every permission in the array is granted; the array holds
	 * READ_CONTACTS alone.
	 */
	private boolean isGetpermission(Context context) {
		String[] permissions = { Manifest.permission.READ_CONTACTS };
		for (String permission : permissions) {
			int result = ContextCompat.checkSelfPermission(context, permission);
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Works in three passes. First, names starting with an ideograph get their pinyin initial and
	 * "&" prepended. Then the whole list is sorted with a Chinese collator. Finally the prefix is
	 * stripped again. For example, "王五" becomes "w&王五" for sorting, so it falls among names
	 * starting with w, and is restored to "王五" afterwards. The maps are modified in place, and the
	 * same list is returned.
	 */
	private List getSortList(List<Map> phoneContactList) {
		for (int i = 0; i < phoneContactList.size(); i++) {
			String name = (String) phoneContactList.get(i).get("name");
			// A single empty name aborts the whole sort with null.
			if (name.length() == 0) {
				return null;
			} else if (name.substring(0, 1).matches("[\\u4e00-\\u9fa5]+")) {
				name = getAlphabet(name) + "&" + name;
				phoneContactList.get(i).put("name", name);
			}
		}
		Collections.sort(phoneContactList, new Comparator<Map>() {

			@Override
			public int compare(Map o1, Map o2) {
				// A new Collator is created on every comparison.
				Collator col = Collator.getInstance(Locale.CHINESE);
				return col.compare(o1.get("name"), o2.get("name"));
			}
		});
		for (int i = 0; i < phoneContactList.size(); i++) {
			String name = (String) phoneContactList.get(i).get("name");
			if (name.contains("&")) {
				// Only the one-letter prefix followed by "&" that a name starting with an ideograph
				// got above is stripped; other names keep any "&" they contain.
				if (name.indexOf("&") == 1 && name.substring(2).matches("(?s)[\\u4e00-\\u9fa5].*")) {
					// The limit of 2 keeps any later "&" inside the real name.
					String[] parts = name.split("&", 2);
					phoneContactList.get(i).put("name", parts[1]);
				}

			}
		}
		return phoneContactList;
	}

	/**
	 * Returns the first letter of the lowercase, toneless pinyin of the name's first character,
	 * for example "张" gives "zhang" and so "z". A bad format combination leaves the result null.
	 */
	private String getAlphabet(String name) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE); // 输出不带音标
		String letter = null;
		try {
			// For a character with several readings, index 0 picks the first one.
			letter = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0), format)[0]
					.substring(0, 1);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return letter;
	}
}
