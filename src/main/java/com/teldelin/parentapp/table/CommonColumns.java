/*
 * Column names shared by every table class in this package, alongside BaseColumns.
 */
package com.teldelin.parentapp.table;

public interface CommonColumns{
	public static final String PHONE_ID = "phoneId";
	
	/**每一行创建时间
	 * 
	 */
	public static final String CREATED_AT = "createAt";
	
	public static final String UPDATE_AT = "updateAt";
}
