/*
 * Base for the entity classes. It fills an object's public fields by reflection from an Android
 * Cursor, a CppSqliteCursor row or a JSON object, matching each field name to a column or key of
 * the same name. getFields includes inherited public fields, so bDel, bUTF8, bSyn and Oper_Source
 * are loaded too. Missing names and empty values leave a field unchanged. Each loader returns true
 * only when its loop ends without a caught error, and fields set before an error keep their new
 * values.
 */
package com.nd.android.physics.entity;

import android.database.Cursor;

import com.nd.android.common.StrFun;
import com.nd.android.physics.common.Const;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NDBaseClass {
	public boolean bDel;
	public boolean bUTF8;
	public boolean bSyn;
	
	public Const.OPER_SOURCE Oper_Source = Const.OPER_SOURCE.USER_OPER;
	
	/**
	 * Each matching column is first read as text to decide whether to skip it: null, empty and the
	 * literal text null leave the field unchanged. Numeric fields are then re-read with the typed
	 * getter for their type.
	 */
	public boolean LoadFormCursor(Cursor cur)
	{
		boolean breturn = false;
		try
		{
			Field[] fields = this.getClass().getFields();
			int ilen = fields.length;
			for (int i = 0; i < ilen; i++) {
				Class<?> atype = fields[i].getType();
				String aname = fields[i].getName();
				
				// getColumnIndex gives -1 for an absent column, so a field without a column is
				// skipped.
				int columniIndex = cur.getColumnIndex(aname);
				if(columniIndex >= 0)
				{
					String avalue = null;
					try
					{
						// A failing getString is printed and treated as null, so that column is
						// skipped instead of ending the load.
						avalue = cur.getString(columniIndex);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					if(avalue != null && avalue.equals("") == false && avalue.equals("null") == false)
					{
						if(atype.equals(double.class))
						{
							fields[i].setDouble(this, cur.getDouble(columniIndex));
						}
						else if(atype.equals(float.class))
						{
							fields[i].setFloat(this, cur.getFloat(columniIndex));
						}
						else if(atype.equals(int.class))
						{
							fields[i].setInt(this, cur.getInt(columniIndex));
						}
						else if(atype.equals(long.class))
						{
							fields[i].setLong(this, cur.getLong(columniIndex));
						}
						else if(atype.equals(boolean.class))
						{
							// The text 1 or 0 maps directly; anything else goes through
							// parseBoolean, so TRUE gives true and yes gives false.
							if(avalue.equals("1") || avalue.equals("0"))
							{
								fields[i].setBoolean(this, avalue.equals("1") );
							}
							else
							{
								fields[i].setBoolean(this, Boolean.parseBoolean(avalue) );
							}
						}
						else
						{
							// Any other field type receives the raw text. Field.set throws
							// IllegalArgumentException unless the field can hold a String, which
							// ends the load with false.
							fields[i].set(this, avalue);
						}
					}
				}
			}
			breturn = true;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return breturn;
	}
	
	/**
	 * Same mapping for a CppSqliteCursor row, with three differences: the text null is not
	 * skipped, floats are read through getDouble and narrowed, and booleans check the words true
	 * and false before 1.
	 */
	public boolean LoadFormCursor(CppSqliteCursor cur)
	{
		boolean breturn = false;
		try
		{
			Field[] fields = this.getClass().getFields();
			int ilen = fields.length;
			for (int i = 0; i < ilen; i++) {
				Class<?> atype = fields[i].getType();
				String aname = fields[i].getName();
				
				int columniIndex = cur.getColumnIndex(aname);
				if(columniIndex >= 0)
				{
					String avalue = null;
					try
					{
						avalue = cur.getString(columniIndex);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					if(avalue != null && avalue.equals("") == false )
					{
						if(atype.equals(double.class))
						{
							fields[i].setDouble(this, cur.getDouble(columniIndex));
						}
						else if(atype.equals(float.class))
						{
							fields[i].setFloat(this, (float) cur.getDouble(columniIndex));
						}
						else if(atype.equals(int.class))
						{
							fields[i].setInt(this, cur.getInt(columniIndex));
						}
						else if(atype.equals(long.class))
						{
							fields[i].setLong(this, cur.getLong(columniIndex));
						}
						else if(atype.equals(boolean.class))
						{
							// true or false in any case are parsed; otherwise only the text 1
							// gives true, so 0, 2 or yes give false.
							if(avalue.equalsIgnoreCase(Boolean.FALSE.toString()) 
									|| avalue.equalsIgnoreCase(Boolean.TRUE.toString()))
							{
								fields[i].setBoolean(this, Boolean.parseBoolean(avalue) );
							}
							else
							{
								fields[i].setBoolean(this, avalue.equals("1") );
							}
						}
						else
						{
							fields[i].set(this, avalue);
						}
					}
				}
			}
			breturn = true;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return breturn;
	}
	
	/**
	 * Parses the text and delegates to LoadFormJson. Text that is not a JSON object is printed and
	 * returns false with no field touched.
	 */
	public boolean LoadFromJson(String sJson)
	{
		boolean breturn = false;
		
		try
		{
			JSONObject ajson = new JSONObject(sJson);
			breturn = this.LoadFormJson(ajson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}		
		return breturn;
	}
	
	/**
	 * Numbers are parsed from the value's text: doubles and floats through StrFun.StringToDouble,
	 * ints and longs through parseInt and parseLong. A number that does not parse throws
	 * NumberFormatException, a subclass of IllegalArgumentException, so loading stops and returns
	 * false.
	 */
	public boolean LoadFormJson(JSONObject ajson)
	{
		boolean breturn = false;
		try
		{
			Field[] fields = this.getClass().getFields();
			int ilen = fields.length;
			for (int i = 0; i < ilen; i++) 
			{
				Class<?> atype = fields[i].getType();
				String aname = fields[i].getName();

				if( ajson.has(aname) )
				{
					String avalue = ajson.getString(aname);

					if(avalue != null && avalue.equals("null") == false && avalue.equals("") == false )
					{
						if(atype.equals(double.class))
						{
							fields[i].setDouble(this, StrFun.StringToDouble(avalue) );
						}
						else if(atype.equals(float.class))
						{
							fields[i].setFloat(this, (float) StrFun.StringToDouble(avalue) );
						}
						else if(atype.equals(int.class))
						{
							fields[i].setInt(this, Integer.parseInt(avalue) );
						}
						else if(atype.equals(long.class))
						{
							fields[i].setLong(this, Long.parseLong(avalue) );
						}
						else if(atype.equals(boolean.class))
						{
							// Example: bDel as TRUE or 1 sets true, and bDel as 0 sets false.
							if(avalue.equalsIgnoreCase(Boolean.FALSE.toString())
									|| avalue.equalsIgnoreCase(Boolean.TRUE.toString()))
							{
								fields[i].setBoolean(this, Boolean.parseBoolean(avalue) );
							}
							else
							{
								fields[i].setBoolean(this, avalue.equals("1") );
							}
						}
						else if(atype.equals( ArrayList.class))
						{
							// list fields are not filled from JSON
						}
						else
						{
							fields[i].set(this, avalue);
						}
					}
				}
			}
			breturn = true;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return breturn;
	}
	
}
