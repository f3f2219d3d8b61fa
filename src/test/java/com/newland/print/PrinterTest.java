/*
 * Checks each Printer job against a device that writes every job it accepts to jobN.txt in a
 * temporary folder and answers with the code held in a system property. Each test sets that code,
 * prints, and reads the job text back to check scaling, margins, result mapping and image
 * substitution.
 */
package com.newland.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Each job of Printer on the stand-in device of stubs/nlprintex.c.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	@Before
	public void device() {
		// Each test gets its own empty folder, so job numbering starts again at 1.
		System.setProperty("nlprintex.out", out.getRoot().getPath());
		System.setProperty("nlprintex.status", "0");
	}

	/**
	 * Returns the text the device received for its n-th job, counting from 1.
	 */
	private String job(int n) throws Exception {
		return new String(Files.readAllBytes(new File(out.getRoot(), "job" + n + ".txt").toPath()), "UTF-8");
	}

	private static Bitmap bitmap(int width, int height) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void getInstanceSetsThePaperWidthOfTheModel() throws Exception {
		// 1152 dots on the 576-dot X5 paper halves the image, so 300 rows become 150. On the
		// 384-dot N910 the ratio is 3, which gives 100 rows.
		Printer.getInstance(DeviceModel.MODEL_X5).printByBitmap(bitmap(1152, 300));
		assertTrue(job(1).startsWith("*image c 576*150 "));
		Printer.getInstance(DeviceModel.MODEL_N910).printByBitmap(bitmap(1152, 300));
		assertTrue(job(2).startsWith("*image c 384*100 "));
		try {
			Printer.getInstance(null);
			fail("a null model was taken");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void getPrinterStatusMapsTheDeviceCodes() {
		// 3 matches none of the other codes, so it must map to UNKNOW.
		String[] codes = {"0", "2", "4", "8", "112", "2048", "3"};
		PrinterStatus[] statuses = {PrinterStatus.NORMAL, PrinterStatus.OUTOF_PAPER, PrinterStatus.HEAT_LIMITED,
				PrinterStatus.BUSY, PrinterStatus.FLASH_READWRITE_ERROR, PrinterStatus.PPSERR, PrinterStatus.UNKNOW};
		for (int i = 0; i < codes.length; i++) {
			System.setProperty("nlprintex.status", codes[i]);
			assertEquals(codes[i], statuses[i], Printer.getInstance().getPrinterStatus());
		}
	}

	@Test
	public void papercCutIsTrueOnlyWhenTheDeviceAnswersZero() {
		assertTrue(Printer.getInstance().papercCut());
		System.setProperty("nlprintex.status", "2");
		assertFalse(Printer.getInstance().papercCut());
	}

	@Test
	public void leftAndRightMarginNarrowsThePrintWidthWithinZeroToTen() throws Exception {
		IPrinter printer = Printer.getInstance(DeviceModel.MODEL_N910);
		printer.setReceiptMarginLeftAndRight(10);
		// 11 and -1 are outside 0 to 10 and must leave the margin at 10. That margin narrows the
		// 384-dot width to 224, so the 448-wide bitmap is halved to 224*50.
		printer.setReceiptMarginLeftAndRight(11);
		printer.setReceiptMarginLeftAndRight(-1);
		printer.printByBitmap(bitmap(448, 100));
		assertTrue(job(1).startsWith("*image c 224*50 "));
	}

	@Test
	public void bottomMarginFeedsLinesWithinZeroToFifty() throws Exception {
		IPrinter printer = Printer.getInstance(DeviceModel.MODEL_N910);
		printer.setReceiptMargineBottom(5);
		// 51 is over fifty and must be ignored, so the job still ends with five feed lines.
		printer.setReceiptMargineBottom(51);
		printer.printByBitmap(bitmap(100, 10));
		assertTrue(job(1).endsWith("\n*feedline 5\n"));
	}

	@Test
	public void printByScriptSendsTheScriptAndMapsTheDeviceCode() throws Exception {
		IPrinter printer = Printer.getInstance();
		assertEquals(PrinterResult.SUCCESS, printer.printByScript("*text l Total 9.90\n".getBytes("UTF-8")));
		assertEquals("*text l Total 9.90\n", job(1));
		System.setProperty("nlprintex.status", "2");
		assertEquals(PrinterResult.OUTOF_PAPER, printer.printByScript("*text l A\n".getBytes("UTF-8")));
		// A refused job leaves no file in the folder.
		assertFalse(new File(out.getRoot(), "job2.txt").exists());
		System.setProperty("nlprintex.status", "-1");
		assertEquals(PrinterResult.GENERAL_ERROR, printer.printByScript("*text l B\n".getBytes("UTF-8")));
	}

	@Test
	public void printByScriptReplacesImageKeysWithSavedImages() throws Exception {
		IPrinter printer = Printer.getInstance(DeviceModel.MODEL_N910);
		printer.setReceiptMarginLeftAndRight(0);
		String script = "*text c Shop\n*image c 384*40 path:logo\n";
		assertEquals(PrinterResult.SUCCESS, printer.printByScript(script.getBytes("UTF-8"),
				Collections.singletonMap("logo", bitmap(960, 100))));
		String sent = job(1);
		// The key is replaced by the path of a PNG, and the copy in the output folder has the same
		// file name.
		assertTrue(sent, sent.matches("\\*text c Shop\n\\*image c 384\\*40 path:/data/share/tmp/bitmap\\d+\\.png\n"));
		File copy = new File(out.getRoot(), sent.substring(sent.lastIndexOf('/') + 1).trim());
		BufferedImage image = ImageIO.read(copy);
		// The 960*100 bitmap is saved at the 384*40 size given in the script line.
		assertEquals(384, image.getWidth());
		assertEquals(40, image.getHeight());
		Bitmap logo = bitmap(10, 10);
		// This script has no path key, so it must pass unchanged and the unused bitmap must not be
		// recycled.
		printer.printByScript("*text c Shop\n".getBytes("UTF-8"), Collections.singletonMap("logo", logo));
		assertEquals("*text c Shop\n", job(2));
		assertFalse("the caller's bitmap was recycled", logo.isRecycled());
	}

	@Test
	public void printByBitmapSendsTheImageAndFeedLines() throws Exception {
		IPrinter printer = Printer.getInstance(DeviceModel.MODEL_N910);
		printer.setReceiptMargineBottom(2);
		assertEquals(PrinterResult.SUCCESS, printer.printByBitmap(bitmap(768, 200)));
		String sent = job(1);
		// 768 over 384 halves the height to 100, and the bottom margin of 2 adds a feedline line
		// after the image.
		assertTrue(sent, sent.matches("\\*image c 384\\*100 path:/data/share/tmp/bitmap\\d+\\.png\n\\*feedline 2\n"));
	}
}
