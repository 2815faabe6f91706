/*
 * Stand-in for the old AdMob SDK's AdRequest, which no registry serves: with no ad server, the
 * test devices it is given have nothing to go to.
 */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "emulator";

	public void addTestDevice(String device) {
	}
}
