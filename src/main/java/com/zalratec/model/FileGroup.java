/*
 * Pairs a file path with an int group id. It is built either empty, leaving the path null and the
 * id 0, or through the two-argument constructor that sets both at once. Unlike most sibling models
 * it is not Serializable.
 */
package com.zalratec.model;

/**  
  * @Description: 文件分组实体类
  */
  
public class FileGroup {
	private String filePath;
	private int groupId;
	public String getFilePath() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return filePath;
	}
	public void setFilePath(String filePath) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.filePath = filePath;
	}
	public int getGroupId() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return groupId;
	}
	public void setGroupId(int groupId) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.groupId = groupId;
	}
	/**
	 * Assigns the fields directly rather than through the setters.
	 */
	public FileGroup(String filePath, int groupId) {
		super();
		this.filePath = filePath;
		this.groupId = groupId;
	}
	public FileGroup(){}
	
	
}
