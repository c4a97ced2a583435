/*
 * Holds one game role's attributes as public mutable fields, filled either with defaults or from a
 * Message's data Bundle.
 */
package com.caltefen.data;

import android.os.Message;

public class CRoleInfo {
	public int iType = 0;
	public String sid = "";
	public String sname = "";
	public String slevel = "";
	public String speaklevel = "";
	public String smoney = "";
	public String sunion = "";
	public String sviplevel = "";
	public String sctime = "";
	public String sleveluptime = "";
	public int  nUploadType = 2;
	
	public CRoleInfo(){}
	
	public CRoleInfo(Message msg)
	{
		iType = msg.getData().getInt("iType");
		sid = msg.getData().getString("sid");
		sname = msg.getData().getString("sname");
		slevel = msg.getData().getString("slevel");
		smoney = msg.getData().getString("smoney");
		sunion = msg.getData().getString("sunion");
		sviplevel = msg.getData().getString("sviplevel");
		sctime = msg.getData().getString("sctime");
		sleveluptime = msg.getData().getString("sleveluptime");
		speaklevel = msg.getData().getString("speaklevel");
		// The key here is all lowercase, unlike the field name; if it is absent, getInt gives 0
		// rather than the default of 2.
		nUploadType = msg.getData().getInt("nuploadtype");
	}
}
