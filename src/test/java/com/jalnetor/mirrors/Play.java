/*
 * Wraps the game as the LWJGL3 application. Create, resize, render and dispose go on to the
 * wrapped mirrors. Before each game render, the next script frame is loaded into a fake Input
 * built as a dynamic proxy. The builder methods only add to steps, so the script must be complete
 * before run, which blocks until the app exits.
 */
package com.jalnetor.mirrors;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

// Test harness: runs the real game under LWJGL3 as the launcher does, and feeds it
// a script of frames, each the touches held (x,y per pointer, window pixels, y down)
// or a step run between frames; the app exits when the script ends.
class Play extends ApplicationAdapter {
	mirrors g = new mirrors();
	List<Object> steps = new ArrayList<Object>();
	int k = 0; float[] now = {}; float[] last = {}; float[] pos = new float[4];

	Input input = (Input)Proxy.newProxyInstance(Input.class.getClassLoader(),new Class[]{Input.class},(o,m,a) -> {
		// An int argument picks the pointer, and calls with no argument use pointer 0.
		int i = a != null && a.length == 1 ? (Integer)a[0] : 0;
		// True only when this frame holds more pointers than the last, so a drag counts once, at
		// its first frame.
		if (m.getName().equals("justTouched")) {return now.length > last.length;}
		if (m.getName().equals("isTouched")) {return 2*i < now.length;}
		// pos keeps the last coordinates after a release, so reads after lifting still see the
		// last touch.
		if (m.getName().equals("getX")) {return (int)pos[2*i];}
		if (m.getName().equals("getY")) {return (int)pos[2*i+1];}
		Class<?> r = m.getReturnType();
		// Every other Input method gives its type's zero, false or null.
		return r == boolean.class ? (Object)false : r == int.class ? (Object)0 : r == float.class ? (Object)0f : r == long.class ? (Object)0L : null;
	});

	Play touch(float... p) {steps.add(p); return this;}
	Play wait(int n) {for (int i=0; i<n; i++) {touch();} return this;}
	/**
	 * One held frame, then two empty ones, so the release is seen.
	 */
	Play tap(float x, float y) {return touch(x,y).wait(2);}
	Play drag(float x1, float y1, float x2, float y2) {
		// Eleven frames, each a tenth further along, run from (x1,y1) to (x2,y2) inclusive.
		for (int i=0; i<=10; i++) {touch(x1+(x2-x1)*i/10,y1+(y2-y1)*i/10);}
		return wait(2);
	}
	Play then(Runnable r) {steps.add(r); return this;}

	Play run() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mirrors");
		config.setWindowedMode(1280,640);
		new Lwjgl3Application(this,config);
		return this;
	}

	@Override public void create() {g.create();}
	@Override public void resize(int w, int h) {g.resize(w,h);}
	@Override public void render() {
		// Runs the then steps queued before this frame, so they see the state left by the previous
		// render.
		while (k < steps.size() && steps.get(k) instanceof Runnable) {((Runnable)steps.get(k++)).run();}
		// When the script runs out, the app exits without rendering.
		if (k == steps.size()) {Gdx.app.exit(); return;}
		last = now; now = (float[])steps.get(k++);
		// Only two pointers fit in pos; extra coordinates are dropped.
		for (int i=0; i<now.length && i<pos.length; i++) {pos[i] = now[i];}
		Gdx.input = input;
		g.render();
	}
	@Override public void dispose() {g.dispose();}
}
