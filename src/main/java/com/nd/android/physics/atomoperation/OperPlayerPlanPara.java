/*
 * Stores study plans in player_plan_para, one row per plan with a dictionary id, counters, dates
 * and flags. Writes set bSyn from the entity's Oper_Source, so a user operation stores 0 and any
 * other source stores 1. SetPlanLear and DeletePlansExcludeDictID also store 0, and SetbSynOk
 * turns every 0 into 1. Deletion here is soft: DeletePlansExcludeDictID only sets bDel, and
 * GetPlanCount skips rows with bDel equal to 1. The lookups return null or -1 when no row matches.
 */
package com.nd.android.physics.atomoperation;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.PlayerPlanPara;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

public class OperPlayerPlanPara 
{
	/**
	 * @category 插入一条词单记录
	 * @param obj
	 * @return
	 */
	public static int InsertPlayerPlanPara(PlayerPlanPara obj)
	{
		StringBuffer  sb = new StringBuffer(); 

		// The id comes from OperBaseClass.GetMaxId over the lID column. It is assigned to obj
		// before the SQL is built, so the caller sees the id that was inserted.
		obj.lID = OperBaseClass.GetMaxId("player_plan_para", "lID");
		// For example, Oper_Source USER_OPER gives bSyn false, which is written as 0. Any other
		// source gives true, which is written as 1.
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);
		
		sb.append("insert into player_plan_para(");     
		sb.append("lID         ,");
		sb.append("lDictID     ,");
		sb.append("sDict       ,");
		sb.append("lTotal      ,");
		sb.append("lLearn      ,");
		sb.append("lDayWord    ,");
		sb.append("lWordID     ,");
		sb.append("lDay        ,");
		sb.append("lAbility    ,");
		sb.append("lRevise     ,");
		sb.append("dCrDate     ,");
		sb.append("dMdDate     ,");
		sb.append("dLearnDate  ,");
		sb.append("bSyn        ,");
		sb.append("bDel        ,");
		sb.append("lNo         ,");		
		sb.append("bUTF8       ,");
		sb.append("bPlan4PC    ,");
		sb.append("bPlan4Mobile) ");
		sb.append("values( ");
		sb.append(" " + obj.lID       +    " ," );
		sb.append(" " + obj.lDictID   +    " ," );
		sb.append("'" + StrFun.QuotedString(obj.sDict)     +    "'," );

		sb.append(" " + obj.lTotal    +    " ," );
		sb.append(" " + obj.lLearn    +    " ," );
		sb.append(" " + obj.lDayWord  +    " ," );
		sb.append(" " + obj.lWordID   +    " ," );
		sb.append(" " + obj.lDay      +    " ," );
		sb.append(" " + obj.lAbility  +    " ," );
		sb.append(" " + obj.lRevise   +    " ," );		
		
		// The date fields are quoted but do not pass through QuotedString, so their string form
		// goes in as it is. lNo is also written inside quotes.
		sb.append("'" + obj.dCrDate   +    "'," );
		sb.append("'" + obj.dMdDate   +    "'," );
		sb.append("'" + obj.dLearnDate+    "'," );
		sb.append(" " + PubFun.boolToInt(obj.bSyn)      +    " ," );
		sb.append(" " + PubFun.boolToInt(obj.bDel)      +    " ," );
		sb.append("'" + obj.lNo       + "'," );

