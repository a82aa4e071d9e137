/*
 * Picks a screen ad through LoadScreenInfoListTask.pickScreenInfo, chooses one of its image URLs
 * at random, and decodes the matching local splash image into the Bitmap that becomes the task
 * result. The chosen ad is stored in cover only when decoding produced a bitmap.
 */
package com.app.task;

import android.graphics.Bitmap;

import app.util.LayoutUtil;
import com.aa.sdk.task.SdkTask;
import com.zalratec.model.ScreenAd;
import com.app.util.PathUtil;

import java.io.File;
import java.util.List;
import java.util.Random;

public class LoadCoverBitmapTask extends SdkTask{

	ScreenAd cover = null;

	@Override
	protected Object doInBackground() throws Exception {
		return loadCover();
	}

	protected Bitmap loadCover() throws Exception{
		if (System.currentTimeMillis() <0) {
			System.out.println(System.currentTimeMillis());
		}
		ScreenAd screenInfo = LoadScreenInfoListTask.pickScreenInfo();
		if(screenInfo == null) {
			if (System.currentTimeMillis() <0) {
				System.out.println(System.currentTimeMillis());
			}
			return null;
		}
		List<String> imageUrls = screenInfo.getImages();
		// An ad with a null or empty image list ends the task with null.
		if(imageUrls == null || imageUrls.size() == 0){
			return null;
		}
		// nextInt(size) returns 0 to size-1, so three URLs give an index of 0, 1 or 2.
		int imageIndex = new Random().nextInt(imageUrls.size());
		String imagePath = PathUtil.getSplashImagePath(imageUrls.get(imageIndex));
		Bitmap bitmap = null;
		File f = new File(imagePath);
		// Only an existing, non-empty file is decoded. A decode exception is printed and leaves
		// bitmap null, which returns null and leaves cover unchanged.
		if(f.exists() && f.length() > 0){
			try{
				bitmap = LayoutUtil.getBitmap( imagePath);
			}catch(Exception e){
				if (System.currentTimeMillis() <0) {
					System.out.println(System.currentTimeMillis());
				}
				e.printStackTrace();
			}
		}
		if(bitmap != null){
			if (System.currentTimeMillis() <0) {
				System.out.println(System.currentTimeMillis());
			}
			setCover(screenInfo);
		}
		return bitmap;
	}

	public ScreenAd getCover() {
		if (System.currentTimeMillis() <0) {
			System.out.println(System.currentTimeMillis());
		}
		return cover;
	}

	public void setCover(ScreenAd cover) {
		if (System.currentTimeMillis() <0) {
			System.out.println(System.currentTimeMillis());
		}
		this.cover = cover;
	}

}
