package com.melreria.melreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.job.JobScheduler;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.core.app.JobIntentService;

import com.melreria.epsonprinter.api.PrinterType;
import com.melreria.melreria.config.PrinterConfig;
import com.melreria.melreria.config.PrinterConfigRepository;
import com.melreria.melreria.login.ActivityLogin;
import com.melreria.melreria.setup.SetupActivity;
import com.melreria.melreria.sync.SyncManager;
import com.melreria.melreria.sync.SyncService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreria.stub.MqttBrokerStub;
import com.melreria.stub.backend.BackendStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start as Android does it, for tests: the backend stand-in and the MQTT broker on loopback,
 * the app's host settings ({@code util.BuildVariable}) pointed at them, the manifest's launcher
 * started, and what a screen shows printed as text and written as a PNG to target/start/.
 */
public final class AppHarness {

    public static BackendStub backend;
    public static MqttBrokerStub broker;

    private AppHarness() {
    }

    /** Starts both servers once per test JVM and points the host settings at them. Call in @BeforeClass. */
    public static synchronized void startServers() throws IOException {
        startServers(seed -> { });
    }

    /** As {@link #startServers()}, with the backend's seed (seed.json) changed first. */
    public static synchronized void startServers(Consumer<JsonObject> seedChange) throws IOException {
        FakeAndroidKeyStore.install();
        if (System.getProperty("melreria.logcat") != null) {
            ShadowLog.stream = System.out;
        }
        if (backend == null) {
            backend = new BackendStub(0, seed(seedChange));
            backend.start();
            broker = new MqttBrokerStub(0, token -> backend.isValidMqttToken(token));
            broker.start();
        }
        // The register's id is the seeded one (the build setting that fixes it stands in for the
        // device's ANDROID_ID, which Robolectric leaves empty).
        System.setProperty("melreria.overrideCashierId", "true");
        System.setProperty("melreria.cashierIdToUse", backend.cashRegisterId());
        System.setProperty("melreria.serviceHost", backend.baseUrl());
        System.setProperty("melreria.authHost", backend.authBaseUrl());
        System.setProperty("melreria.mqttBrokerUrl", broker.url());
        System.setProperty("melreria.velnorenBaseUrl", backend.velnorenBaseUrl());
        System.setProperty("melreria.sumUpHost", backend.sumUpBaseUrl());
    }

    /** Adds roles to the tenant's token (seed tenant.resourceAccess.{resource}.roles), as the back office grants a right. */
    public static void grantTenantRoles(JsonObject seed, String resource, String... roles) {
        JsonArray granted = seed.getAsJsonObject("tenant").getAsJsonObject("resourceAccess")
                .getAsJsonObject(resource).getAsJsonArray("roles");
        for (String role : roles) {
            granted.add(role);
        }
    }

    /** Replaces the running backend by one on the same port with a changed seed (tokens it issued before are then refused). */
    public static synchronized void restartBackend(Consumer<JsonObject> seedChange) throws IOException {
        int port = backend.port();
        backend.stop();
        backend = new BackendStub(port, seed(seedChange));
        backend.start();
    }

    private static String seed(Consumer<JsonObject> change) throws IOException {
        try (InputStream in = BackendStub.class.getClassLoader().getResourceAsStream("com/melreria/stub/backend/seed.json")) {
            JsonObject seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(seed);
            return seed.toString();
        }
    }

