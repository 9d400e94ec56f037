/*
 * Gate screen that asks for a four-digit passcode on a keypad, or lets the user create one, before
 * moving on to BeforeMain or DirectActivity. onCreate reads the stored passcode from "MY_PREFS";
 * with none set and not in change mode it routes onward at once, otherwise it wires the keypad to
 * append digits to answerText. The done button then runs a two-step create-and-confirm flow while
 * passcode is null, or compares the entry with the stored value. The next screen depends on
 * "AppSettings" values, the picker's country and which of a fixed list of packages are installed,
 * and that decision is written out in three places that must stay in step.
 */
package com.teldalio.clonappmessenger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalio.clonappmessenger.utils.AppUtils;
import com.teldalio.clonappmessenger.whats_direct.DirectActivity;
import com.hbb20.CountryCodePicker;

public class PasscodeActivity extends AppCompatActivity {

    /**
     * Holds the digits typed so far; every keypad button reads and rewrites its text, and done
     * reads it as the entry.
     */
    TextView answerText;
    TextView passcodeText;

    LinearLayout button1;
    LinearLayout button2;
    LinearLayout button3;
    LinearLayout button4;
    LinearLayout button5;
    LinearLayout button6;
    LinearLayout button7;
    LinearLayout button8;
    LinearLayout button9;
    LinearLayout button0;

    /**
     * Stored passcode, or null while a new one is being created; the done button's behavior
     * switches on this value.
     */
    String	passcode		= "";
    /**
     * First entry of a new passcode, held until a second entry confirms it, and reset to null on a
     * mismatch.
     */
    String 	confirmPasscode = null;

    /**
     * Digits accepted per entry: the keypad stops appending at this length, and in create mode the
     * done button is enabled only at exactly this length.
     */
    Integer	maxLength		= 4;

    /**
     * True when opened with the "ChangePasscode" extra; saving then returns to the caller instead
     * of routing onward, and back behaves normally.
     */
    boolean changingPasscode 	= false;
    boolean passcodeSet			= false;

    AlertDialog.Builder dialogBuilder;

    /**
     * Its selected country code is compared with the blocked-country setting when choosing the
     * next screen.
     */
    CountryCodePicker countryCodePicker;
    /**
     * "AppSettings" preferences holding the routing values, kept apart from "MY_PREFS" where the
     * passcode lives.
     */
    SharedPreferences prefs;

    LinearLayout doneButton;
    LinearLayout clearButton;


