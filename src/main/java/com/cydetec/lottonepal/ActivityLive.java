/*
 * Inflates the live screen layout and adds no behaviour of its own.
 */
package com.cydetec.lottonepal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityLive extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
    }
}
