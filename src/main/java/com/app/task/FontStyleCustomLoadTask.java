/*
 * Lists the font files in the custom font directory and makes each one a FontChoice. The choice's
 * name is the file name without its extension, and its value is the absolute path prefixed with
 * '[custom]'. A missing, unlistable or empty directory gives an empty list.
 */
package com.app.task;

import android.content.Context;

import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.FontChoice;
import com.app.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FontStyleCustomLoadTask extends BaseRoboAsyncTask{

	public FontStyleCustomLoadTask(Context context) {
		super(context);
	}

	public List<FontChoice> loadCustomFonts() throws Exception{
		List<FontChoice> fonts = new ArrayList<FontChoice>();
		String font_dir = PathUtil.CUSTOM_FONT_DIR;
		File file = new File(font_dir);
		if(!file.exists()){
			return fonts;
		}
		File [] files = file.listFiles();
		if(files==null){
			return fonts;
		}
		if(files.length==0){
			return fonts;
		}
		for(File f:files){
			// Lower-casing first makes the extension check case-insensitive, so 'Kai.TTF' yields
			// the name 'kai'.
			String fileName = f.getName().toLowerCase(Locale.getDefault());
			if(fileName.endsWith(".ttf")||fileName.endsWith(".otf")||fileName.endsWith(".ttc")){
				String str = fileName;
				str = str.replace(".ttf", "");
				str = str.replace(".otf", "");
				str = str.replace(".ttc","");
				fonts.add(new FontChoice(str, "[custom]" + f.getAbsolutePath()));
			}	
		}
		return fonts;
	
	}
	
	
	@Override
	public Object run() throws Exception {
		return loadCustomFonts();
	}

	@Override
	protected boolean isOpened() {
		return false;
	}

}
