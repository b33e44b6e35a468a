/*
 * Declares one callback, reload, for objects that can be asked to load their content again.
 */
package com.obmelin.ui.widget;

public interface Reloadable {
	void reload();
}
