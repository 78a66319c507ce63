/*
 * Starts Notifications_Service whenever any broadcast reaches this receiver, whatever its action.
 */
package com.PY.ProYoung.CellularNutrition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Sensor_Of_Notification_Detroy  extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context,Notifications_Service.class));
    }
}
