package unnamed;

// SKELETON
public final class Engine
{
	public static void paint() {}
	public static void pause() {}
	public static void resume() {}
	public static void handleKey(int keyCode) {}
	public static void stop() {}
}
