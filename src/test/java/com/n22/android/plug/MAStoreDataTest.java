/*
 * Checks the local store plug. Stored key/value pairs can be removed by key or all at once, and
 * reads leave out keys that are gone. Unparsable input answers an error, and the first-update flag
 * is answered once and then reset.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.n22.android.util.ShareRefrenceUtil;

import org.junit.Test;

public class MAStoreDataTest extends PlugTestBase {

    @Test
    public void removesSomeOrAllStoredValues() throws Exception {
        exec("MAStoreData.storeObjectFromLocal", "[{\"mKey\":\"a\",\"mValue\":\"1\"},{\"mKey\":\"b\",\"mValue\":\"2\"}]");
        assertTrue(exec("MAStoreData.removeObjectFromLocal", "[\"a\"]").endsWith(" ssuccess"));
        String left = exec("MAStoreData.getObjectFromLocal", "[\"a\",\"b\"]");
        assertTrue(left, left.endsWith(" {\"b\":\"2\"}"));
        assertTrue(exec("MAStoreData.removeObjectFromLocalAll", "").endsWith(" ssuccess"));
        String none = exec("MAStoreData.getObjectFromLocal", "[\"a\",\"b\"]");
        assertTrue(none, none.endsWith(" {}"));
        assertTrue(exec("MAStoreData.storeObjectFromLocal", "not json").endsWith(" serror"));
    }

    @Test
    public void isFirstUpdateAnswersOnceAfterAnUpdate() throws Exception {
        // The flag is answered as a number: 0 until it is saved, 1 on the first read after that,
        // then 0 again.
        assertTrue(exec("MAStoreData.IsFirstUpdate", "").endsWith(" n0"));
        ShareRefrenceUtil.save(activity, "IsFirstUpdate", true);
        assertTrue(exec("MAStoreData.IsFirstUpdate", "").endsWith(" n1"));
        assertTrue(exec("MAStoreData.IsFirstUpdate", "").endsWith(" n0"));
    }
}
