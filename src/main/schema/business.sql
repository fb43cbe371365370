-- Schema of assets/dat/business.dat (SQLCipher), copied for each user by SqliteHelper.CreateBusinessDB.
PRAGMA key = 'DB_KEY_PLACEHOLDER';
create table dict_group(
  lDictID integer primary key, sDictName varchar(255), sDictParent varchar(255),
  sLangType varchar(10), sTableName varchar(100), lDictType integer, bUsed integer,
  lWCount integer, sNote varchar(255), lGrade integer, lPCount integer, bExist bit,
  lDictVer integer, lUserCnt integer, sGroupID varchar(50), bUTF8 bit, bBuied bit,
  bFree bit, MD5 varchar(50), lSize integer, iDAudio integer default 0
);
create table local_new_dict_group(
  lDictID integer primary key, sDictName varchar(255), sDictParent varchar(255),
  sLangType varchar(10), lWCount integer, bSyn bit default 0, bDel bit default 0,
  sCommend varchar(255), bUTF8 bit, lSynCnt integer default 0
);
create table local_new_word(
  lWordID integer primary key, lDictID integer, sWord varchar(255), lUnit integer,
  xAnton text, sLangType varchar(10), sPron varchar(255), xExplain text,
  sAddWordDate datetime, sStudyDate datetime, lLevel integer, lErrorCount integer,
  bSyn bit default 0, bDel bit default 0, bUtf8 bit, xEnToEnExplain text, xSynon text
);
create table money_dict(
  TABLE_NAME varchar(50), COL_NAME varchar(50), COL_DESC varchar(255),
  VAL1 varchar(255), VAL1_DESC varchar(255), VAL2 varchar(255), VAL2_DESC varchar(255),
  VAL3 varchar(255), VAL3_DESC varchar(255), VAL4 varchar(255), VAL4_DESC varchar(255),
  COMMON_TYPE varchar(50), IS_HIDE integer, ISSYSTEM varchar(10), STATE varchar(10),
  STATE_DATE varchar(50), UPDATE_CHECK varchar(50) primary key
);
create table player_plan_para(
  lID integer primary key, lDictID integer, sDict varchar(255), lTotal integer,
  lLearn integer, lDayWord integer, lWordID integer, lDay integer, lAbility integer,
  lRevise integer, dCrDate datetime, dMdDate datetime, dLearnDate datetime,
  bSyn bit default 0, bDel bit default 0, lNo integer, bUTF8 bit, bPlan4PC bit, bPlan4Mobile bit
);
create table player_plan_words(
  lID integer primary key autoincrement, lPlanID integer, wWord varchar(255), lState integer,
  dDate datetime, sPron varchar(255), xExplain text, bSyn bit default 0, bDel bit default 0,
  bUtf8 bit, lWordID integer, lDictID integer
);
create table player_word_memo(
  lID integer primary key autoincrement, sWord varchar(255), lDictID integer, lRank integer,
  dNext datetime, lPreRank integer, dMdDate datetime, sMode varchar(10), bPass bit,
  lHard integer, lState integer, sHisState text, bSyn bit default 0, bDel bit default 0,
  bDictID integer, lLevel integer, sUserExplain text, iTotalAnsTimes integer(11) default 0,
  iTotalWrongTimes integer(11) default 0, iSeqWrongTimes integer(11) default 0,
  dWrongNext datetime default '3000-01-01 00:00:00', bUTF8 bit
);
