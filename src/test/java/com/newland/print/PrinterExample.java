/*
 * Runs an X5 printer through a typical receipt: it sets margins and reads the status, prints a
 * script with centred text and a black logo supplied by key, then prints an over-wide grey bitmap
 * and cuts the paper. Each result is printed.
 */
package com.newland.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * What a terminal app does with the printer, on the stand-in device:
 * mvn -B test -Dtest=PrinterExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

	@Test
	public void print() throws Exception {
		IPrinter printer = Printer.getInstance(DeviceModel.MODEL_X5);
		printer.setReceiptMarginLeftAndRight(4);
		printer.setReceiptMargineBottom(3);
		System.out.println("status: " + printer.getPrinterStatus());

		Bitmap logo = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.BLACK);
		Map<String, Bitmap> images = new HashMap<String, Bitmap>();
		images.put("logo", logo);
		// The path:logo key names the entry in images, and Printer swaps it for a saved copy of
		// that bitmap before sending.
		String script = "!hz l\n*text c Receipt\n*image c 200*60 path:logo\n*feedline 3\n";
		System.out.println("script: " + printer.printByScript(script.getBytes("UTF-8"), images));

		// 1000 dots is wider than the 576-dot X5 paper, so Printer scales the bitmap down to the
		// printable width.
		Bitmap wide = Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.GRAY);
		System.out.println("bitmap: " + printer.printByBitmap(wide));
		System.out.println("cut: " + printer.papercCut());
	}
}
