/*
 * Exit confirmation screen: its button finishes the activity held in MainActivity.currentActivity
 * when that reference is set, then finishes itself, so both screens close together.
 */
package com.pelrarel.randomchat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.callbacks.IronSourceActivity;

public class BackActivity extends IronSourceActivity {
    public Button exitButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);

        exitButton = findViewById(R.id.okay_toexit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static reference is checked because it may be null; this screen still closes
                // either way.
                Activity mainActivity = MainActivity.currentActivity;
                if (mainActivity != null) {
                    mainActivity.finish(); // Close MainActivity
                }
                finish();
            }
        });
        
    }

}
