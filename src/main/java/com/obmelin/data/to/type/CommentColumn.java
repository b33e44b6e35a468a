package com.obmelin.data.to.type;

/**
 * <p>
 * CommentColumn
 */
public enum CommentColumn {

	/**
	 * Columns of a comment row in DiguaCursor, in fill order; the names are also the JSON keys.
	 */
	_ID, ID, DATA_TYPE, TITLE, ICON, COMMENT, STARS, PUBLISH_DATE, CREATED_BY, FLOOR, SOURCE, DEVICE;

	public static CommentColumn convert(int column) {
		return CommentColumn.values()[column];
	}

	public static String[] toStringArray() {
		CommentColumn[] columns = CommentColumn.values();
		String[] strings = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			strings[i] = columns[i].name().toLowerCase(java.util.Locale.ROOT);
		}
		return strings;
	}

}
