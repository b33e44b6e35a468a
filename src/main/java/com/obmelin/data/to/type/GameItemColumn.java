/*
 * Column names for game item rows.
 */
package com.obmelin.data.to.type;

/**
 * <p>
 * GameItemColumn
 */
public enum GameItemColumn {

	_ID, ID, DATA_TYPE, NAME, ICON, GAME_ID, EN_NAME, GAME_ICON, COMMENTS, CHARGE_TYPE_NAME, FILE_SIZE, CATEGORY_NAME, RESOURCE_TYPE_ID, PKG_NAME, URLS, DOWN_URLS, PKG_ID, VER_NAME, VER_CODE, STARS, BAD_RATING_CNT, GOOD_RATING_CNT, CATEGORY_ID, RESOURCE_TYPE_NAME, DESCRIPTION, HOT_CNT, LANG, PUBLISH_DATE, SNAPSHOTS, IS_VALID;

	/**
	 * Returns the constant whose ordinal equals column, so reordering the constants changes every
	 * mapping; a value outside 0 to 29 throws ArrayIndexOutOfBoundsException.
	 */
	public static GameItemColumn convert(int column) {
		return GameItemColumn.values()[column];
	}

	public static String[] toStringArray() {
		GameItemColumn[] columns = GameItemColumn.values();
		String[] strings = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Locale.ROOT keeps the names locale independent, e.g. DATA_TYPE gives data_type.
			strings[i] = columns[i].name().toLowerCase(java.util.Locale.ROOT);
		}
		return strings;
	}

}
