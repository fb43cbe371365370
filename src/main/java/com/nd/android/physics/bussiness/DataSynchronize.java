/*
 * Synchronizes study data with a server in two directions and reports progress through an Android
 * Handler. The download side pulls changes newer than a stored log id, and the upload side pushes
 * local rows still marked bSyn=0. doSynchronize fixes the order: download (which can first fetch a
 * dictionary file), reserve a plan, upload study data, then upload local new words. Each step
 * returns 0 on success or a non-zero code, often an R.string id, and later steps are skipped after
 * the first failure. The "maxlogid" entry in the SYS money dict is the shared position that both
 * directions advance.
 */
package com.nd.android.physics.bussiness;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nd.android.common.DateTimeFun;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.nd.android.physics.atomoperation.OperDictGroup;
import com.nd.android.physics.atomoperation.OperLocalNewDictGroup;
import com.nd.android.physics.atomoperation.OperLocalWord;
import com.nd.android.physics.atomoperation.OperMoneyDict;
import com.nd.android.physics.atomoperation.OperPlayerPlanPara;
import com.nd.android.physics.atomoperation.OperPlayerPlanWord;
import com.nd.android.physics.atomoperation.OperPlayerWordMemo;
import com.nd.android.physics.common.Const;
import com.nd.android.physics.common.DownDictHandler;
import com.nd.android.physics.common.GlobalVar;
import com.nd.android.physics.common.PubFunction;
import com.nd.android.physics.communication.englishCom;
import com.nd.android.physics.dbreposit.SqliteHelper;
import com.nd.android.physics.entity.DictGroup;
import com.nd.android.physics.entity.LocalNewDictGroup;
import com.nd.android.physics.entity.LocalWord;
import com.nd.android.physics.entity.MoneyDict;
import com.nd.android.physics.entity.PlayerPlanPara;
import com.nd.android.physics.entity.PlayerPlanWord;
import com.nd.android.physics.entity.PlayerWordMemo;
import com.nd.rj.common.encryptsqlite.CppSqliteCursor;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSynchronize {
	/**
	 * Shared error text that GetErrorMsg reads; the download and study-data upload phases clear it
	 * at their start, and server failures fill it through englishCom.getErrMsg.
	 */
	private StringBuffer mErrMsg;
	private Handler mMessageHandler;
	/**
	 * Total step count sent as arg1 of every progress message; the steps posted are 0 to 3.
	 */
	private static final int uploadstep = 4;
	public DataSynchronize(Handler messageHandler) {
		mMessageHandler = messageHandler;
		mErrMsg = new StringBuffer();
	}
	
	/**
	 * Returns the first non-zero code, or 0 when every phase succeeded. The last sync time is
	 * written whenever the download phase returned 0, even if a later upload fails.
	 */
	public int doSynchronize(){
		boolean download_succ = false;
		boolean upload_succ = false;
		_SetSyncProgress(R.string.dispose_study_data, uploadstep,0); //处理学习数据中...
		int ireturn = _DownLoadSynAllDict(mErrMsg);
		if( ireturn == 0){
			download_succ = true;
			_SetSyncProgress(R.string.upload_study_data, uploadstep,1);  //,上传学习数据中...
			// A non-zero result here skips both upload phases.
			ireturn = MainPro.ReserveOnePlan(-1);
			if( ireturn == 0){
				ireturn = _UpLoadStudyData(mErrMsg); //上传学习数据中
			}
			if(ireturn == 0){
				_SetSyncProgress(R.string.upload_local_new_words, uploadstep,2); //上传本地新词中...
				ireturn = _UpLoadLocalNewWord(mErrMsg);
				if( ireturn == 0){
					// Step 3 reuses the upload_local_new_words text to mark the upload as
					// finished.
					_SetSyncProgress(R.string.upload_local_new_words, uploadstep,3); //上传本地新数据完成
				}
			}
		}
		// CurrDictID is refreshed whatever the outcome, because the download can change plans and
		// dictionaries.
		GlobalVar.CurrDictID = MainPro._GetLastDictID();
		if (upload_succ || download_succ){
			MainPro._SetLastSyncTime(DateTimeFun.getDateTime("yyyy-MM-dd HH:mm:ss"));
		}
		
		return ireturn;
	}
	
	public String GetErrorMsg(){
		return mErrMsg.toString();
	}
	
	/**
	 * Upsert of the row (SYS, csynalldict, maxlogid), with the id stored as text in VAL1_DESC. It
	 * is static so the upload paths can also store the log id the server returns. Its result is
	 * the insert or update code.
	 */
	public static int _SetSynDictMaxLogid(int maxLogid){
		int ireturn;
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS","csynalldict", "maxlogid");
		if( dict != null){
			dict.VAL1_DESC = Integer.toString(maxLogid);
			ireturn = OperMoneyDict.UpdateMoneyDict(dict);
		}else{
			dict = new MoneyDict();
			dict.TABLE_NAME = "SYS";
			dict.COL_NAME = "csynalldict";
			dict.VAL1 = "maxlogid";
			dict.VAL1_DESC = Integer.toString(maxLogid);
			ireturn = OperMoneyDict.InsertMoneyDict(dict);
		}
		return ireturn;
	}

	/**
	 * Returns 0 when the row is missing or empty, so a first sync asks for everything after log id
	 * 0. Non-numeric text makes parseInt throw, which the caller's catch turns into
	 * get_study_data_error.
	 */
	private int _GetSynDictMaxLogid(){
		int logid = 0;
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS","csynalldict", "maxlogid");
		if( dict != null && !StrFun.StringIsNullOrEmpty(dict.VAL1_DESC)){
			logid = Integer.parseInt(dict.VAL1_DESC);
		}
		return logid;
	}
	
	/**
	 * Database version sent to the server; defaults to 1 when not stored.
	 */
	private int _GetDBVer(){
		int logid = 1;
		MoneyDict dict = OperMoneyDict.GetMoneyDict("SYS","dbver", "dbver");
		if( dict != null && !StrFun.StringIsNullOrEmpty(dict.VAL1_DESC)){
			logid = Integer.parseInt(dict.VAL1_DESC);
		}
		return logid;
	}
	
	/**
	 * Merges one server dictionary group (keyed by name) into local tables. An unknown group
	 * starts with lDictID -1 and is inserted. A group flagged deleted has its local words removed
	 * and fetches no words. The group row is updated at the end in every path that does not fail
	 * first.
	 */
	private int _DownLocalNewWord(int logid, String sDictName, JSONObject local_new_dict) throws JSONException{
		LocalNewDictGroup localdict = OperLocalNewDictGroup.GetObj(sDictName);
		int ireturn = 0;
		if( localdict == null){
			localdict = new LocalNewDictGroup();
			localdict.lDictID = -1;
			localdict.sDictName = sDictName;
		}
		localdict.LoadFormJson(local_new_dict); 
		if(localdict.bDel && localdict.lDictID != -1)
			OperLocalWord.DelWordBylDictID(localdict.lDictID);
		if( localdict.lDictID == -1 ){
			ireturn = OperLocalNewDictGroup.InsertObj(localdict);
			if(ireturn != 0 ) return ireturn;
		}
		if( !localdict.bDel && localdict.lSynCnt > 0){
			// words are fetched in pages of 100
			int iDownCnt = (localdict.lSynCnt + 100 - 1)/ 100;
			StringBuffer receive = new StringBuffer();
			for( int j=0; j < iDownCnt; j++){
				// The buffer is reset before each request so each page is parsed on its own.
				receive.delete(0, receive.length());
				ireturn = englishCom.GetDivNewDict(sDictName, Integer.toString(logid), j, 100, receive);
				if( ireturn == 0){
					JSONArray jwordlst = new JSONArray(receive.toString());
					int icnt = jwordlst.length();
					for( int k=0; k < icnt; k++){
						JSONObject jword = jwordlst.getJSONObject(k);
						String sword = jword.getString("sWord");
						LocalWord word = OperLocalWord.GetLocalWord(localdict.lDictID, sword);
						if( word == null ){
							word = new LocalWord();
							word.lWordID = -1;
						}
						word.LoadFormJson(jword);
						word.lDictID = localdict.lDictID;
						word.Oper_Source = Const.OPER_SOURCE.SYN_OPER;
						// A new word that the server marks deleted is not inserted. An existing
						// word is updated instead and keeps the server's bDel value.
						if(word.lWordID == -1){
							if(!word.bDel)
								ireturn = OperLocalWord.InsertLocalWord(word);
						}else{
							ireturn = OperLocalWord.UpdateLocalWord(word);
						}
						if(ireturn != 0 ) return ireturn;
					}
				}
				// A failed page request also ends the paging and returns its code.
				if(ireturn != 0 ) return ireturn;
			}
		}
		ireturn = OperLocalNewDictGroup.UpdateObj(localdict);
		return ireturn;
	}
	
	/**
	 * First pass over the server list: a local plan whose server copy has bDel "1" and that is not
	 * yet deleted locally gets only its bDel flag set. It runs before the per-dictionary pass,
	 * which ignores deleted server plans.
	 */
	private int _DisposeDeletePlan( JSONArray dictlist) throws JSONException{
		int ireturn = 0;
		PlayerPlanPara plan;
		int ilen = dictlist.length();
		for(int i=0; i < ilen; i++){
			JSONObject dict = dictlist.getJSONObject(i);
			int iDictid = dict.getInt("lDictID");
			if( dict.has("pPlanPara")){
				JSONObject jplan = dict.getJSONObject("pPlanPara");
				plan = OperPlayerPlanPara.GetPlanByDictId(iDictid);
				boolean bDel = jplan.getString("bDel").equals("1");
				if( plan != null &&  !plan.bDel && bDel){
					plan.Oper_Source = Const.OPER_SOURCE.SYN_OPER;
					plan.bDel = true;
					ireturn = OperPlayerPlanPara.UpdatePlayerPlanPara(plan);
					if(ireturn != 0 ) return ireturn;
				}
			}
		}
		return ireturn;
	}
	
	/**
	 * Applies one non-deleted server plan. An existing local plan is overwritten; its word memos
	 * are rebuilt when the current word changed or the plan was deleted before, and only if the
	 * dictionary file exists. A missing plan is inserted.
	 */
	private int _DisposePlayerPlan(JSONObject jplan, String sDictName) throws JSONException{
		PlayerPlanPara plan;
		PlayerPlanPara srvplan;
		int ireturn = 0;
		boolean bDel = jplan.getString("bDel").equals("1");
		// lDictID arrives as a string and is parsed; non-numeric text throws.
		int lDictID = Integer.parseInt(jplan.getString("lDictID"));
		if( !bDel){
			plan = OperPlayerPlanPara.GetPlanByDictId(lDictID);
			if (plan != null) {
				int oldWordID = plan.lWordID;
				boolean oldbDel = plan.bDel;
				plan.LoadFormJson(jplan);
				plan.sDict = sDictName;
				plan.Oper_Source = Const.OPER_SOURCE.SYN_OPER;
				ireturn = OperPlayerPlanPara.UpdatePlayerPlanPara(plan);
				if (ireturn == 0 &&
						(oldWordID != plan.lWordID || oldbDel)) {
					DictGroup dictgroup = OperDictGroup.GetDictGroup(lDictID);
					if( dictgroup != null && dictgroup.isExists()){
						String sTableName = OperDictGroup.GetTableName(lDictID);
						ireturn = MainPro._SetPlayerWordMemo(sTableName, plan);
					}
				}
			}
			else {
				srvplan = new PlayerPlanPara();
				srvplan.LoadFormJson(jplan);
				srvplan.sDict = sDictName;
				srvplan.Oper_Source = Const.OPER_SOURCE.SYN_OPER;
				ireturn = OperPlayerPlanPara.InsertPlayerPlanPara( srvplan);
				// Only ids below Const.local_dict_id get word setup. If the dictionary file exists
				// the memos are built from it; otherwise the word list is downloaded.
				if( lDictID < Const.local_dict_id){
					DictGroup dictgroup = OperDictGroup.GetDictGroup(lDictID);
					if( dictgroup != null && dictgroup.isExists())
						ireturn = MainPro._SetPlayerWordMemo(dictgroup.sTableName,srvplan);
					else
						ireturn = _DownDictWords( lDictID,srvplan.lID);
				}
			}
		}
		return ireturn;
	}
	
	/**
	 * The response holds parallel arrays: "wo" words and "id" word ids, paired by index. Each pair
	 * is inserted as a plan word with bDel true. An empty response inserts nothing and returns 0.
	 */
	private int _DownDictWords(int lDictID,int lPlanID) throws JSONException{
		StringBuffer receive = new StringBuffer();
		int ireturn = englishCom.GetDictWords(lDictID, receive);
		if( ireturn == 0 && receive.length() > 0){
			JSONObject rec = new JSONObject(receive.toString());
			JSONArray jwords = rec.getJSONArray("wo");
			JSONArray jids = rec.getJSONArray("id");
			int ilen = jwords.length();
			for( int i=0; i< ilen; i++){
				String sword = jwords.getString(i);
				int lwordid = jids.getInt(i);
				PlayerPlanWord planword = new PlayerPlanWord();
				planword.lDictID = lDictID;
				planword.lPlanID = lPlanID;
				planword.lWordID = lwordid;
				planword.bDel = true;
				planword.wWord = sword;
				ireturn = OperPlayerPlanWord.InsertPlayerPlanWord(planword);
				if(ireturn != 0 ) return ireturn;
			}
		}
		return ireturn;
	}
	
	/**
	 * Downloads num word memos starting at offset for the given log id and applies them.
	 */
	private int _DownWordMemo(int logid, int num, int offset) throws JSONException{
		StringBuffer receive = new StringBuffer();
		int ireturn = englishCom.DownWordMomo(logid, num, offset, receive);
		if ( ireturn == 0){
			JSONArray memolist = new JSONArray(receive.toString());
			ireturn = _DisposeWordMemo(memolist);
		}
		return ireturn;		
	}
	
	/**
	 * Upserts each memo by its word text. Its plan word state is then set to remember when lRank
	 * is positive and to unremember otherwise. The loop stops at the first failed memo insert or
	 * update, before that word's state is touched.
	 */
	private int _DisposeWordMemo(JSONArray memolist)throws JSONException{
		int ireturn = 0;
		int ilen = memolist.length();
		for( int i=0; i< ilen; i++){
			JSONObject jword = memolist.getJSONObject(i);
			String sword = jword.getString("sWord");
			PlayerWordMemo memo = OperPlayerWordMemo.GetPlayerWordMemo(sword);
			if( memo == null){
				memo = new PlayerWordMemo();
				memo.lID = -1;
			}
			memo.LoadFormJson(jword);
			memo.Oper_Source = Const.OPER_SOURCE.SYN_OPER;
			if(memo.lID == -1){
				ireturn = OperPlayerWordMemo.InsertPlayperWordMemo(memo);
			}else{
				ireturn = OperPlayerWordMemo.UpdatePlayerWordMemo(memo);
			}
			if( ireturn != 0) break;
			if( memo.lRank > 0)
				ireturn = OperPlayerPlanWord.SetPlanWordState(sword, Const.lState.remember);
			else
				ireturn = OperPlayerPlanWord.SetPlanWordState(sword, Const.lState.unremember);
		}
		return ireturn;
	}
	
	
	/**
	 * Asks the server for its latest log id for this database version. Work happens only when that
	 * id is greater than the stored one; otherwise the method returns 0 and changes nothing. It
	 * then ensures the current plan's dictionary is present, fetches study data since the stored
	 * id, and applies it.
	 */
	private int _DownLoadSynAllDict(StringBuffer errMsg){
		int ireturn = 0;		
		try{
			errMsg.delete(0, errMsg.length());
			int logid = _GetSynDictMaxLogid(); //读取原来的同步logid
			StringBuffer receive = new StringBuffer();
			int dbVer = _GetDBVer();
			ireturn = englishCom.GetSynLogId(dbVer, receive);
			if( ireturn == 0){
				JSONObject json = new JSONObject(receive.toString()); 
				int svrLogid = Integer.parseInt(json.getString("logid"));
				// For example, a stored id of 120 and a server id of 150 trigger a download; equal
				// ids skip it.
				if( svrLogid > logid){
					ireturn = _CheckAndDownDict(logid);
					if( ireturn != 0) return ireturn;
					_SetSyncProgress(R.string.dispose_study_data, uploadstep,0); //处理学习数据中...
					ireturn = englishCom.GetStudyData(Integer.toString(logid), receive);
					if( ireturn == 0){
						JSONObject jdata = new JSONObject(receive.toString());
						// This id is stored only at the end, after every step in the transaction
						// returned 0, so a failed run retries from the old id.
						int maxlogid = Integer.parseInt(jdata.getString("logid")); // 获得服务器的最新logid
						JSONArray dictlist = jdata.getJSONArray("vecDictGroup");
						// All study data from one server response is written in one transaction;
						// endTransaction gets the final code, so a non-zero code from any step,
						// including an early return or an exception, reaches it through the finally
						// block.
						SqliteHelper.beginTransaction();
						try{
							ireturn = _DisposeDeletePlan( dictlist);
							if(ireturn != 0) return ireturn;
							int ilen = dictlist.length();
							for( int i=0; i< ilen; i++){
								JSONObject dict = dictlist.getJSONObject(i);
								String sDictName = dict.getString("sDictName");
								if(dict.has("pDictGroup")){
									JSONObject local_new_dict = dict.getJSONObject("pDictGroup");
									ireturn = _DownLocalNewWord(logid, sDictName, local_new_dict);
									if( ireturn != 0) return ireturn;
								}
								if( dict.has("pPlanPara")){
									JSONObject jplan = dict.getJSONObject("pPlanPara");
									ireturn = _DisposePlayerPlan(jplan, sDictName);
									if( ireturn != 0) return ireturn;
								}
							}
							if(jdata.has("wmcnt")){
								int wmcnt = jdata.getInt("wmcnt");
								Log.v("DataSynchronize._DownLoadSynAllDict()","wmcnt = " + wmcnt);
								int iOffset = 0;
								int iNum = 0;
								// word memos are fetched in pages of at most 100
								while( wmcnt > 0){
									if( wmcnt > 100){
										iNum = 100;
									}else{
										iNum = wmcnt;
									}
									ireturn = _DownWordMemo(logid,iNum, iOffset);
									if(ireturn != 0) break;
									wmcnt = wmcnt - iNum;
									iOffset += iNum;
								}
							} 
							if(ireturn == 0)
								ireturn = _SetSynDictMaxLogid(maxlogid);
						}catch(Exception e){
							// The code is set before the rethrow so the finally block ends the
							// transaction with a non-zero code. The outer catch then sets the same
							// code.
							ireturn = R.string.get_study_data_error;
							throw e;
						}finally{
							SqliteHelper.endTransaction(ireturn);
						}
					}else{
						// When the study-data request fails, errMsg is filled from the response.
						englishCom.getErrMsg(ireturn,receive,errMsg);
					}
				}
			}else{
				englishCom.getErrMsg(ireturn, receive, errMsg);
			}
		}catch(Exception e){
			e.printStackTrace();
			ireturn = R.string.get_study_data_error;
		}
		return ireturn;
	}
	
	/**
	 * Gathers unsynced rows from local_new_dict_group and player_plan_para into vecDictGroup, plus
	 * up to 100 unsynced word memos, and sends them in one transaction. Further rounds send only
	 * memo batches. The code starts as put_study_data_error and becomes 0 when there is nothing to
	 * send.
	 */
	private int _UpLoadStudyData(StringBuffer errMsg){
		int ireturn = R.string.put_study_data_error;
		CppSqliteCursor cur;
		errMsg.delete(0, errMsg.length());
		SqliteHelper.beginTransaction();
		try{
			int isend=0;
			JSONArray vecDictGroup = new JSONArray();
			String sqlcmd = "select lDictID, sDictName,lWCount,bDel,sDictParent,sLangType from local_new_dict_group where bSyn=0";
			cur = SqliteHelper.QuerySql(sqlcmd);
			if( cur != null){
				try{
					if( cur.getCount() > 0){
						cur.moveToFirst();
						while( !cur.isAfterLast()){
							JSONObject dict = new JSONObject();
							dict.put("lDictID", PubFun.getCursorIntByName(cur, "lDictID"));
							dict.put("sDictName", PubFun.getCursorStringByName(cur, "sDictName"));
							// The whole row is sent as pDictGroup, next to the copied id and name.
							dict.put("pDictGroup", PubFun.CursorToJsonObject(cur));
							vecDictGroup.put(dict);
							cur.moveToNext();
							isend++;
						}
					}
				}finally{
					PubFun.CloseCursor(cur);
				}
			}
			cur = SqliteHelper.QuerySql("select bDel, dCrDate,dLearnDate,dMdDate,lAbility,lDay, lDayWord, lDictID, lLearn, lNo,lRevise, lTotal, lWordID, sDict from player_plan_para where bSyn=0");
			if( cur != null){
				try{
					if( cur.getCount() > 0){
						cur.moveToFirst();
						while( !cur.isAfterLast()){
							JSONObject dict = new JSONObject();
							int lDictID = PubFun.getCursorIntByName(cur, "lDictID");
							dict.put("lDictID", lDictID);
							dict.put("sDictName", PubFun.getCursorStringByName(cur, "sDict"));
							dict.put("pPlanPara", PubFun.CursorToJsonObject(cur));
							// Collects the plan words of this dictionary whose lState is 1.
							CppSqliteCursor curword = SqliteHelper.QuerySql("select lWordID from player_plan_words where lDictID=" + lDictID + " and lState=" + 1);
							if( curword != null){
								try{
									int icnt = curword.getCount();
									if( icnt > 0){
										curword.moveToFirst();
										int irow = 0;
										// word ids packed as 16-bit little-endian values
										byte[] wordids = new byte[icnt*2];
										while( !curword.isAfterLast()){
											short wordid = (short)curword.getInt(0);
											wordids[irow] = (byte)(wordid &0xff);
											irow++;
											wordids[irow] = (byte)((wordid >>8)&0xff);
											irow++;
											curword.moveToNext();
										}
										
										JSONObject planwordinfo = new JSONObject();
										planwordinfo.put("uiWordInfoLen", icnt * 2);
										planwordinfo.put("pWordInfo", Base64.toBase64String(wordids));
										dict.put("pPlanWordInfo", planwordinfo);
									}
								}finally{
									PubFun.CloseCursor(curword);
								}
							}
							vecDictGroup.put(dict);
							cur.moveToNext();
							isend++;
						}
					}
				}finally{
					PubFun.CloseCursor(cur);
				}
			}
			JSONArray vecWordMemo = _GetWordMemos();
			// isend counts the dictionary-group rows, the plan rows and the memos; with none of
			// them, nothing is sent.
			isend += vecWordMemo.length();
			if( isend > 0){
				// Later rounds send an empty group list. The loop ends on a failure or when
				// _GetWordMemos returns no rows, which requires the memos already sent to no
				// longer have bSyn=0.
				while( isend > 0){
					ireturn = _UploadStudyData(vecDictGroup, vecWordMemo, errMsg);
					if(ireturn !=0) break;
					vecDictGroup = new JSONArray();
					vecWordMemo = _GetWordMemos();
					isend = vecWordMemo.length();
				}
			}else{
				ireturn = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
			ireturn = R.string.put_study_data_error; 
		}finally{
			SqliteHelper.endTransaction(ireturn);
		}
		return ireturn;
	}
	
	/**
	 * Sends one batch and stores the log id the server returns. It then marks plan paras, local
	 * dictionary groups and the sent memos as synced, stopping at the first non-zero code.
	 */
	private int _UploadStudyData(JSONArray vecDictGroup, JSONArray vecWordMemo, StringBuffer errMsg) throws JSONException{
		StringBuffer receive = new StringBuffer();
		int ireturn = englishCom.PutStudyData(vecDictGroup, vecWordMemo, receive);
		if( ireturn == 0){
			JSONObject json = new JSONObject(receive.toString());
			int ilogid = Integer.parseInt(json.getString("logid"));
			ireturn = DataSynchronize._SetSynDictMaxLogid(ilogid);
			if(ireturn == 0){
				ireturn = OperPlayerPlanPara.SetbSynOk();
				if( ireturn == 0){
					ireturn = OperLocalNewDictGroup.SetbSynOk();
					if( ireturn == 0)
						ireturn = OperPlayerWordMemo.SetbSynOk(vecWordMemo);
				}
			}
		}else{
			englishCom.getErrMsg(ireturn, receive, errMsg);
		}
		return ireturn;
	}
	
	/**
	 * Returns at most 100 unsynced memo rows, or an empty array when the query gives no cursor or
	 * no rows.
	 */
	private JSONArray _GetWordMemos() throws JSONException{
		JSONArray vecWordMemo = new JSONArray();
		String sqlcmd = "select * from player_word_memo where bSyn=0 limit 100";
		CppSqliteCursor curMemo = SqliteHelper.QuerySql(sqlcmd);
		if( curMemo != null){
			try{
				if( curMemo.getCount() > 0){
					PubFun.CursorAddToJsonArray(curMemo, vecWordMemo);
				}
			}finally{
				PubFun.CloseCursor(curMemo);
			}
		}
		return vecWordMemo;
	}
	
	/**
	 * Sends every unsynced local_new_word row under the local dictionary name. On success it
	 * stores the returned log id and marks the words synced. It returns 0 when there are no rows
	 * or no cursor. The query runs before the transaction begins, and the cursor is closed in the
	 * finally block.
	 */
	private int _UpLoadLocalNewWord(StringBuffer errMsg){
		int ireturn = R.string.put_new_dict_error;
		String sqlcmd = "select lWordID, bDel, lErrorCount, lLevel, lUnit, sAddWordDate, sLangType, sPron,  sStudyDate, sWord, xAnton, xEnToEnExplain, xExplain, xSynon, lWordID  from local_new_word where bSyn = 0";
		CppSqliteCursor cur = SqliteHelper.QuerySql(sqlcmd);
		SqliteHelper.beginTransaction();
		try{
			if( cur != null){
				if( cur.getCount() > 0){
					JSONArray wordlist = new JSONArray();
					cur.moveToFirst();
					// The column index is looked up once and read for each row to fill xExample.
					int wIndex = cur.getColumnIndex("lWordID");
					while( !cur.isAfterLast()){
						JSONObject word = PubFun.CursorToJsonObject(cur);
						word.put("xExplain", word.getString("xExplain"));
						word.put("xExample", cur.getInt(wIndex));
						wordlist.put(word);
						cur.moveToNext();
					}
					
					StringBuffer receive = new StringBuffer();
					String localDictName = PubFunction.getResourcesString(R.string.local_dict_name);
					ireturn = englishCom.PutNewDict(localDictName, wordlist, receive);
					if( ireturn == 0){
						JSONObject json = new JSONObject(receive.toString());
						int ilogid = Integer.parseInt(json.getString("logid"));
						ireturn = DataSynchronize._SetSynDictMaxLogid(ilogid);
						if(ireturn == 0)
							ireturn = OperLocalWord.SetbSynOk();
					}else{
						englishCom.getErrMsg(ireturn, receive, errMsg);
					}	
				}else{
					ireturn = 0;
				}
			}else{
				ireturn = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
			ireturn = R.string.put_new_dict_error;
		}finally{
			PubFun.CloseCursor(cur);
			SqliteHelper.endTransaction(ireturn);
		}
		return ireturn;
	}
	
	/**
	 * Posts MSG_SYNCH_PROGRESS with the step count in arg1, the current step in arg2 and the
	 * resolved text in obj; nothing is sent without a handler.
	 */
	private void _SetSyncProgress(int resId,int max, int progress){
		if( mMessageHandler != null ){
			Message m = new Message();
			m.what= Const.MSG_SYNCH_PROGRESS;
			m.arg1 = max;
			m.arg2 = progress;
			m.obj = PubFunction.getResourcesString(resId);
			mMessageHandler.sendMessage(m);
		}
	}
	
	/**
	 * Picks the plan whose dictionary must be present. It starts from the local plan for
	 * GlobalVar.CurrDictID and scans the server plans in order. A deleted plan for the candidate's
	 * dictionary clears the candidate. A live plan for the same dictionary replaces it, and so
	 * does a live plan whose dLearnDate compares greater. With no candidate, the next live plan is
	 * taken. A failed GetPlanParas call returns its code unchanged.
	 */
	private int _CheckAndDownDict(int logid){
		int ireturn = 0;
		PlayerPlanPara currPlan = null;		
		StringBuffer receive = new StringBuffer();
		ireturn = englishCom.GetPlanParas(logid, receive);
		if( ireturn == 0){
			try{
				if(GlobalVar.CurrDictID > 0)
					currPlan = OperPlayerPlanPara.GetPlanByDictId(GlobalVar.CurrDictID);		
				JSONObject json = new JSONObject(receive.toString());
				JSONArray jplans = json.getJSONArray("planpara");
				int ilen = jplans.length();
				for( int i=0; i< ilen; i++){
					JSONObject jplan = jplans.getJSONObject(i);
					PlayerPlanPara plan = new PlayerPlanPara();
					plan.LoadFormJson(jplan);
					if( currPlan != null){
						// For example, with candidate dictionary 5 and a server list of [5
						// deleted, 7 live], the candidate is cleared and then dictionary 7 is
						// taken.
						if(plan.bDel && plan.lDictID == currPlan.lDictID)
							currPlan = null;
						else if( !plan.bDel){
							if( plan.lDictID == currPlan.lDictID){
								currPlan = plan;
							}else if( plan.dLearnDate.compareTo(currPlan.dLearnDate) > 0){
								currPlan = plan;								
							}
						}
					}else if( !plan.bDel ){
						currPlan = plan;
					}
				}
				if( currPlan != null){
					DictGroup dict = OperDictGroup.GetDictGroup(currPlan.lDictID);
					if( dict == null){
						// A dictionary missing locally triggers a refresh of the dictionary list,
						// and the lookup is tried once more.
						ireturn = MainPro.GetNewDictList();
						if(ireturn != 0) return ireturn;
						dict = OperDictGroup.GetDictGroup(currPlan.lDictID);
					}
					if( dict != null){
						if( !dict.isExists() ){
							ireturn = _downDictFile(currPlan.lDictID);
						}
					}else{
						// Still missing after the refresh, so this becomes an error code rather
						// than a download.
						ireturn = R.string.dict_group_not_exists;
						Log.v("DataSynchronize._CheckAndDownDict()","dict not exists dictid = " + currPlan.lDictID);
					}
				}
			}catch(Exception e){
				Log.v("DataSynchronize._CheckAndDownDict()",PubFun.getErrorMessage(e));
				e.printStackTrace();
				ireturn = R.string.get_plan_para_error;
			}
		}
		return ireturn;
	}

		/**
		 * Posts a download task to the shared DownDictHandler, then waits in a loop on its state,
		 * blocking the calling thread until the state leaves downing or GlobalVar.cancelProgress
		 * is set. It returns 0 only for the finish state, cancel_download on cancel, and otherwise
		 * downloadfile_error.
		 */
		private int _downDictFile(int lDictID){
			int ireturn = R.string.downloadfile_error; // 字典下载失败
			DownDictHandler updateHandler = DownDictHandler.getInstance();
			// This object's progress handler is passed on to the shared download handler.
			updateHandler.setHandler(mMessageHandler);
			Message msg = new Message();
			// MSG_DOWN_DICT_TASK with the dictionary id in arg1 starts the download on the
			// shared DownDictHandler.
			msg.what = Const.MSG_DOWN_DICT_TASK;
			msg.arg1 = lDictID; //开始下载
			// The state is set before sending, so the wait loop below cannot exit before the task
			// starts.
			updateHandler.setState( Const.DownState.downing);
			updateHandler.sendMessage(msg);
			while(updateHandler.getState() == Const.DownState.downing){
				if( GlobalVar.cancelProgress ){
					ireturn = R.string.cancel_download;
					break;
				}
			}
	
			// The final state decides the result, so a download that reached finish returns 0 even
			// after a cancel.
			if( updateHandler.getState() == Const.DownState.finish)
				ireturn = 0;
			return ireturn;
		}
}
