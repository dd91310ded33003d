package com.zalletia.belnenex.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import com.zalletia.registration.AuthRequest;
import com.zalletia.registration.LicenceServer;

/**
 * The program's start: runs the app under Robolectric, its host, from the launcher activity that the
 * manifest names, starts each service and activity that the app asks for, and keeps it running until interrupted,
 * or for -Dseconds=N seconds. Not a test: it runs only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        // the licence hosts are replaced by the refusing stand-in on this machine
        LicenceServer licence = new LicenceServer(0);
        System.setProperty(AuthRequest.SERVER_PROPERTY, licence.getAddress());
        System.out.println("[start] licence server stand-in at " + licence.getAddress());
        // the TV vendor platform's "tv" system service, registered as the device's host does
        org.robolectric.shadows.ShadowServiceManager.addBinderService("tv", unnamed.ITvService.class, new unnamed.VendorTvService());
        System.out.println("[start] \"tv\" system service stand-in registered");
        Application app = RuntimeEnvironment.getApplication();
        long seconds = Long.getLong("seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("[start] the manifest names no launcher activity yet");
        } else {
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(cls, launch).setup();
            System.out.println("[start] activity " + cls.getName());
        }
        ShadowApplication host = shadowOf(app);
        // as on a device, a service is created once; later start intents reach its onStartCommand
        Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        do {
            Intent intent;
            while ((intent = host.getNextStartedService()) != null) {
                ComponentName cn = intent.getComponent();
                if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                    System.out.println("[start] not here: service " + intent);
                    continue;
                }
                ServiceController<? extends Service> started = running.get(cn.getClassName());
                if (started != null) {
                    started.withIntent(intent).startCommand(0, 0);
                    continue;
                }
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                running.put(cn.getClassName(), Robolectric.buildService(cls, intent).create().startCommand(0, 0));
                System.out.println("[start] service " + cls.getName());
            }
            // as the host does, an activity of this app that the app starts is built with its intent
            while ((intent = host.getNextStartedActivity()) != null) {
                ComponentName cn = intent.resolveActivity(app.getPackageManager());
                if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                    System.out.println("[start] not here: activity " + intent);
                    continue;
                }
                Robolectric.buildActivity(Class.forName(cn.getClassName()).asSubclass(Activity.class), intent).setup();
                System.out.println("[start] activity " + cn.getClassName() + " " + intent);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        System.out.println("[start] licence requests: " + licence.getRequests().size() + ", all refused");
        licence.stop();
        System.out.println("[start] stopped after " + seconds + " s");
    }
}
