package com.brararia.perfectshot;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLU;

import com.brararia.armodule.Projection;
import com.brararia.armodule.gl.ArSceneRenderer;
import com.brararia.scene.GroupNode;
import com.brararia.scene.InteractiveGroup;
import com.brararia.scene.NodeGroup;
import com.brararia.scene.PanController;
import com.brararia.scene.SceneNode;
import com.brararia.scene.TexturedNode;
import com.brararia.texture.DialRenderer;
import com.brararia.texture.TextLabel;
import com.brararia.perfectshot.overlay.ScaleOverlay;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Main renderer that draws node tree.
 */
public final class CameraGlRenderer extends ArSceneRenderer
{
	private float averageFps;
	private SurfaceReadyListener surfaceListener;
	private Vector overlays;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private Vector sprites;
	private Vector topOverlays;
	private ScaleOverlay touchTracker;
	private float density;
	/**
	 * This is 0 for the base pass and 1 for the top pass. An overlay draws only in the pass equal
	 * to its getZOrder.
	 */
	private int overlayPass;
	// Temporary for screen to world transformation
	private float[] screenPos;
	private long lastFpsTime;
	private TextLabel fpsLabel;
	/**
	 * Rates of the last 10 frames, written round-robin by frameIndex. Zero slots are not yet
	 * filled and are skipped.
	 */
	private float[] fpsSamples;
	private int frameIndex;
	// Get the y offset of the main scene
	public static float getZeroOffset()
	{
		return 0;
	}
	
