/*
 * Supplies the shared _ID column name and a reflective helper that gathers every public String
 * constant of a column class.
 */
package net.alnetro.qinyuan.db.tables;

import java.io.Serializable;
import java.lang.reflect.Field;

public class BaseTableColumns implements Serializable {

	private static final long serialVersionUID = -1575121601692665715L;

	public static final String _ID = "_id";

	/**
	 * Instantiates the class, which needs a public no-argument constructor, then reads every
	 * public field, inherited ones such as _ID included, in no guaranteed order. Any exception,
	 * e.g. a public field that is not a String, is printed and null is returned.
	 */
	public static String[] listColumns(Class tableClass) {
		String[] array = null; 
		try {
			Object object = tableClass.newInstance();
			Field[] fields = tableClass.getFields(); 
			array = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				array[i] = (String) fields[i].get(object);
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
			array = null;
		}
		return array;
	}
}
