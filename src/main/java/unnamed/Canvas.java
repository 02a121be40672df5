package unnamed;

// SKELETON
public class Canvas extends Value
{
	public Value current;
	public Canvas() {}
	public Canvas(int mode, boolean flag) {}
	public void setMode(int mode) {}
	public void start() {}
	public void setFlag(int flag, boolean on) {}
	public void stop() {}
	public int getWidth() { return 0; }
	public boolean isShown() { return false; }
	public void repaint() {}
	public int getHeight() { return 0; }
	public void pause() {}
	public boolean isActive() { return false; }
	public int getKeyState() { return 0; }
	public void resume() {}
}
