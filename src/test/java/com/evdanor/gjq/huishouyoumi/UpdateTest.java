/*
 * Each test raises the catalog's app version to "2", so the home tab offers an update. download()
 * gives the installed package the OURS signature, taps update, and registers the given signer for
 * the downloaded archive in the shadow PackageManager. It then waits for 100%. The tests check
 * that the same signer produces a view intent through the file provider, and that a different
 * signer leaves the file deleted and no intent sent.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The update check of the home tab: dialog, download through Aria, and the signer check before installing. */
public class UpdateTest extends AppTest {
    /**
     * Only equality matters: the installed package carries OURS, and each test hands the
     * downloaded archive either OURS or OTHER.
     */
    private static final Signature OURS = new Signature("308201a1"), OTHER = new Signature("30820222");

    /** Offers version 2, downloads it, and gives the downloaded file the given signer; returns the file. */
    private File download(Signature signer) {
        // The description is HTML; the dialog shows it as the plain text 新版本2.0, which the wait
        // below looks for.
        backend.catalog().getAsJsonObject("app").addProperty("version", "2");
        backend.catalog().getAsJsonObject("app").addProperty("description", "<p>新版本<b>2.0</b></p>");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(Host.APP).signatures = new Signature[]{OURS};
        MainTabTwo tabs = host.start(MainTabTwo.class, null);
        host.until(() -> host.find("新版本2.0") != null, 5000);
        host.need("id_update").performClick(); // the download's end is only reported on the next settle
        // The download path is read from the file_path field of the fragment in layFrame, so the
        // archive info can be registered under that exact path.
        File apk = new File((String) ReflectionHelpers.getField(
                tabs.getSupportFragmentManager().findFragmentById(R.id.layFrame), "file_path"));
        PackageInfo archive = new PackageInfo();
        archive.packageName = Host.APP;
        archive.signatures = new Signature[]{signer};
        // Registered before host.until settles, which is when the download's end, and so the
        // signer check, is handled.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        host.until(() -> ((TextView) host.need("id_jindu_text")).getText().toString().equals("100%"), 10000);
        assertEquals(100, ((ProgressBar) host.need("custom_progressbar")).getProgress());
        // The extra settle lets the install or delete step run after the progress reaches 100%.
        host.settle(200);
        return apk;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        File apk = download(OURS);
        assertTrue(apk.getParentFile().getName().equals("apk") && apk.getName().endsWith(".apk"));
        // 300000 bytes is the size of the file the backend serves for the update.
        assertEquals(300_000, apk.length());
        Intent install = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI through the fileProvider authority, under
        // its apk path.
        assertEquals("content://com.evdanor.gjq.huishouyoumi.fileProvider/apk/" + apk.getName(),
                install.getData().toString());
        // The installer needs the read grant to open a content URI owned by this app.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void closeIconDismissesTheOffer() {
        backend.catalog().getAsJsonObject("app").addProperty("version", "2");
        host.start(MainTabTwo.class, null);
        host.until(() -> host.find("id_guanbi") != null, 5000);
        host.click("id_guanbi");
        // Tapping the close icon leaves no dialog on top.
        assertTrue(Host.topDialog() == null);
    }

    @Test
    public void packageOfAnotherSignerIsDeleted() {
        File apk = download(OTHER);
        assertFalse(apk.exists());
        assertTrue(host.outside.isEmpty());
    }
}
