/*
 * Out-parameter for sqliteJni.OpenDB; the defaults mean failure until native code overwrites them.
 */
package com.nd.rj.common.encryptsqlite;

class OpenRetObject{
	public int aRetCode;
	public int aSqlitePos;
	
	public OpenRetObject(){
		aRetCode = -1;
		aSqlitePos = 0;
	}
}
