/*
 * Runs the full-screen game canvas: init builds the single instance, whose constructor shows it,
 * loads assets and starts a thread that reads module chunks from /x.bin into a VmState, creates
 * the Engine and runs the entry method. While loading, drawFrame paints a logo with an animated
 * dot bar; afterwards it delegates to Engine.paint and overlays optional FPS and memory readouts.
 * Key events pass a timed key-sequence check before reaching the engine, and shutdown drops the
 * static references.
 */
package unnamed;

import com.garsazo.dotama.bootstrap.AEEMidlet;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas implements Runnable
{	
	// Static
	private static int lastKeyTime = 0;
	/**
	 * Count of consecutive cheatCode keys matched so far; reset on a mismatch, after a pause over
	 * 300 ms, or when the sequence completes.
	 */
	private static int cheatPos = 0;
	/**
	 * MIDP number keys report the character code of their digit, so these compare directly with
	 * keyCode.
	 */
	private static final int[] cheatCode = new int[] {
		'8', '3', '7', '7', '4', '6', '6'
	};
	public static VmState vm;
	private static Engine game;
    // ---- features for debugging
    private static boolean showFps;
    private static long fpsWindowStart = 0;
    private static long frameTime = 0;
    private static int frameCount = 0;
    private static int fps = -1;
    public static boolean failed;
    private static boolean showMem;
    private static long lastDrawTime;
    public static boolean logoShowing;
    private static int logoFrame;
    private static Image logoImage;
    private static int logoY;
    private static boolean cheatTriggered = false;
	private static GameView instance;
	private static boolean exitRequested;
	/**
	 * False while drawFrame is painting; keyPressed waits on it before drawing from the key
	 * thread.
	 */
	private static boolean frameDone;
    
	public static void sleep(int time)
	{
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {}
	}
	
	// Static initializer
	public static void init()
	{
		frameDone = true;
		
		// Create the view instance
		instance = new GameView();

		failed = false;
		exitRequested = false;
		
		// Debugging features
		String tmp = AEEMidlet.instance.getAppProperty("SHOW-FPS");
		// Only the value on, in any letter case, enables the readout; a missing property leaves it
		// off.
		showFps = tmp != null && tmp.toLowerCase().compareTo("on") == 0;

		tmp = AEEMidlet.instance.getAppProperty("SHOW-MEM");
		showMem = tmp != null && tmp.toLowerCase().compareTo("on") == 0;
	}
	
	// Constructor
	private GameView()
	{
		// Passing false keeps key events flowing to keyPressed.
		super(false);

		Launcher.register(this);
		
		// keyPressed ignores keys for the engine until other code sets this flag.
		Storage.keysEnabled = false;
		
		// Set focus to canvas
		Display.getDisplay(AEEMidlet.instance).setCurrent(this);
		
		// Set as full screen
		setFullScreenMode(true);

		// Render once with nothing
		sleep(100);
        logoShowing = true;
        logoFrame = 1;
        
		Assets.load();

		// Slot 3 of the asset table holds the logo's top y; if it is null logoY stays 0.
		Short logo = (Short)Assets.data[3];
		if (logo != null) {
			logoY = logo.shortValue();
		}
		
		// Start the loading thread
		(new Thread(this)).start();
	}
	
    public static void drawFrame()
    {
        frameDone = false;
        
		Graphics g = instance.getGraphics();
        
        if (logoShowing) {
            logoFrame++;
            g.setColor(0xffffff); // white color
            g.fillRect(0, 0, 208, 208);
        	drawLogo(g, 104, logoY);
        	
            // render a simple loading running dot animation
            int f = logoFrame % 9;
            if (f > 4) {
                f = 8 - f;
            }
            g.setColor(0xc0c0c0); // gray color
            for (int i = 0; i < 5; i++) {
                // The current dot is 6 px, its neighbours 4 px, the rest 2 px; centres sit at x 76
                // to 132 in 14 px steps, around the 104 midline.
                final int size = i == f ? 6 : (i == f - 1 || i == f + 1) ? 4 : 2;
                g.fillRect(80 - 4 + i * 14  - size / 2, 192 + 2 - size / 2, size, size);
            }
            
            frameDone = true;
            instance.flushGraphics();
            
            return;
        }
        
        ViewPainter.graphics = g;
        
        // This frame paints only the version box and skips Engine.paint, so the rest of the screen
        // keeps the previous frame.
        if (cheatTriggered) {
        	cheatTriggered = false;

        	int w = 2 + ViewPainter.stringWidth(AEEMidlet.version);
        	int h = ViewPainter.fontHeight;
        	ViewPainter.setClip(0, 0, w, h);
        	ViewPainter.fillRect(0, 0, w, h, 0xaaaaaa);
        	g.setColor(0xdd0000);
        	ViewPainter.drawString(AEEMidlet.version, 1, 1, Graphics.TOP | Graphics.LEFT);
        	
    		frameDone = true;
    		instance.flushGraphics();
        	return;
        }
        
        Engine.paint();
        
        if (Storage.logoVisible) {
    		ViewPainter.setClip(0, 0, 208, 208);
        	drawLogo(g, 104, logoY);
        } else {
        	// Dropping the cached image lets drawLogo reload it if the logo is shown again.
        	logoImage = null;
        }
        
        if (showFps || showMem) {
        	ViewPainter.setClip(0, 0, 208, ViewPainter.fontHeight);
        	ViewPainter.fillRect(0, 0, 208, ViewPainter.fontHeight, 0xdddddd); // light gray
        	g.setColor(0x000000); // black
        }
        
        // Calculated FPS
        if (showFps) {
            frameTime = System.currentTimeMillis();
            frameCount++;
            if (fpsWindowStart == 0) {
                fpsWindowStart = frameTime;
            }
            // fps holds the frame count of the last window longer than one second; it stays -1,
            // and nothing is drawn, until the first window closes.
            if ((frameTime - fpsWindowStart) > 1000) {
                fps = frameCount;
                frameCount = 0;
                fpsWindowStart = frameTime;
            }
            if (fps != -1) {
            	ViewPainter.drawString(
                    "FPS: " + fps, 207, 0, Graphics.TOP | Graphics.RIGHT);
            }
        }
        
        // Memory
        if (showMem) {
        	java.lang.Runtime javaRuntime = java.lang.Runtime.getRuntime();
            long totalMemory = javaRuntime.totalMemory() / 1000;
            // Both values are in thousands of bytes: total 2,000,000 and free 500,000 print
            // 1500/2000.
            long usedMemory = totalMemory - javaRuntime.freeMemory() / 1000;
            String mem = "" + usedMemory + "/" + totalMemory;
            ViewPainter.drawString(mem, 1, 0, Graphics.TOP | Graphics.LEFT);
        }
        frameDone = true;
        instance.flushGraphics();
    }
    
    private static void drawLogo(Graphics g, int x, int y) {
    	try {
	        // Loaded once and cached; any failure, such as a missing resource, just skips the
	        // logo.
	        if (logoImage == null) {
	        	logoImage = Image.createImage("/logo.png");
	        }
			g.drawImage(logoImage, x, y, Graphics.TOP | Graphics.HCENTER);
		} catch (Exception e) {
		}
    }
    
    public static void drawThrottled()
    {
        // draw only each 200 ms
        final long time = System.currentTimeMillis();
        // Draws at most once per 200 ms, so the loading steps can call it freely.
        if (time - lastDrawTime > 200) {
            lastDrawTime = time;
            drawFrame();
        }
    }

	// Reads until length bytes or the end of the stream, as a read may return fewer bytes than asked
	private static int readFully(InputStream in, byte[] buffer, int length) throws IOException
	{
		int read = 0;
		for (int n = 0; read < length && (n = in.read(buffer, read, length - read)) > 0; read += n) {}
		return read;
	}

	public final void run()
	{
		// The constructor starts this thread before init stores the new instance, and drawFrame
		// needs instance, so wait for the assignment.
		while (instance == null) {
		    Thread.yield();
        }
		
		try {
	        drawThrottled();
			
			// Create the virtual machine and load the modules
			vm = new VmState();
			
			// Each chunk: marker 101, module index, 16-bit length, then the data
			InputStream in = "".getClass().getResourceAsStream("/x.bin");
			byte[] header = new byte[4];
			// Stops at a short header or a first byte other than 101; header 101, 5, 1, 2 gives
			// module 5 of 258 bytes.
			while (readFully(in, header, 4) == 4 && header[0] == 101) {
				int index = header[1] & 0xff;
				int length = (header[2] & 0xff) << 8 | header[3] & 0xff;
				// The first chunk has the highest index
				if (vm.modules == null) {
					vm.modules = new byte[index + 1][];
					vm.mainModule = index;
				}
				byte[] data = new byte[length];
				for (int read = 0; read < length; read += in.read(data, read, length - read)) {}
				vm.modules[index] = data;
			}
			in.close();

	        drawThrottled();
			
			// Create the engine
			game = new Engine();
			
			// Load initial game module
			vm.execute(vm.mainModule, -1);
	        drawThrottled();
			
			// Call the entry method with its arguments
			ResourceIndex resource = vm.classes[vm.classIndex].methods[vm.methodIndex];
			int[] locals = new int[resource.slots.length];
			
			for (int i = 0; i < resource.argSlots.length; i++) {
				// Each argument slot takes the constant indexed by the next byte of code after pc.
				locals[resource.argSlots[i]] = vm.constants[0xff & vm.code[++vm.pc]];
			}
			vm.pc = -1;
			vm.invoke(locals, resource);
			vm.execute(vm.entry, vm.pc);
		}
		catch (Throwable tr)
		{
		    failed = true;

            // Show error
			tr.printStackTrace();
			vm.reportError();
		}
		
		// shutdown sets exitRequested; only when it has not does this thread end the MIDlet
		// itself, including after an error.
		if (!exitRequested) {
			// Exit the program
			AEEMidlet.instance.destroyApp(true);
		}
	}

	public final void hideNotify()
	{
		// Before the engine exists there is nothing to pause or resume.
		if (game != null) {
			Engine.pause();
		}
	}

	public final void showNotify()
	{
		if (game != null) {
			Engine.resume();
		}
	}

    // Overriden methods
    public final void keyPressed(int keyCode)
    {
        int now = (int)System.currentTimeMillis();
        // A gap over 300 ms since the last key restarts the sequence, so the digits must be typed
        // quickly.
        if (now - lastKeyTime > 300) {
        	// reset cheat
       		cheatPos = 0;
        }
        lastKeyTime = now;
        
		if (keyCode != cheatCode[cheatPos])
		{
			cheatPos = 0;
		}
		else
		{
			cheatPos++;
			
			if (cheatPos == cheatCode.length)
			{
				// Reset
				cheatPos = 0;
				
				// Show the version on the next frame
                cheatTriggered = true;
				
				// Wait for frame to finish
				while (!frameDone) {
				    Thread.yield();
                }
				
				// Draw a frame to show the info
                drawFrame();
			}
		}

		if (Storage.keysEnabled)
		{
			// Send key pressed
			Engine.handleKey(keyCode);
		}
    }
    
	public final void keyRepeated(int keyCode)
	{
		// Repeats count as presses, both for the sequence and for the engine.
		keyPressed(keyCode);
	}
	
	public static void shutdown()
	{
		// Set first so the run thread, when it ends, does not call destroyApp.
		exitRequested = true;
		
		if (game != null) {
			// Shutdown the engine
			Engine.stop();
			game = null;
		}
		
		Session.current = null;
		// Release the interpreter
		Interpreter.state = null;
        
	    vm = null;
	    Assets.data = null;
	    instance = null;
	}
}
