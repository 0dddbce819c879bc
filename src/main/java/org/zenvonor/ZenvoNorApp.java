/*
 * Application entry point that runs before any activity. It registers the notification channel on
 * Android 8.0 and later, records the config path and a static instance for getContext(), then
 * starts Firebase and reads ad unit ids once from the database node ads/rr_dtmp. When that node
 * exists, each id is copied into the private "IDs" preferences, the app-open id goes to
 * AppOpenManager, and the Mobile Ads SDK is initialised. If the node is absent or the read is
 * cancelled, none of these steps happen.
 */
package org.zenvonor;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

import org.zenvonor.donttouch.AppOpenManager;

public class ZenvoNorApp extends Application {

    /**
     * Notifications must use this id to appear under the channel created in onCreate.
     */
    public static final String KRAKEN_CHANNEL_ID = "KrakenForegroundChannel";
    public static final String KRAKEN_PACKAGE_NAME = "com.bestappsbox.donttouch.myphone.alarmmyphone";
    public static final String KRAKEN_CONFIG_DIR = "configs";
    public static final String KRAKEN_READOUT_DIR = "readOuts";
    public static final String CONFIG_SUFFIX = ".kraken";
    /**
     * Name of the preference file that MainActivity reads and seeds with defaults.
     */
    public static final String KRAKEN_PREFS = "Zenvonor";
    private static Application zenvoNorInstance = null;
    /**
     * Set in onCreate. It ends with a slash so a file name can be appended directly.
     */
    public static String CONFIG_PATH;


    SharedPreferences.Editor editor;

    DatabaseReference rootRef;

    String BannerAd;
    String First_Int;
    String First_Native;
    String Main_Native;
    String Main_Int;
    String More_Native;
    String Reward_Int;
    String ExitNative;
    String PrivacyNative;
    String App_Open_Ad ;
    String SplashNative;

    /**
     * Static, so the manager stays reachable after the one-shot listener that creates it has
     * finished.
     */
    private static AppOpenManager appOpenManager;
    DatabaseReference databaseReference;

    @Override
    public void onCreate() {
        super.onCreate();


        // Notification channels exist only from API 26 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createKrakenNotificationChannel();
        }
        CONFIG_PATH = getApplicationContext().getFilesDir().getPath() + "/" + KRAKEN_CONFIG_DIR + "/";
        zenvoNorInstance = this;

        // Firebase must be initialised before FirebaseDatabase.getInstance() on the next line.
        FirebaseApp.initializeApp(getApplicationContext());
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // The listener attached below fires once with this node's current value and then detaches,
        // so later remote changes are not picked up until the next launch.
        rootRef = databaseReference.child("ads").child("rr_dtmp");

        // Load ad unit ids from the remote database and cache them locally
        rootRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    // A missing child gives null, which removes that id from the file below; the
                    // other ids are still saved.
                    BannerAd = Objects.toString(snapshot.child("banner_ad").getValue(), null);

                    First_Int = Objects.toString(snapshot.child("first_int").getValue(), null);
                    Main_Int = Objects.toString(snapshot.child("main_int").getValue(), null);
                    Reward_Int = Objects.toString(snapshot.child("reward_int").getValue(), null);
                    First_Native = Objects.toString(snapshot.child("first_native").getValue(), null);
                    More_Native = Objects.toString(snapshot.child("more_native").getValue(), null);
                    Main_Native = Objects.toString(snapshot.child("main_native").getValue(), null);
                    SplashNative = Objects.toString(snapshot.child("splash_native").getValue(), null);
                    PrivacyNative = Objects.toString(snapshot.child("privacy_native").getValue(), null);
                    ExitNative = Objects.toString(snapshot.child("exit_native").getValue(), null);
                    App_Open_Ad = Objects.toString(snapshot.child("app_open").getValue(), null);



                    editor = getSharedPreferences("IDs", MODE_PRIVATE).edit();
                    editor.putString("banner_ad", BannerAd);

                    editor.putString("first_native", First_Native);
                    editor.putString("first_int", First_Int);
                    editor.putString("main_int", Main_Int);
                    editor.putString("reward_int", Reward_Int);
                    editor.putString("more_native", More_Native);
                    editor.putString("main_native", Main_Native);
                    editor.putString("exit_native", ExitNative);
                    editor.putString("app_open", App_Open_Ad);
                    editor.putString("splash_native", SplashNative);
                    editor.putString("privacy_native", PrivacyNative);


                    editor.commit();
                    editor.apply();
                    // If "app_open" was missing, its key was removed above, so the fallback "No
                    // Displayed" is what reaches AppOpenManager.
                    SharedPreferences prefs1 = getSharedPreferences("IDs",MODE_PRIVATE);
                    String app_open = prefs1.getString("app_open","No Displayed");
                    appOpenManager = new AppOpenManager(ZenvoNorApp.this, app_open);
                    // The completion callback is empty, so nothing waits for the SDK to finish
                    // initialising.
                    MobileAds.initialize(ZenvoNorApp.this, initializationStatus -> {
                    });

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }



    /**
     * IMPORTANCE_HIGH lets notifications on this channel make a sound and show on screen. Creating
     * a channel whose id already exists does not reset settings the user changed.
     */
    private void createKrakenNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Zenvonor Data Channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(
                    KRAKEN_CHANNEL_ID,
                    name,
                    importance
            );
            // register channel
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Relies on onCreate having stored the instance. A call before that throws
     * NullPointerException.
     */
    public static Context getContext() {
        return zenvoNorInstance.getApplicationContext();
    }


}
