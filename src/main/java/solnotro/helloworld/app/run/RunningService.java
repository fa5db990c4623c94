/*
 * Keeps a foreground notification while a program runs or has just stopped. On creation it
 * registers a listener with the shared program manager and enters the foreground; the listener
 * rebuilds the same notification on output, start and stop, so its text follows
 * RunningProgramManager.isRunning. Tapping the notification opens RunActivity. Its close button
 * sends an intent back to this service, which then leaves the foreground, removes the notification
 * and stops itself. Binding is not supported.
 */
package solnotro.helloworld.app.run;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.List;

import solnotro.helloworld.R;
import solnotro.helloworld.core.runner.RunningProgramManager;

public class RunningService extends Service {
    /**
     * Static, so each new service instance gets a new id. onCreate increments it before
     * startForeground, and the listener then notifies with that same value, which replaces the
     * foreground notification instead of adding a second one.
     */
    private static int notificationId = 0;
    private NotificationManager notificationManager;
    
    private RunningProgramManager.RunListener runListener = new RunningProgramManager.RunListener() {
        @Override
        public void onSelectEntry(List<String> entries) {
    
        }
    
        @Override
        public void onOutput(String message) {
            notificationManager.notify(notificationId, buildNotification());
        }
    
        @Override
        public void onInputRequired() {
            
        }
    
        @Override
        public void onProgramStart() {
            notificationManager.notify(notificationId, buildNotification());
        }
    
        @Override
        public void onProgramStop() {
            notificationManager.notify(notificationId, buildNotification());
        }
    };
    
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        RunningProgramManager.addListener(runListener);
        // The pre-increment makes the first id 1 rather than the starting 0, since startForeground
        // does not accept an id of 0.
        startForeground(++notificationId, buildNotification());
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents that carry the close extra stop the service, and the extra's value is
        // ignored. Plain start intents, such as the one from RunActivity, leave it running.
        if (intent != null && intent.hasExtra("REQUEST_CLOSE_INTENT")) {
            stopForeground(true);
            stopSelf();
        }
        // With NOT_STICKY, the system does not restart the service if it kills it.
        return Service.START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the manager no longer calls back into a destroyed service.
        RunningProgramManager.removeListener(runListener);
    }
    
    private Notification buildNotification() {
        // Notification channels exist only from Android O onward. Creating the channel again with
        // the same id on each build leaves the existing channel in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_id_program_running";
            String name = getString(R.string.notification_running_program_running_channel_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
        
        String channelId = "channel_id_program_running";
        Intent notificationIntent = new Intent(this, RunActivity.class);
        // Tapping the notification body opens the run screen.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        
        NotificationCompat.Builder bigBuilder = new NotificationCompat.Builder(this, channelId);
        RemoteViews bigView = new RemoteViews(getPackageName(), R.layout.notification_running);
        
        // The text is chosen when the notification is built, so it changes only when a listener
        // callback rebuilds the notification.
        if (RunningProgramManager.isRunning()) {
            bigView.setTextViewText(R.id.message, getString(R.string.notification_running_program_running));
        } else {
            bigView.setTextViewText(R.id.message, getString(R.string.notification_running_program_stop));
        }
    
        Intent intent = new Intent(this, RunningService.class);
        intent.putExtra("REQUEST_CLOSE_INTENT", "anything");
        // FLAG_ONE_SHOT lets the close intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        
        bigView.setOnClickPendingIntent(R.id.close, pendingIntent);
        
        bigBuilder.setSmallIcon(R.drawable.ic_play_arrow_white_24px);
        bigBuilder.setContentIntent(contentIntent);
        // The decorated style keeps the system header around the custom layout.
        bigBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        bigBuilder.setCustomContentView(bigView);
        
        return bigBuilder.build();
    }
}
