package com.mc.ui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This class implements a label.
 */
public class MLabel extends Canvas implements MAlignments, PropertyChangeListener {

	/** text will be drawn normally*/
	public static final int	TEXT_STYLE_NORMAL = 0;

	/** text will be drawn grayed*/
	public static final int	TEXT_STYLE_DISABLED = 1;

	/** text will be drawn with shadow behind*/
	public static final int	TEXT_STYLE_SHADOW = 2;

	/** text will be drawn with shadow on top*/
	public static final int	TEXT_STYLE_LOWERED = 3;	

	/** text will be drawn with shadow below*/
	public static final int	TEXT_STYLE_RAISED = 4;

	/** the style of the text*/
	private int					textStyle;

	/** the value of text style displayed when the component is grayed*/
	private int					textDisabledStyle;

	/** text alignment in the rectangle*/
	private int					horizontalAlignment;
	
	/** text alignment in the rectangle*/
	private int					verticalAlignment;

	/** if the text has an icon, the position of the text in relation to the icon*/
	private int					horizontalTextPosition;

	/** if the text has an icon, the position of the text in relation to the icon*/
	private int					verticalTextPosition;

	/** default label font*/
	private static Font	defaultFont = new Font("Dialog", Font.PLAIN, 12);

	/** preferred size of the control*/
	private Dimension		prefSize;
	
	/** Flag showing whether this component is focus traversable*/ 
	boolean		focusEnabled = false;

	/** Flag showing whether this component has focus */
	boolean		focused = false;

	/** the text to display*/
	private String			text = "";

	/** spacing between icon and text*/
	private int					gap;

	/** spacing between label border and inner content*/
	private Insets				margins;

	/** horizontal and vertical displacement of the content within the field*/
	private Point				displacement;

	/** the border surrounding the control*/
	private MBorder				border;

	/** the icon displayed by the label*/
	private MIcon					icon;

	/** the background displayed by the label*/
	private MSurface				background;

	/** the tooltip above the label*/
	private MToolTip				toolTip;

	/** a class notifing all the attached listeners in case the value of a property has changed*/
	protected PropertyChangeSupport changeSupport;

	/** the id of the last processed focus action key event (pressed or released) */
	private static int lastFocusActionKeyEventId = KeyEvent.KEY_RELEASED;

	/** focus action trigger key*/
	private static int focusActionKeyCode = KeyEvent.VK_SPACE;
	
	private Image buffer = null;
	

	//======================================================================
	//====================== public constructors ===========================
	//======================================================================
	/**
	 * Creates a <b>MLabel</b> control like the sample <b>MLabel</b>.
	 * @param sample	a MLabel for the new control to take properties of
	 */
	public MLabel(MLabel sample) {
		// The three-argument constructor builds the border, icon, background and tooltip first.
		// assume then copies values into those parts, so calling assume before they exist would
		// fail with a NullPointerException.
		this( "", "", 0);
		assume(sample);
	}
	/**
	 * Creates a <b>MLabel</b> control with no text. 
	 */
	public MLabel() {
		this( "", 0);
	}

