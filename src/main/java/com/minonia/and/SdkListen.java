/*
 * Callback contract reporting SDK initialization results and requesting login by platform type.
 */
package com.minonia.and;

public interface SdkListen {

	public void onInit(int i);

	public void goLogin(String platFormType);

}
