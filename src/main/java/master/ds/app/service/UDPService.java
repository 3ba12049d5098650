/*
 * Runs a VPN tunnel as a foreground service. Each start posts a notification, restarts a
 * once-a-second stats loop and a CoreRunner, and hands tunnel setup to a worker thread. The worker
 * resolves the remote host, fills the shared RouteList with included and excluded prefixes,
 * establishes the VpnService interface, then starts a DnsProxy and a NativeLauncher over the
 * descriptor. The start path, the worker and stopVpn all share the fields that hold these threads
 * and the descriptor; stopVpn interrupts and drops them all. Traffic totals flow from
 * StringHelper.readStats into the TrafficStats meter, Notifier and the static TrafficStats2
 * history.
 */
package master.ds.app.service;

import util.StringHelper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import launcher.DnsProxy;
import app.launcher.NativeLauncher;
import app.launcher.NetworkHelper;
import launcher.RouteList;

import app.proxy.CoreRunner;

import app.settings.AppPreferences;
import app.settings.TrafficStats;
import app.settings.TrafficStats2;

import listener.DnsListener;
import listener.TunnelListener;

import dev.master.mpower.vpn.R;

import core.ConnectionState;
import core.IpPrefix;
import core.Notifier;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import master.ds.app.activities.OpenVPNClient;

public class UDPService extends VpnService {
    public NotificationManager notificationManager;
    public CoreRunner monitor;

    /**
     * Its hashCode doubles as the id of the foreground notification, so startForeground and every
     * later notify replace the same notification.
     */
    public final static String channelId = StringHelper.decode("","");
    /**
     * Static, so it reflects the last start or stop of any instance; stopVpn reads it to post the
     * stopping state only once.
     */
    public static boolean isRunning = false;
    public Thread loopThread;
    /**
     * Set at each start from SystemClock.elapsedRealtime, which keeps counting through deep sleep.
     */
    public static long startTime = 0;
    public Thread worker;

    public Notification.Builder builder;
    /**
     * Shared meter from the TrafficStats singleton; updateNotification reads its byte fields under
     * the meter's own lock.
     */
    public TrafficStats.Meter counter;

    //VPN specific
    public ParcelFileDescriptor tunnelFd;
    /**
     * The worker builds this up on each start, and it is cleared only after a tunnel is
     * established.
     */
    public RouteList routes;
    public NetworkHelper.Config addressInfo;
    
    public DnsProxy dnsProxy;
    public NativeLauncher tunnel;
    
