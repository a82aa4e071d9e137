/*
 * Reads comma-separated values from the bundled asset Statictis.txt and sends them to
 * BookApi.getBookInfos in batches joined by ":::". Every returned Book is saved through BookDao,
 * and each save that reports true adds one to the count, which run() returns as a String. A batch
 * whose request or save throws is printed and skipped, so later batches still run.
 */
package com.app.task;

import android.content.Context;
import android.content.res.AssetManager;

import com.aa.sdk.core.Logger;
import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.app.db.BookDao;
import com.zalratec.model.Book;

import app.api.BookApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddTestBookTask extends BaseRoboAsyncTask {
	@Inject
	BookApi bookService;
	@Inject
	BookDao bookDao;

	@Override
	protected Object run() throws Exception {
		return importBooksFromAssets();
	}

	public AddTestBookTask(Context context) {
		super(context);
	}

	
	protected String importBooksFromAssets() throws Exception{
		AssetManager amanager = getContext().getAssets();
		InputStream istream=amanager.open("Statictis.txt");	
		BufferedReader reader=new BufferedReader(new InputStreamReader(istream));
		String line=null;
		int addedCount=0;
		List<String> lst=new ArrayList<String>();
		// The next line is read ahead so that, while the current line is handled, next==null marks
		// it as the last one.
		String next=reader.readLine();
		while((line=next)!=null){
			next=reader.readLine();
			String[] items=line.split(",");
			for(int k=0;k<items.length;k++){
				String xx=items[k];
				lst.add(xx);
				// A batch is flushed at 500 items or after the last item of the last line; 1,200
				// items are sent as 500, 500, then 200.
				if(lst.size()>=500 || (next==null && k==items.length-1)){
					// flush all
					StringBuffer sb=new StringBuffer();
					for(int i=0;i<lst.size();i++){
						sb.append(lst.get(i));
						if(i<lst.size()-1){
							sb.append(":::");
						}
					}
					// The list is cleared before the request, so a failed batch is not resent with
					// the next one.
					lst.clear();
					try{
						List<Book> bookInfoLst = bookService.getBookInfos(sb.toString());
						if (bookInfoLst != null && bookInfoLst.size() > 0) {
							// save to sqlite db
							for (Book ix : bookInfoLst) {
								if(bookDao.saveBook(ix)){
									addedCount++;
								}
							}
						} 
						Logger.e(tag, "addedCount=" + addedCount);
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
			}
		}
		reader.close();
		istream.close();
		
		return addedCount+"";
	}
}
