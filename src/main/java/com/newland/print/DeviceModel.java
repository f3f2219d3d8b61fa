/*
 * Lists the supported terminal models, each keeping its model name string in a private field.
 */
package com.newland.print;

public enum DeviceModel {
	/** N910 */
	MODEL_N910("N910"),
	/** X3 */
	MODEL_X3("X3"),
	/** X5*/
	MODEL_X5("X5"),
	/** N700*/
	MODEL_N700("N700"),
	/** N850*/
	MODEL_N850("N850");
	
	private DeviceModel(String model) {
		this.model = model;
	}
	
	private String model;
}
