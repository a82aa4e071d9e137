/*
 * Holds one boolean switch, read through isShowReadPoint, which is false until set. The class is
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ReadPointConfig implements Serializable{
	private boolean showReadPoint;		//是否展示阅读点
	public boolean isShowReadPoint() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return showReadPoint;
	}
	public void setShowReadPoint(boolean showReadPoint) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.showReadPoint = showReadPoint;
	}
	
}