	/**
	 * Keeps a value within the camera area range of -1000 to 1000.
	 */
	private static int clamp(int x)
	{
		if (x < -1000)
		{
			x = -1000;
		}
		else if (x > 1000)
		{
			x = 1000;
		}
		return x;
	}
	// Constructor
	public CameraGlRenderer(Context context, Projection projection, float density)
	{
		super(context, projection);
		topOverlays = new Vector();
		overlays = new Vector();
		this.density = density;
		// Init the screen position
		screenPos = new float[4];
		screenPos[0] = 0;
		screenPos[1] = 0;
		screenPos[2] = 0;
		screenPos[3] = 0;
		fpsSamples = new float[10];
	}

	
	/**
	 * Sets a full-view orthographic projection in dp; for example, viewWidth 1080 at density 3
	 * gives 0 to 360. Also resets overlayPass to 0.
	 */
	private void setupProjection(GL10 gl)
	{
		// Back to the first overlay pass
		overlayPass = 0;
		// 2D view
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, 0, viewWidth / density, 0, viewHeight / density);
		// Full view
		gl.glViewport(0, 0, viewWidth, viewHeight);	
	}
	
	// Remove a node's pan controller from the cache
	public final void removeSprite(SceneNode node)
	{
		// Nothing is cached until getSpriteFor has created the cache.
		if (sprites != null)
		{
			for (int i = sprites.size() - 1; i >= 0; --i)
			{
				if (((PanController) sprites.get(i)).getNode() == node)
				{
					sprites.remove(i);
				}
			}
		}
	}
	
	/**
	 * Layout runs here only once both the view and surface sizes are known; otherwise
	 * onSurfaceChanged lays the overlay out.
	 */
	public final void addOverlay(InteractiveGroup overlay)
	{
		overlays.add(overlay);
		// If we are initialized already
		if (viewWidth > 0 && viewHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0)
		{
			// Then do the layout right now
			overlay.layout(viewWidth / density, viewHeight / density, surfaceWidth / density, surfaceHeight / density);
		}
	}
	// Actual rendering
	@Override
	final public synchronized void renderFrame(GL10 gl)
	{
		// Requires initScene to have run, since fpsLabel and touchTracker are dereferenced below.
		if (lastFpsTime != 0)
		{
			// Converts milliseconds since the previous frame to frames per second; for example, 40
			// ms gives 25.
			fpsSamples[frameIndex % fpsSamples.length] = 1000.0f / (System.currentTimeMillis() - lastFpsTime);
			frameIndex++;
		}
		lastFpsTime = System.currentTimeMillis();
		float sum = 0;
		int count = 0;
		for (int f = 0; f < fpsSamples.length; ++f)
		{
			if (fpsSamples[f] > 0)
			{
				sum += fpsSamples[f];
				count++;
				// Averages only filled slots, so early frames average fewer than 10 samples.
				averageFps = sum / count;
			}
		}
		fpsLabel.setText(String.format("%.2f/%d", averageFps, frameIndex));
		setupProjection(gl);
		// Update all of the overlays before drawing them
		if (topOverlays.size() > 0)
		{
			for (int a = 0; a < topOverlays.size(); ++a)
			{
				((InteractiveGroup) topOverlays.get(a)).dispatchInteractions(this, textureCache, gl);
			}
		}
		if (overlays.size() > 0)
		{
			for (int i = 0; i < overlays.size(); ++i)
			{
				((InteractiveGroup) overlays.get(i)).dispatchInteractions(this, textureCache, gl);
			}
		}
		// The viewport rises by the gap between view and surface heights, capped at 88 dp. For
		// example, density 2 with heights 1920 and 1440 gives 480, capped to 176 px.
		int y = viewHeight - surfaceHeight;
		// Limit the offset to 88 dp
		if (y > density * 88)
		{
			y = (int) (density * 88);
		}
		gl.glViewport(0, y, viewWidth, surfaceHeight);
		beforeDraw(gl);
		// The tracker follows the world point under the centre of the surface.
		host.screenToWorld(surfaceWidth / 2, surfaceHeight / 2, screenPos);
		touchTracker.rotateToward(screenPos[0], screenPos[1]);
		drawDrawables(gl);
		// Second overlay pass without depth test, then the base pass, for overlays of either kind
		if (topOverlays.size() != 0 || overlays.size() != 0)
		{
			gl.glDisable(GL10.GL_DEPTH_TEST);
			overlayPass = 1;
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();	
			// Recompute top offset here
			y = viewHeight - surfaceHeight;
			if (y > density * 88)
			{
				y = (int) (density * 88);
			}
			// The projection spans only the surface band, in dp, so overlay coordinates land on
			// the same pixels as under the full-view projection.
			GLU.gluOrtho2D(gl, 0, viewWidth / density, y / density, (y + surfaceHeight) / density);
			gl.glViewport(0, y, viewWidth, surfaceHeight);
			// Render the overlays of this pass without depth buffer
			if (overlays.size() > 0)
			{
				for (int i = 0; i < overlays.size(); ++i)
				{
					InteractiveGroup interactive = (InteractiveGroup) overlays.get(i);
					if (interactive.getZOrder() == overlayPass)
					{
						interactive.render(this, gl, 1, 1, 1, 1);
					}
				}
			}
			if (topOverlays.size() > 0)
			{
				for (int a = 0; a < topOverlays.size(); ++a)
				{
					InteractiveGroup interactive = ((InteractiveGroup) topOverlays.get(a));
					if (interactive.getZOrder() == overlayPass)
					{
						interactive.render(this, gl, 1, 1, 1, 1);
					}
				}
			}
			// Resets overlayPass to 0 and restores the full view, so the loops below draw the
			// z-order 0 overlays.
			setupProjection(gl);
			// Draw the overlays of the base pass
			if (overlays.size() > 0)
			{
				for (int i = 0; i < overlays.size(); ++i)
				{
					InteractiveGroup interactive = (InteractiveGroup) overlays.get(i);
					if (interactive.getZOrder() == overlayPass)
					{
						interactive.render(this, gl, 1, 1, 1, 1);
					}
				}
			}
			if (topOverlays.size() > 0)
			{
				for (int a = 0; a < topOverlays.size(); ++a)
				{
					InteractiveGroup interactive = (InteractiveGroup) topOverlays.get(a);
					if (interactive.getZOrder() == overlayPass)
					{
						interactive.render(this, gl, 1, 1, 1, 1);
					}
				}
			}
		}
	}
	
	// Convert point to a region Rect
	public final Rect pointToRect(float x, float y)
	{
		x *= density;
		y *= density;
		// Camera area coordinates run from -1000 to 1000
		int rectX = -(int) ((x - surfaceWidth / 2) * 2000 / (float) surfaceWidth);
		int rectY = (int) ((surfaceHeight / 2 - y) * 2000 / (float) surfaceHeight);
		// The half-size shrinks as view height grows: density 3 with viewHeight 1920 gives 50. The
		// Rect takes y for its horizontal edges and x for its vertical ones. Each edge is clamped
		// separately, so rects shrink at the border.
		int rectHalf = (int) (32000.0f * density / viewHeight);
		// This is where we have to unswap
		return new Rect(clamp(rectY - rectHalf), clamp(rectX - rectHalf),
				clamp(rectY + rectHalf), clamp(rectX + rectHalf));
	}

	// Get or create the cached pan controller for a node
	public final PanController getSpriteFor(SceneNode node)
	{
		// The pivot is in dp with y from the top. It is scaled to pixels and flipped to bottom-up
		// before the world conversion.
		float[] local = new float[4];
		local[0] = 0;
		local[1] = 0;
		local[2] = 0;
		local[3] = 0;
		float x = node.getPivotX();
		float y = node.getPivotY();
		getHost().screenToWorld(x * density, surfaceHeight - y * density, local);
		// Controllers are created lazily and cached one per node, matched by identity.
		if (sprites == null)
		{
			sprites = new Vector();
		}
		for (int i = 0; i < sprites.size(); ++i)
		{
			PanController controller = ((PanController) sprites.get(i));
			// Check if we found the sprite controller matching the node
			if (controller.getNode() == node)
			{
				// Apply the latest position before handing the controller out
				controller.setPosition(local);
				return controller;
			}
		}
		PanController controller = new PanController(getHost(), density, surfaceHeight, node);
		controller.setPosition(local);
		sprites.add(controller);
		return controller;
	}
	/**
	 * Sizes set here before onSurfaceChanged take precedence, because the GL size only fills zero
	 * values.
	 */
	public final void setViewSize(int width, int height)
	{
		surfaceWidth = width;
		surfaceHeight = height;
	}	
	
	// Add an overlay on top of the main view
	public final void addTopOverlay(InteractiveGroup overlay)
	{
		topOverlays.add(overlay);
		// If we are initialized already
		if (viewWidth > 0 && viewHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0)
		{
			// Then do the layout right now
			overlay.layout(viewWidth / density, viewHeight / density, surfaceWidth / density, surfaceHeight / density);
		}
	}
	public final void setSurfaceListener(SurfaceReadyListener listen)
	{
		surfaceListener = listen;
	}
	@Override
	protected final void updateTextures(GL10 gl, boolean invert)
	{
		// Overlay trees update after the base layers, top overlays first.
		super.updateTextures(gl, invert);
		// Update all of the overlays before drawing them
		if (topOverlays.size() > 0)
		{
			for (int a = 0; a < topOverlays.size(); ++a)
			{
				((InteractiveGroup) topOverlays.get(a)).updateTree(gl, textureCache, invert);
			}
		}
		if (overlays.size() > 0)
		{
			for (int i = 0; i < overlays.size(); ++i)
			{
				((InteractiveGroup) overlays.get(i)).updateTree(gl, textureCache, invert);
			}
		}
		// The DialRenderer may not exist yet
		if (DialRenderer.getInstance() != null)
		{
			DialRenderer.getInstance().upload(gl, textureCache);
		}
	}
	public final void recycleSprites()
	{
		// Does nothing until getSpriteFor has created the cache.
		if (sprites != null)
		{
			// Sync the PanControllers to the matrix state
			for (int i = 0; i < sprites.size() && i < sprites.size(); ++i)
			{
				PanController controller = ((PanController) sprites.get(i));
				controller.syncFromMatrix();
			}
		}
	}
	// Get the current FPS, updated by rendering
	public final float getAverageFps()
	{
		return averageFps;
	}

	// Height above the surface in dp, at most 88
	public final float getVisibleHeight()
	{
		// Uses the same capped gap as the viewport offset in renderFrame, in dp. Density 2 with a
		// 480 px gap gives 88, and a 100 px gap gives 50.
		int y = viewHeight - surfaceHeight;
		if (y > density * 88)
		{
			return 88;
		}
		else
		{
			return y / density;
		}	
	}

	/**
	 * Repeated calls add the touch tracker only once. This must run before onSurfaceChanged and
	 * renderFrame, which use touchTracker.
	 */
	public final void initScene()
	{
		// Add a touch tracker to the scene
		if (touchTracker == null)
		{
			touchTracker = new ScaleOverlay();
			addDrawable(touchTracker);
		}
		if (fpsLabel == null)
		{
			fpsLabel = new TextLabel();
		}
	}
	/**
	 * Called when the surface changes size.
	 */
	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Counters are reset before super, so they count only the texture updates made during this
		// call.
		NodeGroup.loadCount = 0;
		TexturedNode.loadCount = 0;
		super.onSurfaceChanged(gl, width, height);
		GroupNode.powerOfTwoTextures = true;
		// The GL size is used only where setViewSize has not supplied one.
		if (surfaceWidth == 0)
		{
			surfaceWidth = width;
		}
		if (surfaceHeight == 0)
		{
			surfaceHeight = height;
		}
		if (topOverlays.size() > 0)
		{
			for (int a = 0; a < topOverlays.size(); ++a)
			{
				((InteractiveGroup) topOverlays.get(a)).layout(width / density, height / density, surfaceWidth / density, surfaceHeight / density);
			}
		}
		if (overlays.size() > 0)
		{
			for (int i = 0; i < overlays.size(); ++i)
			{
				((InteractiveGroup) overlays.get(i)).layout(width / density, height / density, surfaceWidth / density, surfaceHeight / density);
			}
		}
		// Inform about surface created
		if (surfaceListener != null)
		{
			// Notified only after every overlay has its new layout.
			surfaceListener.onSurfaceReady();
		}
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		NodeGroup.loadCount = 0;
		TexturedNode.loadCount = 0;
		super.onSurfaceCreated(gl, config);
	}
}
