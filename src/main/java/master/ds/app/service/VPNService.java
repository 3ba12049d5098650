/*
 * Keeps a foreground notification in step with a BaseVpnService connection. onStatusChanged builds
 * the notification on its first call and afterwards rewrites its text with the state, and
 * getStatusText also sets the static connected flag. onStartCommand starts a once-a-second loop
 * that stores the read totals in the static TrafficStats2 history, then hands the start to the
 * base class. onStarted registers a Notifier stats listener that writes formatted totals into the
 * notification only while connected; onStopped ends the loop, clears notifications and unregisters
 * that listener.
 */
package master.ds.app.service;

import util.StringHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import dev.master.mpower.vpn.R;

import app.settings.PayloadDecoder;
import app.settings.SizeFormatter;
import app.settings.TrafficStats2;

import java.util.ArrayList;

import master.ds.app.activities.OpenVPNClient;

import core.BaseVpnService;
import core.ConnectionState;
import core.Notifier;

public class VPNService extends BaseVpnService {

    public NotificationManager notificationManager;
    public static long startTime = 0;
    public Thread loopThread;

    public final static String channelId = StringHelper.decode("","");
    public Notification.Builder builder;
    public static boolean connected = false;
    /**
     * Notifier passes totals and rates, but only the totals are shown, sent first. The builder is
     * null before the first status change and after onStopped, so nothing is posted then.
     */
    public Notifier.StatsListener statusListener = new Notifier.StatsListener() {
        @Override
        public void onStats(long in, long out, long inRate, long outRate) {
            if(VPNService.this.builder != null && Notifier.isVisible() && VPNService.connected) {
                builder.setContentText(String.format(StringHelper.decode("",""),
                        SizeFormatter.formatSize(out),
                        SizeFormatter.formatSize(in)));
                notificationManager.notify(StringHelper.decode("","").hashCode(), builder.build());
            }
        }
    };
    
    @Override
    public void onStopped() {
        if (loopThread != null)
            loopThread.interrupt();
        // With builder set to null, the next status change builds the notification again and calls
        // startForeground again.
        notificationManager.cancelAll();
        builder = null;
        // Removal holds the same Notifier.class lock as the check-then-add in onStarted, so the
        // two cannot interleave.
        synchronized (Notifier.class) {
            Notifier.statsListeners.remove(statusListener);
        }
        
    }
    
    /**
     * class implements
     * run loop for obtaining stats in every second
     */
    public class StatsLoop implements Runnable{
    
        public StatsLoop(int startId){}
        @Override
        public void run() {
            synchronized (this) {
                //record stats every second
                while(!loopThread.getName().equals(StringHelper.decode("",""))){

                    try {
                        // A failed read or cast is printed, and the loop carries on with the next
                        // second.
                        ArrayList stats = (ArrayList) StringHelper.readStats();
                        Long rec = (Long) stats.get(0);
                        Long send = (Long) stats.get(1);
                        recordStats(rec, send);
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            
        }
    }

    public final void recordStats(Long rec, Long send){
        try {
            TrafficStats2.lastRx = rec;
            TrafficStats2.lastTx = send;
            if (TrafficStats2.ready) {
                TrafficStats2.rxHistory.remove(0);
                TrafficStats2.txHistory.remove(0);
                TrafficStats2.rxHistory.add(rec);
                TrafficStats2.txHistory.add(send);
            }
        }catch(Exception e ) {
            e.printStackTrace();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTime = SystemClock.elapsedRealtime();
        // The earlier loop is interrupted so that only one stats loop runs per service.
        if (loopThread != null)
            loopThread.interrupt();
        loopThread = new Thread(new StatsLoop(startId));
        loopThread.start();
        if(!TrafficStats2.ready)TrafficStats2.init();
        // Each start installs a new, empty holder before the base class runs.
        PayloadDecoder.holder = new PayloadDecoder.VpnHolder() {
        };
        
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onStarted() {
        // once only, though each start starts the engine again
        synchronized (Notifier.class) {
            // The contains check under the lock keeps a single registration even when the engine
            // starts again.
            if (!Notifier.statsListeners.contains(statusListener))
                Notifier.addListener(statusListener);
        }
    }
    
    @Override
    public void onStatusChanged(ConnectionState s, Intent i) {
        
        // Later status changes only rewrite the text of the notification that is already in the
        // foreground.
        if (builder != null) {
            builder.setContentText(getStatusText(s));
            notificationManager.notify(channelId.hashCode(), this.builder.build());
        } else {
            this.builder = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_vpn)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getStatusText(s))
                    .setOnlyAlertOnce(true)
                    .setOngoing(true).setLocalOnly(true).setCategory(StringHelper.decode("",""))
                    .setUsesChronometer(true);

            final int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                    PendingIntent.FLAG_CANCEL_CURRENT;

            Intent openVPNAppIntent = new Intent(this, OpenVPNClient.class);
            openVPNAppIntent.addCategory(StringHelper.decode("",""));
            openVPNAppIntent.setAction(StringHelper.decode("",""));
            openVPNAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent mAppIntent = PendingIntent.getActivity(this, 0, openVPNAppIntent, flags);
            builder.setContentIntent(mAppIntent);

// For oreo or higher we need to create new channel to show notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, this.getClass().getName(), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId(channelId);
            }

            startForeground(channelId.hashCode(), this.builder.build());
        }
    }
    
    /**
     * Maps CONNECTED to connected, DISABLED to disconnected and any other state to connecting, and
     * sets connected as a side effect; a later non-connected status therefore stops the listener's
     * updates.
     */
    public final String getStatusText(ConnectionState s){
        int resId = R.string.connecting;
        switch(s){
            case CONNECTED:
                resId = R.string.connected;
                connected = true;
                break;
            case DISABLED:
                resId = R.string.disconnected;
                connected = false;
                break;
            default:
                connected = false;
                break;
        }
        return getString(resId);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(channelId);
    }

}
