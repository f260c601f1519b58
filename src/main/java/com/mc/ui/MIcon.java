package com.mc.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.beans.PropertyChangeSupport;
import java.net.URL;

/**
 * This class manipulates icon (an GIF, JPG or PNG image) for graphical objects. It is responsible
 * to handle all their associated resources and property change support in a detached manner.
 *  
 */
public class MIcon{

	/**
	 * Filter type that identify the original image, without filtering.
	 */
	public static final int NO_FILTER = 0;
	/**
	 * Filter type that identify a black and white filtered image.
	 */
	public static final int DECOLOR_FILTER = 1;
	/**
	 * Filter type that identify a disabled icon (faded effect).
	 */
	public static final int FADE_FILTER = 2;

	/**
	 * This shared empty image stands for "no image", and code compares against it by identity, so
	 * it must never be replaced.
	 */
	public static final Image NULL_IMAGE = Toolkit.getDefaultToolkit().createImage(new byte[]{});

	// Private Properties
	private int iconFilter;
	private String iconPath;
	private Dimension iconSize;
	private Image iconImage;
	private Image decoloredImage;
	private Image fadedImage;
	
	// ------------- BEAN CODING -------------
	/** Property support for IconPane component */
	protected PropertyChangeSupport changeSupport;

	
	/**
	 * Creates the manager for an icon graphical object, initializing its attributes as null.
	 */
	public MIcon(){
		// The empty path finds no image file, so the icon starts as NULL_IMAGE with a 0x0 size.
		this.setIcon("");
		this.iconFilter = NO_FILTER;
	}
	
	/**
	 * Creates the manager for an icon graphical object, initializing its attributes with the image at the specified path.
	 */
	public MIcon(String path){
		this.setIcon(path);
		this.iconFilter = NO_FILTER;
	}

	/**
	 * Creates the manager for an icon graphical object, initializing its attributes with the specified image.
	 * @param icon the source image for the icon
	 */
	public MIcon(Image icon){
		this.setIcon(icon);
		this.iconFilter = NO_FILTER;
	}

	/**
	 * Get the size object of the icon image specified.
	 * @return Dimension of image
	 */
	public Dimension getSize(){
		return this.iconSize;
	}

	/**
	 * Get the original path to the icon (GIF, JPG or PNG image) specified.
	 * The path should be an absolute path to the class loader when the system resource is required
	 * and will eventually be searched when applications are run within archive files on the class path.
	 * This path is maintained only for native identification of object. It's not a component public property.
	 */
	public String getPath(){
		return this.iconPath;
	}

	/**
	 * Set the original path to the icon (GIF, JPG or PNG image) specified.
	 * The path should be an absolute path to the class loader when the system resource is required
	 * and will eventually be searched when applications are run within archive files on the class path.
	 */
	public void	setIcon(String path){
		final String oldValue = iconPath;
		path = (path == null ? "" : path);
		// Surrounding double quotes are removed, e.g. "\"/a.gif\"" becomes "/a.gif".
		path = (path.startsWith("\"") ? path.substring(1) : path);
		path = (path.endsWith("\"") ? path.substring(0, path.length()-1) : path);

		// The path is resolved against this class, so a relative path is taken from the com/mc/ui
		// package.
		URL url = getClass().getResource(path);
		String file;
		if (url!=null && ((file=url.getFile().toLowerCase()).endsWith(".gif") 
					|| file.endsWith(".jpg") || file.endsWith(".png"))){
				// setIcon(Image) clears iconPath, so the path is stored afterwards, and only when
				// loading succeeded.
				setIcon(Toolkit.getDefaultToolkit().getImage(url));
				iconPath = (iconImage == NULL_IMAGE ? "" : path);
		} else {
			setIcon((Image)null);
		};		
		if (changeSupport!=null)
				changeSupport.firePropertyChange("iconPath",oldValue, path);
	}

