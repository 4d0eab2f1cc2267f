/*
 * Checks the game end to end. Each test builds a Play script of taps, drags and pinches in window
 * pixels and runs it. It then asserts on fields of the mirrors instance, read either during the
 * script by then steps or after the app exits. X, Y, cross and off turn world positions into touch
 * points and work out expected image positions and ray misses. A tap at (78,41) steps the mode
 * from plane to concave, convex, real and back to plane, so in(n) gives a script already n modes
 * along.
 */
package com.jalnetor.mirrors;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

// Each test runs the game in a real window (Xvfb) with scripted touches at the
// places a user would touch, then reads its state. At the start view,
// window = world + (640,320), y down; controls sit where create() puts them.
public class MirrorsTest {
	static float X(float x) {return x+640;}
	static float Y(float y) {return 320-y;}
	static final float F = 200; // curved mirror's f: curvature 40 times scale 5
	static final float FOC = 1/(4*(float)Math.sqrt(4*0.0000002f*0.75f)); // real mirror's focal length

	static Play in(int mode) {
		Play p = new Play().wait(2);
		// Two idle frames come before the taps so create and the first render have run when the
		// mode button is pressed.
		for (int i=0; i<mode; i++) {p.tap(78,41);}
		return p;
	}
	// image x where the ray parallel to the axis, meeting the parabola at xM and going (back) through
	// the focus fx, crosses the ray reflected symmetrically at the vertex V (object at ox, height h)
	static float cross(float V, float fx, float xM, float ox, float h) {
		// Both rays pass through the axis, on the lines y = m0(x - fx) and y = m3(x - V); setting
		// them equal gives the next line.
		float m0 = h/(xM-fx); float m3 = h/(V-ox);
		return (m0*fx-m3*V)/(m0-m3);
	}
	// distance of (x,y) from the line through (x1,y1) and (x2,y2)
	static float off(float x, float y, float x1, float y1, float x2, float y2) {
		// The cross product's magnitude is twice the triangle's area, and dividing by the base
		// length leaves the height.
		return Math.abs((x2-x1)*(y1-y)-(x1-x)*(y2-y1))/(float)Math.hypot(x2-x1,y2-y1);
	}

	@Test public void startsInPlaneMode() {
		int[] size = new int[2];
		mirrors g = new Play().wait(3).then(() -> {size[0] = Gdx.graphics.getWidth(); size[1] = Gdx.graphics.getHeight();}).run().g;
		assertEquals(1280,size[0]); assertEquals(640,size[1]);
		assertEquals("plane",g.SBT.names[g.SBT.pos]);
	}

	@Test public void modeSwitchStepsAndClearsCoin() {
		List<String> seen = new ArrayList<String>();
		Play p = in(0);
		Runnable note = () -> seen.add(p.g.SBT.names[p.g.SBT.pos]+" "+p.g.mir.type+" "+p.g.BCoin.b);
		p.tap(78,41).then(note).tap(27,572).then(note).tap(78,41).then(note).tap(78,41).then(note).tap(78,41).then(note).run();
		// The coin flag is cleared by the next mode step, and mir.type keeps its convex value
		// through real and plane mode.
		assertEquals("[concave concave false, concave concave true, convex convex false, real convex false, plane convex false]",seen.toString());
	}

	@Test public void planeImageMirrorsObjectAfterDrags() {
		mirrors g = new Play().wait(2).drag(X(0),Y(250),X(150),Y(250)).drag(X(-320),Y(0),X(-200),Y(60)).wait(2).run().g;
		assertEquals(150,g.plane.x,1); assertEquals(-200,g.planeOb.xMid,1); assertEquals(60,g.planeOb.yMid,1);
		// A plane mirror at x = plane.x maps each object point x to 2*plane.x - x and keeps its
		// height.
		assertEquals(2*g.plane.x-g.planeOb.x[0],g.RS1.PX,2); assertEquals(g.planeOb.y[0],g.RS1.PY,2);
		assertEquals(2*g.plane.x-g.planeOb.x[1],g.RS2.PX,2); assertEquals(g.planeOb.y[1],g.RS2.PY,2);
	}

