package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import cn.alrovan.pppayment.InitialAct;

import com.jalnero.erayanelibcommon.MainActivity;
import com.jalnero.erayanelibcommon.extensions.ErayExtension;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.App360Server;
import server.PaymentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the AIR runtime's part under Robolectric. It creates ErayExtension and its
 * context, binds an activity, then reads lines "functionName [json arguments]" from standard
 * input, calls the function and prints what it returned, every status event and every activity
 * the call started. "${SERVER}" in a line stands for the 360 app-server stand-in's address.
 */
public class AneHost {
	public final FREContext context;
	public final Activity activity;
	public final List<String> events = new ArrayList<String>();
	public final List<Intent> started = new ArrayList<Intent>();
	/** Where InitTask loads the payment library from. */
	public static final File PAYMENT_LIBRARY = new File("/data/data/air.com.eray.dhzsd.e360/files/libpaypalm_pp_payment.so");
	private PaymentServer paymentServer;
	private final PrintStream out;
	private final Map<String, FREFunction> functions;
	/**
	 * Taken at construction too, so settle() has a baseline even before the first call.
	 */
	private Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

	public AneHost(PrintStream out) {
		this.out = out;
		ErayExtension extension = new ErayExtension();
		extension.initialize();
		context = extension.createContext("");
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		context.setActivity(activity);
		// Like the runtime, the host asks for the functions once per context and keeps them.
		functions = context.getFunctions();
		context.setStatusEventListener(new FREContext.StatusEventListener() {
			@Override
			public void onStatusEvent(String code, String level) {
				events.add(code + " " + level);
				AneHost.this.out.println("event " + code + " " + level);
			}
		});
	}

	public static void main(String[] args) {
		runAndExit(Start.class);
	}