	/**
	 * Set the icon image (GIF, JPG or PNG image) specified.
	 */
	public void setIcon(Image icon){
		final Image oldValue = iconImage;
		iconImage = (icon != null ? icon : NULL_IMAGE);
		// The filtered copies are reset so that getDecolored and getFaded rebuild them from the
		// new image.
		decoloredImage = NULL_IMAGE;
		fadedImage = NULL_IMAGE;
		iconPath = null;
		iconSize = new Dimension(0, 0);
		if (iconImage != NULL_IMAGE){
			MediaTracker mt = new MediaTracker (new Canvas ());
			// Loading is blocking: the method waits until the image has fully loaded, so the size
			// is known on return.
			mt.addImage(icon, 0);
			try {
				mt.waitForAll();
				// A negative width or height means loading failed, and the image is replaced by
				// NULL_IMAGE.
				if (icon.getWidth(null) >= 0 && icon.getHeight(null) >= 0)
					iconSize = new Dimension(icon.getWidth(null), icon.getHeight(null));
				else iconImage = NULL_IMAGE;
			} catch(Exception x){
				iconImage = NULL_IMAGE;
			};
		};		
		if (changeSupport!=null)
				changeSupport.firePropertyChange("iconImage",oldValue, icon);
	}

	/**
	 * Get the icon in the current filter.
	 * @return Image
	 */
	public Image getIcon(){
		return getIcon(iconFilter);
	}

	/**
	 * Gets the icon in some predefined filter.
	 * Filtered images are cached.
	 * @return Image
	 */
	public Image getIcon(int filter){
		switch(filter){
			case NO_FILTER:
				return (iconImage!=null? iconImage : NULL_IMAGE);
			case DECOLOR_FILTER:
				return getDecolored();
			case FADE_FILTER:
				return getFaded();
		}
		return NULL_IMAGE;
	}

	/**
	 * Get the Filter type for the object icon.
	 * @return NO_FILTER, DECOLOR_FILTER or FADE_FILTER. 
	 */
	public int getFilter(){
		return iconFilter;
	}

	/**
	 * Set the Filter type for the object icon.
	 * @param i the filter type. Valid values are <code>NO_FILTER</code>, 
	 * <code>DECOLOR_FILTER</code> or <code>FADE_FILTER</code>.
	 */
	public void setFilter(int i){
		Integer oldValue = new Integer(iconFilter);
		iconFilter = i;		
		if (changeSupport!=null)
				changeSupport.firePropertyChange("iconFilter",oldValue, new Integer(i));
	}

	/**
	 * Get the decolored version (black & white) for the icon specified.
	 * @return Image
	 */
	public Image getDecolored(){
		// NULL_IMAGE marks an empty cache, so the gray version is built only once for each icon.
		if (decoloredImage == NULL_IMAGE && iconImage != NULL_IMAGE)
			decoloredImage = decolorImage(iconImage);
		return decoloredImage;
	}

	/**
	 * Get the decolored version (black & white) for the icon specified.
	 * @return Image
	 */
	public static Image getDecolored(Image im){
		return decolorImage(im);
	}	

	// Changes colors of image to gray scale
	private static final Image decolorImage(Image img){
		if (img==null) return NULL_IMAGE;
		final int w = img.getWidth(null);
		final int h = img.getHeight(null);
		// The size is read without waiting; an image that has not loaded reports -1, and the array
		// allocation then fails.
		final int wh = w*h;
		final int[] pix = new int [wh];
		try {
			PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);
			pg.setColorModel(ColorModel.getRGBdefault());
			pg.grabPixels();
		} catch (InterruptedException e) {}

