package unnamed;

// SKELETON
public class Session extends Value
{
	public void open() {}
	public void close() {}
	public void start() {}
	public void stop() {}
	public void reset() {}
	public void flush() {}
	public void pause() {}
	public void resume() {}
	public void update() {}
}
