package com.newland.print;

/**
 * print result enumeration
 */
public enum PrinterResult {
	/**Printing success*/
	SUCCESS("Printing is a success"),
	
	/**Printing data error*/
	DATA_ERROR("Printing data parse error"),
	
	/**General error*/
	GENERAL_ERROR("General error"),
	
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
	/**Mac check error*/
	MAC_ERROR("MAC check error");

	/**
	 * The description is returned by toString, so it is the text shown to users rather than the
	 * constant's name.
	 */
	private PrinterResult(String description) {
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
