package com.dalnonia.jaymahakalstatus.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalnonia.jaymahakalstatus.R;

/**
 * Opened from the menu with the current tab's bar colour ("color") and status bar colour
 * ("status"). Its one setting is whether the guide runs at the next start ("new" in "mypref").
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        findViewById(R.id.settingsBar).setBackgroundColor(getIntent().getIntExtra("color", 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getIntent().getIntExtra("status", 0));
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final SharedPreferences prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        CheckBox guide = findViewById(R.id.checkGuide);
        guide.setChecked(prefs.getBoolean("new", true));
        guide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean("new", isChecked).commit();
            }
        });
    }
}
