package com.mc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.beans.PropertyChangeSupport;

/**
 * Draws borders of several styles (line, bevel, etched, round) around a component.
 */
public class MBorder{

	/**
	 * No border is drawn.
	 */
	public static final int EMPTY = 0;

	/**
	 * Simple line drawing with color of border or a darkened background of component.
	 */
	public static final int LINE = 1;

	/**
	 * Simple line drawing in 3D effect.
	 */
	public static final int BEVEL_THIN = 2;

	public static final int BEVEL = 3;

	public static final int ETCHED = 4;

	public static final int ETCHED2 = 5;

	public static final int ETCHED3 = 6;

	/**
	 * Rounded border.
	 */
	public static final int ROUND = 7;

	// Private Properties
	private int borderType;
	/**
	 * Raised swaps which side gets the highlight and which gets the shadow in draw3DRect.
	 */
	private boolean raised;
	private Color color;
	private boolean enabled;
	/**
	 * May be null only in the static draw path; there the clip bounds and the system control color stand in for it.
	 */
	Component canvas;
	
	// For brighters
	static final float F1 = 0.1F;
	/**
	 * F1 to F3 are brightness amounts passed to MIcon.brighter; negative values darken.
	 */
	static final float F2 = 0.3F;
	static final float F3 = 0.5F;
	
	// ------------- BEAN CODING -------------
	/** Property support for MC component */
	protected PropertyChangeSupport changeSupport;


	/**
	 * Creates a Empty border (no border)
	 */
	public MBorder(Component canvas){
		this(canvas, EMPTY, false, null);
	}

	/**
	 * Creates a border of a defined type, raise style not filled.
	 */
	public MBorder(Component canvas, int type, boolean raise){
		this(canvas, type, raise, null);
	}

	/**
	 * Creates a border of a defined type, raised style and color.
	 */
	public MBorder(Component canvas, int type, boolean raise, Color color){
		this.canvas = canvas;
		this.borderType = type;
		this.raised = raise;
		this.color = color;
		this.enabled = true;
	}

	/**
	 * Get the type of border.
	 */
	public int getType(){
		return this.borderType;
	}

	/**
	 * Set the type of border.
	 */
	public void setType(int newType){
		// The old value is captured before assignment so that listeners receive both values.
		Integer oldValue = new Integer(borderType);
		this.borderType = newType;
		if (changeSupport!=null)
				changeSupport.firePropertyChange("borderType",oldValue, new Integer(newType));
	}

	/**
	 * Get the raise or bevel status of border.
	 */
	public boolean isRaised(){
		return this.raised;
	}

	/**
	 * Set the raised status of border.
	 */
	public void setRaised(boolean newRaised){
		Boolean oldValue = new Boolean(raised);
		this.raised = newRaised;
		if (changeSupport!=null)
				changeSupport.firePropertyChange("borderRaised",oldValue, new Boolean(newRaised));
	}

	/**
	 * Get the border color. If no color setted, it return the background color of the component.
	 */
	public Color getColor(){
		// A null color falls back to the live background of the component, so it follows later
		// background changes.
		return (color!=null? color : (canvas!=null?canvas.getBackground():null));
	}

	/**
	 * Set the color of border.
	 * <br>For the LINE and ROUND modes, the color of the border is the specified by this method.
	 * <br>In the other modes, the color is used as a base to brightness and/or mix with background color.
	 * <br>If <b>null</b>, the color of the component will be used.
	 */
	public void setColor(Color newColor){
		Color oldValue = color;
		this.color = newColor;
		if (changeSupport!=null)
				changeSupport.firePropertyChange("borderColor",oldValue, newColor);		
	}

	/**
	 * Get if the border is enabled (visible and drawable).
	 */
	public boolean isEnabled(){
		return this.enabled;
	}

	/**
	 * Set if the border is enabled (drawn).
	 */
	public void setEnabled(boolean newEnabled){
		Boolean oldValue = new Boolean(enabled);
		this.enabled = newEnabled;
		if (changeSupport!=null)
				changeSupport.firePropertyChange("borderEnabled",oldValue, new Boolean(newEnabled));
	}

