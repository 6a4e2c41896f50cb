/*
 * Opens a launchpad URL in a browser chosen through a BrowserWhitelist and reports the outcome
 * back through a Messenger. onStart binds to the chosen browser's Custom Tabs service and releases
 * clientLatch once it connects or fails. On the first onResume, a background thread waits on that
 * latch, then starts either a Custom Tab with a Settings menu item or a plain VIEW intent. A later
 * resume, after createResponseIntent has brought the activity back, sends the response URI and
 * finishes. isLaunchpadDisplayed is saved across recreation, so the browser is not opened twice.
 */
package com.sap.mp.cordova.plugins.fioriclient;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.cordova.CordovaWebView;

public class CustomTabsActivity extends Activity {

    /**
     * These keys name both the launch-intent extras and the saved-state entries, so onCreate reads
     * either bundle the same way.
     */
    private static final String KEY_LAUNCHPAD_DISPLAYED = "launchpadDisplayed";
    private static final String KEY_LAUNCHPAD_URL = "launchpadUrl";
    private static final String KEY_CALLBACK = "messenger";
    private static final String KEY_BROWSER_WHITELIST = "browserWhitelist";
    private static final String LOGGER_ID = "com.sap.mp.fioriclient";

    /**
     * Stays null until onCreate runs; both send helpers check it before logging.
     */
    private static ClientLogger logger = null;
    /**
     * False means the browser still has to be opened on resume; true means a resume is the user
     * coming back, so the result is reported.
     */
    private boolean isLaunchpadDisplayed = false;
    private boolean isSettingsDisplaying = false;
    /**
     * Set only on the path that sends the response, so the overridden finish does not also start
     * an empty response intent.
     */
    private boolean customTabsResult = false;
    private String launchpadUrl = null;
    private Messenger messenger = null;
    private BrowserWhitelist browserWhitelist;

