/*
 * Serializable wrapper around a list of BookInfo entries that can be converted into a BookList.
 * toLstBook maps each entry through BookInfo.toBook in list order and stores the resulting Book
 * list on a new BookList.
 */
package app.stats;

import app.ad.BookList;
import com.zalratec.model.Book;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookShelf  implements  Serializable{
	private static final long serialVersionUID = 1L;
	private List<BookInfo> books;

	public static long getSerialVersionUID() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return serialVersionUID;
	}

	public List<BookInfo> getBooks() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return books;
	}

	public void setBooks(List<BookInfo> books) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.books = books;
	}
	
	/**
	 * 将BookShelf转化为LstBook
	 */
	public BookList toLstBook(){
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		BookList result = new BookList();
		// A null or empty books list returns a BookList whose setBooks was never called, rather
		// than one holding an empty list.
		if(books!=null&&books.size()>0){
			List<Book>   list = new ArrayList<Book>();
			for (BookInfo info : books) {
				
				long time0 = System.currentTimeMillis();
				if(time0<0){
					System.out.println(time0);
				}
				list.add(info.toBook());
			}
			result.setBooks(list);
		}
		return result;
	}
}
