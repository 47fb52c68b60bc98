/*
 * Tests the contacts plug. Without READ_CONTACTS, its three actions each answer with a message.
 * With the permission, they open the insert and insert-or-edit screens with fields from the JSON
 * contact, and read the device contacts into a JSON list. The nested ContentProvider, registered
 * under the contacts authority, serves five contacts and their numbers, so the reading test can
 * check which contacts are kept and in what order.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MAContactTest extends PlugTestBase {

    /**
     * Uses the Name, Phone, company and jobTitle keys the plug reads. A contact with only a Name
     * is refused further down.
     */
    private static final String CONTACT = "{\"Name\":\"王五\",\"Phone\":\"123\",\"company\":\"C\",\"jobTitle\":\"J\"}";

    /** The contacts provider: contacts 1-5, all but the fourth with a number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection. The rows below assume two columns (id, name)
            // for the contacts query and one column (the number) for the phone query.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                String[] names = {"王五", "Zed", "李四", "NoPhone", "Amy"};
                for (int i = 0; i < names.length; i++) {
                    cursor.addRow(new Object[]{i + 1, names[i]});
                }
            } else if (!selection.endsWith("=4")) {
                cursor.addRow(new Object[]{"10" + selection.charAt(selection.length() - 1)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutPermissionEachActionSaysSo() throws Exception {
        // Each action has its own wording; the create action's message lacks the settings hint the
        // other two carry.
        assertTrue(exec("MAContact.jumpCreateContact", CONTACT).endsWith(" s没有授取访问联系人权限"));
        assertTrue(exec("MAContact.jumpAddContact", CONTACT).endsWith(" s没有授取访问联系人权限,请前往设置进行授权"));
        assertTrue(exec("MAContact.jumpAccessContact", "").endsWith(" s没有授取访问联系人权限,请前往设置进行授权"));
    }

    @Test
    public void opensTheContactScreensWithTheGivenContact() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        exec("MAContact.jumpCreateContact", CONTACT);
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, create.getAction());
        assertEquals("王五", create.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("J", create.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        // A contact with only a Name is answered with the creation-failure message.
        assertTrue(exec("MAContact.jumpCreateContact", "{\"Name\":\"x\"}").endsWith(" s创建新联系人失败"));

        // Registers a handler for ACTION_INSERT_OR_EDIT on the contact item type, so the package
        // manager can resolve the add action's intent.
        Intent edit = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        ResolveInfo contactsApp = new ResolveInfo();
        contactsApp.activityInfo = new android.content.pm.ActivityInfo();
        contactsApp.activityInfo.packageName = "contacts";
        contactsApp.activityInfo.name = "Edit";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(edit, contactsApp);
        exec("MAContact.jumpAddContact", CONTACT);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("123", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // The number is passed as a work phone.
        assertEquals(ContactsContract.CommonDataKinds.Phone.TYPE_WORK, add.getIntExtra(ContactsContract.Intents.Insert.PHONE_TYPE, 0));
    }

    @Test
    public void readsContactsWithNumbersSortedChineseByPinyin() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With no provider registered yet, the read answers an empty JSON array.
        assertTrue(answer("MAContact.jumpAccessContact", "").endsWith(" []")); // no contacts yet
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String out = answer("MAContact.jumpAccessContact", "");
        // Contact 4 is dropped for having no number. Latin and Chinese names are sorted together
        // by pinyin: Amy, 李四 (li), 王五 (wang), Zed. Each object lists phone before name.
        assertTrue(out, out.endsWith(" [{\"phone\":\"105\",\"name\":\"Amy\"},{\"phone\":\"103\",\"name\":\"李四\"},"
                + "{\"phone\":\"101\",\"name\":\"王五\"},{\"phone\":\"102\",\"name\":\"Zed\"}]"));
    }
}