	@Test public void concaveImageFollowsObjectAndCurvature() {
		float[] real = new float[3]; float[] virt = new float[4]; float[] focus = new float[1];
		Play p = in(1).wait(2);
		p.then(() -> {real[0] = p.g.I.x; real[1] = p.g.I.h; real[2] = p.g.I.type.equals("real") ? 1 : 0;})
			.drag(X(-300),Y(100),X(500),Y(100))
			.then(() -> {virt[0] = p.g.O.x; virt[1] = p.g.I.x; virt[2] = p.g.I.h; virt[3] = p.g.I.type.equals("virtual") ? 1 : 0;})
			.drag(X(300),Y(100),X(320-F+6),Y(100))
			.then(() -> {focus[0] = p.g.O.x;})
			.drag(57,164,100,164).run();
		// object beyond C: image real and inverted, between C and F
		float h = 100; float V = 320; float x = cross(V,V-F,V-h*h/(4*F),-300,h);
		// The image height comes from the vertex ray: 100*(33.3-320)/620 ≈ -46, negative because
		// the image is inverted.
		assertEquals(x,real[0],1); assertEquals(h*(x-V)/(V+300),real[1],1);
		assertTrue(real[0] > V-2*F && real[0] < V-F && real[1] < 0 && real[2] == 1);
		// dragged towards the mirror it stops 20 short: image virtual, upright, larger, behind the mirror
		assertEquals(V-20,virt[0],0.01);
		assertTrue(virt[1] > V && virt[2] > h && virt[3] == 1);
		// The drag ends 6 past F, yet the object sits exactly on F.
		assertEquals(V-F,focus[0],0.01);
		// curvature slider: f = curvature times scale, F and C follow it
		mirrors g = p.g; float f = g.fSlider.val*5;
		// The slider starts at 40 (F = 200), so a rise above 60 shows the drag moved it.
		assertTrue(g.fSlider.val > 60);
		assertEquals(V-f,g.mir.F,0.01); assertEquals(V-2*f,g.mir.C,0.01);
	}

	@Test public void convexImageIsVirtualUprightSmaller() {
		mirrors g = in(2).wait(2).run().g;
		// The focus is behind the mirror at 520 and xM = 332.5; the slopes -0.533 and 0.161 give x
		// ≈ 473.6, between V and V+F, with height ≈ 24.8.
		float x = cross(320,320+F,320+100*100/(4*F),-300,100);
		assertEquals(x,g.I.x,1); assertEquals(100*(x-320)/620,g.I.h,1);
		assertEquals("virtual",g.I.type);
		assertTrue(g.I.h > 0 && g.I.h < g.O.hScale);
		assertTrue(g.I.x > g.mir.V && g.I.x < g.mir.V+F);
	}

	@Test public void coinAndRaysBoxesFlip() {
		mirrors g = in(1).tap(27,572).tap(27,613).run().g;
		assertTrue(g.BCoin.b);
		assertFalse(g.BRay[0].b);
	}

	@Test public void realMirrorFocusesMovesAndTurns() {
		float[] off = new float[1]; float[] mid = new float[2];
		Play p = in(3).wait(2);
		p.then(() -> {
			mirrors.RayR[] r = p.g.raybox.ray;
			// Keeps the worst distance between the focus and any ray's reflected leg (points 1 to
			// 2).
			for (int i=0; i<r.length; i++) {off[0] = Math.max(off[0],off(256-FOC,0,r[i].x[1],r[i].y[1],r[i].x[2],r[i].y[2]));}
		}).drag(X(256),Y(0),X(300),Y(20)).then(() -> {mid[0] = p.g.mir2.midX; mid[1] = p.g.mir2.midY;})
			.drag(X(300),Y(240),X(300+240*(float)Math.cos(Math.PI*183/180)),Y(240*(float)Math.sin(Math.PI*183/180))).run();
		assertTrue("reflected rays miss the focus by "+off[0],off[0] < 2);
		// The drag ended at y = 20, but midY stays exactly 0.
		assertEquals(300,mid[0],1); assertEquals(0,mid[1],0);
		// The handle 240 above the middle is swung to 183 degrees, yet the angle is exactly pi.
		assertEquals(Math.PI,p.g.mir2.ang,0.001);
	}

	@Test public void lightSourcesStepSnapAndTurn() {
		List<String> seen = new ArrayList<String>();
		Play p = in(3);
		Runnable note = () -> seen.add(p.g.changeOb.tag+" "+p.g.raybox.b+p.g.bulb.b+p.g.shape.b);
		float[] bulb = new float[2];
		// Each tap on (1203,64) moves the light source from raybox to bulb to triangle and back to
		// raybox. The bulb is dropped 25 right of and 15 above the focus.
		p.tap(1203,64).then(note).drag(X(-320),Y(0),X(256-FOC+25),Y(15)).then(() -> {bulb[0] = p.g.bulb.xMid; bulb[1] = p.g.bulb.yMid;})
			.tap(1203,64).then(note).tap(1203,64).then(note)
			.drag(X(-320),Y(-128),X(-320+128*(float)Math.cos(-0.5)),Y(128*(float)Math.sin(-0.5))).run();
		assertEquals("[bulb falsetruefalse, triangle falsefalsetrue, raybox truefalsefalse]",seen.toString());
		// The bulb ends on the focus, not where the drag stopped.
		assertEquals(256-FOC,bulb[0],0.5); assertEquals(0,bulb[1],0.5);
		// The point grabbed 128 below the box's centre is swung round to angle -0.5, and the box
		// takes that angle.
		assertEquals(-0.5,p.g.raybox.ang,0.02);
		// Rays leave at right angles to the box.
		assertEquals(-0.5+Math.PI/2,p.g.raybox.ray[0].ang,0.02);
	}

