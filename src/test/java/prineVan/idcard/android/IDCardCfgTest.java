/*
 * Checks with Robolectric that checking card type 19 in IDCardCfg and clicking butlog shows the
 * "设置成功" toast and writes AndroidWT/idcard.cfg on external storage. It then checks that a newly
 * built IDCardCfg opens with that radio button checked again.
 */
package prineVan.idcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.RadioButton;

import com.evletix.life.sfss.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IDCardCfgTest {

    @Test
    public void savedTypeIsWrittenAndCheckedOnReopening() throws Exception {
        // This is set before the activity is built, so the activity sees external storage as
        // mounted from its start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IDCardCfg cfg = Robolectric.buildActivity(IDCardCfg.class).setup().get();
        ((RadioButton) cfg.findViewById(R.id.radiobutcardtype19)).setChecked(true);
        cfg.findViewById(R.id.butlog).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "AndroidWT/idcard.cfg");
        // The whole file must be exactly "1003==##END", the code stored for type 19 followed by
        // the end marker, with no newline after it.
        assertEquals("1003==##END", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // This second activity is built separately, so its checked button can only come from the
        // state the first activity saved.
        IDCardCfg reopened = Robolectric.buildActivity(IDCardCfg.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radiobutcardtype19)).isChecked());
    }
}
