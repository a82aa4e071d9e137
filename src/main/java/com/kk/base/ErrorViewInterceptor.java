/*
 * Callback that lets a caller place an error view itself and report the outcome.
 */
package com.kk.base;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public interface ErrorViewInterceptor extends Serializable{
	/**
	 * 是否拦截
	 */
	boolean intercept(ViewGroup mainContent,View errorView,Exception e) ;
}