    /**
     * The Messenger goes in as a Parcelable and the whitelist as a Serializable; onCreate reads
     * both back with the same keys.
     */
    static Intent createStartIntent( Context context, String url, Messenger messenger, BrowserWhitelist browserWhitelist) {
        Intent intent = createBaseIntent(context);
        intent.putExtra(KEY_LAUNCHPAD_URL, url);
        intent.putExtra(KEY_CALLBACK, messenger);
        intent.putExtra(KEY_BROWSER_WHITELIST, browserWhitelist);
        return intent;
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing instance to the front and delivers the
     * intent through onNewIntent; its data becomes the URI that sendResponseUriMessage sends.
     */
    static Intent createResponseIntent(Context context, Uri responseUrl) {
        Intent intent = createBaseIntent(context);
        intent.setData(responseUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private static Intent createBaseIntent(Context context) {
        return new Intent(context, CustomTabsActivity.class);
    }

    private static final String MENU_SHOW_SETTINGS = "SHOW_SETTINGS";
    private static final String KEY_MENU_ITEM = "menuItem";

    /**
     * Has a count of one, so it opens on the first connect, disconnect or bind failure and then
     * never blocks again; later getClient calls just read whatever client currently holds.
     */
    private final CountDownLatch clientLatch = new CountDownLatch(1);
    private final AtomicReference<CustomTabsClient> client = new AtomicReference<>();
    private CustomTabsServiceConnection connection;

    /**
     * Blocks until the latch opens, so it runs on the executor thread from onResume rather than
     * the main thread, where the service connection callbacks arrive. The result is null when
     * binding failed or the service disconnected.
     */
    private CustomTabsClient getClient() {
        // Use a CountDownLatch to wait for the onCustomTabsServiceConnected callback to be called
        try {
            clientLatch.await();
        } catch (InterruptedException e) {
            // Interrupted means nothing, simply re-interrupt so something else can handle it
            Thread.currentThread().interrupt();
            // Opening the latch on interrupt stops other waiting threads from blocking forever;
            // the caller then gets the current value, possibly null.
            clientLatch.countDown();
        }
        return client.get();
    }

    @Override
    public void finish() {
        // Unless onResume has already reported a result, a response intent with no data is started
        // for this activity before finishing.
        if (!customTabsResult) {
            startActivity(createResponseIntent(this, null));
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the launch extras. With neither, the activity finishes
        // at once, before any field is read.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle == null) {
            finish();
            return;
        }

        isLaunchpadDisplayed = bundle.getBoolean(KEY_LAUNCHPAD_DISPLAYED, false);
        launchpadUrl = bundle.getString(KEY_LAUNCHPAD_URL);
        messenger = (Messenger) bundle.get(KEY_CALLBACK);
        browserWhitelist = (BrowserWhitelist) bundle.get(KEY_BROWSER_WHITELIST);
        logger = Supportability.getInstance().getClientLogger(this, LOGGER_ID);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data );
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both callbacks store the client and open the latch; after a disconnect, client holds
        // null.
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                setClient(client);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                setClient(null);
            }

            private void setClient(CustomTabsClient client) {
                CustomTabsActivity.this.client.set(client);
                clientLatch.countDown();
            }
        };
        // Binds to the same package that onResume later targets. If no whitelisted browser exists
        // or the bind fails, the latch is opened so the waiting thread sees a null client and
        // falls back to a plain VIEW intent.
        String defaultBrowserPackageName = getBrowserPackageName(this.getApplicationContext());
        boolean ok = defaultBrowserPackageName != null && CustomTabsClient
                .bindCustomTabsService(this, defaultBrowserPackageName, connection);

        if (!ok) {
            // Clear CountDownLatch to avoid blocking threads forever
            clientLatch.countDown();

            // Set connection to null so it can get GCed instead of keeping an invalid connection around
            connection = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // connection is null only when binding failed in onStart, so unbindService is called only
        // after a successful bind.
        if (connection != null) {
            unbindService(connection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isLaunchpadDisplayed) {
            // With no whitelisted viewer, the error is sent and super.finish is called directly,
            // skipping the overridden finish and its response intent.
            if (getBrowserPackageName(this.getApplicationContext()) == null) {
                sendBrowserUnavailableError();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("OPEN_CUSTOM_TAB_SUCCESS", false);
                setResult(RESULT_CANCELED, resultIntent);
                CustomTabsActivity.super.finish();
                return;
            }

            // The task blocks in getClient, so it runs on its own thread; shutdown right after
            // submit lets that thread end once the single task completes.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    String defaultBrowserPackageName = getBrowserPackageName(getApplicationContext());
                    CustomTabsClient client = getClient();

                    // Without a Custom Tabs client, the URL goes to the same browser as an
                    // ordinary VIEW intent. If that browser cannot be started, an error is
                    // reported and the activity finishes.
                    if (client == null) {
                        if (defaultBrowserPackageName != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchpadUrl));
                            intent.setPackage(defaultBrowserPackageName);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                sendBrowserUnavailableError();
                                finish();
                            }
                        }
                        return;
                    }
                    Resources resources = getApplicationContext().getResources();
                    // A drawable named ic_action_home and a string named settings are looked up by
                    // name in the app's package, so both must exist there.
                    int resourceId = resources.getIdentifier("ic_action_home", "drawable", getApplicationContext().getPackageName());
                    Drawable backIcon = resources.getDrawable(resourceId);
                    Bitmap backButtonIcon = drawableToBitmap(backIcon);

                    CustomTabsSession session = client.newSession(null);
                    Intent intent = new Intent();
                    // The menu item targets this activity with KEY_MENU_ITEM set, which
                    // onNewIntent recognises to show the settings.
                    intent.putExtra(KEY_MENU_ITEM, MENU_SHOW_SETTINGS);
                    intent.setClass(getApplicationContext(), CustomTabsActivity.class);
                    int requestCode = 0;
                    int flags = 0;

                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                            requestCode, intent, flags);

                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(session);
                    String settingsText = resources
                            .getString(resources.getIdentifier("settings", "string", getApplicationContext().getPackageName()));
                    builder.addMenuItem(settingsText, pendingIntent);
                    builder.enableUrlBarHiding();
                    builder.setCloseButtonIcon(backButtonIcon);

