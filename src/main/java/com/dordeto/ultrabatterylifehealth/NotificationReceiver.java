package com.dordeto.ultrabatterylifehealth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Class for notification control
 */
public class NotificationReceiver extends BroadcastReceiver {
    /**
     * A fixed id makes each notify replace the previous notification instead of adding another.
     */
    private static final int notificationId = 1;
    Notification notification;
    NotificationManager notiManag;

    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. Request code 0 is the same for
        // every call.
        PendingIntent pend = PendingIntent.getActivity(context, 0,
                new Intent(context, NotificationChanger.class), PendingIntent.FLAG_ONE_SHOT);

        // On Android 8.0 and later the notification is shown only on an existing channel: "chan"
        // is created below before notify. setAutoCancel removes it when tapped.
        notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.theapp))  //Title of the notification
                .setContentText(context.getString(R.string.notshortmessage))  //Message of the notification
                .setTicker(context.getString(R.string.notshortmessage)).setWhen(System.currentTimeMillis())  //Message and time of the notification
                .setContentIntent(pend) //Adding the intent
                .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setSmallIcon(R.mipmap.batterylifepro) //Setting the sound, auto cancel it and finally adding an image
                .setChannelId("chan").build(); //ID channel

        notiManag = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notiManag.createNotificationChannel(new NotificationChannel("chan", context.getString(R.string.theapp), NotificationManager.IMPORTANCE_DEFAULT));
        }

        notiManag.notify(notificationId, notification); //Notification creation
    }


}
