/*
 * Activity subclass whose only work is showing the activity_main layout when created.
 */
package com.norvidor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Axx extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

}
