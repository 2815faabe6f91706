/*
 * Stand-in for the old AdMob SDK's AdRequest, which no registry serves: it keeps the test
 * devices it is given and asks no server for anything.
 */
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "emulator";

	final Set<String> testDevices = new LinkedHashSet<String>();

	public void addTestDevice(String device) {
		testDevices.add(device);
	}
}
