/*
 * Checks that the launcher opens the login screen with a country spinner holding every entry of
 * R.array.country, email and password fields, and a visible login button.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import com.torraro.retail.activities.LoginActivity;
import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsLoginWithCountryChoiceAndFields() throws Exception {
        Activity activity = launch().get();
        assertTrue(activity instanceof LoginActivity);
        Spinner country = activity.findViewById(R.id.sp_country);
        // More than one country means there is a real choice, and the count must match the
        // resource array exactly.
        assertTrue(country.getCount() > 1);
        assertEquals(activity.getResources().getStringArray(R.array.country).length, country.getCount());
        assertTrue(activity.findViewById(R.id.et_email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.et_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.btn_login).isShown());
    }
}
