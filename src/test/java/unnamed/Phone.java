package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;
import org.microemu.app.util.MIDletResourceLoader;

// Test helper: starts AEEMidlet in MicroEmulator (Headless) in this JVM, as the README does, and reaches
// the MIDlet's own copies of the classes (the emulator's class loader), one MIDlet a test JVM
final class Phone
{
	// Starts the MIDlet with the given game as /x.bin (null: the shipped one) and extra emulator arguments
	static void start(byte[] game, String... extra) throws Exception
	{
		// The test game's directory goes before target/classes, so its x.bin is found ahead of the
		// shipped one.
		String appPath = "target/classes";
		if (game != null) {
			File dir = new File("target/phone-game");
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "x.bin"));
			out.write(game);
			out.close();
			appPath = dir.getPath() + File.pathSeparator + appPath;
		}
		// Record stores kept in memory and a 208 x 208 device to match the game's screen.
		String[] fixed = {"--rms", "memory", "--appclasspath", appPath, "--resizableDevice", "208", "208",
			"com.garsazo.dotama.bootstrap.AEEMidlet"};
		final String[] args = new String[fixed.length + extra.length];
		System.arraycopy(fixed, 0, args, 0, fixed.length);
		System.arraycopy(extra, 0, args, fixed.length, extra.length);
		Thread t = new Thread() {
			public void run()
			{
				Headless.main(args);
			}
		};
		// A daemon thread, so the emulator cannot keep the test JVM alive.
		t.setDaemon(true);
		t.start();
		// Up to 10 s for the MIDlet to create its view.
		long end = System.currentTimeMillis() + 10000;
		while (view() == null) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the MIDlet did not start");
			}
			Thread.sleep(20);
		}
	}

	// The MIDlet's copy of a class of this project
	static Class<?> type(String name) throws Exception
	{
		ClassLoader loader = MIDletResourceLoader.classLoader;
		// The emulator's loader holds separate copies of these classes, so the MIDlet's static
		// fields are reached only through it. It is null before the MIDlet loads.
		return loader == null ? null : Class.forName("unnamed." + name, true, loader);
	}

	static Object get(String className, String field) throws Exception
	{
		Field f = type(className).getDeclaredField(field);
		// setAccessible lets private static fields be read.
		f.setAccessible(true);
		return f.get(null);
	}

	static void set(String className, String field, Object value) throws Exception
	{
		Field f = type(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	// Waits until the static field has the value; false when it has not within ms
	static boolean waitFor(String className, String field, Object value, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// Compared with equals, so the value must be boxed as the field's type: Boolean for a
		// boolean, Integer for an int.
		while (!value.equals(get(className, field))) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	// The GameView while the MIDlet runs, else null
	static Object view() throws Exception
	{
		return MIDletResourceLoader.classLoader == null ? null : get("Launcher", "view");
	}

	// Presses a key on the view, as the host does
	static void key(int code) throws Exception
	{
		Method m = type("GameView").getMethod("keyPressed", int.class);
		m.invoke(view(), code);
	}

	// The view's pixels (0xRRGGBB) as drawFrame left them
	static int[] screen() throws Exception
	{
		// GameCanvas keeps the drawn frame in this private field.
		Field f = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
		f.setAccessible(true);
		javax.microedition.lcdui.Image image = (javax.microedition.lcdui.Image) f.get(view());
		int[] rgb = new int[208 * 208];
		image.getRGB(rgb, 0, 208, 0, 0, 208, 208);
		for (int i = 0; i < rgb.length; i++) {
			// Drops alpha so pixels compare as 0xRRGGBB.
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}
}
