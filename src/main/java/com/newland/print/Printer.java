/*
 * Drives a printer through a native library: status and paper-cut calls map native integer codes
 * to enums, and printing passes a text script to the native print call. Bitmaps are printed by
 * writing each map bitmap as a PNG file under PATH and swapping its key in the script for that
 * file's path. The widths and feed count are static, so every call shares them.
 * getInstance(DeviceModel) resets both widths for its model, so margins must be set after it.
 */
package com.newland.print;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("NewApi")
public class Printer implements IPrinter{

	private static IPrinter printer;
	private static final String TAG = "Printer";
	 /**
	  * Temporary PNG directory, emptied of files before and after each script print.
	  */
	 private static final String PATH = "/data/share/tmp";
	 /**
	  * Bitmaps wider than this are scaled down; narrower ones are printed as they are.
	  */
	 private static  int MAX_BITMAP_SIZE = PaperSize.PAPER_SIZE_2INCH.getSize();
	 /**
	  * Target width for scaling, also written as the width in the generated image line.
	  */
	 private static  int PRINT_BITMAP_SIZE = PaperSize.PAPER_SIZE_2INCH.getSize();
	 /**
	  * Number of lines fed after a printed bitmap, kept within 0 to 50 by its setter.
	  */
	 private static  int RECEIPT_BOTTOM_LIN = 2;
	 private static DeviceModel deviceModel = DeviceModel.MODEL_N910;
	 
		static {
			// The native methods below need this library, so it is loaded when the class is first
			// initialised.
			System.loadLibrary("nlprintex");
		}
		
		public native int printByScipt(byte[] data, int len);
		public native int getStatus();
		public native int cutPaper();
	
	private void LOG(String msg){
		  Log.d(TAG, msg);
	  }
	 
	/**
	 * Lazy creation is synchronized, so threads calling at once share one instance.
	 */
	public static synchronized IPrinter getInstance() {

		if (printer == null) {
			printer = new Printer();
		}
		return printer;
	}

	/**
	 * Only N910 and X5 set the widths; other models keep whatever widths were last set. Resetting
	 * PRINT_BITMAP_SIZE here discards any earlier margin. A single instance is created however
	 * many models are passed.
	 */
	public static synchronized IPrinter getInstance(DeviceModel model) {
		
		if (model == null) {
			throw new IllegalStateException("Printer DeviceModel is null");
		}
		deviceModel = model;
		if (deviceModel == DeviceModel.MODEL_N910) {
			MAX_BITMAP_SIZE = PaperSize.PAPER_SIZE_2INCH.getSize();
			PRINT_BITMAP_SIZE = PaperSize.PAPER_SIZE_2INCH.getSize();
		} else if(deviceModel == DeviceModel.MODEL_X5){
			 MAX_BITMAP_SIZE = PaperSize.PAPER_SIZE_3INCH.getSize();
			 PRINT_BITMAP_SIZE = PaperSize.PAPER_SIZE_3INCH.getSize();
		}
		
		if (printer == null) {
			printer = new Printer();
		}
		return printer;
	}
	
	@Override
	public PrinterStatus getPrinterStatus() {

		// Codes not listed here, negative ones included, give UNKNOW.
		int result = getStatus();
		switch (result) {
		   case 0:
	            return PrinterStatus.NORMAL;
		   case 4:
	            return PrinterStatus.HEAT_LIMITED;
		   case 2:
	            return PrinterStatus.OUTOF_PAPER;
		   case 112:
	            return PrinterStatus.FLASH_READWRITE_ERROR;
		   case 8:
	            return PrinterStatus.BUSY;
		   case 2048:
	          return PrinterStatus.PPSERR;
		   default:
	          return PrinterStatus.UNKNOW;
		}
	}

