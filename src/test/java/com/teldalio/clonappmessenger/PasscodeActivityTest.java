/*
 * Robolectric tests of PasscodeActivity, the launcher screen that either locks the app behind a
 * stored four-digit code or, when given the ChangePasscode extra, creates one. Helpers start it
 * with a given intent, fake installed packages through the PackageManager shadow, write the
 * MY_PREFS entries the activity reads, press the on-screen digit keys and read the next started
 * activity. The tests cover where the screen goes with and without a code, the create-then-confirm
 * flow, the unlock check, the keypad limits and back handling. Each test expects to start with
 * empty prefs and no dialog or toast.
 */
package com.teldalio.clonappmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.teldalio.clonappmessenger.whats_direct.DirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private PasscodeActivity start(Intent intent) {
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
    }

    private PasscodeActivity start(boolean changePasscode) {
        Intent intent = new Intent(context, PasscodeActivity.class);
        if (changePasscode) {
            intent.putExtra("ChangePasscode", true);
        }
        return start(intent);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void storePasscode(String passcode) {
        // Stores the code with SetPasscode set to true. commit writes synchronously, so the
        // activity started next sees both values.
        context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit().putString("Passcode", passcode).putBoolean("SetPasscode", true).commit();
    }

    /**
     * Maps each character to its key with digit - '0', so '7' presses btn_calc_7.
     */
    private void type(PasscodeActivity activity, String digits) {
        int[] keys = {R.id.btn_calc_0, R.id.btn_calc_1, R.id.btn_calc_2, R.id.btn_calc_3, R.id.btn_calc_4,
                R.id.btn_calc_5, R.id.btn_calc_6, R.id.btn_calc_7, R.id.btn_calc_8, R.id.btn_calc_9};
        for (char digit : digits.toCharArray()) {
            activity.findViewById(keys[digit - '0']).performClick();
        }
    }

    private String entry(PasscodeActivity activity) {
        return activity.answerText.getText().toString();
    }

    private String next(PasscodeActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one
        // started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensTheLockScreen() {
        // Checks that the manifest makes this screen the launch target, then that it stays open
        // with a code stored, which means the keypad is showing.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PasscodeActivity.class.getName(), launch.getComponent().getClassName());
        storePasscode("1234");
        PasscodeActivity activity = start(launch);
        assertFalse(activity.isFinishing());
        System.out.println("Started " + launch.getComponent().getShortClassName() + ": the passcode keypad is shown");
    }

    @Test
    public void withoutPasscodeGoesStraightOn() {
        // With no code stored, the screen moves on and finishes: to DirectActivity by default, and
        // to BeforeMain once a certain package is installed.
        PasscodeActivity activity = start(false);
        assertEquals(DirectActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        install("com.facebook.orca");
        assertEquals(BeforeMain.class.getName(), next(start(false)));

        install("com.whatsapp");
        // The country comes from a change-mode instance's picker, so the blocked country matches
        // whatever the picker selects by default; with a second package installed and that country
        // marked blocked, the target is still BeforeMain.
        String country = start(true).countryCodePicker.getSelectedCountryNameCode();
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putString("help_us_status", "1").putString("help_us_blocked_country", country).commit();
        assertEquals(BeforeMain.class.getName(), next(start(false)));
    }

    @Test
    public void setsAPasscodeAfterConfirmingIt() {
        // Change mode opens with the create prompt and an instruction dialog.
        PasscodeActivity activity = start(true);
        assertEquals(context.getString(R.string.create_password_text), activity.passcodeText.getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.instruction_description), shadowOf(dialog).getMessage().toString());

        // Done with an empty entry moves straight to the confirm step, so the empty entry counts
        // as the first code. Typing 1234 then fails to match: a toast shows, the entry clears, the
        // prompt returns to create and nothing is saved.
        activity.doneButton.performClick();
        assertEquals(context.getString(R.string.confirm_password), activity.passcodeText.getText().toString());

        type(activity, "1234");
        activity.doneButton.performClick();
        assertEquals(context.getString(R.string.password_does_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals("", entry(activity));
        assertEquals(context.getString(R.string.create_password_text), activity.passcodeText.getText().toString());
        assertNull(context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("Passcode", null));

        // A full round: 1234 at create moves to confirm and clears the entry, and 1234 again saves
        // it with SetPasscode true, then finishes without starting another screen.
        type(activity, "1234");
        activity.doneButton.performClick();
        assertEquals(context.getString(R.string.confirm_password), activity.passcodeText.getText().toString());
        assertEquals("", entry(activity));

        type(activity, "1234");
        activity.doneButton.performClick();
        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        assertEquals("1234", prefs.getString("Passcode", null));
        assertTrue(prefs.getBoolean("SetPasscode", false));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unlocksOnlyWithTheStoredPasscode() {
        storePasscode("1234");
        PasscodeActivity activity = start(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Locked mode: done with nothing typed neither finishes nor shows a toast.
        activity.doneButton.performClick();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());

        // A wrong code shows the right_password toast and clears the entry; the stored code starts
        // DirectActivity and finishes.
        type(activity, "1235");
        activity.doneButton.performClick();
        assertEquals(context.getString(R.string.right_password), ShadowToast.getTextOfLatestToast());
        assertEquals("", entry(activity));
        assertFalse(activity.isFinishing());

        type(activity, "1234");
        activity.doneButton.performClick();
        assertEquals(DirectActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keypadTakesFourDigitsAndEnablesDoneAtFour() {
        PasscodeActivity activity = start(true);
        // Done stays disabled below four digits and a fifth press is ignored, so 987 then 65 gives
        // 9876. Clear empties the entry and disables done again.
        type(activity, "987");
        assertFalse(activity.doneButton.isEnabled());
        type(activity, "65");
        assertEquals("9876", entry(activity));
        assertTrue(activity.doneButton.isEnabled());

        activity.clearButton.performClick();
        assertEquals("", entry(activity));
        assertFalse(activity.doneButton.isEnabled());
    }

    @Test
    public void backGoesHomeFromTheLockButClosesWhileChanging() {
        storePasscode("1234");
        PasscodeActivity lock = start(false);
        // From the lock, back starts the home screen and leaves this screen open, so the lock
        // stays in place; in change mode, back simply finishes.
        lock.onBackPressed();
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(lock.isFinishing());

        PasscodeActivity changing = start(true);
        changing.onBackPressed();
        assertTrue(changing.isFinishing());
    }
}