                    CustomTabsIntent customTabsIntent = builder.build();
                    Intent intent1 = customTabsIntent.intent;
                    intent1.setData(Uri.parse(launchpadUrl));
                    // Pins the Custom Tab to the browser chosen by getBrowserPackageName instead
                    // of letting the system pick.
                    intent1.setPackage(defaultBrowserPackageName);
                    startActivity(customTabsIntent.intent);

                }
            });
            executor.shutdown();

            // Set right after the task is submitted, not when it runs, so the next onResume takes
            // the reporting branch.
            isLaunchpadDisplayed = true;
        } else {
            // Must be set before finish, so the overridden finish does not start another response
            // intent.
            customTabsResult = true;
            sendResponseUriMessage();
            finish();
        }
    }

    /**
     * Reads the data of the intent last stored by setIntent in onNewIntent. When that intent has
     * no data, msg.obj stays null.
     */
    private void sendResponseUriMessage() {
        Message msg = Message.obtain();
        if (getIntent().getData() != null) {
            msg.obj = getIntent().getData();
        }
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            if (logger != null) {
                logger.logError("Failed to send back CustomTabs result", e);
            }
        }
    }

    private void sendBrowserUnavailableError() {
        Message msg = Message.obtain();
        // The Uri carries only the query parameter error=browser_unavailable, so the receiver can
        // tell it apart from a response URI.
        Uri uri = new Uri.Builder().appendQueryParameter("error", "browser_unavailable").build();
        msg.obj = uri;
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            if (logger != null) {
                logger.logError("RemoteException while attempting to report error due to no browser.", e);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replacing the stored intent lets sendResponseUriMessage in the following onResume read
        // this intent's data.
        setIntent(newIntent);

        Bundle bundle = newIntent.getExtras();
        if (bundle == null) {
            return;
        }
        String menuItem = bundle.getString(KEY_MENU_ITEM);
        if ((menuItem != null) && menuItem.equals(MENU_SHOW_SETTINGS)) {
            showSettings();
        }
    }

    private void showSettings() {
        // The script is posted to the web view's own thread because WebView methods must run on
        // the UI thread. Nothing happens when FioriClient has no web view set.
        final CordovaWebView webView = FioriClient.cordovaWebView;
        if (webView != null) {
            webView.getView().post(() -> {
                String url = "javascript:(function() {sap.FioriClient.showSettings();})();";
                webView.loadUrl(url);
            });
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saving this flag lets a recreated activity know the browser was already opened, so it
        // reports instead of launching again.
        savedInstanceState.putBoolean(KEY_LAUNCHPAD_DISPLAYED, isLaunchpadDisplayed);
        savedInstanceState.putString(KEY_LAUNCHPAD_URL, launchpadUrl);
        savedInstanceState.putParcelable(KEY_CALLBACK, messenger);
        savedInstanceState.putSerializable(KEY_BROWSER_WHITELIST, browserWhitelist);
    }

    /**
     * The system default handler is preferred only when the whitelist allows it; otherwise all
     * handlers are scanned.
     */
    private String getBrowserPackageName(Context context) {
        String packageName = getDefaultViewerPackageName(context);
        if (packageName != null) {
            return packageName;
        } else {
            return getAvailableViewerPackageName(context);
        }
    }

    private String getDefaultViewerPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchpadUrl));

        // MATCH_DEFAULT_ONLY asks for the handler that would take the intent by default. Its
        // package is returned only when the whitelist allows it.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (defaultViewHandlerInfo != null) {
            BrowserDetails details = new BrowserDetails(defaultViewHandlerInfo, context);
            if (browserWhitelist.isAllowed(details)) {
                String defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
                return defaultViewHandlerPackageName;
            }
        }

        return null;
    }

    private String getAvailableViewerPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchpadUrl));
        // MATCH_ALL also returns handlers that are not marked as default, widening the candidate
        // set.
        int matchFlags = PackageManager.MATCH_ALL | PackageManager.GET_RESOLVED_FILTER;
        List<ResolveInfo> viewers = pm.queryIntentActivities(activityIntent, matchFlags);
        List<String> packagesSupportingCustomTabs = new LinkedList<>();
        List<String> packagesNotSupportingCustomTabs = new LinkedList<>();

        for (ResolveInfo info : viewers) {
            BrowserDetails details = new BrowserDetails(info, context);
            if (!browserWhitelist.isAllowed(details)) {
                // ignore browsers not contained in whitelist
                continue;
            }

            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);

            // A non-null resolveService result means the package offers a Custom Tabs service for
            // the binding in onStart.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
                //Give preference to Chrome.
                if (info.activityInfo.packageName.equals("com.android.chrome")) {
                    // Chrome wins as soon as it is seen, if it is whitelisted and supports Custom
                    // Tabs.
                    return info.activityInfo.packageName;
                }
            }
            // fall back to any other whitelisted browser if no service actions could be found.
            else {
                packagesNotSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        //Return first in the list.
        if (!packagesSupportingCustomTabs.isEmpty()) {
            // Order of preference: Chrome with the service, then the first whitelisted package
            // with the service in query order, then the first one without it, else null. Example:
            // viewers A (no service) and B (service) give B.
            return packagesSupportingCustomTabs.get(0);
        }
        if (!packagesNotSupportingCustomTabs.isEmpty()) {
            return packagesNotSupportingCustomTabs.get(0);
        }

        return null;
    }

    /**
     * Converts an Android drawable into a bitmap for use in a custom
     * action button.
     *
     * @param sourceDrawable The source {@link Drawable} defined in your app.
     * @return the drawable's bitmap, or a newly drawn one
     */
    public static Bitmap drawableToBitmap(Drawable sourceDrawable) {
        Bitmap bitmap = null;

        // A BitmapDrawable that already holds a bitmap is returned as is, without copying.
        if (sourceDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) sourceDrawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        // Drawables with no intrinsic size, such as a plain ColorDrawable reporting -1, are drawn
        // into a 1x1 bitmap.
        if (sourceDrawable.getIntrinsicWidth() <= 0 || sourceDrawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
            // will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(sourceDrawable.getIntrinsicWidth(),
                    sourceDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds to the canvas size makes the drawable fill the whole bitmap when
        // drawn.
        sourceDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        sourceDrawable.draw(canvas);

        return bitmap;
    }
}
