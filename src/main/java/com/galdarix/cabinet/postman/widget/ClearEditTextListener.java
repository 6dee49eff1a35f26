/*
 * Callback interface whose single method, clear(), takes no arguments and returns nothing.
 */
package com.galdarix.cabinet.postman.widget;

public interface ClearEditTextListener {

	public void clear();
}