		sb.append(" " + PubFun.boolToInt(obj.bUTF8)     +    " ," );
		sb.append(" " + PubFun.boolToInt(obj.bPlan4PC)  +    " ," );
		sb.append(" " + PubFun.boolToInt(obj.bPlan4Mobile) +   "  " );		
		sb.append(")");
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	/**
	 * @category 根据lID更新一条计划记录
	 * @param obj
	 * @return
	 */
	public static int UpdatePlayerPlanPara(PlayerPlanPara obj)
	{
		StringBuffer  sb = new StringBuffer(); 
		
		// The update rewrites the counters, dates and flags but not lDictID or sDict. The row is
		// matched on lID alone.
		obj.bSyn = (obj.Oper_Source != Const.OPER_SOURCE.USER_OPER);
		
		sb.append("update player_plan_para set ");
		sb.append("lTotal      = " + obj.lTotal    + " ," );
		sb.append("lLearn      = " + obj.lLearn    + " ," );
		sb.append("lDayWord    = " + obj.lDayWord  + " ," );
		sb.append("lWordID     = " + obj.lWordID   + " ," );
		sb.append("lDay        = " + obj.lDay      + " ," );
		sb.append("lAbility    = " + obj.lAbility  + " ," );
		sb.append("lRevise     = " + obj.lRevise   + " ," );
		
		sb.append("dCrDate     ='" + obj.dCrDate   + "'," );
		sb.append("dMdDate     ='" + obj.dMdDate   + "'," );
		sb.append("dLearnDate  ='" + obj.dLearnDate+ "'," );
		
		sb.append("bSyn        = " + PubFun.boolToInt(obj.bSyn)         + " ," );
		sb.append("bDel        ='" + PubFun.boolToInt(obj.bDel)         + "'," );
		sb.append("lNo         ='" + obj.lNo     + "',");
		sb.append("bUTF8       ='" + PubFun.boolToInt(obj.bUTF8)        + "',");
		sb.append("bPlan4PC    ='" + PubFun.boolToInt(obj.bPlan4PC)     + "',");
		sb.append("bPlan4Mobile='" + PubFun.boolToInt(obj.bPlan4Mobile)+ "' ");
		
		sb.append("where lID   = " + obj.lID + "  ");
		
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	
	
	public static PlayerPlanPara GetPlayerPlanPara( int lID)
	{		
		// Stays null when no row has this lID.
		PlayerPlanPara obj = null;
		String sqlcmd = "SELECT * FROM player_plan_para WHERE lID=" + lID;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				obj = new PlayerPlanPara();
				obj.LoadFormCursor(cur);
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return obj;		
	}
	
	/*
	 * 通过词典ID取计划ID
	 */
	public static int GetPlanIdByDictId( int dictid)
	{		
		// Stays -1 when no plan uses this dictionary. If several rows share the lDictID, only the
		// first returned row is read.
		int lid = -1;
		String sqlcmd = "SELECT lID FROM player_plan_para WHERE lDictID=" + dictid;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				lid = PubFun.getCursorIntByName(cur, "lID");
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return lid;		
	}
	
	public static PlayerPlanPara GetPlanByDictId( int dictid)
	{		
		// Like GetPlanIdByDictId, but loads the whole first matching row.
		PlayerPlanPara obj = null;
		String sqlcmd = "SELECT * FROM player_plan_para WHERE lDictID=" + dictid;

		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				obj = new PlayerPlanPara();
				obj.LoadFormCursor(cur);
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return obj;		
	}
	/*
	 * 计划已学单词数加1
	 */
	public static int SetPlanLear( int lDictID)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("update PLAYER_PLAN_PARA ");
		// The increment happens inside SQL, so no read is needed first. The same statement clears
		// bSyn and stamps dMdDate with local time. It affects every plan row with this lDictID.
		sb.append(" set bSyn=0, lLearn=lLearn + 1, dMdDate=datetime('now','localtime') ");
		sb.append(" where lDictID = ").append(lDictID);
		int ireturn = SqliteHelper.ExecSQL(sb.toString());
		return ireturn;
	}
	/**
	 * @category 将所有未同步的计划标记为已同步
	 */
	public static int SetbSynOk( )
	{
		// Only rows with bSyn 0 change, so running this twice in a row updates nothing the second
		// time.
		String sqlcmd = "update PLAYER_PLAN_PARA set bSyn=1 where bSyn=0";
		int ireturn = SqliteHelper.ExecSQL(sqlcmd);
		return ireturn;
	}	
	
	/**
	 * @category 获取未删除的计划数量
	 */
	public static int GetPlanCount()
	{
		int ireturn = 0;
		// count(*) always yields one row, so the getCount check passes whenever the query runs.
		// ireturn stays 0 only when the cursor is null.
		String sqlcmd = "select count(*) as cnt from PLAYER_PLAN_PARA where bDel!= 1";
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		if(cur != null)
		{
			try{
			if(cur.getCount() > 0)
			{
				cur.moveToFirst();
				ireturn  = cur.getInt(0);
			}}
			catch(Throwable e)
			{
				PubFun.CloseCursor(cur);
				throw e;
			}
		}
		PubFun.CloseCursor(cur);
		return ireturn;

	}
	
	/**
	 * @category 除了lDictID之外的计划全部标记为删除
	 */
	public static int DeletePlansExcludeDictID(int lDictID)
	{
		// Marks plans deleted without removing them. The bDel != del condition skips rows that are
		// already deleted, so their bSyn is not reset to 0 again.
		StringBuffer sqlcmd = new StringBuffer();
		sqlcmd.append("update PLAYER_PLAN_PARA set ");
		sqlcmd.append("bDel").append(" = ").append(Const.DelState.del);
		sqlcmd.append(", ");
		sqlcmd.append("bSyn=0").append(" ");
		sqlcmd.append("where ");
		sqlcmd.append("lDictID").append(" != ").append(lDictID);
		sqlcmd.append(" and ");
		sqlcmd.append("bDel").append(" != ").append(Const.DelState.del);

		int ireturn = SqliteHelper.ExecSQL(sqlcmd.toString());
		return ireturn;
	}
}