    public static ApplicationState app() {
        return (ApplicationState) RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity, resolved through the PackageManager. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Activity launch() {
        return start(launcherIntent());
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The next screen of this app the activity asked for, or null; requests the system answers
     * itself (e.g. runtime permissions, which have no component) are passed over.
     */
    public static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Waits until the activity asks for another screen of this app; returns that intent or null. */
    public static Intent awaitNextScreen(Activity from, long timeoutMillis) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextScreen(from)) != null, timeoutMillis);
        return found[0];
    }

    /**
     * Waits for a request for the given screen and returns it; requests for other screens made
     * meanwhile (a reminder, the logout's own return to login) are passed over. Fails naming them.
     */
    public static Intent awaitScreen(Activity from, Class<? extends Activity> screen, long timeoutMillis) {
        Intent[] found = new Intent[1];
        List<String> passed = new ArrayList<>();
        boolean asked = waitFor(() -> {
            while ((found[0] = nextScreen(from)) != null) {
                if (found[0].getComponent().getClassName().equals(screen.getName())) {
                    return true;
                }
                passed.add(found[0].getComponent().getClassName());
            }
            return false;
        }, timeoutMillis);
        if (!asked) {
            throw new AssertionError("no " + screen.getSimpleName() + " asked for; passed over " + passed);
        }
        return found[0];
    }

    /** Starts the next screen the given activity asked for, or returns null if it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = nextScreen(from);
        return next == null ? null : start(next);
    }

    /** Follows started activities from the given one until one stays open. */
    public static Activity settle(Activity activity) {
        Activity current = activity;
        while (current.isFinishing()) {
            Activity next = follow(current);
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }

    /** Lets the main looper and background threads run for the given time. */
    public static void pause(long millis) {
        waitFor(() -> false, millis);
    }

    /** First start: the launcher hands over to setup. */
    public static Activity setupScreen() {
        Activity shown = settle(launch());
        if (!(shown instanceof SetupActivity)) {
            throw new IllegalStateException("first start shows " + shown.getClass().getName());
        }
        return shown;
    }

    /** Types tenant id, user name and password into setup's first step and presses Next. */
    public static void enterTenantCredentials(Activity setup, String tenantId, String username, String password) {
        ((EditText) setup.findViewById(R.id.SetupTenantIdET)).setText(tenantId);
        ((EditText) setup.findViewById(R.id.SetupTenantUsernameET)).setText(username);
        ((EditText) setup.findViewById(R.id.SetupTenantPasswordET)).setText(password);
        // The fields are debounced by 300 ms before the view model sees them.
        pause(800);
        setup.findViewById(R.id.SetupNextButton).performClick();
        idle();
    }

    /** Waits for setup's store step to offer stores; returns the spinner. */
    public static Spinner storesOffered(Activity setup) {
        Spinner spinner = setup.findViewById(R.id.SetupSecondStepSpinner);
        boolean offered = waitFor(() -> setup.findViewById(R.id.SetupSecondStep).getVisibility() == View.VISIBLE
                && spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1, 20000);
        if (!offered) {
            throw new IllegalStateException("no stores offered");
        }
        return spinner;
    }

    /** Chooses a store (position 0 is the placeholder), presses Next and runs the queued initial sync. */
    public static void chooseStoreAndSync(Activity setup, int position) throws Exception {
        Spinner spinner = storesOffered(setup);
        spinner.setSelection(position);
        pause(300);
        setup.findViewById(R.id.SetupNextButton).performClick();
        JobScheduler jobs = (JobScheduler) setup.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (!waitFor(() -> jobs.getPendingJob(SyncManager.JOB_ID_FULL_SYNC) != null, 5000)) {
            throw new IllegalStateException("initial sync not queued");
        }
        runWork(SyncService.class, new Intent());
    }

    /** Sets the register up through the setup screen with the stand-in's tenant and first store; returns the login screen. */
    public static Activity completeSetup() throws Exception {
        return completeSetup(setupScreen());
    }

    public static Activity completeSetup(Activity setup) throws Exception {
        enterTenantCredentials(setup, String.valueOf(backend.tenantId()), backend.tenantUsername(), backend.tenantPassword());
        chooseStoreAndSync(setup, 1);
        Intent next = awaitNextScreen(setup, 20000);
        Activity login = next == null ? null : start(next);
        if (!(login instanceof ActivityLogin)) {
            throw new IllegalStateException("setup ended on " + (login == null ? "nothing" : login.getClass().getName()));
        }
        return login;
    }

    /** The seeded cashiers' PINs (seed.json): Anna Adler 1234, Max Mustermann 4321. */
    public static String pinOf(String shownUser) {
        return shownUser.contains("Anna") ? "1234" : "4321";
    }

    /**
     * From the first start to the home screen: setup, PIN login of the profile shown, and the cash
     * period opened with its float (login goes straight home when a period is open already).
     */
    public static Activity loginToHome() throws Exception {
        return loginToHome(completeSetup());
    }

    public static Activity loginToHome(Activity login) {
        TextView user = login.findViewById(R.id.LoginUsersSpinner);
        if (!waitFor(() -> user.getText().length() > 0, 10000)) {
            throw new IllegalStateException("no cashier offered");
        }
        typePin(login, pinOf(user.getText().toString()));
        Intent next = awaitNextScreen(login, 20000);
        Activity shown = next == null ? null : start(next);
        if (shown instanceof com.melreria.melreria.cashperiod.OpenCashPeriodActivity) {
            Activity open = shown;
            open.findViewById(R.id.openCashPeriodButton).performClick();
            next = awaitNextScreen(open, 20000);
            shown = next == null ? null : start(next);
        }
        if (!(shown instanceof com.melreria.melreria.home.ProductsActivity)) {
            throw new IllegalStateException("login ended on " + (shown == null ? "nothing" : shown.getClass().getName()));
        }
        // Product pages load on their own threads and may finish in any order. Home loads the top
        // level's page when it opens and again when its search box sends its first (empty) query,
        // 500 ms later; both are let finish, so neither can replace a category page a test opens.
        pause(800);
        View loading = shown.findViewById(R.id.loadingIndicator);
        waitFor(() -> loading.getVisibility() != View.VISIBLE, 10000);
        return shown;
    }

    /** Taps the bar's menu button, then the drawer's entry with the given caption, as a cashier would. */
    public static void openMenuItem(Activity activity, int caption) {
        androidx.drawerlayout.widget.DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // The drawer slides on the frames that draw it; Robolectric draws none, so they are run
        // here, one per 16 ms of the main looper's clock.
        Runnable slide = () -> {
            for (int frame = 0; frame < 40; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                drawer.computeScroll();
            }
        };
        // a drawer that an entry left open (Customers does) is used as it is
        if (!drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            tap(activity.findViewById(R.id.RennetroMenuBtn));
            slide.run();
        }
        if (!drawer.isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            throw new IllegalStateException("the menu button opened no menu");
        }
        String text = activity.getString(caption);
        View[] row = new View[1];
        if (!waitFor(() -> (row[0] = viewWithText(drawer, text)) != null, 5000)) {
            throw new IllegalStateException("menu offers no " + text);
        }
        tap(row[0]);
        slide.run();
    }

    /**
     * Touches the view's centre as a finger would: a press and a release at that point of its
     * window, so whatever view the window finds there takes the touch. Fails if the view isn't
     * shown or has no area to touch.
     */
    public static void tap(View view) {
        idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(view.getResources().getResourceEntryName(view.getId()) + " can't be tapped: "
                    + (view.isShown() ? view.getWidth() + "x" + view.getHeight() + " px" : "not shown"));
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        idle();
    }

    /** The first text view under the view that shows exactly the text, or null. */
    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * An Epson TM-m30 receipt printer at the address, chosen as the settings screen stores it, and
     * Bluetooth turned on: the app hears it and reloads the printer settings (receipts print only
     * then; Robolectric's adapter starts off).
     */
    public static void chooseEpsonWithBluetoothOn(String address) {
        PrinterConfigRepository.get().setPrinter(PrinterConfig.create(address, PrinterType.EPSON_TM_M30));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
    }

    /** Presses the login keypad's digit buttons. */
    public static void typePin(Activity login, String pin) {
        int[] buttons = {R.id.LoginButton0, R.id.LoginButton1, R.id.LoginButton2, R.id.LoginButton3, R.id.LoginButton4,
                R.id.LoginButton5, R.id.LoginButton6, R.id.LoginButton7, R.id.LoginButton8, R.id.LoginButton9};
        for (char digit : pin.toCharArray()) {
            login.findViewById(buttons[digit - '0']).performClick();
            // ButterKnife takes the next click only after the main looper re-enables clicks.
            idle();
        }
    }

    /** Runs queued work of a JobIntentService the way its job would: the service is created and handles the intent. */
    public static void runWork(Class<? extends JobIntentService> service, Intent work) throws Exception {
        JobIntentService instance = Robolectric.buildService(service, work).create().get();
        Method handle = service.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(instance, work);
        idle();
    }

    /**
     * As {@link #runWork}, on a worker thread as the job's own thread would (SyncToBackendService
     * waits for answers the main looper delivers); the main looper runs until the work is done.
     */
    public static void runWorkOffMainThread(Class<? extends JobIntentService> service, Intent work) throws Exception {
        Thread worker = startWorkOffMainThread(Robolectric.buildService(service, work).create().get(), work);
        if (!waitFor(() -> !worker.isAlive(), 60000)) {
            throw new AssertionError(service.getSimpleName() + " still running");
        }
    }

    /** Starts the created job's work on a worker thread, as the job's own thread would; returns that thread. */
    public static Thread startWorkOffMainThread(JobIntentService instance, Intent work) throws NoSuchMethodException {
        Method handle = instance.getClass().getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                handle.invoke(instance, work);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.setDaemon(true);
        worker.start();
        return worker;
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            } else if (((TextView) view).getHint() != null) {
                texts.add("[" + ((TextView) view).getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the screen's texts and writes target/start/&lt;name&gt;.png of its root view. */
    public static List<String> show(Activity activity, String name) throws IOException {
        return show(activity.getWindow().getDecorView(), name);
    }

    public static List<String> show(Dialog dialog, String name) throws IOException {
        return show(dialog.getWindow().getDecorView(), name);
    }

    public static List<String> show(View root, String name) throws IOException {
        idle();
        List<String> texts = texts(root);
        System.out.println("Screen " + name + ": " + texts);
        int width = root.getWidth();
        int height = root.getHeight();
        if (width <= 0 || height <= 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            width = root.getWidth();
            height = root.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + " written to " + png.getAbsolutePath());
        return texts;
    }

    /** A change made in the back office: posted to the backend stand-in with the tenant's sign-in. */
    public static void backOffice(String path, String json) throws IOException {
        try (okhttp3.Response response = authorizedClient(backend).newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + path)
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json")))
                .build()).execute()) {
            if (!response.isSuccessful()) {
                throw new AssertionError("back office " + path + ": " + response.code());
            }
        }
    }

    /** An OkHttp client that signs in at the stand-in's token endpoint, as the backend answers only requests with a bearer token. */
    public static okhttp3.OkHttpClient authorizedClient(BackendStub backend) throws IOException {
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String authorization;
        try (okhttp3.Response response = http.newCall(new okhttp3.Request.Builder()
                .url(backend.authBaseUrl() + "auth/realms/tenant_" + backend.tenantId() + "/protocol/openid-connect/token")
                .post(new okhttp3.FormBody.Builder()
                        .add("username", backend.tenantUsername())
                        .add("password", backend.tenantPassword())
                        .add("client_id", "frontend")
                        .add("grant_type", "password")
                        .build())
                .build()).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            authorization = json.get("token_type").getAsString() + " " + json.get("access_token").getAsString();
        }
        return http.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", authorization).build()))
                .build();
    }
}
