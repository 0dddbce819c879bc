package org.zenvonor.donttouch;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.zenvonor.R;

/**
 * The alarm's own screen: arms the shake alarm (starts MyService), disarms it (stops MyService)
 * and opens the alarm Settings.
 */
public class PhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);

        // Both buttons use this one intent, so disarm stops the same service that arm started.
        // Arming again while it runs starts no second instance.
        Intent alarm = new Intent(this, MyService.class);
        findViewById(R.id.armAlarm).setOnClickListener(view -> startService(alarm));
        findViewById(R.id.disarmAlarm).setOnClickListener(view -> stopService(alarm));
        findViewById(R.id.openSettings).setOnClickListener(view ->
                startActivity(new Intent(this, Settings.class)));
    }
}
