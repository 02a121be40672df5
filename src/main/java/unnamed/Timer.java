package unnamed;

// SKELETON
public final class Timer
{
	public static void start(int a, int b) {}
	public static void reset() {}
	public static void schedule(int a) {}
	public static void pause() {}
	public static void resume() {}
}