    @Override
    public void onBackPressed() {
        // Outside change mode, back opens the home screen instead of closing this activity, so
        // pressing back does not pass the gate; in change mode it finishes as usual.
        if (!changingPasscode) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        answerText		= findViewById(R.id.txt_answer);
        passcodeText		= findViewById(R.id.txt_passcode_text);

        button1			= findViewById(R.id.btn_calc_1);
        button2			= findViewById(R.id.btn_calc_2);
        button3			= findViewById(R.id.btn_calc_3);
        button4			= findViewById(R.id.btn_calc_4);
        button5			= findViewById(R.id.btn_calc_5);
        button6			= findViewById(R.id.btn_calc_6);
        button7			= findViewById(R.id.btn_calc_7);
        button8			= findViewById(R.id.btn_calc_8);
        button9			= findViewById(R.id.btn_calc_9);
        button0			= findViewById(R.id.btn_calc_0);
        doneButton		= findViewById(R.id.btn_calc_done);
        clearButton		= findViewById(R.id.btn_calc_clear);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

                Window window = getWindow();
                // Clears the translucent status bar and lets the window draw the bar background;
                // Context.getColor(int) needs API 23, so the bar color is set only from M on.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        window.setStatusBarColor(getColor(R.color.colorPrimaryDark));
                    }
                }

        setContentView(R.layout.activity_passcode);

        // initViews must run after setContentView, since it looks the views up in this layout.
        initViews();

        if (getIntent().hasExtra("ChangePasscode")) {
            // Without the extra the flag keeps its default of false.
            changingPasscode = getIntent().getBooleanExtra("ChangePasscode", false);
        }

        // Looked up before the early routing below, which reads its selection.
        countryCodePicker = findViewById(R.id.ccp_passcode);

        prefs = getSharedPreferences("AppSettings", MODE_PRIVATE);

        SharedPreferences myPrefs = getSharedPreferences("MY_PREFS", MODE_PRIVATE);

        // A null passcode and a false SetPasscode flag together mean nothing has been saved yet.
        passcode	= myPrefs.getString("Passcode",null);
        passcodeSet	= myPrefs.getBoolean("SetPasscode", false);

        // No passcode has been set up yet: skip straight to the next screen
        if (passcodeSet == false && changingPasscode == false && passcode == null) {
            Intent iv;
            // Routing rule: if "help_us_status" is "1" (default "0") and the first listed package
            // is installed, any picker country other than "help_us_blocked_country" (default "DO")
            // goes to BeforeMain, and a match falls through to the package test. That test opens
            // BeforeMain when any of the six listed packages is installed and DirectActivity
            // otherwise. For example, status "1" with the picker on "DO" reaches the package test,
            // finds the first package, and opens BeforeMain.
            if (prefs.getString("help_us_status", "0").equals("1") && AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())) {
                if (!countryCodePicker.getSelectedCountryNameCode().equals(prefs.getString("help_us_blocked_country", "DO"))) {
                    iv = new Intent();
                    iv.setClass(getApplicationContext(), BeforeMain.class);
                    startActivity(iv);
                    // finish removes this screen, so back from the next one does not return here.
                    finish();

                } else {
                    iv = new Intent();
                    if (AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())
                            || AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager())
                            || AppUtils.isPackageInstalled("com.facebook.katana", getPackageManager())
                            || AppUtils.isPackageInstalled("com.facebook.lite", getPackageManager())
                            || AppUtils.isPackageInstalled("com.facebook.orca", getPackageManager())
                            || AppUtils.isPackageInstalled("com.facebook.mlite", getPackageManager())) {
                        iv.setClass(getApplicationContext(), BeforeMain.class);
                    } else {
                        iv.setClass(getApplicationContext(), DirectActivity.class);
                    }
                    startActivity(iv);
                    finish();
                }
            } else {
                iv = new Intent();
                if (AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())
                        || AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager())
                        || AppUtils.isPackageInstalled("com.facebook.katana", getPackageManager())
                        || AppUtils.isPackageInstalled("com.facebook.lite", getPackageManager())
                        || AppUtils.isPackageInstalled("com.facebook.orca", getPackageManager())
                        || AppUtils.isPackageInstalled("com.facebook.mlite", getPackageManager())) {
                    iv.setClass(getApplicationContext(), BeforeMain.class);
                } else {
                    iv.setClass(getApplicationContext(), DirectActivity.class);
                }
                startActivity(iv);
                finish();
            }
            // Returning skips the keypad wiring, since the activity is already finishing.
            return;
        }

        // Reached with a null passcode in change mode with nothing stored, or when SetPasscode is
        // true but no passcode string is saved; the dialog explains how to create one.
        if(passcode == null)
        {
            passcodeText.setVisibility(View.VISIBLE);
            passcodeText.setText(getString(R.string.create_password_text));
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.instruction_title));
            dialogBuilder.setMessage(getString(R.string.instruction_description));
            dialogBuilder.setCancelable(true);

            dialogBuilder.setPositiveButton(getString(R.string.ok_text), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }).show();
        }

        if(changingPasscode){
            // Clearing the loaded passcode puts the done button into create mode, so the old
            // passcode is not asked for before a new one is chosen.
            passcode = null;
            passcodeText.setVisibility(View.VISIBLE);
            passcodeText.setText(getString(R.string.create_password_text));
        }

        answerText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only in create mode does the watcher manage the done button; in verify mode an
                // empty entry is rejected on click instead.
                if(passcode == null) {
                    doneButton.setEnabled(s.length() == maxLength);
                }
            }

        });


        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                // Each digit button appends its digit only while the entry is shorter than
                // maxLength, so a fifth press after "1234" does nothing.
                if(text.length()<maxLength)	{
                    answerText.setText(text+"1");
                }
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"2");
                }
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"3");
                }
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"4");
                }
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"5");
                }
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"6");
                }
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"7");
                }
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"8");
                }
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                if(text.length()<maxLength)	{
                    answerText.setText(text+"9");
                }
            }
        });

        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = answerText.getText().toString();
                // Zero is also refused when the entry is exactly "0", so no entry can start with
                // "00": "" becomes "0", a second zero leaves "0", while "10" still becomes "100".
                if(text.length()<maxLength && !text.equalsIgnoreCase("0"))	{
                    answerText.setText(text+"0");
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String finalPasscode = answerText.getText().toString();

                // Create mode: the first press stores the entry and asks for confirmation, and the
                // second press compares.
                if(passcode == null){

                    if (confirmPasscode == null)
                    {
                        confirmPasscode = finalPasscode; // temp save to check later

                        passcodeText.setText(getString(R.string.confirm_password));
                        answerText.setText("");

                        return;
                    } else {
                        // check if passcodes match
                        if(!confirmPasscode.equalsIgnoreCase(finalPasscode))
                        {
                            // On a mismatch the whole creation restarts: the first entry is
                            // dropped and the prompt goes back to the create text.
                            Toast.makeText(getApplicationContext(), getString(R.string.password_does_not_match), Toast.LENGTH_SHORT).show();

                            confirmPasscode = null;
                            passcodeText.setText(getString(R.string.create_password_text));
                            answerText.setText("");

                            return;
                        } else {

                            // Both branches save the passcode and the SetPasscode flag; in change
                            // mode nothing more happens here, and the finish below returns to the
                            // caller.
                            if (changingPasscode) {
                                SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS", MODE_PRIVATE).edit();
                                editor.putString("Passcode", confirmPasscode);
                                editor.putBoolean("SetPasscode", true);
                                // apply writes to disk in the background, but later reads of these
                                // preferences in this process see the new values at once.
                                editor.apply();
                            } else {
                                SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS", MODE_PRIVATE).edit();
                                editor.putString("Passcode", confirmPasscode);
                                editor.putBoolean("SetPasscode", true);
                                editor.apply();
                                Intent iv;
                                // Same routing decision as in onCreate, taken after the new
                                // passcode is saved.
                                if (prefs.getString("help_us_status", "0").equals("1") && AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())) {
                                    if (!countryCodePicker.getSelectedCountryNameCode().equals(prefs.getString("help_us_blocked_country", "DO"))) {
                                        iv = new Intent();
                                        iv.setClass(getApplicationContext(), BeforeMain.class);
                                        startActivity(iv);
                                    } else {
                                        iv = new Intent();
                                        if (AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())
                                                || AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager())
                                                || AppUtils.isPackageInstalled("com.facebook.katana", getPackageManager())
                                                || AppUtils.isPackageInstalled("com.facebook.lite", getPackageManager())
                                                || AppUtils.isPackageInstalled("com.facebook.orca", getPackageManager())
                                                || AppUtils.isPackageInstalled("com.facebook.mlite", getPackageManager())) {
                                            iv.setClass(getApplicationContext(), BeforeMain.class);
                                        } else {
                                            iv.setClass(getApplicationContext(), DirectActivity.class);
                                        }

                                        startActivity(iv);
                                    }
                                } else {
                                    iv = new Intent();
                                    if (AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())
                                            || AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager())
                                            || AppUtils.isPackageInstalled("com.facebook.katana", getPackageManager())
                                            || AppUtils.isPackageInstalled("com.facebook.lite", getPackageManager())
                                            || AppUtils.isPackageInstalled("com.facebook.orca", getPackageManager())
                                            || AppUtils.isPackageInstalled("com.facebook.mlite", getPackageManager())) {
                                        iv.setClass(getApplicationContext(), BeforeMain.class);
                                    } else {
                                        iv.setClass(getApplicationContext(), DirectActivity.class);
                                    }

                                    startActivity(iv);
                                }
                            }
                        }
                    }

                } else {

                    // Verify mode: an empty entry is ignored, and a wrong one is cleared with a
                    // toast; both return before finish, so the screen stays open.
                    if(finalPasscode.equalsIgnoreCase(""))
                    {
                        return;
                    }
                    if(!finalPasscode.equalsIgnoreCase(passcode))
                    {
                        answerText.setText("");
                        Toast.makeText(getApplicationContext(), getString(R.string.right_password), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent iv;
                        // Correct passcode: same routing decision as in onCreate.
                        if (prefs.getString("help_us_status", "0").equals("1") && AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())) {
                            if (!countryCodePicker.getSelectedCountryNameCode().equals(prefs.getString("help_us_blocked_country", "DO"))) {
                                iv = new Intent();
                                iv.setClass(getApplicationContext(), BeforeMain.class);
                                startActivity(iv);
                            } else {
                                iv = new Intent();
                                if (AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())
                                        || AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager())
                                        || AppUtils.isPackageInstalled("com.facebook.katana", getPackageManager())
                                        || AppUtils.isPackageInstalled("com.facebook.lite", getPackageManager())
                                        || AppUtils.isPackageInstalled("com.facebook.orca", getPackageManager())
                                        || AppUtils.isPackageInstalled("com.facebook.mlite", getPackageManager())) {
                                    iv.setClass(getApplicationContext(), BeforeMain.class);
                                } else {
                                    iv.setClass(getApplicationContext(), DirectActivity.class);
                                }

                                startActivity(iv);
                            }
                        } else {
                            iv = new Intent();
                            if (AppUtils.isPackageInstalled("com.whatsapp", getPackageManager())
                                    || AppUtils.isPackageInstalled("com.whatsapp.w4b", getPackageManager())
                                    || AppUtils.isPackageInstalled("com.facebook.katana", getPackageManager())
                                    || AppUtils.isPackageInstalled("com.facebook.lite", getPackageManager())
                                    || AppUtils.isPackageInstalled("com.facebook.orca", getPackageManager())
                                    || AppUtils.isPackageInstalled("com.facebook.mlite", getPackageManager())) {
                                iv.setClass(getApplicationContext(), BeforeMain.class);
                            } else {
                                iv.setClass(getApplicationContext(), DirectActivity.class);
                            }

                            startActivity(iv);
                        }
                    }

                }

                // Reached only after a saved or matching passcode, since every rejection returns
                // earlier; it closes the gate screen.
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the current entry; a first entry held in confirmPasscode is kept, so
                // the next done press still compares against it.
                answerText.setText("");
            }
        });
    }
}
