/*
 * Column names for software item rows.
 */
package com.obmelin.data.to.type;

/**
 * <p>
 * SoftwareItemColumn
 */
public enum SoftwareItemColumn {

	_ID, ID, NAME, ICON, DATA_TYPE, EN_NAME, SF_ICON, COMMENTS, CHARGE_TYPE_NAME, FILE_SIZE, CATEGORY_NAME, RESOURCE_TYPE_ID, PKG_NAME, URLS, DOWN_URLS, PKG_ID, VER_NAME, VER_CODE, STARS, BAD_RATING_CNT, GOOD_RATING_CNT, CATEGORY_ID, RESOURCE_TYPE_NAME, DESCRIPTION, HOT_CNT, LANG, PUBLISH_DATE, SNAPSHOTS, IS_VALID;

	/**
	 * Returns the constant whose ordinal equals column, so reordering the constants changes every
	 * mapping; a value outside 0 to 28 throws ArrayIndexOutOfBoundsException.
	 */
	public static SoftwareItemColumn convert(int column) {
		return SoftwareItemColumn.values()[column];
	}

	public static String[] toStringArray() {
		SoftwareItemColumn[] columns = SoftwareItemColumn.values();
		String[] strings = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Locale.ROOT keeps the names locale independent, e.g. SF_ICON gives sf_icon.
			strings[i] = columns[i].name().toLowerCase(java.util.Locale.ROOT);
		}
		return strings;
	}

}
