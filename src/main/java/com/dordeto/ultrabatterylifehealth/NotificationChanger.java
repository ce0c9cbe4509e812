package com.dordeto.ultrabatterylifehealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the reminder notification: brings the user to the main screen.
 */
public class NotificationChanger extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
