package com.newland.print;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * 打印接口
 */
public interface IPrinter {
	/**
	 * 获取打印机状态
	 */
	PrinterStatus getPrinterStatus();
	
	/**
	 * Cut paper
	 */
	boolean papercCut();
	
	/**
	 * setting margin except for top and bottom side,
	 * the value will be limited to [0,10]
	 */
	void setReceiptMarginLeftAndRight(int marginvalue);
	
	/**
	 * setting the bottom margin of the printing，
	 * the value will be limited to [0,50]
	 */
	void setReceiptMargineBottom(int marginvalue);
	
	
	/**
	 * Print content by Chinese standard format scripts
	 * @deprecated
	 */
	@Deprecated
	PrinterResult printByScript(byte[] data);
	
	/**
	 * Print content by Chinese standard format scripts,
	 * replacing image path keys with the given bitmaps
	 * @deprecated
	 */
	@Deprecated
	PrinterResult printByScript(byte[] datas, Map<String, Bitmap> maps);
	
	
	/**
	 * print bitmap data
	 */
	PrinterResult printByBitmap(Bitmap bitmap);

}
