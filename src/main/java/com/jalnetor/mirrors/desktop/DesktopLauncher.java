/*
 * Starts the game on the desktop through LWJGL3 in a 1280 by 640 window titled Mirrors; Play.run
 * opens its test window with the same settings.
 */
package com.jalnetor.mirrors.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalnetor.mirrors.mirrors;

public class DesktopLauncher {
	public static void main(String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mirrors");
		config.setWindowedMode(1280,640);
		new Lwjgl3Application(new mirrors(),config);
	}
}