	/**
	 * Runs a Robolectric class's tests from a main() and exits, since Robolectric leaves a
	 * non-daemon thread behind.
	 */
	static void runAndExit(Class<?> robolectricClass) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(robolectricClass);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		// Exits 0 only when every test passed; System.exit also ends the thread Robolectric leaves
		// running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws Exception {
			App360Server server = new App360Server();
			System.out.println("360 app server: " + server.address());
			new AneHost(System.out).run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")), server.address());
			server.stop();
		}
	}

	/** Calls the function of each input line, or launches InitialAct for a line "InitialAct {extras}". */
	public void run(BufferedReader in, String serverAddress) throws Exception {
		// Reads to end of input; blank and all-space lines are skipped.
		for (String line; (line = in.readLine()) != null;) {
			// The substitution covers the whole line, the function name included.
			line = line.trim().replace("${SERVER}", serverAddress);
			if (!line.isEmpty()) {
				int space = line.indexOf(' ');
				// A line without a space launches with no extras ("{}"); otherwise everything
				// after the first space is the JSON object.
				if (line.startsWith("InitialAct")) {
					launchPayment(space < 0 ? "{}" : line.substring(space + 1));
				} else {
					// Splits at the first space: "name" alone is called with no arguments ("[]"),
					// "name [1,\"a\"]" with that array.
					call(space < 0 ? line : line.substring(0, space), space < 0 ? "[]" : line.substring(space + 1));
				}
			}
		}
		// Created by the first InitialAct line only, and stopped once after input ends.
		if (paymentServer != null) {
			paymentServer.stop();
		}
	}

	/**
	 * Launches InitialAct with the extras of a JSON object (numbers as ints) against the payment
	 * server stand-in, which offers the build's plugin package as version 2, with the stand-in
	 * library in place, and prints the dialog it showed and ends on and the activities it started.
	 */
	public InitialAct launchPayment(String jsonExtras) throws Exception {
		// One payment server per host, reused by every later InitialAct line.
		if (paymentServer == null) {
			paymentServer = new PaymentServer();
			paymentServer.publishPlugin(2, new File("target/pp-plugin.apk"));
			out.println("payment server: " + paymentServer.address());
		}
		out.println("> InitialAct " + jsonExtras);
		Intent intent = new Intent().putExtra("pp_server", paymentServer.address());
		// Every value must be a JSON primitive, since getAsJsonPrimitive throws on arrays and
		// objects. Numbers become ints, so 2.7 is put as 2; booleans go in as the strings "true"
		// or "false".
		for (Map.Entry<String, JsonElement> extra : JsonParser.parseString(jsonExtras).getAsJsonObject().entrySet()) {
			JsonPrimitive value = extra.getValue().getAsJsonPrimitive();
			if (value.isNumber()) {
				intent.putExtra(extra.getKey(), value.getAsInt());
			} else {
				intent.putExtra(extra.getKey(), value.getAsString());
			}
		}
		// Placed just before the activity is built so InitTask finds it, and removed only after
		// settling, so the next launch starts without it.
		placePaymentLibrary();
		// Kept so that a dialog from an earlier launch is not reported as this launch's.
		AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
		// Taken before building, so settle waits only for the threads this launch starts.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		InitialAct payment = Robolectric.buildActivity(InitialAct.class, intent).setup().get();
		settle(before);
		removePaymentLibrary();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != earlier && dialog.isShowing()) {
			out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		// Drains the started activities; each one is printed once.
		for (Intent next; (next = shadowOf(payment).getNextStartedActivity()) != null;) {
			out.println("started " + next.getComponent().getClassName());
		}
		return payment;
	}

	/** Puts a loadable library, a copy of the system's zlib, where InitTask looks for the payment library. */
	public static void placePaymentLibrary() throws IOException {
		// The first multiarch folder (such as x86_64-linux-gnu) under /lib, then /usr/lib, that
		// holds libz.so.1 wins.
		for (String dir : new String[] { "/lib", "/usr/lib" }) {
			for (Path arch : Files.newDirectoryStream(Paths.get(dir), "*-linux-gnu*")) {
				if (Files.exists(arch.resolve("libz.so.1"))) {
					// This creates the whole /data/data/... path on the host's own file system.
					PAYMENT_LIBRARY.getParentFile().mkdirs();
					Files.copy(arch.resolve("libz.so.1"), PAYMENT_LIBRARY.toPath(), StandardCopyOption.REPLACE_EXISTING);
					return;
				}
			}
		}
		throw new IOException("no libz.so.1 to stand in for the payment library");
	}

	/** Removes the stand-in library and the folders up to /data that are left empty. */
	public static void removePaymentLibrary() {
		PAYMENT_LIBRARY.delete();
		// Walks upward, deleting each folder. File.delete fails on a folder that isn't empty,
		// which ends the loop, so folders holding other files stay. "/" never matches "/data", so
		// it is never tried.
		for (File dir = PAYMENT_LIBRARY.getParentFile(); dir != null && dir.getPath().startsWith("/data") && dir.delete();) {
			dir = dir.getParentFile();
		}
	}

	/** Calls a registered function with a JSON array of arguments and lets its work run. */
	public FREObject call(String name, String jsonArgs) throws Exception {
		// An unknown name prints a line and returns null without running anything.
		FREFunction function = functions.get(name);
		if (function == null) {
			out.println("no function " + name);
			return null;
		}
		out.println("> " + name + " " + jsonArgs);
		JsonArray json = JsonParser.parseString(jsonArgs).getAsJsonArray();
		FREObject[] args = new FREObject[json.size()];
		for (int i = 0; i < args.length; i++) {
			args[i] = toFREObject(json.get(i));
		}
		// Taken right before the call, so settle() waits for the threads this function starts.
		threadsBefore = Thread.getAllStackTraces().keySet();
		FREObject result = function.call(context, args);
		out.println("returned " + result);
		settle();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			started.add(intent);
			// An intent without a component is printed by its action.
			out.println("started " + (intent.getComponent() != null ? intent.getComponent().getClassName()
					: intent.getAction()) + " " + intent.getExtras());
		}
		return result;
	}

	/**
	 * Runs the main looper until it is idle and the threads the last call started (in the caller's
	 * group, idle pool threads aside) have ended. It counts sleeps, because Robolectric's clock
	 * stands still in the sandbox.
	 */
	public void settle() throws InterruptedException {
		settle(threadsBefore);
	}

	/** The same for the threads started since the set of threads "before" was taken. */
	public static void settle(Set<Thread> before) throws InterruptedException {
		// Ends after 10 quiet rounds in a row (about 100 ms), or after 1000 rounds whatever is
		// still running. Any busy round sets the count back to 0.
		for (int quiet = 0, rounds = 0; quiet < 10 && rounds < 1000; rounds++) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			quiet = looper.isIdle() && !workerAlive(before) ? quiet + 1 : 0;
			// Runs what is posted to the main looper. The sleep gives worker threads real time,
			// since the sandbox clock doesn't move.
			looper.idle();
			Thread.sleep(10);
		}
	}

	private static boolean workerAlive(Set<Thread> threadsBefore) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// Threads in other groups, and threads that existed before, are ignored.
			if (thread.getKey().getThreadGroup() == Thread.currentThread().getThreadGroup()
					&& !threadsBefore.contains(thread.getKey()) && !idlePoolThread(thread.getValue())) {
				return true;
			}
		}
		return false;
	}

	/** A pool thread waiting for work, such as SharedPreferences' writer, is not busy. */
	private static boolean idlePoolThread(StackTraceElement[] stack) {
		for (StackTraceElement frame : stack) {
			// ThreadPoolExecutor.getTask is where a pool worker blocks while waiting for its next
			// task.
			if (frame.getMethodName().equals("getTask") && frame.getClassName().endsWith("ThreadPoolExecutor")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Arrays become FREArray, objects become an "Object" with properties, booleans stay booleans,
	 * and numbers become ints (1.5 becomes 1). Every other primitive goes as a string. JSON null
	 * is not handled, since getAsJsonPrimitive throws on it.
	 */
	public static FREObject toFREObject(JsonElement json) throws Exception {
		if (json.isJsonArray()) {
			JsonArray array = json.getAsJsonArray();
			FREArray result = FREArray.newArray(array.size());
			for (int i = 0; i < array.size(); i++) {
				result.setObjectAt(i, toFREObject(array.get(i)));
			}
			return result;
		}
		if (json.isJsonObject()) {
			FREObject result = FREObject.newObject("Object", null);
			for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
				result.setProperty(entry.getKey(), toFREObject(entry.getValue()));
			}
			return result;
		}
		JsonPrimitive primitive = json.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return FREObject.newObject(primitive.getAsBoolean());
		}
		if (primitive.isNumber()) {
			return FREObject.newObject(primitive.getAsInt());
		}
		return FREObject.newObject(primitive.getAsString());
	}
}
