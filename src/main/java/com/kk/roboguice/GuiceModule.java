/*
 * Guice module whose @Provides methods supply one shared instance per injector of DBHelper,
 * RemoteApi, BookApi, DefaultApiService, SeriesService and UserApi. configure() stays empty
 * because every binding comes from these methods. Guice matches providers by return type, so
 * method names such as userService play no part in lookup.
 */
package com.kk.roboguice;

import android.content.Context;

import app.api.DefaultApiService;
import app.api.BookApi;
import app.api.SeriesService;
import app.api.UserApi;
import app.api.RemoteApi;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.app.db.DBHelper;

import java.io.Serializable;

public class GuiceModule extends AbstractModule implements Serializable{
	private static final long serialVersionUID = 1L;

	/** {@inheritDoc} */
	@Override
	protected void configure() {
	}

	/**
	 * Provides DBHelper
	 * 
	 * @return DBHelper
	 */
	@Provides
	@Singleton
	DBHelper dbHelper(Context context) {
		return new DBHelper(context);
	}
	
	
	@Provides
	@Singleton
	RemoteApi userService() {
		return new RemoteApi();
	}
	
	@Provides
	@Singleton
	BookApi bookService() {
		return new BookApi();
	}
	
	@Provides
	@Singleton
	DefaultApiService bookCommentService() {
		return new DefaultApiService();
	}
	
	@Provides
	@Singleton
	SeriesService bookPacketService() {
		return new SeriesService();
	}
	@Provides
	@Singleton
	UserApi freeReadService() {
		// UserApi is obtained from its own getInstance() rather than a constructor.
		return UserApi.getInstance();
	}

	

}
