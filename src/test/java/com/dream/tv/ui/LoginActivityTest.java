/*
 * Robolectric tests that drive both login screens, the plain one and the TV one, through the
 * intro, the activation form, a refused activation and exit. Shared preferences are the state
 * checked between steps: they hold the remember-me flag and the activation code. Each loop pass
 * resets dialogs and preferences so it starts from the same empty state. Every screen is opened
 * through open, so its posted start-up work has run before the first assertion.
 */
package com.dream.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.dream.tv.AppTestCase;
import com.dream.tv.R;
import com.dream.tv.ui.activity.LoginActivity;
import com.dream.tv.ui.activity.LoginActivityTV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume; idle() then runs whatever the
     * screen queued on the main looper, so the intro and form visibility are settled before the
     * caller looks at them.
     */
    private Activity open(Class<? extends Activity> screen) {
        Activity login = Robolectric.buildActivity(screen).setup().get();
        idle();
        return login;
    }

    @Test
    public void activationIsRefusedAndTheServersMessageShown() {
        // The same steps run against each screen class, so both layouts must share these view ids
        // and behaviour.
        for (Class<? extends Activity> screen : new Class[]{LoginActivity.class, LoginActivityTV.class}) {
            // Without these two resets the second pass would find the first pass's dialog as
            // latestDialog and the first pass's stored code and remember-me flag.
            ShadowDialog.reset();
            prefs().edit().clear().commit();
            Activity login = open(screen);
            assertEquals(View.GONE, login.findViewById(R.id.txt_code).getVisibility());
            login.findViewById(R.id.btn_skip).performClick();
            assertEquals(View.VISIBLE, login.findViewById(R.id.txt_code).getVisibility());
            assertEquals(View.GONE, login.findViewById(R.id.intro).getVisibility());

            ((Switch) login.findViewById(R.id.switch_remember_me)).setChecked(true);
            // Toggling the switch alone writes the flag, before any activation is tried.
            assertTrue(prefs().getBoolean("SP_VAR_REMEMBER_ME", false));

            ((EditText) login.findViewById(R.id.txt_code)).setText("123456");
            login.findViewById(R.id.btn_activate).performClick();
            // The typed code is stored as soon as activate is pressed, before the answer arrives;
            // waitFor then blocks until the refusal dialog exists.
            assertEquals("123456", prefs().getString("SP_VAR_ACTIVATION_CODE", ""));
            waitFor(() -> latestDialog() != null);
            assertEquals("This activation code is not valid", dialogMessage());
            // The default here is null, so a removed key would fail this check; the refusal must
            // leave the code stored as an empty string.
            assertEquals("", prefs().getString("SP_VAR_ACTIVATION_CODE", null));
            // After a refusal the activate button is shown again so another code can be tried.
            assertEquals(View.VISIBLE, login.findViewById(R.id.btn_activate).getVisibility());

            login.findViewById(R.id.btn_exit).performClick();
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void anEmptyCodeAsksForOne() {
        Activity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_activate).performClick();
        // The message is read right after the click with no waitFor, so the empty-code check has
        // to run before any request is sent.
        assertEquals("Please enter the activation code", dialogMessage());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_activate).getVisibility());
    }

    /**
     * Sends only a key-up, no key-down, and returns whether the screen consumed it.
     */
    private static boolean back(Activity login) {
        return login.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tapOrKeysSkipTheIntroOnce() {
        for (Class<? extends Activity> screen : new Class[]{LoginActivity.class, LoginActivityTV.class}) {
            Activity tapped = open(screen);
            tapped.findViewById(R.id.intro).performClick();
            assertEquals(View.VISIBLE, tapped.findViewById(R.id.txt_code).getVisibility());
            // Once the intro is gone, back is no longer consumed by the screen; the test checks
            // only the false return.
            assertFalse(back(tapped));

            // With the intro still up, either centre or back hides it and is consumed (true); the
            // following back is not, so the skip happens once.
            for (int key : new int[]{KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK}) {
                Activity login = open(screen);
                assertTrue(login.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key)));
                assertEquals(View.VISIBLE, login.findViewById(R.id.txt_code).getVisibility());
                assertEquals(View.GONE, login.findViewById(R.id.intro).getVisibility());
                assertFalse(back(login));
            }
        }
    }
}
