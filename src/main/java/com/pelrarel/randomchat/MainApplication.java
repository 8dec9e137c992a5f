/*
 * Application object that installs MultiDex, keeps a static instance, and offers a connectivity
 * check and a bottom-sheet message dialog. At start-up it registers a phone-state broadcast
 * receiver. That receiver's filter, permission and enabled state are read from annotations on its
 * class.
 */
package com.pelrarel.randomchat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.View;

import androidx.multidex.MultiDex;

import com.pelrarel.randomchat.vcallutil.receiverutil.Broadcast_PhoneStateReceiver;

import app.annotations.DataAuthority;
import app.annotations.DataPath;
import app.annotations.DataScheme;
import app.annotations.DataType;
import app.annotations.ReceiverActions;
import app.annotations.ReceiverEnabled;
import app.annotations.ReceiverPermission;
import app.callbacks.BottomSheetDialogBuilder;
import app.callbacks.AdsApplication;
import app.callbacks.receivers.config.ReceiverRegistration;
import app.callbacks.tracking.Tracker;
import app.callbacks.helpers.ApiClient;

public class MainApplication extends AdsApplication {

    public VideoCallSearchOpponent searchOpponent;

    /**
     * Assigned in onCreate, so it is null until the application has been created.
     */
    public static MainApplication instance;
    public ApiClient adHelper;
    public Tracker tracker = null;
    public Broadcast_PhoneStateReceiver phoneStateReceiver;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex right after the base context is attached lets classes from secondary
        // dex files load before onCreate runs.
        MultiDex.install(this);
    }
    /**
     * Returns false when there is no active network; otherwise it reports whether that network is
     * connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Shows a cancelable bottom sheet with selectable text, a 20 sp title, an 18 sp message, no
     * icon and a white background; the button's listener itself does nothing.
     */
    public void showDialog(Activity context,String title,String meassage){
        BottomSheetDialogBuilder builder = new BottomSheetDialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(meassage);
        builder.selectableText = true;
        builder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        builder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        builder.dialog.setCancelable(true);
        builder.hideIcon(null);
        builder.setPositiveButton("O k a y", new BottomSheetDialogBuilder.ButtonClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.backgroundColor = Color.WHITE;
        builder.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.instance = this;

        phoneStateReceiver = new Broadcast_PhoneStateReceiver();

        // Build the receiver's intent filter and settings from its annotations, then register it
        ReceiverRegistration registration;
        // If the class has no annotations, the registration keeps its defaults. Otherwise each
        // recognised annotation adds to the same IntentFilter or field, so several can combine.
        if (phoneStateReceiver.getClass().getAnnotations().length > 0) {
            registration = new ReceiverRegistration(phoneStateReceiver);
            ReceiverActions actions = Broadcast_PhoneStateReceiver.class.getAnnotation(ReceiverActions.class);
            if (actions != null) {
                for (String action : actions.value()) {
                    registration.filter.addAction(action);
                }
            }
            ReceiverPermission permission = Broadcast_PhoneStateReceiver.class.getAnnotation(ReceiverPermission.class);
            if (permission != null) {
                registration.permission = permission.value();
            }
            ReceiverEnabled enabled = Broadcast_PhoneStateReceiver.class.getAnnotation(ReceiverEnabled.class);
            if (enabled != null) {
                registration.enabled = enabled.value();
            }
            DataAuthority authority = Broadcast_PhoneStateReceiver.class.getAnnotation(DataAuthority.class);
            if (authority != null) {
                String host = authority.host();
                String port = authority.port();
                registration.filter.addDataAuthority(host, port);
            }
            DataType dataType = Broadcast_PhoneStateReceiver.class.getAnnotation(DataType.class);
            if (dataType != null) {
                String type = dataType.value();
                try {
                    registration.filter.addDataType(type);
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    // A malformed MIME type in the annotation is rethrown unchecked, which stops
                    // application start-up.
                    throw new RuntimeException(e);
                }
            }
            DataPath dataPath = Broadcast_PhoneStateReceiver.class.getAnnotation(DataPath.class);
            if (dataPath != null) {
                String path = dataPath.path();
                int type = dataPath.type();
                registration.filter.addDataPath(path, type);
            }
            DataScheme dataScheme = Broadcast_PhoneStateReceiver.class.getAnnotation(DataScheme.class);
            if (dataScheme != null) {
                String scheme = dataScheme.value();
                registration.filter.addDataScheme(scheme);
            }
        } else {
            registration = new ReceiverRegistration(phoneStateReceiver);
        }
        // The component state for the receiver class follows registration.enabled, and
        // DONT_KILL_APP keeps the running process alive through the change.
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, registration.receiver.getClass()),
                registration.enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        // Registers the receiver at runtime with the built filter, the optional broadcast
        // permission and the scheduler.
        registerReceiver(registration.receiver, registration.filter, registration.permission, registration.scheduler);
    }


}
