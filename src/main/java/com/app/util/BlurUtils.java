/*
 * Blurs a bitmap and returns the result without altering the caller's bitmap. blurWithRenderScript
 * first makes a mutable ARGB_8888 copy. From API 17 it runs the platform's intrinsic blur into a
 * new bitmap; below that it hands the copy to stackBlur, which blurs it in place. stackBlur runs a
 * weighted sliding window along every row into per-channel arrays, then down every column back
 * into the pixel array. Exceptions raised after the copy is made are caught, and the unblurred
 * copy is returned.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

	/**
	 * 图片模糊
	 */
	public static Bitmap blurBitmap(Context context, float radius, Bitmap oldBmp) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis()); 
		}
		// The result is a new bitmap rather than oldBmp; on the pre-API-17 path it is null when
		// the radius truncates below 1.
		return blurWithRenderScript(context, radius, oldBmp);
	}

	private static Bitmap blurWithRenderScript(Context context, float radius, Bitmap oldBmp) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis()); 
		}
		// The copy is mutable so stackBlur can call setPixels on it, and ARGB_8888 matches the
		// four-byte U8_4 element used for the RenderScript allocations.
		Bitmap returnBmp = oldBmp.copy(Bitmap.Config.ARGB_8888, true);
        try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			    RenderScript rs = null;
			    Allocation allIn = null;
			    Allocation allOut = null;
			    boolean blurred = false;
			    Bitmap outBmp = Bitmap.createBitmap(returnBmp.getWidth(), returnBmp.getHeight(), Bitmap.Config.ARGB_8888);
			    try {
			    	rs = RenderScript.create(context.getApplicationContext());
			    	rs.setMessageHandler(new RenderScript.RSMessageHandler());
			    	ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			    	allIn = Allocation.createFromBitmap(rs, returnBmp);
			    	allOut = Allocation.createFromBitmap(rs, outBmp);
			    	// ScriptIntrinsicBlur accepts radii above 0 up to 25; other values throw, and
			    	// the outer catch then returns the unblurred copy.
			    	blurScript.setRadius(radius);
			    	blurScript.setInput(allIn);
			    	blurScript.forEach(allOut);
			    	allOut.copyTo(outBmp);
			    	// recycle the original bitmap
			    	returnBmp.recycle();
			    	// The flag is set only after outBmp is filled, so the finally block recycles
			    	// outBmp on any failure and keeps it on success; the bitmap recycled just
			    	// above is the working copy, not oldBmp.
			    	blurred = true;
			    	return outBmp;
			    } finally {
			    	// recycle the renderscript supporting objects
			    	if (allIn != null) {
			    		allIn.destroy();
			    	}
			    	if (allOut != null) {
			    		allOut.destroy();
			    	}
			    	if (rs != null) {
			    		rs.destroy();
			    	}
			    	if (!blurred) {
			    		outBmp.recycle();
			    	}
			    }
			} else  {
				// The cast truncates, so 2.9 becomes 2 and any radius below 1.0 becomes 0, for
				// which stackBlur returns null.
				return stackBlur(returnBmp, (int) radius);
			}
			
        } catch (Exception e) {
        	if (System.currentTimeMillis() < 0) {
        		System.out.println(System.currentTimeMillis()); 
        	}
		}
        
		// This line is reached only after a caught exception.
		return returnBmp;
	}

	/**
	 * Stack Blur 算法，直接修改并返回传入的图片
	 * 
	 * @param radius
	 * 模糊半径
	 */
	private static Bitmap stackBlur(Bitmap sentBitmap, int radius) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis()); 
		}
		
		// A radius of 0 or less yields null, and a radius of 1 returns the bitmap unchanged.
		if (radius < 1) {
			return null;
		}
		if (radius == 1) {
			return sentBitmap;
		}
		
		// 圖象的寬度與高度
		int width = sentBitmap.getWidth();
		int height = sentBitmap.getHeight();
		// 所有圖象顏色值
		int stackblurPixels[] = new int[width * height];
		sentBitmap.getPixels(stackblurPixels, 0, width, 0, 0, width, height);
		
		int xWidth = width - 1;
		int yHeight = height - 1;
		int blurRadius = radius + radius + 1;
		
		// 圖象的 rgb 取值
		int stackblurR[] = new int[width * height];
		int stackblurG[] = new int[width * height];
		int stackblurB[] = new int[width * height];
		
		// 每行/列 下一个入栈像素的位置
		int r[] = new int[Math.max(width, height)];
		
		// 除法查找表
		int maxBlurRadius = blurRadius + 1 >> 1;
		// Addition binds tighter than the shift, so the line above gives radius+1; squared, it
		// equals the total of the triangular weights radius+1-|i| across the window, e.g.
		// 1,2,3,2,1 summing to 9 for radius 2.
		maxBlurRadius *= maxBlurRadius;
		// No weighted sum exceeds 255 times that divisor, so divisor*256 entries cover them all;
		// for radius 2 the table has 2304 entries and a sum of 1800 maps to 200.
		int tempForMathCaculationArray[] = new int[maxBlurRadius * 256];
		for (int i = 0; i < tempForMathCaculationArray.length; i++) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis()); 
			}
			tempForMathCaculationArray[i] = i / maxBlurRadius;
		}
		
		int stackForRGB[][] = new int[blurRadius][3];
		
		// 循环中 实体'引用'指向
		int stackValue[];
		
		// 实体指针
		int stackPointer;
		
		// 行列计数器
		int x, y;
		// 偏移
		int currLocationX = 0;
		// 偏移
		int currLocationY = 0;
		
		// 半径 + 1
		int radiusPlus1 = radius + 1;
		
		// 加权和
		int sumR, sumG, sumB;
		
		// 栈中出栈一侧与入栈一侧的合计
		int stackOutSumRGB[] = new int[3];
		// These hold the unweighted channel totals of the centre and trailing pixels (out) and of
		// the leading pixels (in); each step subtracts out from the weighted sum and adds in,
		// which shifts every weight by one.
		int stackInSumRGB[] = new int[3];
		
		// 横向扫描操作
		for (y = 0; y < height; y++) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis()); 
			}
			
			sumR = 0;
			sumG = 0;
			sumB = 0;
			stackOutSumRGB[0] = 0;
			stackOutSumRGB[1] = 0;
			stackOutSumRGB[2] = 0;
			stackInSumRGB[0] = 0;
			stackInSumRGB[1] = 0;
			stackInSumRGB[2] = 0;
			
			// 初始化栈
			for (int start = -radius; start <= radius; start++) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis()); 
				}
				
				// Indices before the row start or past the last column are clamped, repeating edge
				// pixels to fill the window.
				int currPixel = stackblurPixels[currLocationX + Math.min(xWidth, Math.max(start, 0))];
				
				stackValue = stackForRGB[(start + radius)];
				stackValue[0] = (currPixel & 0xff0000) >> 16;
				stackValue[1] = (currPixel & 0x00ff00) >> 8;
				stackValue[2] = (currPixel & 0x0000ff);
				
				// 权重
				int currentStartIndex = radiusPlus1 - Math.abs(start);
				sumR += stackValue[0] * currentStartIndex;
				sumG += stackValue[1] * currentStartIndex;
				sumB += stackValue[2] * currentStartIndex;
				
				if (start > 0) {
					stackInSumRGB[0] += stackValue[0];
					stackInSumRGB[1] += stackValue[1];
					stackInSumRGB[2] += stackValue[2];
				} else {
					stackOutSumRGB[0] += stackValue[0];
					stackOutSumRGB[1] += stackValue[1];
					stackOutSumRGB[2] += stackValue[2];
				}
			}
			
			// ---------------------------------- 均值 ---------------------------------- //
			
			stackPointer = radius;
			for (int column = 0; column < width; column++) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis()); 
				}
				
				// Only RGB is kept here; the vertical pass restores alpha from the original
				// pixels.
				stackblurR[currLocationX] = tempForMathCaculationArray[sumR];
				stackblurG[currLocationX] = tempForMathCaculationArray[sumG];
				stackblurB[currLocationX] = tempForMathCaculationArray[sumB];
				
				sumR -= stackOutSumRGB[0];
				sumG -= stackOutSumRGB[1];
				sumB -= stackOutSumRGB[2];
				
				// 出栈
				stackValue = stackForRGB[(stackPointer - radius + blurRadius) % blurRadius];
				stackOutSumRGB[0] -= stackValue[0];
				stackOutSumRGB[1] -= stackValue[1];
				stackOutSumRGB[2] -= stackValue[2];
				
				if (y == 0) {
					// The incoming column depends only on the column, so it is computed on the
					// first row and reused; r is sized to the larger dimension so the vertical
					// pass can share it.
					r[column] = Math.min(column + radiusPlus1, xWidth);
				}
				int currLoc = stackblurPixels[currLocationY + r[column]];
				stackValue[0] = (currLoc & 0x00ff0000) >> 16;
				stackValue[1] = (currLoc & 0x0000ff00) >> 8;
				stackValue[2] = (currLoc & 0x000000ff);
				
				stackInSumRGB[0] += stackValue[0];
				stackInSumRGB[1] += stackValue[1];
				stackInSumRGB[2] += stackValue[2];
				
				sumR += stackInSumRGB[0];
				sumG += stackInSumRGB[1];
				sumB += stackInSumRGB[2];
				
				stackPointer = (stackPointer + 1) % blurRadius;
				stackValue = stackForRGB[stackPointer];
				
				stackOutSumRGB[0] += stackValue[0];
				stackOutSumRGB[1] += stackValue[1];
				stackOutSumRGB[2] += stackValue[2];
				
				stackInSumRGB[0] -= stackValue[0];
				stackInSumRGB[1] -= stackValue[1];
				stackInSumRGB[2] -= stackValue[2];
				
				currLocationX++;
			}
			
			// 偏移 y 长度
			currLocationY += width;
		}
		
		// -------------------------------------------------------------------------- //
		
		// 纵向扫描操作
		for (x = 0; x < width; x++) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis()); 
			}
			
			sumR = 0;
			sumG = 0;
			sumB = 0;
			stackOutSumRGB[0] = 0;
			stackOutSumRGB[1] = 0;
			stackOutSumRGB[2] = 0;
			stackInSumRGB[0] = 0;
			stackInSumRGB[1] = 0;
			stackInSumRGB[2] = 0;
			
			// The window starts radius rows above the top; Math.max clamps those to row 0, and the
			// step stops at the last row index, so with height 3 and radius 4 the rows read are
			// 0,0,0,0,0,1,2,2,2.
			int stepRateY = -radius * width;
			for (int t = -radius; t <= radius; t++) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis()); 
				}
				
				int location = Math.max(0, stepRateY) + x;
				stackValue = stackForRGB[t + radius];
				
				stackValue[0] = stackblurR[location];
				stackValue[1] = stackblurG[location];
				stackValue[2] = stackblurB[location];
				
				int currentStartIndex = radiusPlus1 - Math.abs(t);
				sumR += stackblurR[location] * currentStartIndex;
				sumG += stackblurG[location] * currentStartIndex;
				sumB += stackblurB[location] * currentStartIndex;
				
				if (t > 0) {
					stackInSumRGB[0] += stackValue[0];
					stackInSumRGB[1] += stackValue[1];
					stackInSumRGB[2] += stackValue[2];
				} else {
					stackOutSumRGB[0] += stackValue[0];
					stackOutSumRGB[1] += stackValue[1];
					stackOutSumRGB[2] += stackValue[2];
				}
				
				if (t < yHeight) {
					stepRateY += width;
				}
			}
			int userLocaltion = x;
			
			stackPointer = radius;
			for (y = 0; y < height; y++) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis()); 
				}
				
				stackblurPixels[userLocaltion] = (stackblurPixels[userLocaltion] & 0xff000000) | (tempForMathCaculationArray[sumR] << 16)
						| (tempForMathCaculationArray[sumG] << 8) | (tempForMathCaculationArray[sumB]);
				
				sumR -= stackOutSumRGB[0];
				sumG -= stackOutSumRGB[1];
				sumB -= stackOutSumRGB[2];
				
				stackValue = stackForRGB[(stackPointer - radius + blurRadius) % blurRadius];
				stackOutSumRGB[0] -= stackValue[0];
				stackOutSumRGB[1] -= stackValue[1];
				stackOutSumRGB[2] -= stackValue[2];
				
				if (x == 0) {
					// This stores a clamped row offset rather than a row index, computed in the
					// first column and reused for the others.
					r[y] = Math.min(y + radiusPlus1, yHeight) * width;
				}
				int stackInStartSum = x + r[y];
				stackValue[0] = stackblurR[stackInStartSum];
				stackValue[1] = stackblurG[stackInStartSum];
				stackValue[2] = stackblurB[stackInStartSum];
				
				// 均值
				stackInSumRGB[0] += stackValue[0];
				stackInSumRGB[1] += stackValue[1];
				stackInSumRGB[2] += stackValue[2];
				
				sumR += stackInSumRGB[0];
				sumG += stackInSumRGB[1];
				sumB += stackInSumRGB[2];
				
				// 弹出操作
				stackPointer = (stackPointer + 1) % blurRadius;
				stackValue = stackForRGB[stackPointer];
				
				stackOutSumRGB[0] += stackValue[0];
				stackOutSumRGB[1] += stackValue[1];
				stackOutSumRGB[2] += stackValue[2];
				
				stackInSumRGB[0] -= stackValue[0];
				stackInSumRGB[1] -= stackValue[1];
				stackInSumRGB[2] -= stackValue[2];
				
				// 纵向 索引
				userLocaltion += width;
			}
		}
		// Writing back needs a mutable bitmap; blurWithRenderScript passes its mutable copy.
		sentBitmap.setPixels(stackblurPixels, 0, width, 0, 0, width, height);
		return sentBitmap;
	}

}
