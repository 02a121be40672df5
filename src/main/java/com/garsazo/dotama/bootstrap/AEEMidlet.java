/*
 * MIDlet entry point: construction registers with Launcher, publishes the static instance and
 * initializes GameView, while destroyApp reverses this. startApp and pauseApp are empty.
 */
package com.garsazo.dotama.bootstrap;

import javax.microedition.midlet.MIDlet;

import unnamed.GameView;
import unnamed.Launcher;

public class AEEMidlet extends MIDlet
{
	// Static
	public static AEEMidlet instance;
	
	public static String version = "2.0.1000b";
		
	// Constructor
	public AEEMidlet()
	{
		Launcher.register(this);
		
		instance = this;
		
		// Initialize the game
		GameView.init();
	}

	public void startApp()
	{
	}

	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		// Release resources
		GameView.shutdown();
		
		// Dereference and collect
		instance = null;
		System.gc();
		// Tells the application manager that the MIDlet has now entered the destroyed state.
		notifyDestroyed();
	}
}
