/*
 * Serves a PDF from the cache folder and asks the preview plug to open it. It checks that a
 * LoadingDialog with the downloading text is shown, that a VIEW intent for the saved file follows,
 * and that the dialog later closes. The server is stopped in finally whatever happens.
 */
package com.n22.android.plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evletix.life.sfss.R;
import com.n22.android.util.LoadingDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.download.FileServer;

public class MAPreviewFileViewTest extends PlugTestBase {

    @Test
    public void downloadsAndOpensTheFileWhileLoadingShows() throws Exception {
        File served = new File(activity.getCacheDir(), "served");
        served.mkdirs();
        // The upper-case PDF extension must still give the application/pdf type and a lower-case
        // .pdf in the saved name.
        Files.write(new File(served, "Terms.PDF").toPath(), "%PDF".getBytes());
        FileServer server = new FileServer(served);
        try {
            exec("MAPreviewFileView.preViewFileViewWithDic", "{\"filePath\":\"" + server.url("Terms.PDF") + "\"}");
            Dialog loading = ShadowDialog.getLatestDialog(); // the last one shown
            assertTrue(loading instanceof LoadingDialog);
            assertEquals("下载中...", ((TextView) loading.findViewById(R.id.loading_text)).getText().toString());
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            // The saved name is digits followed by .pdf, under the provider's external path.
            assertTrue(view.getDataString(), view.getDataString().matches("content://com.evletix.life.sfss/external/taiping/\\d+\\.pdf"));
            assertFalse(Files.getPosixFilePermissions(activity.getFilesDir().toPath()).contains(PosixFilePermission.OTHERS_WRITE));
            // The dialog is dismissed some time after the intent is started, so the test waits
            // before checking.
            waitFor(() -> !loading.isShowing());
            assertFalse(loading.isShowing());
        } finally {
            server.stop();
        }
    }
}
