package com.jalnetor.mirrors;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class mirrors extends ApplicationAdapter {
	/**
	 * When true, the touch-device path is taken: pointer coordinates are used unscaled, the popup
	 * big slider is shown and the window is not forced to a fixed size; when false it runs as a
	 * desktop window of 1280 by 640.
	 */
	boolean app = false;
	SpriteBatch batch;
	/**
	 * Reused to measure each string just before it is drawn, so its width and height hold only for
	 * the text last passed to setText.
	 */
	private GlyphLayout layout = new GlyphLayout();

	private Viewport viewport;
	private Camera camera;

	private ShapeRenderer shapeRenderer;

	/**
	 * Design width and height in pixels, read once in create from the window; most layout
	 * constants below derive from them.
	 */
	private int SCREENX;
	private int SCREENY;
	/**
	 * Layout constants set in create: MIDX and MIDY are the screen centre, BUTX and BUTY the
	 * button column origin, RBUT the button radius and WSLIDER the slider width; PI is the float
	 * value of Math.PI.
	 */
	float MIDX; float MIDY; float BUTX; float BUTY; float PI; float WSLIDER; float RBUT;
	/**
	 * Pointer position in design screen pixels with y pointing up, refreshed at the start of each
	 * render.
	 */
	float mx; float my;
	/**
	 * Pick-up radius in world units: a press within TD of a handle grabs it, and dragged handles
	 * snap onto the axis or focus when within TD. With a 1280-pixel width it is 1280/30, which
	 * integer division makes 42.
	 */
	float TD;
	/**
	 * Set by whichever control first claims a fresh press in the current frame, so controls later
	 * in render order ignore that press; render clears it once no finger is down.
	 */
	boolean touch = false;

	private float sin(float val) {return MathUtils.sin(val);}
	private float cos(float val) {return MathUtils.cos(val);}
	private float tan(float val) {return (float)Math.tan(val);}

	private float ran(float x1, float x2) {return MathUtils.random(x1,x2);}

	private float distance(float x1, float y1, float x2, float y2) {
		return (float)Math.sqrt(Math.pow(x1-x2,2) + Math.pow(y2-y1,2));
	}
	/**
	 * World-to-screen mapping: a world coordinate is multiplied by the zoom cam.val and offset by
	 * the pan cam.xMid or cam.yMid. With val 2 and xMid 640, world x 100 lands at screen x 840,
	 * and unX(840) gives back 100.
	 */
	private float getX(float val) {return val*cam.val + cam.xMid;}
	private float getY(float val) {return val*cam.val + cam.yMid;}
	private float unX(float val) {return (val-cam.xMid)/cam.val;}
	private float unY(float val) {return (val-cam.yMid)/cam.val;}
	private float unS(float val) {return val/cam.val;}
	/**
	 * Scales a world length to pixels but never returns less than 3, so thin strokes stay visible
	 * when zoomed out; a thickness of 4 at zoom 0.5 would be 2 pixels and becomes 3.
	 */
	private float getS(float val) {
		float v = val*cam.val;
		if (v < 3) {v = 3;}
		return v;
	}

	/**
	 * Keeps the rotate handle sprite about 50 pixels wide times the zoom, so it grows and shrinks
	 * with the scene; called whenever cam.val changes.
	 */
	private void rescale() {rot.setScale(50f/rot.getWidth()*cam.val);}

	/**
	 * Pan and zoom state for the world view. Index 0 of each array is the first finger and index 1
	 * the second; xMid and yMid are the screen position of the world origin and val is the zoom
	 * factor.
	 */
	class Cam {
		float[] x = new float[2];
		float[] y = new float[2];
		int[] ind = new int[2];
		float[] dist = new float[2];
		boolean[] drag = new boolean[2];
		float min; float max; float val; float startVal;
		float xMid; float yMid; float xStart; float yStart;

		SliderBar scaleSlider;

		/**
		 * Must run after BUTX, RBUT and SCREENY are set, since the zoom slider is placed from
		 * them; reset then puts the origin at the screen centre at the starting zoom.
		 */
		private void setInit(float min, float max, float val) {
			this.min = min; this.max = max; startVal = val;
			this.val = val;
			scaleSlider = new SliderBar(BUTX,SCREENY-9*RBUT,this.min,this.max,this.val,"scale",0,"",-1,false);
			reset();
		}

		private void reset() {
			val = startVal;// init val
			xStart = MIDX; yStart = MIDY;// initial pos./offset
			xMid = xStart;
			yMid = yStart;
			clear(); // clear fields
		}

		private void clear() {
			// Index -1 marks that no finger is tracked; fresh arrays are assigned rather than
			// refilled.
			x = new float[]{0,0}; y = new float[]{0,0}; ind = new int[]{-1,-1}; dist = new float[]{0,0};
			drag = new boolean[]{false,false};
		}

		/**
		 * Called once per frame after the scene controls, so a press already claimed through touch
		 * never starts a pan. One finger pans the view by its movement each frame; a second finger
		 * switches to pinch zoom, scaling val by the ratio of the new finger distance to the last
		 * one.
		 */
		private void go() {
			if (!app) {
				// On the desktop the zoom slider drives val directly and the rotate sprite is
				// rescaled to match.
				scaleSlider.go();
				if (scaleSlider.move) {
					val = scaleSlider.val;
					rescale();
				}
			}
			// A new drag starts only from an unclaimed press, and nothing starts while mx lies in
			// the left quarter of the screen, leaving that strip to the buttons and sliders; the
			// first touched pointer index becomes finger 0.
			if (!touch && Gdx.input.justTouched()) {
				if (!drag[0]) {
					// LEFT SIDE WILL CONTROL OBJECTS
					for(int i=0; i<20; i++) {
						if (!Gdx.input.isTouched(i) || mx <= MIDX*0.5f) {continue;}
						float gx = Gdx.input.getX(i);
						// Flips the pointer y so that it grows upward like the drawing
						// coordinates.
						float gy = viewport.getWorldHeight()-Gdx.input.getY(i);
						x[0] = gx; y[0] = gy;
						x[1] = gx; y[1] = gy;
						ind[0] = i;
						drag[0] = true;
						touch = true;
						break;
					}
				}
			}
			// While one finger is down, every other touched pointer index is checked; the last one
			// found becomes the second finger, and the starting pinch distance is measured between
			// the two.
			if (drag[0] && !drag[1]) {// first finger touched
				for(int i=0; i<20; i++) {
					if (Gdx.input.isTouched(i)) {
						if (i != ind[0]) {
							ind[1] = i;
							drag[1] = true;
							float gx = Gdx.input.getX(i);
							float gy = viewport.getWorldHeight()-Gdx.input.getY(i);
							x[1] = gx; y[1] = gy;
							dist[0] = distance(x[0],y[0],x[1],y[1]); // initial distance
						}
					}
				}
			}
			// Pan: the finger's movement since the last frame, in screen pixels, is added to the
			// origin, and the current position becomes the reference for the next frame.
			if ((drag[0] && !drag[1])) {
				x[1] = Gdx.input.getX(ind[0]);
				y[1] = viewport.getWorldHeight()-Gdx.input.getY(ind[0]);
				xMid = xMid + (x[1]-x[0]);
				yMid = yMid + (y[1]-y[0]);
				x[0] = x[1];
				y[0] = y[1];
			}
			// Zoom: the ratio is taken against the previous frame's distance, so steps compound;
			// fingers moving from 100 to 150 pixels apart turn val 1.0 into 1.5, and limit then
			// keeps it inside min and max.
			if (drag[0] && drag[1]) {
				float gx1 = Gdx.input.getX(ind[0]);
				float gy1 = viewport.getWorldHeight()-Gdx.input.getY(ind[0]);
				float gx2 = Gdx.input.getX(ind[1]);
				float gy2 = viewport.getWorldHeight()-Gdx.input.getY(ind[1]);
				dist[1] = distance(gx1,gy1,gx2,gy2); // new distance between fingers
				val = val*(dist[1]/dist[0]);
				val = limit(val,min,max);
				dist[0] = dist[1];
				rescale();
			}
			// Lifting all fingers ends the pan or pinch, so the next press starts afresh.
			if (!Gdx.input.isTouched()) {clear();} // no touches, so clear
		}
	}
	Cam cam = new Cam();

	/**
	 * The optical axis sits at this world y; create sets it to 0.
	 */
	float EQ; // y-coord. of equilibrium

	/**
	 * Image formed by the concave or convex mirror, found by crossing principal rays rather than
	 * from a mirror formula.
	 */
	class Im{
		float x; float h; float y; float mag; String type = "";

		/**
		 * The image top is where the line of ray 0 crosses the line of ray 3, solving m0*x + b0 =
		 * m3*x + b3; parallel lines leave x at -100. h is the signed height above the axis, and
		 * mag compares it with the object height, so a negative mag means an inverted image.
		 */
		private void set() {
			x = -100f;
			if (ray[0].m != ray[3].m) {
				x = (ray[0].b-ray[3].b)/(ray[3].m-ray[0].m);
			}
			y = ray[3].m*x+ray[3].b;
			h = y-EQ;
			mag = h/O.hScale;
			// A convex mirror always gives a virtual image here; for a concave one the image is
			// real when it lies in front of the vertex V, on the side where x is smaller.
			if (mir.type == "convex") {
				type = "virtual";
			}
			else {
				if (x < mir.V) {type = "real";}
				else {type = "virtual";}
			}
		}

		private void draw() {
			// Without the coin option the image is a grey arrow whose stroke scales with the
			// magnification; with it the obj sprite is stretched to the image height and centred
			// halfway between the axis and the image top.
			if (!BCoin.b) {
				SB();
				// image line
				line2C(x,EQ,x,EQ+0.6f*h,O.t*Math.abs(mag),0.6f,0.6f,0.6f);
				shapeRenderer.triangle(getX(x),getY(y),
					getX(x-1.5f*O.t*Math.abs(mag)),getY(EQ+0.6f*h),
					getX(x+1.5f*O.t*Math.abs(mag)),getY(EQ+0.6f*h));
				SE();
			}
			else {
				batch.begin();
				obj.setScale(getS(Math.abs(h))/Math.abs(obj.getHeight()));
				obj.setCenter(getX(x),getY((EQ+h)/2));
				obj.draw(batch);
				batch.end();
			}
		}

		private void go() {
			set();
			draw();
		}
	}
	Im I = new Im();

	/**
	 * A traced ray for the free mirror scene. Points x and y form a polyline, with -1 marking
	 * unused slots; one reflection off mir2 is computed, so only the first three points are used.
	 * vx and vy hold the backward extension of the reflected ray for image construction.
	 */
	class RayR {
		int N = 25; int curRay = 0;
		float prevAng;
		float[] x = new float[N]; float[] y = new float[N];
		float ang; float t = 5f;
		float vx[] = {-1,-1}; float vy[] = {-1,-1};
		boolean[] inObj = new boolean[5];

		/**
		 * Resets the ray to a single straight segment 20000 units long from the given start in
		 * direction ang, so it runs far past the visible area at ordinary zoom levels.
		 */
		private void set(float x, float y, float ang) {
			curRay = 0;
			this.ang = ang;
			this.x[0] = x; this.y[0] = y;
			inObj = new boolean[]{false,false,false,false,false};
			this.x[1] = this.x[0] + 20000f*cos(this.ang);
			this.y[1] = this.y[0] + 20000f*sin(this.ang);

			for (int i=2; i<N; i++) {
				this.x[i] = -1; this.y[i] = -1;
			}
		}

		/**
		 * After a reflection, curRay indexes the last point, and a line is taken from that point
		 * 4000 units back along the reflected direction, about 2000 units behind the hit point.
		 * That line is dashed as the virtual ray when rays are shown and always stored in vx and
		 * vy; without a reflection vx and vy become zeros.
		 */
		private void draw() {

			if (curRay >= 1) {
				int n = curRay;
				float xv = x[n]-4000*cos(prevAng);
				float yv = y[n]-4000*sin(prevAng);
				if (BRay[0].b) {dash(xv,yv,x[n],y[n],t,20f,1.0f,0.8f,0.8f);}
				vx[0] = xv; vy[0] = yv; vx[1] = x[n]; vy[1] = y[n];
			}
			else {vx = new float[]{0,0}; vy = new float[]{0,0};}

			if (!BRay[0].b) {return;}
			// Segments are drawn from the last slot towards the start, skipping any whose end
			// point is still the -1 marker.
			for (int i=0; i<N-1; i++) {
				int j = (N-2)-i;
				if (x[j+1] != -1) {
					line2C(x[j],y[j],x[j+1],y[j+1],t, 1f,0.75f,0.75f);
				}
			}
		}

		/**
		 * Rotates the current segment by -mir2.ang about the mirror's middle, so the mirror
		 * becomes y = midY + stretch*(x-midX)^2. The ray is then written there as y = m*x + b, the
		 * resulting quadratic is solved for the hit point, and that point is rotated back into
		 * world coordinates.
		 */
		private void checkMirror() {
			int i = curRay;
			float x1 = x[i]; float y1 = y[i];
			float x2 = x[i+1]; float y2 = y[i+1];
			// line: y = m*x + b
			if (mir2.ang == 3*PI/2) {mir2.ang = -PI/2;}
			if (mir2.ang%(PI/2) == 0) {mir2.ang -= DR(0.01f);}
			float stretch = mir2.stretch;
			float[] P1 = rotate(x1,y1,mir2.midX,mir2.midY,-mir2.ang);
			float[] P2 = rotate(x2,y2,mir2.midX,mir2.midY,-mir2.ang);
			float m = (P2[1]-P1[1])/(P2[0]-P1[0]);
			float b = P1[1] - m*P1[0];
			// Substituting the line into the parabola gives stretch*x^2 + (-2*stretch*midX - m)*x
			// + (stretch*midX^2 + midY - b) = 0, and A, B and C are its coefficients.
			float A = stretch;
			float B = -2f*stretch*mir2.midX - m;
			float C = stretch*sq(mir2.midX)+mir2.midY-b;
			// The root's sign comes from the slope, taking the minus root when m is positive; a
			// ray that misses the curve gives a negative discriminant and a NaN point, and the
			// comparisons below are then false.
			float z = 1f;
			if (m >0f) {z = -1f;}
			float xM = (-B+z*sqrt(sq(B)-4*A*C))/(2*A);
			float yM = mir2.midY + stretch*sq(mir2.midX-xM);

			float[] PM = rotate(xM,yM,mir2.midX,mir2.midY,mir2.ang);

			// finds normal and draws it
			float a = atan(y2-y1,x2-x1);
			float d1 = distance(PM[0],PM[1],x1,y1);
			float d2 = distance(PM[0],PM[1],x1+20f*cos(a),y1+20f*sin(a));

			float dMid = distance(PM[0],PM[1],mir2.midX,mir2.midY);
			if (d2 < d1 && dMid < mir2.N*1.1f) { // also check they are not hitting mirror while traveling away. . .
				//reflect
				float mNorm = 2*stretch*(xM-mir2.midX);
				// The curve's slope 2*stretch*(x-midX) gives the tangent angle; subtracting 90
				// degrees gives the normal in the local frame, and adding mir2.ang turns it into
				// world coordinates, wrapped into -PI..PI.
				float angNorm = atan(mNorm,1f)-PI/2+mir2.ang;
				if (angNorm > PI) {angNorm -= 2*PI;}
				if (angNorm < -PI) {angNorm += 2*PI;}
				// With both angles moved into 0..2PI, the normal is flipped when it points against
				// the ray, so it ends up with a positive component along the direction of travel.
				float ang2 = ang;
				float angNorm2 = angNorm;
				if (ang2 < 0) {ang2 += 2*PI;}
				if (angNorm2 < 0) {angNorm2 += 2*PI;}
				if (cos(Math.abs(ang2-angNorm2)) < 0) {angNorm += PI;}
				if (BRay[0].b) {normal(PM[0],PM[1],angNorm);}
				x[i+1] = PM[0]; y[i+1] = PM[1];
				// Reflection about the normal: angR = angNorm + PI - (ang - angNorm). A ray at 30
				// degrees meeting a normal at 0 degrees leaves at 150 degrees, keeping the
				// vertical part of its direction and reversing the horizontal part.
				float angI = ang-angNorm;
				float angR = angNorm + PI - angI;

				// The reflected segment is 2000 units long from the hit point, and curRay moves to
				// its end so that draw treats it as the last point.
				x[i+2] = x[i+1] + 2000f*cos(angR);
				y[i+2] = y[i+1] + 2000f*sin(angR);
				prevAng = angR;
				curRay = i+2;
			}
		}

		/**
		 * Each frame rebuilds the ray from its stored start and angle, so moving the mirror or the
		 * source takes effect at once; prevAng starts as the incident angle for a ray that does
		 * not reflect.
		 */
		private void go() {
			set(x[0],y[0],ang);
			prevAng = ang;
			checkMirror();
			draw();
		}
	}

	/**
	 * Draws the normal as a dashed grey line through (x, y): dashes 8 units long every 16 units,
	 * from 50 units before the point to about 50 after it, seven in all.
	 */
	private void normal(float x, float y, float ang) {
		float L = 16f;
		for (float i=-50f; i<50; i+= L) {
			float x1 = x+i*cos(ang); float y1 = y+i*sin(ang);
			float x2 = x+(i+L/2f)*cos(ang); float y2 = y+(i+L/2f)*sin(ang);
			line2C(x1,y1,x2,y2,5f,0.5f,0.5f,0.5f);
		}
	}

	/**
	 * Point light for the free mirror scene, sending NRay rays evenly round a full circle from
	 * (xMid, yMid).
	 */
	class Bulb {
		int NRay = 48;
		float xMid; float yMid;
		RayR[] ray;
		boolean move;
		boolean b = false;

		/**
		 * Starts on the axis, a quarter of the screen width left of the origin, and builds new ray
		 * objects.
		 */
		private void setInit() {
			xMid = -0.25f*SCREENX; yMid = EQ;
			ray = new RayR[NRay];
			for (int b = 0; b< NRay; b++) {
				ray[b] = new RayR();
			}
			move = false;
			set();
		}

		/**
		 * With 48 rays the spacing is 2PI/48, or 7.5 degrees, starting at angle 0.
		 */
		private void set() {
			float angSep = 2*PI/NRay;
			for (int r=0; r<NRay; r++) {
				float ang = r*angSep;
				ray[r].set(xMid,yMid,ang);
			}
		}

		private void draw() {
			SB();
			for (int j=0; j<NRay; j++) {
				ray[j].go();
			}
			circC(xMid,yMid,35f,0,1f,1f,0);
			circC(xMid,yMid,35f,15f,0f,0f,0f);
			SE();
		}

		/**
		 * Drawn before input, so the rays shown come from the previous position. While dragged,
		 * the bulb follows the pointer and snaps onto the axis or onto the focus of mir2 within
		 * TD; mir2.go runs earlier in render, so that focus is from the current frame.
		 */
		private void go() {
			draw();
			if (Gdx.input.justTouched() && !touch) {
				if (!move && distance(unX(mx),unY(my),xMid,yMid) < TD) {
					move = true;
					touch = true;
				}
			}
			if (move) {
				xMid = unX(mx); yMid = unY(my);
				if (Math.abs(yMid-EQ) < TD) {yMid = EQ;}
				if (distance(xMid,yMid,mir2.xFoc,mir2.yFoc) < TD) {
					xMid = mir2.xFoc; yMid = mir2.yFoc;
				}
				set();
			}
			if (!Gdx.input.isTouched()) {move = false;}
		}
	}
	Bulb bulb = new Bulb();

	/**
	 * Triangle source: each corner emits NRay rays in a small fan, and the backward extensions of
	 * the reflected rays are crossed to find each corner's image, drawn as a second triangle. move
	 * flags the dragged corners, with the extra last slot for dragging the whole shape.
	 */
	class Shape {
		int N; int NRay = 3; float ang = 0f; float size = 100; float[] x; float[] y;
		float xStart; float yStart; float xMid = xStart; float yMid = yStart;
		RayR[][] ray; boolean[] move;
		boolean b = false;

		/**
		 * size is a tenth of the screen height; move has one extra slot, at index N, for dragging
		 * by the centroid.
		 */
		private void setInit() {
			xStart = -0.25f*SCREENX; yStart = EQ;
			size = SCREENY/10;
			N = 3;
			x = new float[N]; y = new float[N];
			ray = new RayR[N][NRay];
			for (int a = 0; a< N; a++) {
				for (int b = 0; b< NRay; b++) {
					ray[a][b] = new RayR();
				}
			}
			move = new boolean[N+1];
			for (int i=0; i<N+1; i++) {move[i] = false;}
			putAway();
		}

		/**
		 * Places the corners on a circle of radius size around the start position, beginning at
		 * angle 0.
		 */
		private void putAway() {
			float angSep = 2*PI/N;
			xMid = xStart; yMid = yStart;
			for (int i=0; i<N; i++) {
				float ang = i*angSep;
				x[i] = xMid+size*cos(ang);
				y[i] = yMid+size*sin(ang);
			}
			set();
		}

		/**
		 * xMid and yMid become the centroid of the corners. Each corner's rays point at this.ang
		 * offset by (r - NRay/2) times 5 degrees, so with three rays the fan is -5, 0 and 5
		 * degrees.
		 */
		private void set() {
			float xSum = 0; float ySum = 0;
			for (int i=0; i<N; i++) {
				xSum += x[i]; ySum += y[i];
			}
			xMid = xSum/N; yMid = ySum/N;
			float angSep = 5f;
			for (int i=0; i<N; i++) {
				for (int r=0; r<NRay; r++) {
					float ang = (r-NRay/2)*DR(angSep) + this.ang;
					ray[i][r].set(x[i],y[i],ang);
				}
			}
		}

		/**
		 * The rays are run before the image step because RayR.draw fills vx and vy, which the
		 * intersection below reads.
		 */
		private void draw() {
			SB();
			float t = 15;
			for (int i=0; i<N; i++) {
				for (int j=0; j<NRay; j++) {
					ray[i][j].go();
				}
			}
			circC(xMid,yMid,t,0,0.0f,1.0f,0.0f);
			circC(xMid,yMid,t,5f,0f,0f,0f);
			for (int i=0; i<N; i++) {
				if (i != N-1) {lineC(x[i],y[i],x[i+1],y[i+1],t,0,0,1);}
				else {lineC(x[i],y[i],x[0],y[0],t,0,0,1);}
			}
			// intersection of pairs of outer rays
			float[][] P = new float[N][2];
			// For each corner, the backward lines of the two outermost rays are crossed with the
			// two-point line intersection formula in determinant form; parallel lines make the
			// shared denominator zero.
			for (int i=0; i<N; i++) {
				// line 1 and 2 end points
				float x1 = ray[i][0].vx[0];float y1 = ray[i][0].vy[0];
				float x2 = ray[i][0].vx[1];float y2 = ray[i][0].vy[1];
				// line 3 and 4 end points
				float x3 = ray[i][NRay-1].vx[0];float y3 = ray[i][NRay-1].vy[0];
				float x4 = ray[i][NRay-1].vx[1];float y4 = ray[i][NRay-1].vy[1];
				P[i][0] = ((x1*y2-y1*x2)*(x3-x4)-(x1-x2)*(x3*y4-y3*x4))/((x1-x2)*(y3-y4)-(y1-y2)*(x3-x4));
				P[i][1] = ((x1*y2-y1*x2)*(y3-y4)-(y1-y2)*(x3*y4-y3*x4))/((x1-x2)*(y3-y4)-(y1-y2)*(x3-x4));
			}
			for (int i=0; i<N; i++) {
				if (i != N-1) {lineC(P[i][0],P[i][1],P[i+1][0],P[i+1][1],t,0.5f,0.5f,1);}
				else {lineC(P[i][0],P[i][1],P[0][0],P[0][1],t,0.5f,0.5f,1);}
			}
			SE();
		}

		/**
		 * Corners are tried in order and the centroid last; a corner is grabbed only while the
		 * press is unclaimed and the centroid is not moving.
		 */
		private void go() {
			draw();
			if (Gdx.input.justTouched() && !touch) {
				for (int i = 0; i<N+1; i++) {
					if (!move[i]) {
						if (i == N) {
							if (distance(unX(mx),unY(my),xMid,yMid) < TD) {
								move[i] = true;
								touch = true;
							}
						}
						else {
							if (!move[N]) { // to avoid another Point moving at same time
								if (distance(unX(mx),unY(my),x[i],y[i]) < TD) {
									if (!touch) {
										move[i] = true;
										touch = true;
									}
								}
							}
						}
					}
				}
			}
			// Dragging by the centroid shifts every corner by the pointer's offset from the
			// current centroid, with the vertical position snapped onto the axis within TD.
			if (move[N]) {
				if (!b) {
					b = true;
					size = SCREENY/10;
					set();
				}
				float yN = unY(my);
				if (Math.abs(yN - EQ) < TD) {yN = EQ;}
				for (int i=0; i<N; i++) {
					x[i] += unX(mx)-xMid; y[i] += yN-yMid;
				}
				xMid = unX(mx); yMid = yN;
				set();
			}
			// A dragged corner follows the pointer, and the centroid and rays are recomputed.
			for (int i=0; i<N; i++) {
				if (move[i]) {x[i] = unX(mx); y[i] = unY(my); set();}
			}
			if (!Gdx.input.isTouched()) {
				for (int i=0; i<N+1; i++) {
					move[i] = false;
				}
			}
		}
	}

	/**
	 * Object arrow for the concave and convex scenes, standing on the axis at x with height
	 * hScale.
	 */
	class Obj {
		float x = 200f; // x-coord of object
		float h = 20f; float y = EQ + h; // y-coord. h = y-value
		float hScale = 5f; boolean move = false;
		float t = 10;
		private void setInit() {
			x = -300f;h = 20f; y = EQ + h;
		}
		/**
		 * The height in world units is h times the scale slider, so 20 times the default 5 gives
		 * 100; t, used as stroke width and head size, is a sixth of that.
		 */
		private void set() {
			hScale = h*scaleSlider.val;
			y = EQ + hScale;
			t = hScale/6f;
		}
		/**
		 * The shaft reaches 60% of the height, and the triangle head fills the rest up to y.
		 */
		private void draw() {
			if (!BCoin.b) {
				SB();
				if (!move) {circC(x,y,t,t/3f,0.85f,0.85f,0.85f);}
				else {circC(x,y,t,t/3f,1.0f,0.5f,0.0f);}
				line2C(x,EQ,x,EQ+0.6f*hScale,t,0.0f,0.0f,0.0f);
				shapeRenderer.triangle(getX(x),getY(y),
					getX(x-1.5f*t),getY(EQ+0.6f*hScale),
					getX(x+1.5f*t),getY(EQ+0.6f*hScale));
				SE();
			}
			else {
				SB();
				if (!move) {circC(x,y,t,t/3f,0.85f,0.85f,0.85f);}
				else {circC(x,y,t,t/3f,1.0f,0.5f,0.0f);}
				SE();
				batch.begin();
				obj.setScale(getS(hScale)/obj.getHeight());
				obj.setCenter(getX(x),getY(hScale/2));
				obj.draw(batch);
				batch.end();
			}
		}

		/**
		 * While dragged, x follows the pointer but stays at least 20 units in front of the vertex
		 * V, and snaps onto the focus F or centre C within 10 units; all four principal rays are
		 * then recomputed.
		 */
		private void go() {
			draw();
			if (Gdx.input.justTouched()) {
				if (!touch && distance(unX(mx),unY(my),x,y) < TD) {
					move = true;
					touch = true;
				}
			}
			if (!Gdx.input.isTouched()) {move = false;}

			if (move) {
				x = unX(mx);
				if (x > mir.V-20f) {x = mir.V-20f;}
				if (Math.abs(x-mir.F) < 10f) {x = mir.F;}
				if (Math.abs(x-mir.C) < 10f) {x = mir.C;}
				for (int i=0; i<4; i++) {ray[i].set();}
			}
		}
	}

	/**
	 * One of four principal rays, chosen by num: 0 leaves the object parallel to the axis and
	 * reflects through the focus, 1 passes through the focus and reflects parallel, 2 passes
	 * through the centre of curvature and returns along itself, and 3 meets the vertex and
	 * reflects symmetrically. xM, yM is where it meets the mirror; xF, yF and xV, yV are far
	 * points on the reflected line.
	 */
	class Ray {
		float b = 0f; float m= 0f;
		float xM; float yM; //mirror intersection point
		float xF; float yF; // 1st focus
		float xV; float yV;

		float R; float G; float B;
		int num; float t;

		public Ray(int i) {t = 4f; num = i;}

		/**
		 * d, five times the screen width, puts the far points well outside the view.
		 */
		private void set() {
			float d = SCREENX/0.2f;
			if (num == 0) {
				R = 1f; G = 0.5f; B = 0.5f;
				// The mirror satisfies (y-EQ)^2 = stretch^2*|x-V|, so the parallel ray at height
				// hScale meets it where |x-V| = (hScale/stretch)^2; for f 200, stretch^2 is 800,
				// and a height of 100 meets the curve 12.5 units from the vertex.
				if (mir.type == "concave") {xM = mir.V - sq(O.hScale/mir.stretch);}
				else {xM = mir.V + sq(O.hScale/mir.stretch);}

				// The reflected line passes through the hit point and the focus on the axis; m and
				// b are kept for the image calculation in Im.set.
				m = (O.y-EQ)/(xM-mir.F);
				b = EQ-mir.F*m;  // Y-INTERCEPT
				yM = O.y;

				// RETURNS A ANGLE
				float ang = PI/2;
				// atan gives the direction from the focus to the hit point. For a concave mirror
				// xF lies back along that direction and xV beyond the mirror; the roles swap for a
				// convex mirror, where the reflected ray only appears to come from the focus.
				if (xM != mir.F) {ang = atan(O.y - EQ, xM - mir.F);}
				if (mir.type == "concave") {
					xF = xM - d*cos(ang);
					yF = yM - d*sin(ang);
					xV = xM + d*cos(ang);
					yV = yM + d*sin(ang);
				}
				else {
					xV = xM - d*cos(ang);
					yV = yM - d*sin(ang);
					xF = xM + d*cos(ang);
					yF = yM + d*sin(ang);
				}
			}
			else if (num == 1) {
				R = 0.5f; G = 1f; B = 0.5f;
				// intercept between line from object
				if (mir.F == O.x) {m = 0.1e9f;}
				else {m = (EQ-O.y)/(mir.F-O.x);}
				// intercept between line and curve; x-intercept is given
				float A = sq(m); float B= -(2*A*mir.F-sq(mir.stretch));
				// Substituting y - EQ = m*(x - F) into (y-EQ)^2 = stretch^2*(V - x) gives m^2*x^2
				// - (2*m^2*F - stretch^2)*x + m^2*F^2 - V*stretch^2 = 0, and A, B and C are its
				// coefficients; an object straight above the focus uses slope 1e8 instead of a
				// vertical line.
				float C = A*sq(mir.F)-mir.V*sq(mir.stretch);
				// ******** ASSUMED OBJECT IS TO THE LEFT OF FOCUS *****************
				xM = (-B+sqrt(sq(B)-4*A*C))/(2*A); // given y = x^2
				yM = m*xM + EQ-m*mir.F;

				// finds second intercept to define ray (using a point far behind the focus)
				xF = -d;
				// The reflected ray leaves parallel to the axis at the hit height, so both far
				// points share yM.
				yF = yM;
				xV = SCREENX;

				yV = yF;
			}
			else if (num == 2) {

				R = 0.5f; G = 0.5f; B = 1f;

				if (mir.C == O.x) {m = 0.1e9f;}
				else {m = (EQ-O.y)/(mir.C-O.x);}
				// Same quadratic as ray 1 with C in place of F. A ray through the centre of
				// curvature meets the mirror along a normal, so the reflected ray retraces the
				// incident line, and the far points lie on that line.
				b = O.y-m*O.x;
				float A = sq(m); float B = -(2*A*mir.C-sq(mir.stretch));
				float C = A*sq(mir.C)-mir.V*sq(mir.stretch);
				// ASSUME OBJECT IS TO THE LEFT OF RAY, TO AVOID HAVING TO CHECK QUADRATIC ROOTS
				xM = (-B+sqrt(sq(B)-4*A*C))/(2*A);
				yM = m*xM + EQ-m*mir.C;
				// finds second intercept to define ray (using a point far behind the focus)
				xF = -d;
				yF = yM - m*(xM-xF);

				xV = SCREENX;
				yV = yM + m*(xV-xM);
			}
			else if (num == 3) {
				R = 1.0f; G = 0.5f; B = 1.0f;

				// Ray 3 hits the vertex on the axis. Its incident slope is -m and the reflected
				// line through the vertex uses m, so both make equal angles with the axis; b is
				// read by Im.set.
				xM = mir.V; yM = EQ;
				m = (O.y-EQ)/(mir.V-O.x);
				b = EQ-m*mir.V;
				// finds second intercept to define ray (using a point far behind the focus)
				xF = -d;
				yF = yM - m*(mir.V-xF);

				xV = xM + d; yV = yM + d*m;
			}
		}

		/**
		 * Draws the incident and reflected parts when rays are shown; the dashed extension behind
		 * the mirror is added only when the image is virtual.
		 */
		private void go() {
			if (BRay[0].b) {
				SB();
				lineC(O.x, O.y, xM, yM, t,R,G,B);
				lineC(xF,yF,xM,yM,t,R,G,B);
				if (I.type.equals("virtual")) {
					dash(xM,yM,xV,yV,t,15f,R,G,B);
				}
				SE();
			}
		}
	}
	/**
	 * Indexed by num 0 to 3; Mirror.set and Obj.go recompute all four.
	 */
	Ray[] ray = new Ray[4];

	Obj O = new Obj();

	// ROTATES ANTICLOCKWISE AROUND MIDPOINT
	private float RX(float x, float y, float x0, float y0, float ang) {
		// translate point back to origin:
		float px = x - x0;
		float py = y - y0;

		// rotate point
		float c = (float)Math.cos(ang);
		float s = (float)Math.sin(ang);
		float xNew = px * c - py * s;

		// translate point back:
		return xNew + x0;
	}

	/**
	 * Partner of RX, returning the y of the same anticlockwise rotation; Mirror2.draw calls both
	 * with the same arguments to rotate one point.
	 */
	private float RY(float x, float y, float x0, float y0, float ang) {
		// translate point back to origin:
		float px = x - x0;
		float py = y - y0;

		// rotate point
		float c = (float)Math.cos(ang);
		float s = (float)Math.sin(ang);
		float yNew = px * s + py * c;

		// translate point back:
		return yNew + y0;
	}

	/**
	 * Parabolic mirror for the free scene, stored in its own frame as y = midY +
	 * stretch*(x-midX)^2 for x from midX-N to midX+N. It is turned by ang about (midX, midY) both
	 * when drawn and when rays hit it; tx, ty is the rotate handle.
	 */
	class Mirror2 {
		float stretch; // makes curves flatter or curved more
		float midX; float midY; float xStart; float yStart;
		float xFoc; float yFoc;
		float ang = 0f;

		float f = 0.000001f;
		float F; float C; // positions of focii
		float tx; float ty; // rotate point
		boolean move = false; boolean turn = false; boolean selected = false;
		float t = 20;
		int N; // number of points defining curve
		float[] x = new float[1000]; float[] y = new float[1000];
		String type = "concave";
		SliderBar curveSlider;
		/**
		 * N is three-eighths of the screen height, 240 points each side for a 640-pixel screen, so
		 * the 2N+1 samples fit the 1000-slot arrays. The curvature slider is placed at fSlider's
		 * position, so fSlider must exist first.
		 */
		private void setInit() {
			N = (int)(SCREENY*0.75f/2);
			midX = SCREENX*0.2f; midY = EQ;
			xStart = SCREENX*0.2f; yStart = EQ;
			curveSlider = new SliderBar(fSlider.x,fSlider.y,0.0001f,5f,0.75f,"curvature",0,"",0,false);
			ang = PI/2;
			set();
		}

		/**
		 * In this frame stretch is the coefficient a of y = a*x^2, whose focus lies 1/(4a) above
		 * the vertex.
		 */
		private void set() {
			stretch = sqrt(4*f);

			if (type == "concave") {
				F = midY + f;
				C = midY + 2*f;
				for (int i=-N; i<=N; i++) {
					x[i+N] = midX+i;

					y[i+N] = midY+stretch*sq(x[i+N]-midX);
				}
			}
		}

		private void draw() {
			SB();
			circC(midX,midY,1.5f*t,t*0.75f,0.80f,0.80f,1.0f);
			// The grey line is the mirror's own axis: the local y direction turned by ang, running
			// SCREENX either side of the middle.
			float x1 = midX - SCREENX*cos(PI/2+ang); float y1 = midY - SCREENX*sin(PI/2+ang);
			float x2 = midX + SCREENX*cos(PI/2+ang); float y2 = midY + SCREENX*sin(PI/2+ang);
			lineC(x1,y1,x2,y2,10,0.5f,0.5f,0.5f);

			// The focal distance is recovered from the first sample as N^2 over its height above
			// the middle, divided by 4, which equals 1/(4*stretch). With slider value 0.75, f is
			// 1.5e-7, stretch about 7.75e-4 and F1 about 323; focus and centre markers sit F1 and
			// 2*F1 along the rotated axis, and xFoc, yFoc are stored for Bulb to snap to.
			float F1 = sq(x[0]-midX)/(y[0]-midY)/4;
			x1 = midX + F1*cos(PI/2+ang); y1 = midY + F1*sin(PI/2+ang);
			circC(x1,y1,t,0,0,0,0);
			xFoc = x1; yFoc = y1;
			x1 = midX + 2*F1*cos(PI/2+ang); y1 = midY + 2*F1*sin(PI/2+ang);
			circC(x1,y1,t,0,0,0,0);
			// Consecutive samples are rotated into world coordinates and joined; the end samples
			// get grey discs, green when selected.
			for (int i = 1; i < 2*N; i++) {
				x1 = RX(x[i-1],y[i-1],midX,midY,ang); x2 = RX(x[i],y[i],midX,midY,ang);
				y1 = RY(x[i-1],y[i-1],midX,midY,ang); y2 = RY(x[i],y[i],midX,midY,ang);
				line2C(x1,y1,x2,y2,t,0.4f,0.7f,1);
			}
			float[] P1 = rotate(x[0],y[0],midX,midY,ang); float[] P2 = rotate(x[2*N-1],y[2*N-1],midX,midY,ang);
			circC(P1[0],P1[1],t,0.0f,0.7f,0.7f,0.7f);
			circC(P2[0],P2[1],t,0.0f,0.7f,0.7f,0.7f);
			// COLOUR discs when selected for transform
			if (selected) {circC(P1[0],P1[1],t,0,1,0,1); circC(P2[0],P2[1],t,0,1,0,1);}
			// The rotate handle sits N units from the middle along the local x direction, near one
			// end of the curve.
			tx = midX+N*cos(ang); ty = midY+N*sin(ang);

			SE();
			batch.begin();
			rot.setCenter(getX(tx),getY(ty));
			rot.draw(batch);
			batch.end();
		}

		/**
		 * Reads the curvature slider and rebuilds the curve every frame, then handles grabs after
		 * drawing. A press within TD of the middle drags it, snapping onto the axis within TD;
		 * otherwise a press near the handle rotates the mirror to the pointer's angle, snapped by
		 * fixAng.
		 */
		private void go() {
			curveSlider.go();
			// Scales the slider range 0.0001..5 into a very small f. Since stretch = sqrt(4f), the
			// focal distance 1/(4*stretch) shrinks as the slider rises: a value of 1 gives about
			// 280.
			f = 0.0000002f*curveSlider.val;
			set();
			draw();

			if (Gdx.input.justTouched() && !touch) {
				if (distance(unX(mx),unY(my),midX,midY) < TD) {
					move = true; touch = true;
				} // can only rotate if move is false
				if (!move) {
					if (distance(unX(mx), unY(my), tx, ty) < TD) {turn = true; touch = true;}
				}
			}
			if (!Gdx.input.isTouched()) {move = false; turn = false;}
			if (move) {
				midX = unX(mx); midY = unY(my);
				if (Math.abs(midY-EQ) < TD) {midY = EQ;}
				set();
			}
			// ROTATE
			if (turn) {
				float a = atan(unY(my)-midY,unX(mx)-midX);
				a = fixAng(a);
				tx = midX+N*cos(a); ty = midY+N*sin(a);
				ang = a;
				set();
			}
		}
	}
	Mirror2 mir2 = new Mirror2();

	float AD = 80;
	/**
	 * Wraps the angle into 0..2PI, then snaps it onto 0, 90, 180 or 270 degrees when within 6
	 * degrees; 1.60 radians, about 91.7 degrees, becomes PI/2.
	 */
	private float fixAng(float ang) {
		while (ang > 2*PI) {ang -= 2*PI;}
		while (ang < 0) {ang += 2*PI;}
		float diff = 6f;
		if (Math.abs(ang-PI/2) < DR(diff)) {ang = PI/2;}
		if (Math.abs(ang) < DR(diff)) {ang = 0;}
		if (Math.abs(ang-3*PI/2) < DR(diff)) {ang = 3*PI/2;}
		if (Math.abs(ang-PI) < DR(diff)) {ang = PI;}
		return ang;
	}

	/**
	 * Mirror for the concave and convex scenes: a parabola with vertex V on the axis, focus F and
	 * centre C at f and 2f from V, drawn as an upper half plus its reflection about the axis.
	 */
	class Mirror {
		float stretch; // makes curves flatter or curved more
		float V; // middle point of concave mirror
		float F; float C;
		float f;
		boolean move = false;
		float t;
		int N; // number of points defining curve
		float[] x = new float[10000]; float[] y = new float[10000];
		String type = "concave";
		private void setInit() {V = MIDY; t = SCREENY/40;
		}
		/**
		 * f is the curvature slider times the scale slider, so 40 times 5 gives 200. For the
		 * concave mirror the upper half has points x = V - i, y = EQ + stretch*sqrt(i) for i below
		 * N = f, so (y-EQ)^2 = 4f*(V-x) and the tip stands 2f, here 400 units, above the axis; a
		 * convex mirror mirrors this to the right of V. The four rays are recomputed because they
		 * depend on the curve.
		 */
		private void set() {
			f = fSlider.val*scaleSlider.val;
			stretch = sqrt(4*f);

			N = (int)(f);
			if (type == "concave") {
				F = V - f;
				C = V - 2*f;

				for (int i=0; i<N; i++) {
					x[i] = V-i;
					y[i] = EQ+stretch*sqrt(V-x[i]);
				}
			}
			else {
				F = V + f;
				C = V + 2*f;
				for (int i=0; i<N; i++) {
					x[i] = V+i;
					y[i] = EQ+stretch*sqrt(-V+x[i]);
				}
			}
			for (int i=0; i<4; i++) { // update rays
				ray[i].set();
			}
		}

		/**
		 * The axis is drawn from -2000 to 2000; the last sample of each half gets a grey disc, and
		 * F and C get white rings.
		 */
		private void draw() {
			SB();
			circC(V,EQ,1.5f*t,t/2,0.80f,0.80f,1.0f);
			line2C(-2000,EQ,2000,EQ,6,0.7f,0.7f,0.7f);
			for (int i = 1; i < N; i++) {
				lineC(x[i-1],y[i-1],x[i],y[i],t,0.4f,0.7f,1);
				// symmetrical plot
				float y1 = 2*EQ-y[i-1]; float y2 = 2*EQ-y[i];
				line2C(x[i-1],y1,x[i],y2,t,0.4f,0.7f,1);
			}
			circC(x[N-1],y[N-1],t,0.0f,0.7f,0.7f,0.7f);
			circC(x[N-1],2*EQ-y[N-1],t,0.0f,0.7f,0.7f,0.7f);

			// focus and centre of curvature markers
			circC(F,EQ,12,0,1,1,1); circC(F,EQ,12,5,0,0,0);
			circC(C,EQ,12,0,1,1,1); circC(C,EQ,12,5,0,0,0);
			SE();
		}

		/**
		 * A press within three stroke widths of the vertex drags V horizontally and rebuilds the
		 * mirror and rays.
		 */
		private void go() {
			draw();
			if (Gdx.input.justTouched() && !touch) {
				if (distance(unX(mx),unY(my),V,EQ) < 3*t) {
					move = true;
					touch = true;
				}
			}
			if (!Gdx.input.isTouched()) {move = false;}
			if (move) {
				V = unX(mx);
				set();
			}
		}
	}
	Mirror mir = new Mirror();

	/**
	 * Dashes of length lDash start every 2*lDash from the first point, so a 100-unit segment with
	 * lDash 20 gets dashes starting at 0, 40 and 80.
	 */
	private void dash(float x1,float y1,float x2,float y2,float t,float lDash,float R,float G,float B) {
		shapeRenderer.setColor(R,G,B,1);
		float ang = PI/2; if (x1 != x2) {ang = atan(y2-y1,x2-x1);}
		float d = distance(x1,y1,x2,y2);
		for (float i=0; i<=d; i+=2*lDash) {
			float xa = x1+i*cos(ang); float ya = y1+i*sin(ang);
			float xb = xa+lDash*cos(ang); float yb = ya+lDash*sin(ang);
			line2C(xa,ya,xb,yb,getS(t),R,G,B);
		}
	}

	private float DR(float val) {
		return MathUtils.degRad*val;
	}
	private float RD(float val) {
		return MathUtils.radDeg*val;
	}

	/**
	 * Ring or disc in world coordinates. t = 0 gives a filled disc; otherwise the ring is 72 short
	 * thick segments, each spanning 1.2 steps so that neighbours overlap and the joints show no
	 * gaps.
	 */
	private void circC(float x, float y, float r, float t, float R,float G,float B) {
		x = getX(x); y = getY(y);
		r = getS(r);
		if (t != 0) {t = getS(t);}
		shapeRenderer.setColor(R,G,B,1);
		if (t == 0) {shapeRenderer.circle(x,y,r);}
		else {
			int N = 72; // 360/5
			float addAng = DR(360f/N);
			shapeRenderer.setColor(R,G,B,1);
			for (float i=0; i <= 2*PI; i+=addAng) {
				// N polygon to approximate circle
				float x1 = (float)(x+r*Math.cos(i)); float y1 = (float)(y+r*Math.sin(i));
				float x2 = (float)(x+r*Math.cos(i+addAng*1.2f)); float y2 = (float)(y+r*Math.sin(i+addAng*1.2f));
				shapeRenderer.rectLine(x1,y1,x2,y2,t);
			}
		}
	}

	/**
	 * Line in world coordinates with square ends and no joins.
	 */
	private void line2C(float x1, float y1, float x2, float y2, float t,float R,float G,float B) {
		x1 = getX(x1); x2 = getX(x2); y1 = getY(y1); y2 = getY(y2); t = getS(t);
		shapeRenderer.setColor(R,G,B,1);
		shapeRenderer.rectLine(x1,y1,x2,y2,t);
	}

	/**
	 * Like line2C but with a disc of half the thickness at each end, which rounds the joins where
	 * segments meet at an angle.
	 */
	private void lineC(float x1, float y1, float x2, float y2, float t,float R,float G,float B) {
		shapeRenderer.setColor(R,G,B,1);
		shapeRenderer.rectLine(getX(x1),getY(y1),getX(x2),getY(y2),getS(t));
		// joins
		shapeRenderer.circle(getX(x1),getY(y1),getS(t/2));
		shapeRenderer.circle(getX(x2),getY(y2),getS(t/2));
	}

	/**
	 * Same as circC but in screen pixels, for controls that do not pan or zoom.
	 */
	private void circ(float x, float y, float r, float t, float R,float G,float B) {
		shapeRenderer.setColor(R,G,B,1);
		if (t == 0) {shapeRenderer.circle(x,y,r);}
		else {
			int N = 72; // 360/5
			float addAng = DR(360f/N);
			shapeRenderer.setColor(R,G,B,1);
			for (float i=0; i <= 2*PI; i+=addAng) {
				// N polygon to approximate circle
				float x1 = (float)(x+r*Math.cos(i)); float y1 = (float)(y+r*Math.sin(i));
				float x2 = (float)(x+r*Math.cos(i+addAng*1.2f)); float y2 = (float)(y+r*Math.sin(i+addAng*1.2f));
				shapeRenderer.rectLine(x1,y1,x2,y2,t);
			}
		}
	}

	// SORT: BUBBLE SORT
	private float[] sort(float[] list) {
		// first make a temporary copy so list isn't changed
		float[] tempList = new float[list.length];
		for (int i = 0; i < list.length; i++) {
			tempList[i] = list[i];
		}
		// Each of list.length passes swaps out-of-order neighbours in the copy, so the copy ends
		// sorted ascending and the argument is left as it was.
		for (int i = 0; i < list.length; i++) {
			for (int j=1; j < list.length; j++) {
				if (tempList[j] < tempList[j-1]) {
					float temp = tempList[j-1];
					tempList[j-1] = tempList[j];
					tempList[j] = temp;
				}
			}
		}
		return tempList;
	}

	/**
	 * Rotates (x, y) anticlockwise by ang radians about (x0, y0) and returns the new point as {x,
	 * y}; rotating (1, 0) about the origin by PI/2 gives (0, 1).
	 */
	private float[] rotate(float x, float y, float x0, float y0,float ang) {
		float px = x - x0;
		float py = y - y0;
		// rotate point
		float c = (float)Math.cos(ang);
		float s = (float)Math.sin(ang);
		float xNew = px * c - py * s;
		float yNew = px * s + py * c;
		return new float[]{xNew+x0,yNew+y0};
	}


	/**
	 * Triangle in screen pixels: t = 0 fills it; otherwise the three edges are drawn as
	 * round-capped lines of width t.
	 */
	private void tri(float x1,float y1,float x2,float y2,float x3,float y3,float t,float R,float G,float B) {
		shapeRenderer.setColor(R,G,B,1);
		if (t == 0) {
			shapeRenderer.triangle(x1,y1,x2,y2,x3,y3);
		}
		else {
			line(x1,y1,x2,y2,t,R,G,B);
			line(x3,y3,x2,y2,t,R,G,B);
			line(x1,y1,x3,y3,t,R,G,B);
		}
	}

	/**
	 * Two-argument arctangent built on Math.atan, with PI added when x is negative, so results run
	 * from -PI/2 up to but not including 3*PI/2. atan(1, -1) gives 3*PI/4; x = 0 gives PI/2 for
	 * positive y and -PI/2 otherwise.
	 */
	private float atan(float y,float x) {
		float ang;
		if (x == 0) {
			if (y>0) {ang = PI/2;}
			else {ang = -PI/2;}
		}
		else {
			ang = (float)Math.atan(y/x);
			if (x < 0) {ang = (float)(ang + Math.PI);}
		}
		return ang;
	}

	private float sq(float val) {return val*val;}
	private float sqrt(float val) {return (float)Math.sqrt(val);}
	private float f(double val) {return (float)val;}

	/**
	 * Shape drawing is bracketed by SB and SE, and sprite or text drawing by batch.begin and
	 * batch.end; callers close one before opening the other, as Button.go does around the check
	 * sprite.
	 */
	private void SB() {shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);}
	private void SE() {shapeRenderer.end();}

	/**
	 * Line in screen pixels with round end caps of half the width.
	 */
	private void line(float x1, float y1, float x2, float y2, float t,float R, float G, float B) {
		shapeRenderer.setColor(R,G,B,1);
		shapeRenderer.rectLine(x1,y1,x2,y2,t);
		// a bit hacky way to improve angled lines:
		shapeRenderer.circle(x1,y1,t/2);
		shapeRenderer.circle(x2,y2,t/2);
	}

	private void line2(float x1, float y1, float x2, float y2, float t,float R, float G, float B) {
		shapeRenderer.setColor(R,G,B,1);
		shapeRenderer.rectLine(x1,y1,x2,y2,t);
	}

	/**
	 * While the window is not 1280 by 640, a small black square is drawn at the lower left;
	 * pressing it calls resize to restore that size.
	 */
	class Revert {
		float x; float y; float r;
		private void setInit() {r = 5f; x = 2*r; y = 2*r;}
		private void go() {
			int w = Gdx.graphics.getWidth();
			int h = Gdx.graphics.getHeight();
			if (w != 1280 || h != 640) {
				SB();
				rect(x-r,y-r,2*r,2*r,0,0,0,0);
				SE();
				if (!touch && Gdx.input.justTouched()) {
					if (distance(mx,my,x,y) <= r) {
						resize(1280,640);
					}
				}
			}
		}
	}
	Revert rev = new Revert();

	// SWITCH BUTTON
	SwitchButton SBT;
	/**
	 * When checked, the object and image are drawn with the obj sprite instead of arrows;
	 * switching mode turns it off.
	 */
	Button BCoin;

	/**
	 * Rectangle in screen pixels. t = 0 fills it; otherwise each edge is a line of width t, and
	 * the horizontal edges are lengthened by t/2 at each end so the corners close.
	 */
	private void rect(float x, float y, float w, float h, float t,float R,float G,float B) {
		shapeRenderer.setColor(R,G,B,1);
		if (t == 0) {shapeRenderer.rect(x,y,w,h);}
		else {
			shapeRenderer.rectLine(x-t/2,y,x+w+t/2,y,t); // long line
			shapeRenderer.rectLine(x,y-t/2,x,y+h+t/2,t); // up vertical
			shapeRenderer.rectLine(x-t/2,y+h,x+w+t/2,y+h,t);
			shapeRenderer.rectLine(x+w,y+h+t/2,x+w,y-t/2,t); // up vertical
		}
	}

	/**
	 * Formats val with sd decimal places, so SF(3, 0) gives "3".
	 */
	private String SF(float val, int sd) {
		String p = "%."+String.valueOf(sd)+"f";
		return String.format(p,val);
	}

	/**
	 * Multi-position mode switch: a knob slides across n slots, and names[pos] is shown under it.
	 * pos selects the scene in render: 0 plane, 1 concave, 2 convex and 3 the free mirror,
	 * matching the names passed in create.
	 */
	class SwitchButton {
		float xMid; float yMid; float w; float r; float xPos; float v; float xGoal; float timer; float timerMax;
		float RL; float GL; float BL; float RF; float GF; float BF; float RB; float GB; float BB;
		int n; int pos; String[] names; String tag;
		private void setInit(String tag,float x, float y,String[] names) {
			xMid = x; yMid = y; timer = 0; timerMax = 10; v = 5f;
			r = RBUT*0.65f;
			n = names.length;
			// The track width r*(2n-1) gives 7r for four names, and the knob slots are w/(n-1)
			// apart.
			w = r*(n*2-1);
			this.names = names;
			pos = 0;
			this.tag = tag;
			xPos = xMid-w/2;
			RL = 0f; GL = 0f; BL = 0f; RF = 1f; GF = 1f; BF = 1f; RB = 0f; GB = 0f; BB = 0f;
		}
		private void setColour(float RL,float GL,float BL,float RF,float GF,float BF,float RB,float GB,float BB) {
			this.RL = RL; this.GL = GL; this.BL = BL; this.RF = RF; this.GF = GF; this.BF = BF; this.RB = RB; this.GB = GB; this.BB = BB;
		}
		/**
		 * Also sets xGoal to the slot of the current pos, which go then animates towards.
		 */
		private void draw() {
			SB();
			rect(xMid-w/2-r,yMid-r,w+r*2f,r*2f,0f,RB,GB,BB);
			for (int i=0; i<n; i++) {
				float x = (xMid-w/2)+i*w/(n-1);
				if (pos == i) {xGoal = x;}
			}
			rect(xPos-r,yMid-r,2*r,2*r,0,RF,GF,BF);
			rect(xPos-r,yMid-r,2*r,2*r,3,RL,GL,BL);
			SE();
			batch.begin();
			String s = names[pos];
			layout.setText(font,s);
			font.draw(batch,s,xMid-layout.width/2,yMid - layout.height*1);
			layout.setText(font,tag);
			font.draw(batch,tag,xMid-layout.width/2,yMid + layout.height*2);
			batch.end();
		}

		/**
		 * Switching mode turns the coin option off; the concave and convex positions set the
		 * mirror type and rebuild the mirror and its rays.
		 */
		private void setMode() {
			BCoin.b = false;
			if (pos == 1) {mir.type = "concave"; mir.set();}
			if (pos == 2) {mir.type = "convex"; mir.set();}
		}

		/**
		 * The knob moves v pixels per frame towards its goal and stops exactly on it. A press
		 * inside the switch's box, widened by 20%, advances pos and wraps to 0 after the last
		 * name.
		 */
		private void go() {
			draw();
			if (xPos > xGoal) {xPos = xPos - v; if (xPos < xGoal) {xPos = xGoal;}}
			if (xPos < xGoal) {xPos = xPos + v; if (xPos > xGoal) {xPos = xGoal;}}
			if (timer > 0) {timer = timer - 1;}
			if (!touch) {
				if (Gdx.input.justTouched()) {
					if (mx > xMid-w/2*1.2f && mx < xMid+w/2*1.2f && my > yMid-2*r && my < yMid+2*r) {
						touch = true;
						pos++;
						timer = timerMax; if (pos == n) {pos = 0;}
						setMode();
					}
				}
			}
		}
	}

	/**
	 * Checkbox with a label, with b as its state. With canSwype it slides down off the screen and
	 * back as the swipe control toggles.
	 */
	class Button{
		float x; float y; float y0;
		float RL; float GL; float BL;
		float RF; float GF; float BF;
		float REF; float GEF; float BEF;
		/**
		 * The constructor replaces this with 9 pixels.
		 */
		float t; int r = (int)RBUT;
		boolean b; boolean canSwype;
		String tag; int num;
		public Button(float x,float y, boolean b, String tag, int num,boolean canSwype) {
			this.x = x; this.y = y; t = 3; y0 = this.y;
			this.tag = tag; this.b = b; this.num = num;
			this.canSwype = canSwype;
			r = 9;
			setColour(0,0,0,1,1,1,1,1,1);
		}
		private void setColour(float RL,float GL,float BL,float RF,float GF,float BF,float REF,float GEF,float BEF) {
			this.RL = RL; this.GL = GL; this.BL = BL; this.RF = RF; this.GF = GF; this.BF = BF;
			this.REF = REF; this.GEF = GEF; this.BEF = BEF;
		}
		/**
		 * Moves y0 by bswype.v per frame towards -2*RBUT when the controls are hidden, or back to
		 * its home y when they are shown. A fresh press in the area around the box and label flips
		 * b whether or not the press was already claimed, then claims it.
		 */
		public void go() {
			if (canSwype) {
				if (bswype.down) {
					y0 -= bswype.v;
					if (y0 < -2*RBUT) {y0 = -2*RBUT;}
				}
				if (bswype.up) {
					y0 += bswype.v;
					if (y0 > y) {y0 = y;}
				}
			}
			SB();
			// When checked, the shape renderer is ended so the check sprite can be drawn with the
			// batch, then restarted for the outline.
			if (b) {rect(x-r-t,y0-r-t,r*2+2*t,r*2+2*t,0,RF,GF,BF); SE(); batch.begin(); check.setCenter(x,y0); check.draw(batch); batch.end(); SB();}
			else {rect(x-r-t,y0-r-t,r*2+2*t,r*2+2*t,0,REF,GEF,BEF);}
			rect(x-r-2,y0-r-2,r*2+4,r*2+4,t,RL,GL,BL);
			SE();
			batch.begin();
			layout.setText(font,tag);
			float yT = y0+layout.height/2;
			font.draw(batch,tag,x+2*r+5,yT);
			batch.end();
			if (Gdx.input.justTouched()) {
				if (mx > x-r*2 && mx < x + layout.width+r*2) {
					if (my > y0-r*1.5f && my < y0+r*1.5f) {
						b = !b;
						touch = true;
					}
				}
			}
		}
	}

	/**
	 * Only index 0, the "rays" toggle, is run each frame; its state shows or hides every ray
	 * drawing.
	 */
	Button[] BRay = new Button[4];

	// toggles sliding the controls off/onto the screen
	class BSwype {
		/**
		 * Toggle for sliding the controls: up and down are kept opposite, and v is how far the
		 * sliding controls move per frame.
		 */
		boolean up; boolean down; float timer; float v;
		float x; float y;
		private void setInit() {up = true; down = false; timer = 0f; v = 50f; x = SCREENX-2*RBUT; y = 2*RBUT;}
		/**
		 * A press within 2*RBUT of its centre swaps up and down. The icon is two chevrons that bob
		 * by up to 10 pixels and shift between red and blue as timer advances 5 degrees per frame,
		 * pointing down or up according to the state.
		 */
		private void go() {
			// TOGGLE
			if (Gdx.input.justTouched()) {
				if (!touch && distance(mx,my,x,y) < 2*RBUT) {
					up = !up; down = !down;
					touch = true;
				}
			}
			SB();
			timer = timer + DR(5);
			float t = SCREENY/60;
			float colP = 0.5f+0.5f*sin(timer);
			float y = this.y-10*Math.abs(sin(timer));
			float w = RBUT;
			// symmetry
			float sign;
			if (down) {sign = -1.0f;}
			else {sign = 1.0f;}
			for (int i=0; i<2; i++) {
				// split right angle
				line(x-w,y+sign*w/2+i*w,x,y+i*w,t,colP,0,1-colP);
				line(x+w,y+sign*w/2+i*w,x,y+i*w,t,colP,0,1-colP);
			}
			SE();
		}
	}
	BSwype bswype = new BSwype();

	// BIG SLIDER
	class BigSlider {
		/**
		 * Large popup copy of whichever SliderBar is being dragged, drawn at the screen centre;
		 * render shows it only when app is true and b is set.
		 */
		float w; float x; float y; float h = 72;
		String tag; float min; float max; float val; float pos; float snap; boolean b = false;
		boolean show; boolean display; int SD;
		/**
		 * Called on every drag frame of a SliderBar with that slider's settings, which keeps b set
		 * until the finger lifts.
		 */
		private void set(String tag,float min,float max,float val,float snap,boolean show,boolean display,int SD) {
			w = WSLIDER*2; x = MIDX-WSLIDER; y = MIDY;
			this.tag = tag; this.min = min; this.max = max; this.val = val; this.snap = snap;
			this.show = show; this.display = display;
			this.SD = SD;
			b = true;
			setVal(val);
		}
		/**
		 * Maps val linearly onto the bar, clamped to its ends; with min 15, max 100 and a
		 * 200-pixel bar, 57.5 lands 100 pixels from the left.
		 */
		public void setVal(float val) {
			this.val = val;
			pos = ((this.val-min)/(max-min))*w + x;
			if (pos > x+w) {pos = x+w;}
			if (pos < x) {pos = x;}
		}
		/**
		 * The filled part is drawn one pixel at a time, shading from purple at the left to green
		 * at the knob. The knob icon is the min or max sprite at the ends and the on sprite
		 * elsewhere.
		 */
		public void go() {
			if (!Gdx.input.isTouched()) {b = false;}
			SB();
			line(this.x,this.y,this.x+w,this.y,h,0.7f,0.7f,0.7f);
			circ(this.x,this.y,h/2,0,0.7f,0.7f,0.7f);
			circ(this.x+w,this.y,h/2,0,0.7f,0.7f,0.7f);
			float colP = 0;
			circ(this.x,this.y,h/4,0,(1f-colP)/2,colP,1-colP);

			// for loop to colour continuous line
			for (int i=(int)x; i < pos; i++) {
				// NORMALISED
				colP = (i-this.x)/(pos-this.x+1);
				line(i,this.y,i+1,this.y,h/2,(1f-colP)/2,colP,1-colP);
			}
			SE();
			batch.begin();
			if (val == min) {
				minS.setScale(h/minS.getHeight());
				minS.setCenterX(pos);
				minS.setCenterY(this.y);
				minS.draw(batch);
			}
			else if (val == max) {
				maxS.setScale(h/maxS.getHeight());
				maxS.setCenterX(pos);
				maxS.setCenterY(this.y);
				maxS.draw(batch);
			}
			else {
				on.setScale(h/on.getHeight());
				on.setCenterX(pos);
				on.setCenterY(this.y);
				on.draw(batch);
			}
			batch.end();
			SB();
			circ(pos,this.y,h/2.1f,h/5,0.5f,0.5f,0.5f);
			SE();
			// TEXT
			batch.begin();
			layout.setText(fontBig,tag);
			float x = this.x+w/2-layout.width/2;
			float y = this.y + layout.height+h*0.75f;
			fontBig.draw(batch,tag,x,y);
			if (show) {
				if (display) {
					String val = SF(this.val,SD);
					layout.setText(fontBig,val);
					fontBig.draw(batch,val,this.x+w/2-layout.width/2,this.y - h/1.5f);
				}
			}
			else {
				layout.setText(fontBig,"?");
				fontBig.draw(batch,"?",this.x+w+15,this.y+layout.height/2);
			}
			batch.end();
		}
	}
	BigSlider BS = new BigSlider();

	/**
	 * Linear blend from col1 towards col2 by percent; 0.5 between red {1,0,0} and green {0,1,0}
	 * gives {0.5,0.5,0}.
	 */
	private float[] colourBlend(float[] col1, float[] col2, float percent) {
		float diffR = col2[0]-col1[0]; float diffG = col2[1]-col1[1]; float diffB = col2[2]-col1[2];
		float R = percent*diffR; float G = percent*diffG; float B = percent*diffB;
		return new float[]{col1[0]+R,col1[1]+G,col1[2]+B};
	}

	/**
	 * Small horizontal slider in screen pixels. val maps linearly onto a bar w wide starting at x,
	 * and x0 is where it is drawn, which moves off the screen and back with the swipe control.
	 */
	class SliderBar {
		float x; float y; float pos; float min; float max; float x0;
		float R; float G; float B;
		float R2; float G2; float B2;
		float RB; float GB; float BB; boolean move = false; boolean display;
		int SD; // sig dig
		/**
		 * These initialisers read WSLIDER, so a slider must be built after create sets it; the
		 * width is 102.4 pixels on a 1280-pixel desktop window.
		 */
		float w = WSLIDER; float h = WSLIDER/6;
		float val; float snap;
		String tag;
		String unit;
		boolean show = true;
		boolean canSwype = true;
		String nameDir; String valDir;

		public SliderBar(float x, float y, float min, float max, float val, String tag,float snap,String unit,int SD,boolean display) {
			this.SD = SD; this.display = display;
			this.x = x; this.x0 = x; this.y = y; this.min = min; this.max = max; this.val = val; this.tag = tag; this.snap = snap; this.unit = unit;
			nameDir = "top"; valDir = "right";
			setColour(1f,0f,0f,0f,1f,0f,0.75f,0.75f,0.75f);
		}
		private void setColour(float r, float g, float b, float r2, float g2, float b2, float rb, float gb, float bb) {
			R = r; G = g; B = b;
			R2 = r2; G2 = g2; B2 = b2;
			RB = rb; GB = gb; BB = bb;
		}
		public void setVal(float val) {
			this.val = val;
		}
		/**
		 * Moves x0 by bswype.v per frame towards -2*WSLIDER, or back to x.
		 */
		public void go() {
			if (canSwype) {
				if (bswype.down) {
					x0 -= bswype.v;
					if (x0 < -2*WSLIDER) {x0 = -2*WSLIDER;}
				}
				if (bswype.up) {
					x0 += bswype.v;
					if (x0 > x) {x0 = x;}
				}
			}
			float x = x0;
			// Knob position, pinned to the ends when val is outside min and max.
			float xP = ((this.val-min)/(max-min))*w + x;
			if (this.val > max) {xP = x+w;}
			if (this.val < min) {xP = x;}
			SB();
			line2(x,this.y,x+w,this.y,10,RB,GB,BB);
			// A single-colour bar is one line; otherwise it is drawn one pixel at a time, blending
			// the two colours by the fraction of the full width.
			if (R2 == R && G2 == G && B2 == B) {line2(x,this.y,xP,this.y,10,R,G,B);}
			else {
				for (float xl=0; xl < xP-this.x; xl = xl +1) {
					float[] col = colourBlend(new float[]{R,G,B},new float[]{R2,G2,B2},xl/w);
					line2(xl+x,this.y,xl+x+1,this.y,10,col[0],col[1],col[2]);
				}
			}
			if (this.val != min) {
				float[] col = colourBlend(new float[]{R,G,B},new float[]{R2,G2,B2},(xP-this.x)/w);
				line2(xP,this.y-7,xP,this.y+7,6,col[0],col[1],col[2]);
			}
			SE();
			batch.begin();
			layout.setText(font,tag);
			float xL = 0; float y = 0;

			// nameDir and valDir choose which side of the bar the label and the value go on; the
			// constructor sets top and right.
			if (nameDir == "left") {xL = x-layout.width-10; y = this.y+layout.height/2;}
			else if (nameDir == "top") {xL = x+w/2-layout.width/2; y = this.y+h/2 + layout.height*1+5;}
			else if (nameDir == "bottom") {xL = x+w/2-layout.width/2; y = this.y-h/2 + layout.height*0;}
			else if (nameDir == "right") {xL = x+w+10; y = this.y+layout.height/2;}

			font.draw(batch,tag,xL,y);

			if (show) {
				if (display) {
					String val = SF(this.val,SD);
					layout.setText(font,val);
					if (valDir == "left") {xL = x-layout.width-10; y = this.y+layout.height/2;}
					else if (valDir == "top") {xL = x+w/2-layout.width/2; y = this.y+h/2 + layout.height*1+5;}
					else if (valDir == "bottom") {xL = x+w/2-layout.width/2; y = this.y-h/2 + layout.height*0;}
					else if (valDir == "right") {xL = x+w+10; y = this.y+layout.height/2;}
					font.draw(batch,val,xL,y);
				}
			}
			else {
				layout.setText(font,"?");
				font.draw(batch,"?",x+w+15,this.y+layout.height/2);
			}
			batch.end();
			// A press within h of the bar claims it, and while held val follows the pointer across
			// x to x+w. For fSlider, with range 15 to 100 on a 102.4-pixel bar, a pointer 51.2
			// pixels in gives 57.5, which snap 1 rounds to 58.
			if (Gdx.input.justTouched() && !touch) {
				if (mx > x-h && mx < x+w+h) {
					if (my > this.y-h && my < this.y+h) {
						move = true;
						touch = true;
					}
				}
			}
			else if (!Gdx.input.isTouched()) {move = false;}
			// END TOUCH

			if (move) {
				pos = mx;
				if (pos < this.x) {pos = this.x;}
				else if (pos > this.x+w) {pos = this.x+w;}
				this.val = ((pos-this.x)/w)*(max-min)+min;
				if (snap != 0) {
					this.val = Math.round(this.val/snap)*snap;
					setVal(this.val);
				}
				// A curvature slider also rebuilds the concave or convex mirror and the object,
				// and every drag frame feeds the popup BigSlider.
				if (tag == "curvature") {mir.set(); O.set();}
				BS.set(tag,min,max,this.val,snap,show,display,SD);
			}
		}
	}

	/**
	 * Object for the plane mirror scene: a double-headed arrow of half-length w through (xMid,
	 * yMid) at angle ang. Its image is drawn between the image points of RS1 and RS2.
	 */
	class PlaneOb {
		float xMid; float yMid; float ang; float w; float t;
		float[] x; float[] y;
		boolean move = false; boolean turn = false;
		private void setInit() {
			xMid = -0.25f*SCREENX; yMid = 0f;
			ang = PI/2;
			w = SCREENX/10;
			t = w/12;

			x = new float[]{xMid-w*cos(ang),xMid+w*cos(ang)};
			y = new float[]{yMid-w*sin(ang),yMid+w*sin(ang)};
		}
		private void draw() {
			batch.begin();
			rot.setCenter(getX(x[0]),getY(y[0]));
			rot.draw(batch); rot.setCenter(getX(x[1]),getY(y[1])); rot.draw(batch);
			batch.end();
			SB();
			arrow(x[0],y[0],x[1],y[1],t,0,0,1);
			arrow(x[1],y[1],x[0],y[0],t,0,0,1);
			circC(xMid,yMid,t,0,1,0,0);
			// image
			arrow(RS1.PX,RS1.PY,RS2.PX,RS2.PY,t,0.5f,0.5f,1.0f);
			arrow(RS2.PX,RS2.PY,RS1.PX,RS1.PY,t,0.5f,0.5f,1.0f);
			SE();
		}
		/**
		 * The endpoints are rebuilt from the middle and angle every frame. A press near the middle
		 * drags it; a press near either end rotates the arrow to the pointer's angle, snapped to
		 * vertical within 10 degrees.
		 */
		private void go() {
			x = new float[]{xMid-w*cos(ang),xMid+w*cos(ang)};
			y = new float[]{yMid-w*sin(ang),yMid+w*sin(ang)};
			draw();
			if (Gdx.input.justTouched() && !touch) {
				if (distance(unX(mx),unY(my),xMid,yMid) < TD) {
					move = true;
					touch = true;
				}
				else {
					for (int i=0; i<2; i++) {
						if (distance(unX(mx),unY(my),x[i],y[i]) < TD) {
							turn = true;
							touch = true;
						}
					}
				}
			}
			if (!Gdx.input.isTouched()) {move = false; turn = false;}

			if (move) {
				xMid = unX(mx); yMid = unY(my);
			}
			if (turn) {
				ang = atan(unY(my)-yMid,unX(mx)-xMid);
				if (Math.abs(ang-PI/2) < DR(10f)) {ang = PI/2;}
				if (Math.abs(ang-3*PI/2) < DR(10f)) {ang = 3*PI/2;}
			}
		}
	}
	PlaneOb planeOb = new PlaneOb();


	// CHANGE LIGHT OBJECT BUTTON
	class Switch {
		/**
		 * Button that cycles the light source of the free mirror scene from ray box to bulb to
		 * triangle and back, reinitialising the new source; timer drives a short pulse of its
		 * radius after each press.
		 */
		float x; float y; float r; String tag = "raybox";
		float timer = 0; float timerMax = 10;
		private void setInit() {x = 0.94f*SCREENX; y = SCREENY*0.90f; r = 0.03f*SCREENX;}
		private void hit() {
			if (raybox.b) {
				raybox.b = false;
				bulb.b = true;
				tag = "bulb";
				bulb.setInit();
			}
			else if (bulb.b) {
				bulb.b = false;
				shape.b = true;
				tag = "triangle";
				shape.setInit();
			}
			else if (shape.b) {
				shape.b = false;
				raybox.b = true;
				tag = "raybox";
				raybox.setInit();
			}
			timer = timerMax;
		}
		private void go() {
			SB();
			// Over timerMax frames the radius dips by up to a tenth, as the sine's argument runs
			// from -PI back to 0.
			float r = this.r + this.r/10*sin(-timer/timerMax*PI);
			circ(x,y,r,0,0,1,1); circ(x,y,r,5,0,0,0);
			SE();
			batch.begin();
			reload.setCenter(x,y);
			reload.draw(batch);
			batch.end();
			if (Gdx.input.justTouched() && distance(x,y,mx,my) < this.r) {hit();}
			if (timer > 0) {timer -= 1;}
			batch.begin();
			layout.setText(font,tag);
			font.draw(batch,tag,x-layout.width/2,y-this.r*1.5f);

			batch.end();
		}
	}
	Switch changeOb = new Switch();

	/**
	 * Ray box for the free mirror scene: a bar of half-length w through (xMid, yMid) at angle ang,
	 * sending NRay parallel rays at right angles to it from evenly spaced points.
	 */
	class RayBox {
		float xMid; float yMid; float ang; float w; float t;
		float[] x; float[] y;
		boolean b = true; int NRay = 9; RayR[] ray = new RayR[NRay];
		boolean move = false; boolean turn = false;
		private void setInit() {
			xMid = -0.25f*SCREENX; yMid = EQ;
			ang = -PI/2;
			w = SCREENX/10f;
			t = w/12;

			x = new float[]{xMid-w*cos(ang),xMid+w*cos(ang)};
			y = new float[]{yMid-w*sin(ang),yMid+w*sin(ang)};
			for (int i=0; i<NRay; i++) {
				ray[i] = new RayR();
			}
			set();
		}
		/**
		 * Starts at end x[0], y[0] and steps 2w/(NRay-1), which is w/4 for nine rays, along (sin,
		 * -cos) of the ray direction ang+PI/2, which equals (cos ang, sin ang), so the last ray
		 * leaves from the other end.
		 */
		private void set() {
			float diff = 2*w/(NRay-1);
			float x = this.x[0]; float y = this.y[0]; float ang = this.ang+PI/2;
			for (int r=0; r<NRay; r++) {
				ray[r].set(x,y,ang);
				x += diff*sin(ang);
				y -= diff*cos(ang);
			}
		}

		private void draw() {
			SB();
			for (int i=0; i<NRay; i++) {ray[i].go();}

			lineC(x[0],y[0],x[1],y[1],t,0,0,1);
			circC(x[0],y[0],t/2f,0,1,0,0); circC(x[1],y[1],t/2f,0,1,0,0);
			circC(xMid,yMid,t,0,0,1,0); circC(xMid,yMid,t,5f,0,0,0);
			SE();
			batch.begin();
			rot.setCenter(getX(x[1]),getY(y[1]));
			rot.draw(batch);
			batch.end();
		}

		/**
		 * A press near the middle drags the box, snapping it onto the axis within TD; otherwise a
		 * press near end x[1] rotates it, snapping to vertical within 10 degrees. Input is handled
		 * before drawing, so the rays follow the pointer in the same frame.
		 */
		private void go() {
			x = new float[]{xMid-w*cos(ang),xMid+w*cos(ang)};
			y = new float[]{yMid-w*sin(ang),yMid+w*sin(ang)};
			if (Gdx.input.justTouched()) {
				if (!touch && distance(unX(mx),unY(my),xMid,yMid) < TD) {
					move = true;
					touch = true;
				}
				else {
					if (!touch && distance(unX(mx),unY(my),x[1],y[1]) < TD) {
						turn = true;
						touch = true;
					}
				}
			}
			if (!Gdx.input.isTouched()) {move = false; turn = false;}

			if (move) {
				xMid = unX(mx); yMid = unY(my);
				if (Math.abs(yMid-EQ) < TD) {yMid = EQ;}
				set();
			}
			if (turn) {
				ang = atan(unY(my)-yMid,unX(mx)-xMid);
				if (Math.abs(ang-PI/2) < DR(10f)) {ang = PI/2;}
				if (Math.abs(ang-3*PI/2) < DR(10f)) {ang = 3*PI/2;}
				x = new float[]{xMid-w*cos(ang),xMid+w*cos(ang)};
				y = new float[]{yMid-w*sin(ang),yMid+w*sin(ang)};
				set();
			}
			draw();
		}
	}
	RayBox raybox = new RayBox();

	/**
	 * Fan of N rays from one end of the plane mirror object (num 0 or 1) to the plane mirror, with
	 * each ray's reflection and its dashed backward extension; the extensions cross at the image
	 * point PX, PY.
	 */
	class RaySet {
		int num; int N = 5; float[][] x = new float[N][4]; float[][] y = new float[N][4]; float[] ang = new float[N];
		float PX; float PY;

		/**
		 * Spreads the rays 8 degrees apart, from -16 to 16 degrees for five rays, since N/2 is 2
		 * in integer division.
		 */
		private void setInit(int n) {
			num = n;
			float spread = DR(8f);
			float startAng = -(N/2)*spread;
			for (int i=0; i<N; i++) {
				ang[i] = startAng+i*spread; //sets up different angles
			}
		}
		/**
		 * Point 1 is where each ray meets the vertical mirror at plane.x, found with tan. Point 2
		 * lies 99999 units along the reflection at PI - ang, and point 3 the same distance behind
		 * the mirror at -ang.
		 */
		private void go() {
			SB();
			for (int i=0; i<N; i++) {
				// defined by planeOb
				x[i][0] = planeOb.x[num]; y[i][0] = planeOb.y[num];
				x[i][1] = plane.x;
				y[i][1] = y[i][0] + (plane.x - x[i][0])*tan(ang[i]);
				if (BRay[0].b) {
					normal(x[i][1],y[i][1],0);
				}
				float DD = 99999f;

				x[i][2] = x[i][1] + DD*cos(PI-ang[i]); y[i][2] = y[i][1] + DD*sin(PI-ang[i]);
				x[i][3] = x[i][1] + DD*cos(-ang[i]); y[i][3] = y[i][1] + DD*sin(-ang[i]);
			}

			// line 1 and 2 end points
			float x1 = x[0][1];float y1 = y[0][1];
			// The image is where the backward extensions of the first two rays meet, using the
			// same two-line intersection formula as Shape.draw.
			float x2 = x[0][3];float y2 = y[0][3];
			// line 3 and 4 end points
			float x3 = x[1][1];float y3 = y[1][1];
			float x4 = x[1][3];float y4 = y[1][3];

			PX = ((x1*y2-y1*x2)*(x3-x4)-(x1-x2)*(x3*y4-y3*x4))/((x1-x2)*(y3-y4)-(y1-y2)*(x3-x4));
			PY = ((x1*y2-y1*x2)*(y3-y4)-(y1-y2)*(x3*y4-y3*x4))/((x1-x2)*(y3-y4)-(y1-y2)*(x3-x4));

			if (BRay[0].b) {
				for (int i=0; i<N; i++) {
					lineC(x[i][1],y[i][1],x[i][2],y[i][2],4,1.0f,0.75f,0.75f); //REFLECTED
				}
				for (int i=0; i<N; i++) {
					lineC(x[i][0],y[i][0],x[i][1],y[i][1],4,1.0f,0.5f,0.5f);
				}
				for (int i=0; i<N; i++) { // INV -RAYS
					dash(x[i][1],y[i][1],x[i][3],y[i][3],4,20,1.0f,0.5f,0.5f);
				}
			}
			SE();
		}
	}
	RaySet RS1 = new RaySet();
	RaySet RS2 = new RaySet();

	/**
	 * Vertical plane mirror at world x, drawn over the visible height with hatch marks every 20
	 * units.
	 */
	class Plane {
		float x; float thick; boolean move = false;
		private void setInit() {x = 0; thick = 20;}
		private void draw() {
			SB();
			lineC(x,unY(0),x,unY(SCREENY),thick,0.4f,0.7f,1.0f);
			for (float i=unY(0); i<unY(SCREENY); i+=20f) {
				line2C(x,i,x+20f,i-20f,5f,0.4f,0.7f,1.0f);
			}
			SE();
		}
		private void go() {
			draw();
			if (Gdx.input.justTouched() && Math.abs(unX(mx)-x) < TD) {
				if (!touch) {
					move = true;
					touch = true;
				}
			}
			if (!Gdx.input.isTouched()) {move = false;}
			// Dragging keeps x between the world positions of 25% and 75% of the screen width.
			if (move) {x = limit(unX(mx),unX(0.25f*SCREENX),unX(0.75f*SCREENX));}
		}
	}
	Plane plane = new Plane();

	/**
	 * fSlider sets the curvature value f of the concave and convex mirror; scaleSlider multiplies
	 * both f and the object's height, and is separate from the zoom slider inside cam.
	 */
	SliderBar fSlider;
	SliderBar scaleSlider;

	/**
	 * Icon at the top right corner of the light source switch that calls resetAll; timer shrinks
	 * it by up to 20% and tints it while it counts down.
	 */
	class Reset {
		float x; float y; float size; float timer = 0; float timerMax = 10;
		private void setInit() {
			size = SCREENX*0.03f;
			x = changeOb.x+changeOb.r; y = changeOb.y+changeOb.r; // top right of changeOb.
		}
		private void go() {
			batch.begin();
			resetImg.setCenter(x,y);
			resetImg.setScale((size - 0.20f*size*sin(PI*timer/timerMax))/resetImg.getHeight());
			float colP = timer/timerMax;
			resetImg.setColor(1-colP,colP,colP,1);
			resetImg.draw(batch);
			batch.end();
			if (Gdx.input.justTouched() && distance(mx,my,x,y) < size*0.7f) {
				timer = timerMax;
				resetAll();
			}
			if (timer > 0) {timer -= 1;}
		}
	}
	Reset reset = new Reset();

	private BitmapFont font;
	private BitmapFont creditFont;
	private BitmapFont fontBig;
	private BitmapFont fontSmall;

	Texture onTex;
	Texture offTex;
	Texture orangeTex;
	Texture minTex;
	Texture maxTex;
	Texture img;

	Sprite on;
	Sprite off;
	Sprite orange;
	Sprite minS;
	Sprite maxS;
	Sprite resetImg;
	Sprite obj;
	Sprite rot;
	Sprite reload;
	Sprite check;

	/**
	 * Clamps val to min..max, applying min first.
	 */
	private float limit(float val, float min, float max) {
		if (val < min) {val = min;}
		if (val > max) {val = max;}
		return val;
	}
	/**
	 * Arrow in world coordinates: a shaft plus two head strokes 30 degrees either side of the
	 * reversed direction, each an eighth of the shaft length; for vertical arrows the reversed
	 * direction is set directly.
	 */
	private void arrow(float x1, float y1, float x2, float y2, float t, float R, float G, float B) {
		float a;
		lineC(x1,y1,x2,y2,t,R,G,B);
		a = atan(y2-y1, x2-x1);
		a = a+PI; // reverse for end parts
		if (x2 == x1) {if (y2<y1) {a = PI/2;} else {a = -PI/2;}}
		float vLen = distance(x1,y1,x2,y2)/8;
		float xe1 = x2+vLen*cos(a+PI/6);
		float ye1 = y2+vLen*sin(a+PI/6);
		lineC(x2,y2,xe1,ye1,t*0.85f,R,G,B);
		xe1 = x2+vLen*cos(a-PI/6);
		ye1 = y2+vLen*sin(a-PI/6);
		lineC(x2,y2,xe1,ye1,t*0.85f,R,G,B);
		circC(x2,y2,t/2f,0,R,G,B);
	}

	private void clearScreen() {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Restores every scene object and the view to their starting state; slider values and the mode
	 * stay as they are.
	 */
	private void resetAll() {
		mir.setInit(); mir.set();
		mir2.setInit();
		shape.setInit();
		plane.setInit();
		planeOb.setInit();
		bulb.setInit();
		raybox.setInit();
		cam.reset();
	}

	Shape shape;
	float ratio = 1f;
	@Override
	public void create () {
		// On the desktop the window is set to 1280 by 640 before its size is read into SCREENX and
		// SCREENY.
		if (!app) {
			Gdx.graphics.setWindowedMode(1280,640);
			Gdx.graphics.setTitle("Mirrors");
		}
		SCREENX = Gdx.graphics.getWidth();
		SCREENY = Gdx.graphics.getHeight();
		ratio = SCREENX/2094f;
		// Integer division applies: at 1280 by 640, MIDX is 640, MIDY 320 and RBUT 21, which the
		// desktop shrinks to 13.65; WSLIDER is 128, shrunk to 102.4.
		MIDX = SCREENX/2; MIDY = SCREENY/2; RBUT = SCREENX/60; WSLIDER = SCREENX/10;
		if (!app) {RBUT = RBUT*0.65f; WSLIDER = WSLIDER*0.8f;} // reduce button size
		BUTX = 2*RBUT; BUTY = SCREENY - 2*RBUT;
		PI = (float)Math.PI;

		TD = SCREENX/30;

		bswype.setInit();
		rev.setInit();
		// The zoom runs from 0.25 to 2 and starts at 1.
		cam.setInit(0.25f,2f,1.0f);

		EQ = 0f; // orig. y value (peak)

		// Rays must exist before mir.set, which recomputes them; the "rays" button then replaces
		// BRay[0].
		for (int i=0; i<4; i++) {
			ray[i] = new Ray(i);
			BRay[i] = new Button(BUTX,EQ-120f-100f-i*40,true,"Ray "+SF(i,0),-1,false); // LEFT
		}
		BRay[0] = new Button(BUTX,2*RBUT,true,"rays",-1,true); // LEFT
		BCoin = new Button(BUTX,5*RBUT,false,"coin",-1,true); // LEFT

		SBT = new SwitchButton();
		SBT.setInit("mode",BUTX+WSLIDER/2,SCREENY-3*RBUT,new String[]{"plane","concave","convex","real"});

		// SLIDERS
		scaleSlider = new SliderBar(BUTX,SCREENY-9*RBUT,1,10,5,"scale",0,"",0,false);
		fSlider = new SliderBar(BUTX,SCREENY-12*RBUT,15,100,40,"curvature",1,"",0,false);

		// INITIATE SETTINGS ETC.
		O.setInit(); O.set();
		// The object is set before the mirror because mir.set rebuilds the rays from the object's
		// height, and I.set needs those rays.
		mir.setInit(); mir.set();

		I.set();

		plane.setInit();
		planeOb.setInit();
		RS1.setInit(0); RS2.setInit(1);
		shape = new Shape(); shape.setInit();
		bulb.setInit();
		raybox.setInit();
		// mir2 reads fSlider's position for its own slider, so it comes after the sliders are
		// built.
		mir2.setInit();
		bswype.setInit();
		changeOb.setInit();
		reset.setInit();

		// The camera and FitViewport cover the design size; resize later fits them to the window.
		camera = new OrthographicCamera(SCREENX,SCREENY);
		camera.position.set(SCREENX/2,SCREENY/2,0);
		camera.update();
		viewport = new FitViewport (SCREENX, SCREENY,camera);

		font = new BitmapFont(Gdx.files.internal("font2.fnt"));
		// font2 is used on a touch device and font on the desktop.
		if (!app) {font.dispose(); font = new BitmapFont(Gdx.files.internal("font.fnt"));}
		fontBig = new BitmapFont(Gdx.files.internal("font.fnt"));
		creditFont = new BitmapFont(Gdx.files.internal("creditFont.fnt"));

		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
		creditFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

		// The rotate sprite is drawn a quarter opaque at about 50 pixels wide, and rescale keeps
		// that width in step with the zoom.
		img = new Texture("rotate.png");
		rot = new Sprite(img);
		rot.setScale(50f/rot.getWidth());
		rot.setColor(1f,1f,1f,0.25f);
		img = new Texture("queen.png"); obj = new Sprite(img);
		img = new Texture("reload.png"); reload = new Sprite(img);
		check = new Sprite(new Texture("check.png"));
		check.setScale(2*RBUT/check.getHeight()); reload.setScale(60/reload.getWidth());
		img = new Texture("reset.png"); resetImg = new Sprite(img);
		onTex = new Texture("on.png"); offTex = new Texture("off.png"); orangeTex = new Texture("orange.png");
		minTex = new Texture("min.png"); maxTex = new Texture("max.png");
		on = new Sprite(onTex); off = new Sprite(offTex); orange = new Sprite(orangeTex);
		minS = new Sprite(minTex); maxS = new Sprite(maxTex);

		shapeRenderer = new ShapeRenderer();
		batch = new SpriteBatch();

	}

	private void credit() {
		batch.begin();
		String tagLine = "2018 author.example";
		layout.setText(creditFont,tagLine);
		float x = MIDX - layout.width/2;
		float y = layout.height+15f;
		creditFont.draw(batch,tagLine,x,y);
		batch.end();
	}

	@Override
	public void resize (int width, int height) {
		// On the desktop the new size is cut to the design aspect ratio before being applied:
		// asking for 1000 by 800 gives 1000 by 500, since 1.25 is not wider than 2.
		if (!app) {
			if (f(width) / f(height) > SCREENX / SCREENY) {
				width = (int) (height * SCREENX / f(SCREENY));
			}
			else {
				height = (int) (width * SCREENY / f(SCREENX));
			}
			Gdx.graphics.setWindowedMode(width, height);
			viewport.update(width, height);
			batch.setProjectionMatrix(camera.projection);
			batch.setTransformMatrix(camera.view);
		}
	}

	@Override
	public void render() {
		// On the desktop the pointer is scaled from the real window into design pixels, with y
		// flipped to point up. In a 640 by 320 window both scales are 2 and yDiff is 320, so a
		// press at the window's top edge gives my = (640 - 0 - 320)*2 = 640, the top of the design
		// screen.
		if (!app) {
			float gx = Gdx.graphics.getWidth();
			float gy = Gdx.graphics.getHeight();
			float yDiff = SCREENY - gy;
			float yScale = SCREENY/gy; float xScale = SCREENX/gx;
			mx = Gdx.input.getX()*xScale;
			my = (viewport.getWorldHeight()-Gdx.input.getY()-yDiff)*yScale;
		}
		else {
			mx = Gdx.input.getX();
			my = viewport.getWorldHeight()-Gdx.input.getY();
		}
		clearScreen();

		// Controls run in a fixed order and claim fresh presses through touch, so earlier ones
		// win; the rays toggle runs first and the camera near the end.
		BRay[0].go();

		//MATHEMATICAL OPTICS
		if (SBT.pos == 1 || SBT.pos == 2) { //CONCAVE or CONVEX
			for (int i=0; i<4; i++) {
				ray[i].go();
			}
			O.go();
			I.go();

			BCoin.go();

			mir.go();

		}
		//Plane
		if (SBT.pos == 0) {
			plane.go();
			RS1.go();
			RS2.go();
			planeOb.go();
		}
		//System
		if (SBT.pos == 3) {
			mir2.go();
			if (shape.b) {shape.go();}
			if (bulb.b) {bulb.go();}
			if (raybox.b) {raybox.go();}
			changeOb.go();
		}

		// BS draws over the scene controls when app is true.
		if (BS.b && app) {BS.go();}
		reset.go();
		rev.go();
		if (BS.b && app) {BS.go();}

		bswype.go();
		cam.go();

		if (SBT.pos == 1 || SBT.pos == 2) {
			fSlider.go();
		}
		SBT.go();
		// Releasing every finger frees touch for the next press.
		if (!Gdx.input.isTouched()) {touch = false;}

		if (!app) {credit();}
	}

	@Override
	public void dispose () {
		batch.dispose();
		img.dispose();
		shapeRenderer.dispose(); font.dispose(); fontBig.dispose(); creditFont.dispose();
		rot.getTexture().dispose(); obj.getTexture().dispose(); reload.getTexture().dispose(); check.getTexture().dispose();
		onTex.dispose(); offTex.dispose(); orangeTex.dispose(); minTex.dispose(); maxTex.dispose();
	}
}
