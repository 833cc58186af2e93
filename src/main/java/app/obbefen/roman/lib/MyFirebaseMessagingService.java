/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification; data-only messages are ignored. A "link" entry in the message data makes a tap
 * open that URL with ACTION_VIEW; without one, a tap opens MainActivity through a
 * TaskStackBuilder. On API 26 and up, each branch creates a high-importance channel before
 * posting, because notifications there need a channel; older versions post without one. All four
 * paths share notificationId, so a new notification replaces one that is still showing.
 */
package app.obbefen.roman.lib;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.obbefen.roman.R;
import app.obbefen.roman.activity.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Fixed for every message: calling notify with an id already on screen updates that
     * notification instead of adding another.
     */
    public final int notificationId = 1; // Unique ID for notification

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public final void onMessageReceived(@NonNull RemoteMessage message) {
        // Firebase calls this for notification messages only while the app is in the foreground;
        // in the background, the system shows them itself without running this code.
        if (message.getNotification() != null) {
            Map<String, String> remoteMessageData = message.getData();
            // If the data holds a "link", tapping opens it with ACTION_VIEW. Without one, tapping
            // opens MainActivity instead.
            if (remoteMessageData.get("link") != null) {
                // getTitle and getBody return null when the payload lacks them, and the values go
                // to the builder as they are.
                String title = message.getNotification().getTitle();
                String body = message.getNotification().getBody();
                String url = remoteMessageData.get("link");


                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                // BigTextStyle lets a long body expand instead of being cut to one line.
                bigTextStyle.bigText(body);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    // Request code 0 is used for every link. PendingIntents are matched by their
                    // intent, and different URI data makes each link's intent distinct.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, browserIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.FLAG_IMMUTABLE);
                    // Create channel to show notifications.
                    String channelId = "my_channel_id"; // Custom channel id
                    String channelName = "NEW Notification";
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    // Creating the channel on every message is harmless: for an id that already
                    // exists, Android keeps the channel and any settings the user changed.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                    // Build a new notification
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setSmallIcon(R.drawable.ic_notifications) // the status icon
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setChannelId(channelId)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setStyle(bigTextStyle)
                            .build();
                    // Show notification
                    if (notificationManager != null) {
                        // The channel is created before notify, so even the first notification has
                        // it.
                        notificationManager.createNotificationChannel(notificationChannel);
                        notificationManager.notify(notificationId, notification);
                    }


                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, browserIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
                    // Build a new notification
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setSmallIcon(R.drawable.ic_notifications) // the status icon
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setStyle(bigTextStyle)
                            .setDefaults(0)
                            .build();

                    // Show notification
                    if (notificationManager != null) {
                        // Below API 26 no channel is used, and setDefaults(0) leaves out the
                        // default sound, vibration and lights.
                        notificationManager.notify(notificationId, notification);
                    }
                }
            } else {
                String title = message.getNotification().getTitle();
                String body = message.getNotification().getBody();
                // Create an explicit intent for an Activity in your app
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(body);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // TaskStackBuilder marks the first intent to start a new task and clear the
                    // existing one, so a tap replaces whatever the app had open with MainActivity.
                    Intent resultIntent = new Intent(this, MainActivity.class);

// Create the TaskStackBuilder
                    PendingIntent resultPendingIntent;
                    // Apps targeting Android 12 must state mutability there, so FLAG_IMMUTABLE is
                    // added; earlier versions get FLAG_UPDATE_CURRENT alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        resultPendingIntent = TaskStackBuilder.create(this)
                                .addNextIntent(resultIntent)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        resultPendingIntent = TaskStackBuilder.create(this)
                                .addNextIntent(resultIntent)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // Create channel to show notifications.
                    String channelId = "my_channel_id"; // Custom channel id
                    String channelName = "NEW Notification";
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    // Same channel id and name as in the link branch, so both kinds of message
                    // share one channel.
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                    // Build a new notification
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setSmallIcon(R.drawable.ic_notifications) // the status icon
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setChannelId(channelId)
                            .setContentIntent(resultPendingIntent)
                            .setAutoCancel(true)
                            .setStyle(bigTextStyle)
                            .build();
                    // Show notification
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                        notificationManager.notify(notificationId, notification);
                    }

                } else {
                    // The pre-API-26 path uses the same MainActivity stack, no channel, and
                    // setDefaults(0) as in the link branch.
                    Intent resultIntent = new Intent(this, MainActivity.class);
// Create the TaskStackBuilder
                    PendingIntent resultPendingIntent = TaskStackBuilder.create(this).addNextIntent(resultIntent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Build a new notification
                    Notification notification = new NotificationCompat.Builder(this)
                            .setContentTitle(title)
                            .setContentText(body)
                            .setSmallIcon(R.drawable.ic_notifications) // the status icon
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setAutoCancel(true)
                            .setContentIntent(resultPendingIntent)
                            .setStyle(bigTextStyle)
                            .setDefaults(0)
                            .build();

                    // Show notification
                    if (notificationManager != null) {
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }
        }
    }

    /**
     * Firebase calls this when the server dropped pending messages for this device. Nothing is
     * done here, so those messages are not recovered.
     */
    @Override
    public final void onDeletedMessages() {

    }
}