	@Test public void triangleCornerFollowsPointer() {
		// Grabs the corner at angle 0, radius 64 from (-320,0).
		mirrors g = in(3).tap(1203,64).tap(1203,64).drag(X(-256),Y(0),X(-230),Y(90)).run().g;
		assertEquals(-230,g.shape.x[0],1); assertEquals(90,g.shape.y[0],1);
		// Only the dragged corner moves; the other two stay at 120 and 240 degrees.
		assertEquals(-320+64*(float)Math.cos(2*Math.PI/3),g.shape.x[1],0.01); assertEquals(64*(float)Math.sin(2*Math.PI/3),g.shape.y[1],0.01);
		assertEquals(-320+64*(float)Math.cos(4*Math.PI/3),g.shape.x[2],0.01); assertEquals(64*(float)Math.sin(4*Math.PI/3),g.shape.y[2],0.01);
	}

	@Test public void viewPansPinchesAndScales() {
		float[] v = new float[3];
		Play p = in(0);
		p.drag(900,500,1000,450).then(() -> {v[0] = p.g.cam.xMid; v[1] = p.g.cam.yMid;})
			.touch(900,300).touch(900,300,1000,300).touch(900,300,1050,300).wait(2).then(() -> v[2] = p.g.cam.val)
			.drag(60,123,120,123);
		mirrors g = p.run().g;
		// A drag of 100 right and 50 up in window pixels leaves the camera middle at (740,370).
		assertEquals(740,v[0],0.01); assertEquals(370,v[1],0.01);
		// Two fingers spreading from 100 to 150 apart give a scale of 1.5.
		assertEquals(1.5,v[2],0.01);
		// The slider maps window x linearly, 27.3 to 129.7 onto 0.25 to 2.0; x = 120 gives about
		// 1.83.
		assertEquals((120-27.3)/102.4*1.75+0.25,g.cam.val,0.01);
	}

	@Test public void resetPutsCurvedMirrorBack() {
		mirrors g = in(1).drag(X(320),Y(0),X(400),Y(0)).tap(1241,26).run().g;
		// After the vertex is dragged to 400, reset returns V to 320 and rebuilds F and C from it.
		assertEquals(320,g.mir.V,0); assertEquals(320-F,g.mir.F,0.01); assertEquals(320-2*F,g.mir.C,0.01);
	}

	@Test public void windowKeepsShapeAndReverts() {
		int[] size = new int[4];
		new Play().wait(2).then(() -> Gdx.graphics.setWindowedMode(1000,600)).wait(10)
			.then(() -> {size[0] = Gdx.graphics.getWidth(); size[1] = Gdx.graphics.getHeight();})
			.tap(8,492).wait(10).then(() -> {size[2] = Gdx.graphics.getWidth(); size[3] = Gdx.graphics.getHeight();}).run();
		// A 1000 by 600 request settles at 1000 by 500, keeping the 2:1 shape; the tap at (8,492)
		// restores 1280 by 640.
		assertArrayEquals(new int[]{1000,500,1280,640},size);
	}

	@Test public void controlsSlideOffAndBack() {
		float[] off = new float[2];
		Play p = in(0);
		p.tap(1252,613).wait(12).then(() -> {off[0] = p.g.BRay[0].y0; off[1] = p.g.cam.scaleSlider.x0;})
			.tap(1252,613).wait(12);
		mirrors g = p.run().g;
		// Twelve frames after the first tap, the controls rest one and a half of their own size
		// past the edge; after the second tap, each is back at its home place.
		assertEquals(-2*g.RBUT,off[0],0.01); assertEquals(-2*g.WSLIDER,off[1],0.01);
		assertEquals(g.BRay[0].y,g.BRay[0].y0,0.01); assertEquals(g.cam.scaleSlider.x,g.cam.scaleSlider.x0,0.01);
	}
}