		for (int i = 0; i < wh; i++) {
			// Gray is the plain mean of R, G and B, e.g. (255,0,0) gives 85. Alpha is kept by the
			// mask that follows.
			int c = ((pix[i] >> 16 & 0xFF) + (pix[i] >> 8 & 0xFF) + (pix[i] & 0xFF))/3;
			pix[i] = (((pix[i] & 0xff000000) | (c << 16) | (c << 8) | c));
		}
		return Toolkit.getDefaultToolkit().createImage(
					new MemoryImageSource(w, h, ColorModel.getRGBdefault(), pix, 0, w));
	}

	/**
	 * Get the faded version (disabled look)for the icon specified.
	 * @return Image
	 */
	public Image getFaded(){
		if (fadedImage == NULL_IMAGE && iconImage != NULL_IMAGE)
			fadedImage = fadeImage(iconImage);
		return fadedImage;
	}
	
	/**
	 * Get the faded version (disabled look)for the icon specified.
	 * @return Image
	 */
	public static Image getFaded(Image im){
		return fadeImage(im);
	}
	
	// Changes colors of image to gray scale blended toward the control color
	private static final Image fadeImage(Image img) {
		if (img==null) return NULL_IMAGE;
		final int w = img.getWidth(null);
		final int h = img.getHeight(null);
		final int wh = w*h;
		final int[] pix = new int [wh];
		try {
			PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pix, 0, w);
			pg.setColorModel(ColorModel.getRGBdefault());
			pg.grabPixels();
		} catch (InterruptedException e) {}
		// The control color counts as six channel samples, so the result is
		// (r+g+b+2*(cr+cg+cb))/9, which pulls two thirds toward the control gray. For white over a
		// 192 gray control: (765+1152)/9 = 213.
		final int control = (SystemColor.control.getRed()+SystemColor.control.getGreen()+SystemColor.control.getBlue())*2;
		for (int i = 0; i < wh; i++) {
			int c = ((pix[i] >> 16 & 0xFF) + (pix[i] >> 8 & 0xFF) + (pix[i] & 0xFF) + control)/9;
			pix[i] = (((pix[i]&0xff000000) | (c << 16) | (c << 8) | c));
		}
		return Toolkit.getDefaultToolkit().createImage(
					new MemoryImageSource(w, h, ColorModel.getRGBdefault(), pix, 0, w));
	}
	
	/**
	 * Loads an image, optimizing load behaviour for buttons. Never returns <i>null</i>.
	 */
	public static Image load(Object departureClass, String path){
		// The resource is resolved against the class of the object passed in, not against that
		// object itself as a class.
		URL url = departureClass.getClass().getResource(path);
		if (url != null){
			Image img = Toolkit.getDefaultToolkit().getImage(url);
			MediaTracker mt = new MediaTracker (new Canvas ());
			mt.addImage(img, 0);
			try {
				mt.waitForAll();
				// Only a fully loaded image with a known size is returned; every other case gives
				// NULL_IMAGE.
				if (img.getWidth(null) >= 0 && img.getHeight(null) >= 0)
					return img;
			} catch(Exception x){};
		};
		return NULL_IMAGE;
	}

	
	/**
	 * Mix two colors to produce a new color where <b>c1</b> has a allocation degree and <b>c2</b> has
	 * another compatible allocation degree (<b>allocation</b> and (1-allocation).
	 * Example: <ul>
	 * <li>mixColors(lightgray, darkgray, 1) will return lightgray.
	 * <li>mixColors(lightgray, darkgray, 0) will return darkgray.
	 * <li>mixColors(lightgray, darkgray, 0.5) will return gray.
	 * </ul>
	 */
	static Color mixColors(Color c1, Color c2, float allocation){
		return mixColorsImpl(c1, c2, allocation);
	}

	//	Straight mix - linear interpolation
	private static Color mixColorsImpl(Color c1, Color c2, float allocation){
		// D - Allocation (0-1)
		allocation = (allocation<0?0:(allocation>1?1:allocation));
		// Compute relative brightness or darkness
		return new Color((int)(c1.getRed()*allocation)+(int)(c2.getRed()*(1-allocation)),
						 (int)(c1.getGreen()*allocation)+(int)(c2.getGreen()*(1-allocation)),
						 (int)(c1.getBlue()*allocation)+(int)(c2.getBlue()*(1-allocation)));
	}

	/**
	 * Get a brightened color version. If <i>intensity</i> > 0 the returned color will be brighter, proportionally to the intensity.
	 * <br>When <i>intensity</i> < 0, the returned color will be darker than the previous color.
	 */
	public static Color brighter(Color base, float intensity){
		return brighterImpl(base, intensity);
	}

	//	RGB thresholded mix
	private static Color brighterImpl(Color base, float intensifier){
		// The intensity is clamped to [-1,1]. At 1 the base term becomes 0 and the result is 370,
		// clamped to 255, so the color is always white.
		intensifier = (intensifier<-1?-1:(intensifier>1?1:intensifier));
		// Compute relative brightness or darkness
		int r = (int) (370*intensifier+(base.getRed()*(1-intensifier)/(1-intensifier/4)));
		int g = (int) (370*intensifier+ base.getGreen()*(1-intensifier)/(1-intensifier/4));
		int b = (int) (370*intensifier +base.getBlue()*(1-intensifier)/(1-intensifier/4));
		return new Color(r<0?0:(r>255?255:r),
						 g<0?0:(g>255?255:g),
						 b<0?0:(b>255?255:b));
	}	

}
