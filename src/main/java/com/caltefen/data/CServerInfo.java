/*
 * Pairs a server id and name, read from a Message Bundle's sid and sname keys.
 */
package com.caltefen.data;

import android.os.Message;

public class CServerInfo {
	public String ServerId = "";
	public String ServerName = "";
	
	public CServerInfo(){}
	
	public CServerInfo(Message msg){
		ServerId = msg.getData().getString("sid");
		ServerName = msg.getData().getString("sname");
	}
}
