package com.newland.print;

/**
 * paper size enumeration, with the print width in dots
 */
public enum PaperSize {
	/** 2 inch paper, 384 dots*/
	PAPER_SIZE_2INCH(384),
	/** 3 inch paper, 576 dots*/
	PAPER_SIZE_3INCH(576);
	
	/**
	 * Size is the print width in dots, not the paper width in inches.
	 */
	private PaperSize(int size) {
		this.size = size;
	}
	
	private int size;
	
	public int getSize() {
		return size;
	}
}
