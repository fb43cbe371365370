-- Schema of assets/dat/config.dat (plain SQLite), copied on first start by SqliteHelper.CreateCfgDB.
create table USERINFO(
  USER_ID        varchar(50) primary key,
  USER_NAME      varchar(100),
  USER_PASS      varchar(200),
  ISSAVEACCOUNT  varchar(10),
  LOGIN_TYPE     varchar(10),
  LAST_LOGIN_DT  datetime,
  CREATE_DT      datetime,
  USER_NICK_NAME varchar(100),
  APP_SERVER_URL varchar(100)
);
create table dbversion(
  lVersion   integer(10) not null default 1,
  strVersion varchar(64) default null,
  dModDate   datetime default null
);