    /**
     * Called once a second by StatusLoop. It reads the latest received and sent totals, feeds them
     * to the meter, Notifier and recordStats, then rewrites the notification text with the meter's
     * formatted totals; any exception is printed and the next tick tries again.
     */
    public void updateNotification(){
        try {
            ArrayList stats = (ArrayList) StringHelper.readStats();
            Long rec = (Long) stats.get(0);
            Long send = (Long) stats.get(1);
            // The meter gets a fifth of the received value and a twelfth of the sent value, while
            // Notifier and recordStats get the raw values; for rec 1000 and send 1200 the meter
            // gains 200 and 100.
            counter.addRx(rec / 5);
            counter.addTx(send / 12);
            Notifier.reportStats(rec, send);
            recordStats(rec, send);
            // The builder is null before the first start and after stopVpn, so no notification is
            // posted then.
            if (builder != null && Notifier.isVisible()) {
                long txBytes;
                synchronized (counter) {
                    txBytes = counter.txBytes;
                }
                long rxBytes;
                synchronized (counter) {
                    rxBytes = counter.rxBytes;
                }
                builder.setContentText(String.format(StringHelper.decode("",""),
                        counter.humanReadable(txBytes, false),
                        counter.humanReadable(rxBytes, false)));
                notificationManager.notify(channelId.hashCode(), builder.build());
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onCreate(){
        super.onCreate();
        notificationManager = (NotificationManager)  getSystemService(StringHelper.decode("",""));
        TrafficStats trafficStats = TrafficStats.getInstance();
        synchronized (trafficStats) {
            // Only the reference is taken here; the meter object stays shared with the singleton.
            counter = trafficStats.meter;
        }
        routes = new RouteList();
    }

    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting the sticky service; nothing is started
        // then and the service stays sticky.
        if (intent == null)
            return START_STICKY;
        
        isRunning = true;
        
        Notifier.show(StringHelper.decode("",""),StringHelper.decode("",""), R.string.app_name, ConnectionState.STARTING);
        
        // The stats history is prepared before the loop thread can call recordStats.
        if(!TrafficStats2.ready)TrafficStats2.init();
        // Create notification 
        builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_vpn)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(StringHelper.decode("",""))
                .setOnlyAlertOnce(true)
            .setOngoing(true).setLocalOnly(true).setCategory(StringHelper.decode("","")).setUsesChronometer(true);
        Intent openVPNAppIntent = new Intent(this, OpenVPNClient.class);
        openVPNAppIntent.addCategory(StringHelper.decode("",""));
        openVPNAppIntent.setAction(StringHelper.decode("",""));
        openVPNAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // only there.
        final int flags1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
            PendingIntent.FLAG_CANCEL_CURRENT;
        final PendingIntent mAppIntent = PendingIntent.getActivity(this, 0, openVPNAppIntent, flags1);
        builder.setContentIntent(mAppIntent);

        // For oreo or higher we need to create new channel to show notification
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists keeps the existing channel, so
            // each start can run this.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, this.getClass().getName(),NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(channelId);
        }

        // Puts the service in the foreground with the notification built above, under the same id
        // that updateNotification later notifies.
        startForeground(channelId.hashCode(), builder.build());

        // Start the stats loop thread once the notification is built, stopping the one of an earlier start
            startTime = SystemClock.elapsedRealtime();
            // The earlier stats loop ends when interrupted, because its wait breaks out on
            // InterruptedException, so only the new loop keeps running.
            if (loopThread != null)
                loopThread.interrupt();
            loopThread = new Thread(new StatusLoop(startId));
            loopThread.start();
        
        if (monitor != null)
            monitor.interrupt();
        // A restart interrupts the earlier runner before replacing it with a new one.
        monitor = new CoreRunner(this, this);
        monitor.start();
        
        if (worker != null)
            worker.interrupt();
        // an earlier start's tunnel, DNS proxy and descriptor are replaced by this one's
        if (tunnel != null)
            tunnel.interrupt();
        if (dnsProxy != null)
            dnsProxy.interrupt();
        // Closing the old descriptor releases the earlier interface before the worker establishes
        // a new one; a failure to close is ignored.
        if (tunnelFd != null) {
            try {
                tunnelFd.close();
            } catch (IOException e) {}
        }
        // Tunnel setup runs off the main thread because it does a blocking DNS lookup and starts
        // long-lived threads.
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Saved so the default locale, which is changed while routes and the builder are
                // set up, can be restored in finally even when setup fails.
                final Locale defaultLocale = Locale.getDefault();
                try {
                    // DNS servers handed to the DNS proxy
                    final String[] dnsServers = {
                            StringHelper.decode("",""),
                            StringHelper.decode("","")
                    };

                    // get address info for remote host
                    AppPreferences app = new AppPreferences(UDPService.this);
                    String hostname = app.getName();
                    String resolvedAddress = hostname;
                    // Looks up every address of the configured host and keeps the first IPv4 one;
                    // if there is none, or the lookup fails, the host string itself goes into the
                    // route list unchanged.
                    try {
                        // first IPv4 address of the host
                        InetAddress[] addresses = InetAddress.getAllByName(hostname);
                        Inet4Address ipv4 = null;
                        for (InetAddress addr : addresses) {
                            if (addr instanceof Inet4Address) {
                                ipv4 = (Inet4Address) addr;
                                break;
                            }
                        }
                        if (ipv4 != null)
                            resolvedAddress = ipv4.getHostAddress();
                    } catch (UnknownHostException e) {
                        // the host name is used as it is
                    }

                    // routes added as not included, the remote host first
                    final String[] mCidr = {resolvedAddress,
                            StringHelper.decode("",""),
                            StringHelper.decode("","")
                    };

                    StringBuilder dbgInc = new StringBuilder(StringHelper.decode("",""));
                    StringBuilder dbgEx = new StringBuilder(StringHelper.decode("",""));
                    
                    addressInfo = NetworkHelper.pickConfig();

                    // Each entry becomes a /32 route marked false, the flag the debug code
                    // collects as excluded, so the remote host and these two addresses stay off
                    // the tunnel.
                    for (String addr : mCidr)
                        routes.entries.add(new RouteList.Route(new IpPrefix(addr, 32, 1), false));

                    Locale.setDefault(new Locale(StringHelper.decode("","")));

                    Builder vpn = new Builder();
                    vpn.addAddress(addressInfo.address, addressInfo.prefixLength);
                    
                    // A prefix length of 0 marked true is the catch-all included route; the /8 and
                    // local-network prefixes that follow are marked false.
                    routes.entries.add(new RouteList.Route(new IpPrefix(StringHelper.decode("",""), 0, 1), true));
                    routes.entries.add(new RouteList.Route(new IpPrefix(StringHelper.decode("",""), 8, 1), false));

                    // The local network prefix from pickConfig, with the same length as the
                    // interface address, is kept out of the tunnel.
                    routes.entries.add(new RouteList.Route(new IpPrefix(addressInfo.netmask, addressInfo.prefixLength, 1), false));

                    // DNS servers are included as /32 routes; an address that IpPrefix rejects
                    // with IllegalArgumentException is logged and skipped instead of ending setup.
                    for (String addr : dnsServers) {
                        try {
                            routes.entries.add(new RouteList.Route(new IpPrefix(addr, 32, 1), true));
                        } catch( IllegalArgumentException iae ) {
                            logMessage(String.format(
                                    StringHelper.decode("",""),
                                    addr,
                                    iae.getLocalizedMessage()));
                        }
                    }
                    vpn.setMtu(1500);

                    // list the included routes for the log
                    Vector<RouteList.Route> included = routes.collect(true);
                    // Each included route is formatted with its address and prefix and followed by
                    // a separator, so the log lists them all on one line.
                    for (RouteList.Route ic : included) {
                        dbgInc.append(String.format(
                                    StringHelper.decode("",""),
                                    ic.address(), 
                                    ic.prefix));
                        dbgInc.append(StringHelper.decode("","")); }
                    // drop the last appended separator
                    dbgInc.deleteCharAt(dbgInc.lastIndexOf(StringHelper.decode("","")));

                    // list the excluded routes for the log
                    Vector<RouteList.Route> excluded = routes.collect(false);
                    for (RouteList.Route ex : excluded) {
                        dbgEx.append(String.format(
                                StringHelper.decode("",""),
                                ex.address(),
                                ex.prefix));
                        dbgEx.append(StringHelper.decode("","")); 
                    }
                    // drop the last appended separator
                    dbgEx.deleteCharAt(dbgEx.lastIndexOf(StringHelper.decode("","")));

                    logMessage(dbgInc.toString());
                    logMessage(dbgEx.toString());

                    // Routes inside this prefix are only logged, not added
                    RouteList.Route dummy = new RouteList.Route(new IpPrefix(StringHelper.decode("",""), 3, 1), true);

                    // Routes come from getRoutes rather than straight from the entries. Each one
                    // is either added to the builder or, if it falls inside the /3 prefix above,
                    // only logged; a route the builder rejects is logged and setup goes on.
                    for (RouteList.Route r : routes.getRoutes()) {
                        try {

                            if (dummy.contains(r)) {
                                logMessage(StringHelper.decode("","") + r.toString());
                            } else {
                                vpn.addRoute(r.address(), r.prefix);
                            }
                        } catch (IllegalArgumentException iae) {
                            logMessage(StringHelper.decode("","") + r + " " + iae.getLocalizedMessage());
                        }
                    }
                    // establish returns null when the app is not prepared as the VPN or the user
                    // has revoked it, and the branch below then reports that instead of starting
                    // the proxies.
                    tunnelFd =  vpn.setSession(getString(R.string.app_name)).establish();


                    if (tunnelFd == null) {
                        logMessage(StringHelper.decode("",""));
                    } else {
                        // The DNS proxy listens on the tunnel address at this port, and the tunnel
                        // is given the same address and port as its DNS endpoint.
                        int dnsPort = NetworkHelper.findFreePort(8091, 10);
                        String tcpDnsAddr = String.format(StringHelper.decode("",""),
                                addressInfo.address, dnsPort);
                        // The proxy forwards to the DNS servers above on port 53; it is stored in
                        // the field before it starts so that stopVpn or a later start can
                        // interrupt it.
                        DnsProxy dnsProxy2 = new DnsProxy(UDPService.this,
                                dnsServers, 53,
                                addressInfo.address, dnsPort);
                        dnsProxy = dnsProxy2;
                        dnsProxy2.listener = new DnsListener(UDPService.this);
                        dnsProxy2.start();

                        // The tunnel reads the same descriptor with the same MTU of 1500 that the
                        // builder was given, and reaches the DNS proxy through tcpDnsAddr.
                        tunnel = new NativeLauncher(UDPService.this, tunnelFd, 1500,
                                addressInfo.label,
                                StringHelper.decode("",""),
                                StringHelper.decode("",""),
                                StringHelper.decode("",""),
                                tcpDnsAddr, true);

                        tunnel.listener = new TunnelListener(UDPService.this);
                        tunnel.start();

                        logMessage(StringHelper.decode("",""));
                        // Cleared so the next start builds its route list from scratch instead of
                        // adding to these entries.
                        routes.entries.clear();
                    }

                } catch (final Exception e) {
                    // Any failure ends setup with just a log line; threads already started keep
                    // running until stopVpn or the next start interrupts them.
                    logMessage(StringHelper.decode("","") + e);
                } finally {
                    // Restores the locale saved at the start of run, whether setup succeeded or
                    // not.
                    Locale.setDefault(defaultLocale);
                }

            }
        }, StringHelper.decode("",""));
        worker.start();

            // Asks the system to recreate the service if it is killed; the recreated start arrives
            // with the null intent handled at the top.
            return START_STICKY;
        }
    
    public final void logMessage(String m){
            Log.d(StringHelper.decode("",""), m);
        }

    public class VpnBinder extends Binder{
        
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a fresh binder that carries no methods.
        return new VpnBinder();
    }

    @Override
    public void onDestroy(){
        stopVpn();
        super.onDestroy();    
    }
    
    public void stopVpn(){
        // Posts the stopping state only once, even though stopVpn runs again when stopSelf leads
        // to onDestroy.
        if (isRunning) {
            isRunning = false;
            Notifier.show(StringHelper.decode("",""), StringHelper.decode("","")
                    , R.string.app_name, ConnectionState.STOPPING);
        }
        
        // Each reference is dropped after the interrupt, so a later start finds null and does not
        // interrupt these threads again.
        if (monitor != null)
            monitor.interrupt();
        monitor = null;
        
        // remove any thread references
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }

        if (tunnel != null && tunnel.isAlive())
            tunnel.interrupt();
        tunnel = null;

        if (dnsProxy != null && dnsProxy.isAlive())
            dnsProxy.interrupt();
        dnsProxy = null;
        
        if (tunnelFd != null) {
            try {
                logMessage(
                        StringHelper.decode("",""));
                tunnelFd.close();
            } catch (IOException e) {}
        }


        
        // Removes every notification this service posted; with builder set to null,
        // updateNotification no longer posts one.
        notificationManager.cancelAll();
        builder = null;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        // stopForeground(true) also removes the foreground notification, and stopSelf then lets
        // the system destroy the service.
        stopForeground(true);
        stopSelf();
        
    }
    /**
     * Stores the latest totals, then, once the history is ready, drops the oldest entry of each
     * list and appends the new one, so each list keeps its length; a list of 60 entries stays at
     * 60. Any exception is printed and swallowed, leaving lastRx and lastTx already updated.
     */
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
    /**
     * Runs update loop for getting realtime notification
     */
    public class StatusLoop implements Runnable{
    
        /**
         * The start id is accepted but not stored.
         */
        public StatusLoop(int startId){}
        @Override
        public void run() {
            // Holding the runnable's own lock is needed to call wait on it; wait(1000) serves as a
            // one-second sleep that an interrupt ends.
            synchronized (this) {
                //update stats and notification every second
                while(!loopThread.getName().equals(StringHelper.decode("",""))){
                    updateNotification();
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            
        }
    }
}
