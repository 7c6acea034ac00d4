/*
 * Reads one battery broadcast for RoLContext: it unregisters itself, turns the level and scale
 * extras into a percentage, sets lowBattery when that is 30 or less, and raises needToUpdate so
 * updateQualityMode recomputes the mode.
 */
package com.skplanet.rol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class BatteryReceiver extends BroadcastReceiver {
    final RoLContext rolContext;

    BatteryReceiver(RoLContext rolContext) {
        this.rolContext = rolContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering first makes each checkBattery registration a one-shot read.
        rolContext.context.unregisterReceiver(this);

        int rawLevel = intent.getIntExtra("level", 0);
        int scale = intent.getIntExtra("scale", 0);
        int batteryLevel = 0;

        // A missing or zero extra leaves 0, which counts as low; 45 of 100 gives 45.
        if(rawLevel > 0 && scale > 0) {
            batteryLevel = rawLevel*100/scale;
        }
        Log.d("RoLContext", "rawLevel - " + rawLevel);
        Log.d("RoLContext", "scale - " + scale);
        Log.d("RoLContext", "batteryLevel - " + batteryLevel);

        // check battery level
        if (batteryLevel <= 30) {
            Log.d("RoLContext", "batteryLevel is low");
            rolContext.lowBattery = true;
        } else {
            Log.d("RoLContext", "batteryLevel is high");
            rolContext.lowBattery = false;
        }
        rolContext.needToUpdate = true;
    }
}
