/*
 * Stores tags in the tblTags SQLite table and reads them back as Tag objects. The constructor
 * makes a helper, and open puts a writable handle into a static field that every instance shares.
 * Each query method reopens that handle when it finds it closed, so open must run once before the
 * first query. readPlace turns a cursor row into a Tag for getAll and save, and save and update
 * write the same column mapping back.
 */
package com.quasavio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quasavio.tag.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagDatabase extends Tag {
	/**
	 * Cap on stored rows; save deletes the row with the lowest Id when the table already holds
	 * this many.
	 */
	private static int maxRows = 100;
	
	private MegaCabDbHelper dbHelper;
	private static SQLiteDatabase database;
	
	/**
	 * Projection order that readPlace depends on: index 0 is Id, 1 TagName, 2 Address, 3 Lat, 4
	 * Lng, 5 Status.
	 */
	private String[] columns = { "Id", "TagName", "Address", "Lat", "Lng", "Status" };
	
	public TagDatabase(Context context){
		try{
			dbHelper = new MegaCabDbHelper(context);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads by index, so the cursor must use the columns projection. TagName goes into the Tag's
	 * address and Address into its name, the same crossing that save and update use when writing.
	 */
	private Tag readPlace(Cursor cursor){
		Tag place = new Tag();
		place.setId(cursor.getLong(0));
		place.setAddress(cursor.getString(1));
		place.setName(cursor.getString(2));
		place.setLatitude(cursor.getDouble(3));
		place.setLongitude(cursor.getDouble(4));
		place.setType(cursor.getInt(5));
		return place;
	}
	
	public static String createTableSql() {
		return MegaCabDbHelper.buildCreateTable("tblTags", new ColumnDef[]{
				new ColumnDef("Id",ColumnDef.INTEGER_TYPE),
				new ColumnDef("TagName",ColumnDef.TEXT_TYPE),
				new ColumnDef("Address",ColumnDef.TEXT_TYPE),
				new ColumnDef("Lat",ColumnDef.REAL_TYPE),
				new ColumnDef("Lng",ColumnDef.REAL_TYPE),
				new ColumnDef("Status",ColumnDef.INTEGER_TYPE)
		});
	}
	
	public void open(){
		try{
			database = dbHelper.getWritableDatabase();
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Closing the helper also closes the shared handle, so the next query's isOpen check calls
	 * open again; an SQLException here is ignored.
	 */
	public void close(){
		try{
			dbHelper.close();
		}catch(SQLException e){
			// do nothing
		}
	}
	
	/**
	 * Walks every row from first to after-last; an empty table gives an empty list.
	 */
	public List<Tag> getAll(){
		List<Tag> places = new ArrayList<Tag>();
		if(!database.isOpen()){			
			open();
		}
		Cursor cursor = database.query("tblTags", this.columns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Tag place = new Tag(readPlace(cursor));
			places.add(place);
			cursor.moveToNext();
		}
		cursor.close();
		return places;
	}
	
	public int deleteById(Tag place) {
		long id = place.getId();
		if(!database.isOpen()){			
			open();
		}
		// Returns the number of rows deleted, 0 when no row has that Id.
		return database.delete("tblTags", "Id = " + id, null);
	}
	
	public int deleteByTagName(String tag){
		if(!database.isOpen()){			
			open();
		}
		// Doubling each quote keeps the value inside one SQL literal, so O'Neil becomes 'O''Neil'.
		tag = tag.replace("'", "''");
		tag = "'"+tag+"'";
		return database.delete("tblTags", "TagName = "+tag, null);
	}
	
	/**
	 * Looks up the place's address in TagName and copies the Address column of the lowest-Id match
	 * into the place's name; on a miss it blanks the address instead. Either way the same object
	 * comes back.
	 */
	public Tag loadAddress(Tag place){
		if(!database.isOpen()){			
			open();
		}
		Cursor cursor = database.query("tblTags", columns, "TagName=?",
				new String[]{ String.valueOf(place.getAddress()) }, null, null, "Id");
		int count = cursor.getCount();
		if(count>0){
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex("Address");
			String location = cursor.getString(idx);
			cursor.close();
			place.setName(location);			
			return place;
		}else{
			cursor.close();
			place.setAddress("");
			return place;
		}
	}
	
	public boolean hasTag(String tagname) {
		tagname = tagname.replace("'", "''");
		if(!database.isOpen()){			
			open();
		}
		// Both sides are uppercased, so "home" matches a stored "Home".
		Cursor cursor = database.query("tblTags", columns, "UPPER(TagName)='"
				+ tagname.toUpperCase() + "'", null, null, null, "Id");
		int count = cursor.getCount();
		cursor.close();
		if(count>0){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the new row's Id from insert.
	 */
	public long save(Tag place) {		
		if(!database.isOpen()){			
			open();
		}
		Cursor cursor = database.query("tblTags", columns, null, null, null, null, "Id");
		int count = cursor.getCount();
		// when full, drop the oldest row
		if (count >= maxRows) {
			cursor.moveToFirst();
			long id = cursor.getLong(0);
			database.delete("tblTags", "Id = " + id, null);
		}		
		// remove an existing row with the same tag name before inserting
		if (!cursor.isAfterLast()) {
			// Rescans from the start of the same cursor; break stops at the first match, so each
			// call removes at most one earlier row per name.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Tag current = readPlace(cursor);
				if (current.getAddress().equals(place.getAddress())) {
					this.deleteById(current);
					break;
				}
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		ContentValues values = new ContentValues();
		values.put("TagName", place.getAddress());
		values.put("Address", place.getName());
		values.put("Lat", place.getLatitude());
		values.put("Lng", place.getLongitude());		
		values.put("Status", place.getType());
		return database.insert("tblTags", null, values);
	}
	
	/**
	 * Writes all five data columns onto the row with the place's Id and returns how many rows
	 * changed, 0 when that Id no longer exists.
	 */
	public int update(Tag place){
		long id = place.getId();
		ContentValues values = new ContentValues();
		values.put("TagName", place.getAddress());
		values.put("Address", place.getName());
		values.put("Lat", place.getLatitude());
		values.put("Lng", place.getLongitude());		
		values.put("Status",place.getType());
		if(!database.isOpen()){
			open();
		}
		return database.update("tblTags", values, "Id = " + id, null);
	}
}
