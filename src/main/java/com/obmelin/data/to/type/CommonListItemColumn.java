package com.obmelin.data.to.type;

/**
 * <p>
 * CommonListItemColumn
 */
public enum CommonListItemColumn {

	/**
	 * Columns of a list row in DiguaCursor, in the order the row is filled (the order is the column index).
	 */
	_ID, ID, DATA_TYPE, NAME, DIR_ICON, GAME_ID, EN_NAME, RES_ICON, COMMENTS, CHARGE_TYPE_NAME, FILE_SIZE, CATEGORY_NAME, RESOURCE_TYPE_ID, PKG_NAME, URLS, DOWN_URLS, PKG_ID, VER_NAME, VER_CODE, STARS;

	public static CommonListItemColumn convert(int column) {
		return CommonListItemColumn.values()[column];
	}

	public static String[] toStringArray() {
		CommonListItemColumn[] columns = CommonListItemColumn.values();
		String[] strings = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			strings[i] = columns[i].name().toLowerCase(java.util.Locale.ROOT);
		}
		return strings;
	}

}
