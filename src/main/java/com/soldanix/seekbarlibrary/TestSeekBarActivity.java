/*
 * Activity that only sets R.layout.test as its content view, with no other state or logic.
 */
package com.soldanix.seekbarlibrary;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TestSeekBarActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }
}
