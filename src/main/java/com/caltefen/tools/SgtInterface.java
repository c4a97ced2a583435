/*
 * Declares device helpers: own-process memory, app restart, clipboard text, battery level, ringer
 * state, mixed volume and device ID.
 */
package com.caltefen.tools;

public interface SgtInterface {
	public int getRunningAppProcessInfo();
	public void restartApplication();
	public void SetTextToClipboard(String input);
	public String GetClipboardText();
	public String MonitorBatteryState();
	public boolean GetCurrRingerNormal();
	public int GetCurrMixVolume();
	public String getIMEI();
}
