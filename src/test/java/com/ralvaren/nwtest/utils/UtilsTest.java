/*
 * Robolectric tests of Utils: getVciSnByDirectory must pick only a directory under DP whose name
 * is twelve digits, and getNetworkType must map the active network's type to a label.
 */
package com.ralvaren.nwtest.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Utils utils = new Utils();

    @Test
    public void vciSnIsAFolderNamedByTwelveDigits() throws Exception {
        File dp = new File(Environment.getExternalStorageDirectory(), "DP");
        // With no DP folder yet, the result is null.
        assertNull(utils.getVciSnByDirectory());
        // Eleven digits, a name with letters in it, and a plain file with a twelve-digit name must
        // all be passed over.
        assertTrue(new File(dp, "12345678901").mkdirs());
        assertTrue(new File(dp, "1234567890ab").mkdirs());
        assertTrue(new File(dp, "123456789012").createNewFile());
        assertNull(utils.getVciSnByDirectory());
        assertTrue(new File(dp, "210987654321").mkdirs());
        assertEquals("210987654321", utils.getVciSnByDirectory());
    }

    @Test
    public void networkTypeForEachKindOfNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile, like any type other than Wi-Fi and Ethernet, is expected as Other.
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET, ConnectivityManager.TYPE_MOBILE};
        String[] names = {"WiFi", "ETHERNET", "Other"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(names[i], utils.getNetworkType(context));
        }
        // With no active network at all, the label is None.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("None", utils.getNetworkType(context));
    }
}
