/*
 * Empty AppCompat activity; the unlocked passcode screen starts it next.
 */
package com.teldalio.clonappmessenger.whats_direct;

import androidx.appcompat.app.AppCompatActivity;

public class DirectActivity extends AppCompatActivity {
}
