package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import org.junit.Test;

/** Jobs 1-18, 120, 121, 127, 129: start, login and the main screen. */
public class StartJobsTest extends AppTestBase {
    private static SharedPreferences prefs() {
        return AppHelper.sp;
    }

    @Test
    public void onlineLoginStoresSettingsAndOpensMainScreen() throws Exception {
        Activity main = loginAsAgent().get();
        assertTrue(main instanceof MainActivity);
        assertEquals("1001", prefs().getString("userid", ""));
        assertTrue(prefs().getString("accessKey", "").length() > 0);
        assertEquals(server.state().encryptKey(), prefs().getString("encrypt_key", ""));
        assertTrue(server.requestLog().toString(), server.requestLog().contains("POST /retail/login"));
    }
}
