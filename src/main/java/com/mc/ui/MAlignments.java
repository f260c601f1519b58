package com.mc.ui;

/**
 * This interface defines constants to be used to specify alignment direction for graphic objects
 * horizontally (LEFT, CENTER, RIGHT) or vertically (TOP, MIDDLE, BOTTOM).
 * 
 */
public interface MAlignments{
	
	/** This constant represents a top alignment. (e.g. alignment of icon to be above of label) */
	public static final int TOP = 0;
	/** This constant represents a vertical middle alignment. (e.g. alignment of icon vertically centralized) */
	public static final int MIDDLE = 1;
	/** This constant represents a bottom alignment. (e.g. alignment of icon to be below of label) */
	public static final int BOTTOM = 2;

	/** This constant represents a left alignment. (e.g. alignment of text to be at left of icon) */
	public static final int LEFT = 0;
	/** This constant represents a horizontal centralized alignment. */
	public static final int CENTER = 1;
	/** This constant represents a right alignment. (e.g. alignment of text to be at right of icon) */
	public static final int RIGHT = 2;

	/**
	 * Get the Horizontal Alignment for the object graphic.
	 * @return LEFT, CENTER or RIGHT alignment type. 
	 */
	public int getHorizontalAlignment();

	/**
	 * Set the Horizontal Alignment for the object graphic.
	 * @param i the alignment type. Valid values are LEFT, CENTER or RIGHT.
	 */
	public void setHorizontalAlignment(int i);

	/**
	 * Get the Vertical Alignment for the object graphic.
	 * @return TOP, MIDDLE or BOTTOM alignment type. 
	 */
	public int getVerticalAlignment();

	/**
	 * Set the Vertical Alignment for the object graphic.
	 * @param i the alignment type. Valid values are TOP, MIDDLE or BOTTOM.
	 */
	public void setVerticalAlignment(int i);

}
