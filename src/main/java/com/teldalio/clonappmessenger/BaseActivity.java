/*
 * Installs the given toolbar as the support action bar first, so the action bar whose title is set
 * next is that toolbar.
 */
package com.teldalio.clonappmessenger;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class BaseActivity extends AppCompatActivity {

    public void setUpToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
    }
}
