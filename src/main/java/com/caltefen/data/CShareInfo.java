/*
 * Holds share content (title, description, web and image URLs and a share type), copied from a
 * Message's data Bundle when built from one.
 */
package com.caltefen.data;

import android.os.Message;

public class CShareInfo {
	public String stitle = "";
	public String sdesc = "";
	public String sweburl = "";
	public String simageurl = "";
	public int isharetype = 0;
	
	public CShareInfo(){}
	
	public CShareInfo(Message msg){
		stitle = msg.getData().getString("stitle");
		sdesc = msg.getData().getString("sdesc");
		sweburl = msg.getData().getString("sweburl");
		simageurl = msg.getData().getString("simageurl");
		isharetype = msg.getData().getInt("isharetype");
	}
}