	/**
	 * Creates a <b>MLabel</b> control with the specified text.
	 * @param text		the text to be displayed by the label
	 */
	public MLabel(String text) {
		this( text, "", 0);
	}
	/**
	 * Creates an <b>MLabel</b> instance with the specified
	 * text and horizontal alignment.
	 * @param text		the text to be displayed by the label
	 * @param horizontalAlignment		the label horizontal alignment
	 */
	public MLabel(String text, int horizontalAlignment) {
		this( text, "", horizontalAlignment);
	}
	/**
	 * Creates an <b>MLabel</b> instance with the specified
	 * text and icon image and horizontal alignment.
	 * @param text		the text to be displayed by the label
	 * @param iconPath	referencing the image for displaying on the icon
	 * @param horizontalAlignment		the label horizontal alignment
	 */
	public MLabel(String text, String iconPath, int horizontalAlignment) {
		// changeSupport has to exist before the icon, border and background are built, because
		// each of them is handed this same object so that its own changes also reach
		// propertyChange and cause a repaint.
		changeSupport 			= new PropertyChangeSupport(this);
		changeSupport.addPropertyChangeListener( this);

		this.text 				= text;
		this.textStyle 			= MLabel.TEXT_STYLE_NORMAL;
		this.textDisabledStyle 	= MLabel.TEXT_STYLE_DISABLED;
		
		// The icon path comes in as given; an empty path is passed straight to MIcon unchanged.
		this.icon 				= new MIcon( iconPath);
		this.icon.changeSupport = changeSupport;
		this.border 			= new MBorder( this);
		this.border.changeSupport = changeSupport;
		this.background			= new MSurface( this);
		this.background.changeSupport = changeSupport;
		this.horizontalAlignment 	= horizontalAlignment;
		// Vertical centering and text to the right of the icon are the defaults.
		this.verticalAlignment 	= MIDDLE;
		this.horizontalTextPosition = RIGHT;
		this.verticalTextPosition = MIDDLE;
		this.gap 				= 5;
		this.margins 			= new Insets(0, 0, 0, 0);
		this.displacement 		= new Point(0, 0);
		// A width or height of -1 means "compute it from the content"; getPreferredSize and
		// setPrefSize both treat any negative value this way.
		this.prefSize 			= new Dimension(-1, -1);
		this.toolTip 			= new MToolTip( this, null);
		// The label starts out not focus traversable, so clicks on it go through FocusRetriever
		// and the focus is handed back to the previous owner.
		setFocusTraversable(false);
	};
	/**
	 * Replicates properties of the sample <b>MLabel</b>.
	 * This method must be called if a derived class defines any properties and then couldn't be
	 * initialized by the base class sample constructor.
	 * @param sample	a MLabel for the new control to take properties of
	 */
	public void assume( MLabel sample) 
	{
		setForeground( sample.getForeground());
		setBackground( sample.getBackground());
		this.setFont( sample.getFont());
		this.textStyle 			= sample.textStyle;
		this.textDisabledStyle 	= sample.textDisabledStyle;
		this.horizontalAlignment 	= sample.horizontalAlignment;
		this.verticalAlignment 	= sample.verticalAlignment;
		this.horizontalTextPosition = sample.horizontalTextPosition;
		this.verticalTextPosition = sample.verticalTextPosition;
		// Sizes, margins and displacement are copied into new objects so the two labels never
		// share mutable instances. Changing one label's Insets or Point therefore never moves the
		// other label.
		this.prefSize 			= new Dimension(sample.prefSize);
		this.focusEnabled		= sample.focusEnabled;
		this.gap 				= sample.gap;
		this.margins 			= (Insets)sample.margins.clone();
		this.displacement 		= new Point(sample.displacement);

		// The sample's border, icon and background objects are not shared. Only their settings are
		// copied, because each part keeps its own reference to its own label.
		this.border.setColor( sample.border.getColor());
		this.border.setRaised( sample.border.isRaised());
		this.border.setType( sample.border.getType());
		this.border.setEnabled( sample.border.isEnabled());

		this.icon.setFilter( sample.icon.getFilter());

		this.background.setBulge( sample.background.getBulge());
		this.background.setDirection( sample.background.getDirection());
		this.background.setColorModifier( sample.background.getColorModifier());
		
		this.toolTip.assume(sample.toolTip);
		
		// This runs last because setFocusTraversable also enables or disables the AWT events for
		// this label's own focusEnabled value.
		setFocusTraversable(sample.isFocusTraversable());
	}
	
	
	/**
	 * Gets the value actually used to allign the text horizontally
	 * @return the alignment of the text in the rectangle
	 */
	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}
	/**
	 * Sets the value to allign the text horizontally
	 * @param alignment			text horizontal alignment
	 */
	public void setHorizontalAlignment(int alignment) {
		// A property event fires only when the old and new values differ, and the label's own
		// propertyChange then repaints.
		Integer oldValue 		= new Integer(horizontalAlignment);
		this.horizontalAlignment 	= alignment;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("horizontalAlignment", oldValue, new Integer(alignment));
	}

	/**
	 * Gets the value actually used to allign the text vertically
	 * @return the alignment of the text in the rectangle
	 */
	public int getVerticalAlignment() {
		return verticalAlignment;
	}
	/**
	 * Sets the value used to allign the text vertically
	 * @param alignment			text vertical alignment
	 */
	public void setVerticalAlignment(int alignment) {
		Integer oldValue 		= new Integer(verticalAlignment);
		this.verticalAlignment 	= alignment;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("verticalAlignment", oldValue, new Integer(alignment));
	}

	/**
	 * Gets the vertical position of the text in relation to the icon
	 * @return the vertical text position
	 */
	public int getVerticalTextPosition() {
		return verticalTextPosition;
	}
	/**
	 * Sets the vertical position of the text in relation to the icon
	 * @param alignment			the vertical text position
	 */
	public void setVerticalTextPosition(int alignment) {
		Integer oldValue 		= new Integer(verticalTextPosition);
		this.verticalTextPosition = alignment;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("verticalTextPosition", oldValue, new Integer(alignment));
	}
	/**
	 * Gets the horizontal position of the text in relation to the icon
	 * @return the horizontal text position
	 */
	public int getHorizontalTextPosition() {
		return horizontalTextPosition;
	}

	/**
	 * Sets the horizontal position of the text in relation to the icon
	 * @param alignment			the horizontal text position
	 */
	public void setHorizontalTextPosition(int alignment) {
		Integer oldValue 		= new Integer(horizontalTextPosition);
		this.horizontalTextPosition = alignment;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("horizontalTextPosition", oldValue, new Integer(alignment));
	}
	/**
	 * Gets the gap between the text and the icon (in pixels)
	 * @return the gap in pixels
	 */
	public int getGap() {
		return gap;
	}
	/**
	 * Sets the gap between the text and the icon (in pixels)
	 * @param gap			the gap in pixels
	 */
	public void setGap(int gap) {
		Integer oldValue 		= new Integer(this.gap);
		this.gap 				= gap;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("gap", oldValue, new Integer(gap));
	}

	/**
	 * Gets the margins of the label.
	 * The spacing between the inner border and text/icon is managed by this property 
	 * @return the insets describing the margins
	 */
	public Insets getMargins() {
		return margins;
	}
	/**
	 * Sets the margins of the label.
	 * The spacing between the inner border and text/icon is managed by this property 
	 * @param pixels		the insets describing the margins
	 */
	public void setMargins(Insets pixels) {
		// The caller's Insets is stored as is, not copied. Changing it later changes the layout
		// without firing any event or causing a repaint.
		Insets oldValue 		= margins;
		margins 				= pixels;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("margins", oldValue, pixels);
	}
	/**
	 * Gets the horizontal and vertical shift from the normal alignement position
	 * @return a Point describing the horizontal and vertical shift
	 */
	public Point getDisplacement() {
		return displacement;
	}
	/**
	 * Sets the horizontal and vertical shift from the normal alignement position
	 * @param pixels		a Point describing the horizontal and vertical shift
	 */
	public void setDisplacement(Point pixels) {
		Point oldValue 		= displacement;
		displacement 			= pixels;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("displacement", oldValue, pixels);
	}

	//======================================================================
	//=========================== public text ==============================
	//======================================================================
	/**
	 * Gets the text currently displayed by the label
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * Sets the text to be displayed by the label
	 * @param text		the text
	 */
	public void setText(String text) {
		String oldValue 		= this.text;
		// A null argument is stored as "", so text is never null after a call to setText.
		this.text 				= (text == null ? "" : text);
		if (changeSupport != null) 
			changeSupport.firePropertyChange("text", oldValue, this.text);
	}

	/**
	 * Gets the style of the text displayed by the label
	 * @return the text style code, NORMAL, SHADOW, DISABLED, LOWERED or RAISED
	 */
	public int getTextStyle() {
		return textStyle;
	}
	/**
	 * Sets the style of the text to be displayed by the label
	 * @param style		the text style code, NORMAL, SHADOW, DISABLED, LOWERED or RAISED
	 */
	public void setTextStyle(int style) {
		Integer oldValue 		= new Integer(textStyle);
		textStyle 				= style;
		if (changeSupport != null) 
			changeSupport.firePropertyChange("textStyle", oldValue, new Integer(style));
	}
	/**
	 * Gets the style of the disabled text displayed by the components
	 * @return the text style code, DISABLED, SHADOW, LOWERED or RAISED
	 */
	public int getTextDisabledStyle() {
		return textDisabledStyle;
	}
	/**
	 * Sets the style of the disabled text to be displayed by the components
	 * @param style		the text style code, DISABLED, SHADOW, LOWERED or RAISED
	 */
	public void setTextDisabledStyle(int style) {
		// Unlike the other setters, this one fires no property change. A new disabled style
		// therefore shows only at the next repaint caused by something else.
		textDisabledStyle 		= style;
	}

	//======================================================================
	//========================= public border ==============================
	//======================================================================
	/**
	 * Gets the border style displayed by the label
	 * @return the border type
	 */
	public int getBorderType() {
		return border.getType();
	}

	/**
	 * Sets the border style displayed by the label
	 * @param type		the border type
	 */
	public void setBorderType(int type) {
		border.setType(type);
	}

	/**
	 * Gets whether the border is looking raised
	 * @return true if the border is raised
	 */
	public boolean isBorderRaised() {
		return border.isRaised();
	}

	/**
	 * Sets whether the border is looking raised
	 * @param raised		true if the border is raised
	 */
	public void setBorderRaised(boolean raised) {
		border.setRaised(raised);
	}
	/**
	 * Gets the color of the border displayed by the label
	 * @return the border color
	 */
	public Color getBorderColor() {
		return border.getColor();
	}

	/**
	 * Sets the color of the border displayed by the label
	 * @param c the border color
	 */
	public void setBorderColor(Color c) {
		border.setColor(c);
	}

	/**
	 * Gets whether the border is enabled
	 * @return true if the border is enabled
	 */
	public boolean isBorderPainted() {
		return border.isEnabled();
	}
	/**
	 * Sets whether the border is enabled
	 * @param b			true if the border is enabled
	 */
	public void setBorderPainted(boolean b) {
		border.setEnabled(b);
	}

	//======================================================================
	//========================= public icon ================================
	//======================================================================
	/**
	 * Gets the image path referenced by icon
	 * @return the path of the image
	 */
	public String getIconPath() {
		return icon.getPath();
	}

	/**
	 * Sets the image referenced by icon
	 * @param path		the path of the image
	 */
	public void setIconPath(String path) {   
		icon.setIcon(path);
	}

	/**
	 * Sets the image to be displayed by the icon
	 * @param img		the image
	 */
	public void setIcon(Image img) {
		icon.setIcon(img);
	}

	/**
	 * Gets the filter applied to the icon image
	 * @return the icon filter
	 */
	public int getIconFilter() {
		return icon.getFilter();
	}
	/**
	 * Sets the filter applied to the icon image
	 * @param filter	the icon filter
	 */
	public void setIconFilter(int filter) {
		icon.setFilter(filter);
	}
	
	//======================================================================
	//========================= public background 	=======================
	//======================================================================
	/**
	 * Gets the bulge factor of the background
	 * @return the background bulge factor
	 */
	public float getBackgroundBulge() {
		return background.getBulge();
	}
	/**
	 * Sets the bulge factor of the background image
	 * @param bulge the background bulge factor
	 */
	public void setBackgroundBulge(float bulge) {
		background.setBulge(bulge);
	}
	/**
	 * Gets the direction of the background
	 * @return the background direction
	 */
	public float getBackgroundDirection() {
		return background.getDirection();
	}
	/**
	 * Sets the direction of the background
	 * @param direction the background direction
	 */
	public void setBackgroundDirection(float direction) {
		background.setDirection(direction);
	}
	/**
	 * Gets the color modifier of the background
	 * @return the background color modifier
	 */
	public float getBackgroundColorModifier() {
		return background.getColorModifier();
	}
	/**
	 * Sets the color modifier of the background
	 * @param factor the background color modifier
	 */
	public void setBackgroundColorModifier(float factor) {
		background.setColorModifier(factor);
	}
	
	//======================================================================
	//========================= public keyboard support ====================
	//======================================================================
	/**
	 * Gets whether the label wants keyboard events
	 * @return the true if keyboards event can be generated
	 */
	public boolean isFocusTraversable() {
		return focusEnabled;
	}
	/**
	 * Sets the label wants or not keyboard events
	 * @param focusable		True if the label wants keyboard events
	 */
	public void setFocusTraversable(boolean focusable) {
		if (focusable) {
			// Only focus events are turned off again; key events stay enabled once they have been
			// enabled. If the label still holds the focus, it passes it on so it never keeps a
			// focus it can no longer accept.
			enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
		} else {
			disableEvents(AWTEvent.FOCUS_EVENT_MASK);
		}
		focusEnabled = focusable;
		if (!focusEnabled && focused) {
			transferFocus();
			// Focus events are off now, so the label processes its loss of focus itself.
			processEvent(new FocusEvent(this, FocusEvent.FOCUS_LOST));
		}
	}
	/**
	 * Processes the focus action key events for this component; does nothing by default
	 * @param e the event notified 
	 */
	void processFocusActionKeyEvent(KeyEvent e){
	}
	/**
	 * Sets a new state value for the component
	 * @param b  true if the component has to respond to user action
	 */
	public void setEnabled( boolean b) 
	{
		Boolean oldValue =  new Boolean(isEnabled());
		super.setEnabled( b);
		if (changeSupport != null) 		
			changeSupport.firePropertyChange("enabled", oldValue, new Boolean(isEnabled()));
	}
 
	//======================================================================
	//======================== property change support =====================
	//======================================================================
	/**
	 * Adds a PropertyChangeListener to the listener list.
	 * The same listener may be added more than once,
	 * and will be called as many times as it is added.
	 * If listener is null, no exception is thrown and no action is performed.
	 * @param listener  The PropertyChangeListener to be added
	 */
	public synchronized void addPropertyChangeListener( PropertyChangeListener listener) 
	{
		// A null listener is ignored so the caller gets no exception.
		if ( listener != null)
			changeSupport.addPropertyChangeListener( listener);
	}
	/**
	 * Removes a PropertyChangeListener from the listener list.
	 * This removes a PropertyChangeListener that was registered for all properties.
	 * If listener was added more than once to the same event source, it will be notified one less time after being removed.
	 * If listener is null, or was never added, no exception is thrown and no action is taken.
	 * @param listener  The PropertyChangeListener to be removed
	 */
	public synchronized void removePropertyChangeListener( PropertyChangeListener listener) 
	{
		if ( listener != null)
			changeSupport.removePropertyChangeListener( listener);
	}
	/**
	 * Called when a property has been modified
	 * @param e  information about the modification that occured
	 */
	public void propertyChange( PropertyChangeEvent e) 
	{
		// The label repaints only when the value really changed. A change from null to null, or
		// between values that are equal, is skipped.
		if ( ( (e.getNewValue() == null) && (e.getOldValue() != null))
			|| ( (e.getNewValue() != null) && (!e.getNewValue().equals( e.getOldValue()))) )
			repaint();
	}

	//======================================================================
	//================================== tooltip ===========================
	//======================================================================
	/**
	 * Gets the text currently displayed by the tooltip
	 * @return the text
	 */
	public String getToolTipText() {
		return toolTip.getText();
	}

	/**
	 * Sets the text to be displayed by the tooltip
	 * @param text		the text
	 */
	public void setToolTipText(String text) {
		toolTip.setText(text);
	}

	/**
	 * Gets the style of the text displayed by the tooltip
	 * @return the tooltip style code
	 */
	public int getToolTipStyle() {
		return toolTip.getStyle();
	}
	/**
	 * Sets the style of the text to be displayed by the tooltip
	 * @param style		the tooltip style code
	 */
	public void setToolTipStyle(int style) {
		toolTip.setStyle(style);
	}

	//======================================================================
	//============================== public size ===========================
	//======================================================================
	/**
	 * Gets the current size of the label
	 * @return	the width and height of the label in a dimension
	 */
	public Dimension getPrefSize() {
		// This returns the current size, not the prefSize field; getPreferredSize is the method
		// that reads prefSize.
		return getSize() == null ? new Dimension(0, 0) : getSize();
	}

	/**
	 * Sets the label suggested size and resizes the label; a negative width or height
	 * is replaced by the corresponding preferred size
	 * @param size		the width and height of the label suggested size in a dimension
	 */
	public void setPrefSize(Dimension size) {
		Dimension oldValue 		= prefSize;
		prefSize 				= size;
		// Each negative component is resolved on its own. For example, (-1, 30) gives the width
		// computed from the content and a fixed height of 30.
		super.setSize(size.width < 0 ? getPreferredSize().width : size.width, size.height < 0 ? getPreferredSize().height : size.height);
		if (changeSupport != null) 
			changeSupport.firePropertyChange("prefSize", oldValue, size);
	}

	/** Gets the preferred size of the label.
	 *  @return	the suggested width or height if not negative, otherwise the size computed from the content, border and margins
	 */
	public Dimension getPreferredSize() {
		Dimension cs = measureText(text);
		// Example: text 40x15, no icon, border thickness 2 and margins of 3 on every side give
		// 40+4+6 = 50 by 15+4+6 = 25.
		return new Dimension(prefSize.width < 0 ? cs.width + 2 * border.getThickness() + margins.left + margins.right : prefSize.width, prefSize.height < 0 ? cs.height + 2 * border.getThickness() + margins.top + margins.bottom : prefSize.height);
	
	}

	/**
	 * Measures the text according to the icon and gap.
	 * @param text		the text
	 * @return	the dimension of the text and icon
	 */
	private Dimension measureText( String text) 
	{
		// Empty text measures as the icon alone. The gap counts only when an icon of nonzero width
		// is present.
		if ( (text == null) || (text.equals("")))
			return new Dimension(icon.getSize().width, icon.getSize().height);	
			
		int gap = (icon.getSize().width > 0) ? this.gap : 0;
		Font f = getFont() != null ? getFont() : defaultFont;
		int tw = getFontMetrics( f).stringWidth(text);
		int th = getFontMetrics( f).getHeight();
		int w,h;
		switch (horizontalTextPosition) {
			case CENTER : // centered on the icon
				// When the text is centered on the icon, the larger of the two decides the width.
				// Otherwise the widths add: an icon of 16, text of 40 and a gap of 5 give 61.
				w = (icon.getSize().width > tw) ? icon.getSize().width : tw;
				break;
			default : 
				w = icon.getSize().width + tw + gap;
				break;
		}
		switch (verticalTextPosition) {
			case MIDDLE : // centered on the icon
				h = (icon.getSize().height > th) ? icon.getSize().height : th;
				break;
			default : 
				// Every vertical position other than centered stacks the text and the icon, so
				// their heights and the gap add up.
				h = icon.getSize().height + th + gap;
				break;
		}
		return new Dimension( w, h);
	}

	//======================================================================
	//============================== repainting ============================
	//======================================================================
	/**
	 * Overriding to return true because we do not repaint
	 * the background before the paint call.
	 * @return always true
	 */
	public boolean isOpaque() {
		return true;
	}
	/**
	 * Draws the control on the specified context in its component coordinates
	 * @param g		the graphics to draw the component in
	 */
	public void paint( Graphics g) 
	{
		if ( buffer != null)
			g.drawImage( buffer, 0, 0, this);	
		// The buffer is rebuilt at the current size on every paint. The previous buffer is drawn
		// first so the old image stays on screen while the new one is being drawn.
		buffer = createImage( getSize().width, getSize().height);
		drawContent( this, buffer);
		if ( buffer != null) {
			Graphics bg = buffer.getGraphics();
			border.draw(bg);
			bg.dispose();
		}
		g.setClip(0, 0, getSize().width, getSize().height);
		g.drawImage( buffer, 0, 0, this);
	}	

	/** Redraws the buffer and notifies the component that a screen refresh is needed,
	 * or requests a repaint if there is no buffer yet
	 */
	public void update()
	{
		// Before the first paint there is no buffer to redraw into, so update falls back to asking
		// AWT for a repaint.
		if ( buffer == null)
			repaint();
		else
		{
			drawContent( this, buffer);
			Graphics bg = buffer.getGraphics();
			border.draw( bg);
			bg.dispose();
			imageUpdate(buffer, ImageObserver.ALLBITS, 0, 0, 33, 33);
		}
	}	
	
	/** Draws the whole content for any labeled control
	 *  @param label 	 the component to paint	
	 *  @param target	 a buffer to complete before displaying anything 	
	 */
	private static synchronized void drawContent(MLabel label, Image target)
	{
		if (target == null)
			return;
		//prepares the context
		Graphics g = target.getGraphics();
	
		//prepares the text
		String text = label.text == null ? "" : label.text;
		Font f = label.getFont() != null ? label.getFont() : defaultFont;
		int w = target != null ? target.getWidth(null) : g.getClipBounds().width;
		int h = target != null ? target.getHeight(null) : g.getClipBounds().height;
		
		// A ROUND border lets the background extend one pixel further into the border than the
		// other border types do.
		label.background.draw(g, label.border.getType() == MBorder.ROUND ? label.border.getThickness() - 1 : label.border.getThickness());
		
		Dimension bs = label.measureText(text);
		int bw = bs.width;
		int bh = bs.height;		
		
		//shorten the text with "..." if it is too long 
		int w1 = w - 2 * label.border.getThickness() - label.margins.left - label.margins.right;
		// Characters are dropped from the end one at a time and "..." is appended, until the
		// measured width fits inside the border and margins or the text is used up. An icon wider
		// than the space can still overflow.
		for (int i = text.length() - 1; i >= 0 && bw > w1; i--) {
			text = text.substring(0, i) + "...";
			bw = label.measureText(text).width;
		}

		//measures the text
		int tAsc = 0;
		int tDes = 0;
		int th = 0;
		int tw = 0;
		if ( (text != null) && (!text.equals(""))){
			tAsc = label.getFontMetrics( f).getAscent();
			tDes = label.getFontMetrics( f).getDescent();
			th = tAsc + tDes;
			tw = label.getFontMetrics( f).stringWidth( text);
		}
		
		//measures the icon
		int iw = label.icon.getSize().width;
		int ih = label.icon.getSize().height;

		//evaluates the position of the elements
		int gap = (iw > 0 && text != null && !text.equals("")) ? label.gap : 0;
		int tx 	= 0, ty = 0;
		int ix 	= 0, iy = 0;
		switch (label.horizontalTextPosition) {
			case LEFT: // text left of the icon
				tx = 0;
				ix = tw + gap;
				break;
			case CENTER: // text centered on the icon
				// When centered, the narrower of the text and the icon is shifted by half the
				// difference. For example, text 40 and icon 16 give an icon offset of 12.
				tx = (tw >= iw) ? 0 : (iw - tw) / 2;
				ix = (iw >= tw) ? 0 : (tw - iw) / 2;
				break;
			default: // text right of the icon
				tx = iw + gap;
				ix = 0;
				break;
		}
		switch (label.verticalTextPosition) {
			case TOP: // text above the icon
				ty = 0;
				iy = th + gap;
				break;
			case BOTTOM: // text below the icon
				ty = ih + gap;
				iy = 0;
				break;
			default: // text centered on the icon
				ty = (th >= ih) ? 0 : (ih - th) / 2;
				iy = (ih >= th) ? 0 : (th - ih) / 2;
				break;
		}
		
		//positions the contents into the box
		switch (label.horizontalAlignment) {
			case LEFT:
				tx += label.margins.left + label.border.getThickness() + label.displacement.x;
				ix += label.margins.left + label.border.getThickness() + label.displacement.x;
				break;		
			case CENTER:
				// The block is centered in the width left by the margins, so it shifts by half of
				// margins.left minus margins.right; the border thickness is left out because it is
				// the same on both sides.
				tx += (w - bw + label.margins.left - label.margins.right) / 2 + label.displacement.x;
				ix += (w - bw + label.margins.left - label.margins.right) / 2 + label.displacement.x;
				break;
			case RIGHT:
				tx += w - bw - label.margins.right - label.border.getThickness() + label.displacement.x;
				ix += w - bw - label.margins.right - label.border.getThickness() + label.displacement.x;
				break;
		}
		switch (label.verticalAlignment) {
			case BOTTOM:
				// ty is a baseline for drawString, so tAsc is added. iy is the icon's top-left
				// corner and gets no ascent.
				ty += h - bh + tAsc - label.margins.bottom - label.border.getThickness() + label.displacement.y;
				iy += h - bh - label.margins.bottom - label.border.getThickness() + label.displacement.y;
				break;
			case TOP:
				ty += tAsc + label.margins.top + label.border.getThickness() + label.displacement.y;
				iy += label.margins.top + label.border.getThickness() + label.displacement.y;
				break;
			case MIDDLE:
				ty += (h - bh + label.margins.top - label.margins.bottom) / 2 + tAsc+ label.displacement.y;
				iy += (h - bh + label.margins.top - label.margins.bottom) / 2 + label.displacement.y;
				break;
		}

		//now, writes what we previously prepared
		g.drawImage( label.icon.getIcon(), ix, iy, null);

		int shift = 1;
		g.setFont( f);
		switch ( label.isEnabled() ? label.textStyle : label.textDisabledStyle) 
		{

			case TEXT_STYLE_DISABLED:
				shift = 1;
				g.setColor( MIcon.brighter( label.getBackground(), 0.3f));
				g.drawString( text, tx + shift, ty + shift);
				g.setColor( MIcon.brighter( label.getBackground(), -0.3f));
				break;		
			case TEXT_STYLE_SHADOW:
				g.setColor( MIcon.brighter( label.getBackground(), -0.3f));
				// The shadow offset grows with the font height; a height of 20 gives a shift of 3.
				// Half of it is taken off first so the text and its shadow stay centered together.
				shift = 1 + label.getFontMetrics( f).getHeight() / 10;
				tx -= shift / 2;
				ty -= shift / 2;
				g.drawString( text, tx + shift, ty + shift);
				g.setColor( label.getForeground());
				break;
			case TEXT_STYLE_LOWERED:
				// shift is still 1 at this point, so lowered and raised text are always offset by
				// exactly one pixel.
				shift = shift > 1 ? 1 : shift;
				g.setColor( MIcon.brighter( label.getBackground(), -0.3f));
				g.drawString( text, tx - shift, ty - shift);
				g.setColor( MIcon.brighter( label.getBackground(), 0.3f));
				g.drawString( text, tx + shift, ty + shift);
				g.setColor( label.getForeground());
				break;
			case TEXT_STYLE_RAISED:
				shift = shift > 1 ? 1 : shift;
				g.setColor( MIcon.brighter( label.getBackground(), 0.3f));
				g.drawString( text, tx - shift, ty - shift);
				g.setColor( MIcon.brighter( label.getBackground(), -0.3f));
				g.drawString( text, tx + shift, ty + shift);
				g.setColor( label.getForeground());
				break;
			case TEXT_STYLE_NORMAL:
			default:
				g.setColor( label.getForeground());
				break;
		}
		// Whatever the style, the main text is drawn last, on top of any shadow, in the color left
		// by the style case.
		g.drawString( text, tx, ty);

		//draws the focus border if any
		if (label.focused) {
			g.setColor(MIcon.brighter(label.getBackground(), -0.5f));
			int bth = label.border.getThickness(); 
			// The focus rectangle sits one pixel inside the border. The -3 makes up for drawRect
			// drawing one pixel wider than its width, plus the one-pixel inset on each side.
			g.drawRect(bth + 1, bth + 1, w - bth - bth - 3, h - bth - bth - 3);
		}
		g.dispose();
	}

	/** Processes all the events. The event is either diretly notified to
	 * the object components if any or transfered to any event listeners.
	 * @param		e 	the event to process
	 */
	@SuppressWarnings("deprecation")
	protected void processEvent(AWTEvent e) {
		// process a focus event if necessary
		if (e instanceof FocusEvent) {
			
			//reset the macro focus state
			boolean focused = (e.getID() == FocusEvent.FOCUS_GAINED);
			// "focused" is announced only on a real change; a repeated gained or lost event only
			// refreshes the field.
			if (this.focused ^ focused) {
				this.focused = focused;
				//notifies the state to the property dedicated listener chain 
				if (changeSupport != null) 
					changeSupport.firePropertyChange("focused", new Boolean(!focused), new Boolean(focused));
			} 
			else {
				this.focused = focused;
			}
			
			// focus lost while the focus action key was pressed
			if (!focused && lastFocusActionKeyEventId == KeyEvent.KEY_PRESSED) {
				lastFocusActionKeyEventId = KeyEvent.KEY_RELEASED;
				//processes this 'generated event'
				processFocusActionKeyEvent(new KeyEvent(this, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, focusActionKeyCode, ' '));
			}
		}
		//processes the keyboard events for the focus action key if registered
		else if (e instanceof KeyEvent && ((KeyEvent)e).getKeyCode() == focusActionKeyCode
			&& e.getID() != lastFocusActionKeyEventId
			&& (e.getID() == KeyEvent.KEY_PRESSED || e.getID() == KeyEvent.KEY_RELEASED)) {
			//remembers the state of the key
			lastFocusActionKeyEventId = e.getID();
			//processes it
			processFocusActionKeyEvent((KeyEvent)e);
		}
		
		//starts the retriever if the handler or the element 
		//needs it
		if (e instanceof MouseEvent && (!isFocusTraversable())) {
			if (!(isFocusTraversable()) && e.getID() == MouseEvent.MOUSE_ENTERED) {
				focusRetriever.addToOwner();
			} else if (e.getID() == MouseEvent.MOUSE_EXITED) {
				focusRetriever.removeFromOwner();
			} else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
				focusRetriever.setPressed(true);
			} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
				focusRetriever.setPressed(false);
			}
		}
		
		//processes the event for the immediate ancestor or any listeners
		super.processEvent(e);
	}

	/**
	 * This class is used for retrieving focus in the case when
	 * the label is not focus traversable and the user pushes the mouse
	 * button somewhere within the label.
	 * In such a case the focus is given back to the component
	 * that owned it.
	 */
	private FocusRetriever	focusRetriever = new FocusRetriever();
	private class FocusRetriever extends FocusAdapter {

			/** the object having the real focus*/
			Component	focusOwner;

			/** the mouse button push state*/
			boolean		pressed = false;
			
			private final MLabel owner ;

			/** Constructor for a privileged inner class*/
			private FocusRetriever() { owner = MLabel.this; }
			
			/**
			 * Gets the focus owner for the top ancestor
			 * @return the focus owner, null optherwise
			 */
			Component getFocusOwner() {
				//gets the window it belongs to
				for (Container c = owner.getParent(); c != null; c = c.getParent()) {
					if (c instanceof Window) {
						return ((Window)c).getFocusOwner();
					}
				}
				return null;
			}

			//adds the listener to the focus owner
			void addToOwner() {
				Component focusOwner = getFocusOwner();
				// An earlier focus owner is detached first, so the retriever never listens on two
				// components at once.
				if (this.focusOwner != null) removeFromOwner();
				this.focusOwner = focusOwner;
				// The listener is never attached to the label itself. pressed is reset for each
				// new owner.
				if (focusOwner != null && focusOwner != owner) {
					focusOwner.addFocusListener(this);
					pressed = false;
				}
			}

			//removes the listener from the focus owner
			void removeFromOwner() {
				if (focusOwner != null) {
					focusOwner.removeFocusListener(this);
				}
				focusOwner = null;
			}

			//the state of the moue buttons
			synchronized void setPressed(boolean b) {
				pressed = b;
			}

			//ask for the focus back if the focus owner has lost it while the mouse button
			//was pushed over this component
		public synchronized void focusLost(FocusEvent e) {
				Component source = (Component)e.getSource();
				
				//if the source can accept the focus, this label can't, and either the mouse button
				//is down or the source is still the focus owner of the window
				if (source.isFocusTraversable()
					&& (!owner.isFocusTraversable()) 
					&& (pressed || source == getFocusOwner())
				) {
					//resets the button state
					pressed = false;
					//asks for focus
					source.requestFocus();
				}
			}
		
	}
	
	public String toString() {
		return getClass().getName()  + "[" + "text=" + text  + "]";
	}
}
