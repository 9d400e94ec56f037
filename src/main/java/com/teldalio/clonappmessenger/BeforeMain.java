/*
 * Empty AppCompat activity; the passcode screen may start it next.
 */
package com.teldalio.clonappmessenger;

import androidx.appcompat.app.AppCompatActivity;

public class BeforeMain extends AppCompatActivity {
}
