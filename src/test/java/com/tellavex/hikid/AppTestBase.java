package com.tellavex.hikid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.net.LoginLogic;
import com.tellavex.hikid.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Runs the app under Robolectric against the stand-in server, which the server setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	/** Messages the app's logics send to this handler. */
	protected final List<Message> replies = new ArrayList<>();
	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			replies.add(Message.obtain(msg));
		}
	};

	/** What the test printed; the stand-in server prints each SMS it sends there. */
	protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;

	@After
	public void stopReadingPrinted() {
		System.setOut(stdout);
	}

	/** The last code the stand-in server texted to the number, waiting for it, as the phone gets it. */
	protected String sms(String no) throws InterruptedException {
		Pattern p = Pattern.compile("SMS to " + no + ": (\\d+)");
		String[] code = new String[1];
		waitFor(() -> {
			Matcher m = p.matcher(printed.toString());
			while (m.find()) code[0] = m.group(1);
			return code[0] != null;
		});
		return code[0];
	}

	@Before
	public void startServerAndApp() throws Exception {
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				printed.write(b);
				stdout.write(b);
			}
		}, true));
		// a new server for each test: what one test changes, the next does not see
		if (server != null) {
			server.stop();
		}
		server = StubServer.start(0, "stubs/server/seed.json");
		System.setProperty("hikid.server", server.url());
		// Robolectric's clock starts near 1970; a device's shows the real time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Robolectric makes a new Application for each test; the app's process-wide singletons
		// would still hold the last test's state, as a restarted process would not.
		forgetProcess();
		UserManager.init(RuntimeEnvironment.getApplication());
	}

	private static void forgetProcess() throws Exception {
		Field instance = UserManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		HiApplication.setCookieStore(null);
	}

	/** The app's process starts again: nothing in memory, only what it saved. */
	protected static void restartApp() throws Exception {
		forgetProcess();
		((HiApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	/** Logs in through LoginLogic, as the login screens do. */
	protected void login(String mobile) throws Exception {
		LoginLogic.newInstance().setHandler(handler).login(mobile, "123456");
		reply();
	}

	/** The activity the given one starts next, waiting for it. */
	protected static Intent started(Activity activity) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper, its clock going on as time passes, until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** The device's media scanner, which the host lacks; the camera intents ask it about their file:// output (target SDK below 30). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}

		// nothing else is asked of it
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A device with a camera: storage mounted and the media scanner there. */
	protected static void cameraReady() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	/** The next reply a logic sends to {@link #handler}. */
	protected Message reply() throws InterruptedException {
		waitFor(() -> !replies.isEmpty());
		return replies.remove(0);
	}
}