	@Override
	public boolean papercCut() {

		int result = cutPaper();
		if (result == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setReceiptMarginLeftAndRight(int marginvalue) {
		//1字节=8个 1cm=10mm
		if (marginvalue > 10 ||  marginvalue < 0) {
			return ;
		}
		// Always derived from the maximum, so repeated calls don't accumulate. For example, margin
		// 5 gives MAX_BITMAP_SIZE minus 80.
		PRINT_BITMAP_SIZE = MAX_BITMAP_SIZE - 8*marginvalue*2;
		 
	}

	@Override
	public void setReceiptMargineBottom(int marginvalue) {
		
		if (marginvalue > 50 ||  marginvalue < 0) {
			return ;
		}
		RECEIPT_BOTTOM_LIN = marginvalue;
	}

	@Override
	public PrinterResult printByScript(byte[] data) {

		// Both -1 and any unlisted code give GENERAL_ERROR.
		int result = printByScipt(data, data.length);
		switch (result) {
		    case 0:
		        return PrinterResult.SUCCESS;
		    case 4:
		        return PrinterResult.HEAT_LIMITED;
		    case 2:
		        return PrinterResult.OUTOF_PAPER;
		    case 112:
		        return PrinterResult.FLASH_READWRITE_ERROR;
		    case 8:
		        return PrinterResult.BUSY;
		    case 2048:
		    	 return PrinterResult.PPSERR;
		    case -1:
		        return PrinterResult.GENERAL_ERROR;
		    default:
		        return PrinterResult.GENERAL_ERROR;
		}

	}

	@Override
	public synchronized PrinterResult printByScript(byte[] data,Map<String, Bitmap> map) {

		String content = null;
		String name = null;
		Bitmap bitmap = null;
		try {
			
			File tmpFile = new File(PATH);
			// Removes leftover files so only this call's images remain.
			deleteFile(tmpFile);
			content = new String(data,"UTF-8");
			if (map != null) {
			Iterator<Map.Entry<String, Bitmap>> it = map.entrySet().iterator();
			
			while (it.hasNext()) {
				Map.Entry<String, Bitmap> entry = it.next();
				name = entry.getKey();
				bitmap = entry.getValue();
			 
				if (bitmap != null) {
					// A bitmap no wider than the maximum is kept even when margins have made the
					// print width smaller.
					if (bitmap.getWidth() > MAX_BITMAP_SIZE) {
				    	bitmap = zoomImg(bitmap, PRINT_BITMAP_SIZE);
					}
				}
				// Every entry is written out, even one whose key is absent from the script; a
				// failed save ends the call with GENERAL_ERROR.
				String imagePath = saveBitmap(bitmap);
				if (TextUtils.isEmpty(imagePath)) {
					LOG("Printer-- save file error file not exists");
					return PrinterResult.GENERAL_ERROR;
				}
				 // The key only matches as a whole path token ending in a newline. For example,
				 // key "logo" turns "path:logo\n" into the temporary file's path, and every
				 // occurrence is replaced.
				 if (content.indexOf("path:"+name+"\n") == -1 ) {
					 continue;
				 }
				 content = content.replace("path:"+name+"\n", "path:"+imagePath+"\n"); 
			}
			}
			// The native print reads the image files, so they must still exist here; finally
			// deletes them only after it returns.
			return printByScript(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LOG("UnsupportedEncodingException print error=");
			return PrinterResult.GENERAL_ERROR;
		}catch (IOException e) {
			e.printStackTrace();
			return PrinterResult.GENERAL_ERROR;
		}finally{
			File tmpFile = new File(PATH);
			deleteFile(tmpFile);
			// Only the last bitmap handled is recycled, and only when it was scaled here, never one of the map.
			if (bitmap != null && !map.containsValue(bitmap)) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}

	@Override
	public synchronized PrinterResult printByBitmap(Bitmap bitmap){
		
		if (bitmap != null) {
			if (bitmap.getWidth() > MAX_BITMAP_SIZE) {
		    	bitmap = zoomImg(bitmap, PRINT_BITMAP_SIZE);
			}
		}

		Map<String, Bitmap> map = new HashMap<String, Bitmap>();
		String name = "bitmap";
		map.put(name,bitmap);
		StringBuffer sb = new StringBuffer();
		 // The width written is always PRINT_BITMAP_SIZE, even for a narrower bitmap. For example,
		 // a bitmap 100 high gives "*image c W*100 path:bitmap".
		 sb.append("*image c "+PRINT_BITMAP_SIZE+"*"+bitmap.getHeight()+" path:"+name+"\n"); 
		 sb.append("*feedline "+RECEIPT_BOTTOM_LIN+"\n"); 
		try {
			return printByScript(sb.toString().getBytes("UTF-8"), map);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return PrinterResult.GENERAL_ERROR;
		}
	 
	}
	
	/**
	 * Deletes files recursively but leaves every directory, PATH included, in place.
	 */
	private void deleteFile(File file) {
		if (file == null) {
			return;
		}
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				String[] tmps = file.list();
				if(tmps == null){
					return;
				}
				for (String str : tmps) {
					String absolutepath = file.getAbsolutePath() + "/" + str;
					File fd = new File(absolutepath);
					deleteFile(fd);
				}
			}
		}
	}
	
	private String saveBitmap(Bitmap bitmap){
		
		FileOutputStream fOut = null;
		File f = null;
		try {
			File dir = new File(PATH);
			// Created readable, writable and executable for all users, not only the owner.
			if (!dir.exists()) {
				dir.mkdirs();
				dir.setWritable(true, false);
				dir.setReadable(true, false);
				dir.setExecutable(true, false);
			}
			// A unique temporary name keeps several map entries from overwriting each other.
			f = File.createTempFile("bitmap", ".png", dir);
			f.setWritable(true, false);
			f.setReadable(true, false);
			f.setExecutable(true, false);
			fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			// An empty string signals failure, both here and after an IOException.
			if (f.exists()) {
				return f.getAbsolutePath();
			}else {
				LOG("Printer-- save file error file not exists");
				return "";
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		return "";
	}
	
	/**
	 * Scales both axes by one factor to keep the aspect ratio. For example, 768x200 with newWidth
	 * 384 uses 0.5 and gives 384x100.
	 */
	private Bitmap zoomImg(Bitmap bm, int newWidth) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

}
