/*
 * Pairs a column name with its SQL type for MegaCabDbHelper.buildCreateTable.
 */
package com.quasavio.database;

public class ColumnDef {
	public static String INTEGER_TYPE = "integer";
	public static String TEXT_TYPE = "text";
	public static String REAL_TYPE = "real";
	
	public String name;
	public String type;
	
	public ColumnDef(String name, String type){
		this.name=name;
		this.type=type;
	}
}
