package com.newland.print;

/**
 * printer's status enumeration
 */
public enum PrinterStatus {
	/**normal*/
	NORMAL("Normal"),
	
	/**printer is out of paper*/
	OUTOF_PAPER("Out of paper"),
	
	/**heat limit exceed*/
	HEAT_LIMITED("Heat limit exceeded"),
	
	/**Read and write flash errors*/
	FLASH_READWRITE_ERROR("Flash read-write error"),
	/**Printer is busy*/
	BUSY("Printer is busy"),
	
	/**Printer rollers are not in the right place*/
	PPSERR("Printer roller  isn't in the correct position"),
	
	/**unknow error*/
	UNKNOW("unknow status");
	
	/**
	 * The description is returned by toString, so it is the text shown to users rather than the
	 * constant's name.
	 */
	private PrinterStatus(String description) {
		this.description = description;
	}
	
	private String description;
	
	/**
	 * Returns the readable description, not the constant name, so the constant cannot be recovered
	 * by parsing this value.
	 */
	@Override
	public String toString() {
		return description;
	}
	
}
