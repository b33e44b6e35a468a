package com.obmelin.data.to.type;

import java.util.Locale;

/**
 * <p>
 * DataDirColumn
 */
public enum DataDirColumn {

	/**
	 * JSON keys of a directory entry; the names are also its row columns after the common ones.
	 */
	ID, DATA_TYPE, NAME, ICON, ITEM_CNT, PUBLISH_DATE, DESC, TAGS;

	public static DataDirColumn convert(int column) {
		return DataDirColumn.values()[column];
	}

	public static String[] toStringArray() {
		DataDirColumn[] columns = DataDirColumn.values();
		String[] strings = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			strings[i] = columns[i].name().toLowerCase(Locale.ROOT);
		}
		return strings;
	}

}
