/*
 * Carries one payment request as public mutable fields, either left at their defaults or copied
 * one by one from a Message's data Bundle under keys that match the field names.
 */
package com.caltefen.data;

import android.os.Message;

public class CPayInfo
{
	public String suser = "";
	public String spayid = "";
	public String sitemname = "";
	public String smoneyname = "";
	public String sserverid = "";
	public String sservername = "";
	public String sexterncontent = "";
	public String sroleid = "";
	public String srolename = "";
	public int irolelevel = 1;
	public int imoneynum = 1;
	public int iradio = 10;
	public String sproductid = "";
	
	public CPayInfo(){}
	
	/**
	 * Every field is overwritten here. A key missing from the Bundle gives null for a String field
	 * and 0 for an int field, not the declared default.
	 */
	public CPayInfo(Message msg){
		suser = msg.getData().getString("suser");
		spayid = msg.getData().getString("spayid");
		sitemname = msg.getData().getString("sitemname");
		smoneyname = msg.getData().getString("smoneyname");
		sserverid = msg.getData().getString("sserverid");
		sservername = msg.getData().getString("sservername");
		sexterncontent = msg.getData().getString("sexterncontent");
		sroleid = msg.getData().getString("sroleid");
		srolename = msg.getData().getString("srolename");
		irolelevel = msg.getData().getInt("irolelevel");
		imoneynum = msg.getData().getInt("imoneynum");
		iradio = msg.getData().getInt("iradio");
		sproductid = msg.getData().getString("sproductid");
	}
}
