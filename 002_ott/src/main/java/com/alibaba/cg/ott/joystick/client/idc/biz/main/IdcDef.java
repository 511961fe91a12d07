/*
 * Holds the properties announced for a module: version, numeric id and extension string.
 */
package com.alibaba.cg.ott.joystick.client.idc.biz.main;

class IdcDef
{
	static class IdcModuleProp
	{
		public int mVer;
		public int mID;
		public String mExtProp;

		@Override
		public String toString()
		{
			return "[" + "ver: " + mVer + ", id: " + mID + ", prop: " + mExtProp + "]";
		}
	}
}