	/**
	 * Get the thickness of the border (in pixels) for an instance of this border.
	 */
	public int getThickness(){
		switch(borderType){
			case MBorder.BEVEL_THIN:
				return 1;
			case MBorder.LINE:
				return 1;
			case MBorder.BEVEL:
				return 2;
			case MBorder.ETCHED:
				return 2;
			case MBorder.ETCHED2:
				return 3;
			case MBorder.ETCHED3:
				// Thickness matches the number of nested rectangles that draw paints for each
				// type, e.g. ETCHED3 paints four, at insets 0 to 3.
				return 4;
			case MBorder.EMPTY:
				return 0;
			case MBorder.ROUND:
				return 2;
			default:
				return 0;
		}
	}

	/**
	 * Draw the component in a graphics.
	 */
	public void draw(Graphics g){
		// A disabled border paints nothing, but getThickness still reports its thickness.
		if (enabled) draw(canvas, g, this.borderType, this.raised, this.color);
	}
		
	/**
	 * Global method to draw an border at the component.
	 */
	public static final synchronized void draw(Component canvas, Graphics g, int type, boolean raised){
		draw(canvas, g, type, raised, null);
	}

	/**
	 * Global method to draw an border at the component.
	 */
	public static final synchronized void draw(Component canvas, Graphics g, int type, boolean raised, Color color){
		// The caller's color is saved here and restored at the end, so drawing leaves the Graphics
		// color as it was.
		final Color c0 = g.getColor();
		final Color bkc = (canvas!=null ? canvas.getBackground() : SystemColor.control);
		color = (color!=null?color:bkc);
		int x, y, w, h;
		if (canvas!=null){
			x = y = 0;
			w = canvas.getSize().width;
			h = canvas.getSize().height;
		} else {
			// Without a component the clip bounds give the area, so a clip must be set on g.
			x = g.getClip().getBounds().x;
			y = g.getClip().getBounds().y;
			w = g.getClip().getBounds().width;
			h = g.getClip().getBounds().height;
		};
		switch(type){
			case LINE:
				// A border color equal to the background would be invisible, so it is darkened by
				// 0.5 instead.
				g.setColor(color.equals(bkc)?MIcon.brighter(bkc, -F3):color);
				g.drawRect (x, y, w-1, h-1);
				break;
			case BEVEL_THIN:
				g.setColor(color);
				// Each rectangle is drawn with width-1 and height-1 so that its right and bottom
				// edges land inside the component.
				draw3DRect(g, x,	y,	 w-1, h-1, raised, 2);
				break;
			case BEVEL:
				g.setColor(color);
				draw3DRect(g, x,	y,	 w-1, h-1, raised, 2);
				// The inner rectangle is inset by 1 on each side, hence the width shrinks by 2
				// more, from w-1 to w-3.
				draw3DRect(g, x+1,	y+1, w-3, h-3, raised, 1);
				break;
			case EMPTY:
				break;
			case ETCHED:
				g.setColor(color);
				draw3DRect(g, x,	y,	 w-1, h-1, raised, 0);
				// The inverted raised flag on the inner ring makes the edge look like a groove or
				// a ridge.
				draw3DRect(g, x+1,	y+1, w-3, h-3, !raised, 0);
				break;
			case ETCHED2:
				g.setColor(color);
				draw3DRect(g, x,	y,	 w-1, h-1, raised, 0);
				draw3DRect(g, x+1,	y+1, w-3, h-3, !raised, 2);
				draw3DRect(g, x+2,	y+2, w-5, h-5, !raised, 1);
				break;
			case ETCHED3:
				g.setColor(color);
				draw3DRect(g, x,	y,	 w-1, h-1, raised, 0);
				draw3DRect(g, x+1,	y+1, w-3, h-3, !raised, 2);
				draw3DRect(g, x+2,	y+2, w-5, h-5, !raised, 2);
				draw3DRect(g, x+3,	y+3, w-7, h-7, !raised, 1);
				break;
			case ROUND:
				g.setColor(Color.white);
				// The white rectangle is drawn first and then mostly overdrawn by the edge lines,
				// which leave the corners for drawCorner.
				g.drawRect (x+1, y, w-3, h-1);
				Color colM = ((canvas == null || canvas.isEnabled())?(color.equals(bkc)?MIcon.brighter(bkc, -0.7F):color):MIcon.brighter(bkc, -F3));
				g.setColor(colM);
				g.drawLine(	x+1, y, x+w-2, y);
				g.drawLine(	x+1, y+h-1, x+w-2, y+h-1);
				g.drawLine(	x, y+1, x, y+h-2);
				g.drawLine(	x+w-1, y+1, x+w-1, y+h-2);
				// pr is the parent background, used for the outermost corner pixels; when it is
				// null those pixels are skipped so what lies beneath shows through.
				Color[][] cornerM = cornerColors(colM, bkc, (canvas == null || canvas.getParent() == null ? null : canvas.getParent().getBackground()));
				drawCorner(g, x, 		y, 		cornerM, 	0, 0);
				// The offsets (0 or 2) pick which 3x3 quarter of the 5x5 matrix applies; x+w-3
				// places the window on the last three columns.
				drawCorner(g, x+w-3,	y,		cornerM, 	2, 0);
				drawCorner(g, x+w-3,	y+h-3,	cornerM, 	2, 2);
				drawCorner(g, x,		y+h-3,	cornerM, 	0, 2);
				break;
			default:
				break;
		}
		g.setColor(c0);
	}

