package unnamed;

// The game's view of the 208 x 208 screen: mode, state flags, the Frame it shows and the view's keys
public class Canvas extends Value
{
	// The Frame of Display.image taken when the canvas starts
	public Frame current;
	int mode;
	// bit 0 shown, bit 1 running, bit 2 paused; setFlag sets any bit
	private int flags;

	public Canvas()
	{
		Canvas[] all = new Canvas[Display.canvases.length + 1];
		System.arraycopy(Display.canvases, 0, all, 0, Display.canvases.length);
		all[Display.canvases.length] = this;
		Display.canvases = all;
	}

	// The boolean is whether it is shown
	public Canvas(int mode, boolean flag)
	{
		this();
		this.mode = mode;
		setFlag(0, flag);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void start()
	{
		flags = flags & ~4 | 2;
		current = new Frame(Display.image);
	}

	public void setFlag(int flag, boolean on)
	{
		flags = on ? flags | 1 << flag : flags & ~(1 << flag);
	}

	public void stop()
	{
		setFlag(1, false);
	}

	public int getWidth()
	{
		return Display.screen.getWidth();
	}

	public boolean isShown()
	{
		return (flags & 1) != 0;
	}

	// Shows the screen now
	public void repaint()
	{
		Display.flush();
	}

	public int getHeight()
	{
		return Display.screen.getHeight();
	}

	public void pause()
	{
		setFlag(2, true);
	}

	public boolean isActive()
	{
		return (flags & 6) == 2;
	}

	// The view's GameCanvas key states while active, else none
	public int getKeyState()
	{
		return isActive() ? Launcher.view.getKeyStates() : 0;
	}

	public void resume()
	{
		setFlag(2, false);
	}
}
