/*
 * Creates the display and the GameCanvas2 screen in the constructor, and keeps a static instance
 * so that quit can end the MIDlet from anywhere.
 */
package com.gardelin.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas2;

public class GardeLinMidlet extends MIDlet {

	private static GardeLinMidlet instance;
	
	private Display display;

	private GameCanvas2 gameCanvas;

	public GardeLinMidlet() {
		display = Display.getDisplay(this);		
		gameCanvas = new GameCanvas2(display);
		display.setCurrent(gameCanvas);
		instance = this;
	}

	public static GardeLinMidlet getInstance() {
		return instance;
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}
	
	/**
	 * The static instance is cleared last, so getInstance returns null afterwards.
	 */
	public static void quit() {		
		GardeLinMidlet.instance.notifyDestroyed();
		GardeLinMidlet.instance.destroyApp(true);				
		GardeLinMidlet.instance = null;	
	}

	protected void destroyApp(boolean unconditional) {
	}

}