	/**
	 * Paints a 3x3 window of the corner color matrix, pixel by pixel, skipping null entries.
	 */
	private static void drawCorner(final Graphics g, final int x, final int y, final Color[][] corner, final int xc, final int yc){
		for (int i = 0; i < 3; i++){
			for (int j = 0; j < 3; j++){
				if (corner[i+xc][j+yc]!=null){
					g.setColor(corner[i+xc][j+yc]);
					// A rectangle with zero width and height paints a single pixel.
					g.drawRect(x+i, y+j, 0, 0);
				}
			}
		}
	}

	/**
	 * Builds the 5x5 color matrix used to antialias the rounded corners.
	 */
	private static Color[][] cornerColors(Color border, Color back, Color pr){
		Color c0 = null;
		// The weight is given to the border color, so c4 (0.9) is close to the border and c1 (0.1)
		// is close to the background.
		Color c1 = MIcon.mixColors(border, back, 0.1F);
		Color c2 = MIcon.mixColors(border, back, 0.5F);
		Color c3 = MIcon.mixColors(border, back, 0.6F);
		Color c4 = MIcon.mixColors(border, back, 0.9F);
		Color a[][] = {{pr, c2, c4, c2, pr},
					{c2, c3, c1, c3, c2},
					{c4, c1, c0, c1, c4},
					{c2, c3, c1, c3, c2},
					{pr, c2, c4, c2, pr}};
		return a;
	}


	/**
	 * Draw 3D rectangle with highlight on upper left
	 * corner when raised.
	 * <b>deep</b> selects the brightness pair used for the highlight and the shadow.
	 */
	static void draw3DRect(Graphics g, int x, int y, int width, int height, boolean raised, int deep){
		Color c = g.getColor();
		Color brighter;
		Color darker;
		switch(deep){
			case 1:
			brighter = MIcon.brighter(c, F1);
			darker = MIcon.brighter(c, -F2);
			break;
			case 2:
			brighter = MIcon.brighter(c, F2);
			darker = MIcon.brighter(c, -F3);
			break;
			case 3:
			brighter = MIcon.brighter(c, F2);
			darker = MIcon.brighter(c, -F1);
			break;
		default:
			brighter = MIcon.brighter(c, F2);
			darker = MIcon.brighter(c, -F2);
			break;
		}
		// The top and left edges take the highlight when raised and the shadow otherwise; the
		// bottom and right edges take the opposite.
		g.setColor(raised?brighter:darker);
		g.drawLine (x, y, x, y + height);
		g.drawLine (x+1, y, x+width-1, y);
		g.setColor(raised?darker:brighter);
		g.drawLine (x+1, y + height , 
							x + width, y + height);
		g.drawLine (x + width, y, x + width, y + height-1);
		g.setColor(c);
	}
}
