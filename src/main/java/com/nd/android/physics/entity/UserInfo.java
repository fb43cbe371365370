/*
 * Login account record: user ID, name, password, login type, dates, nickname, server URL and a
 * save-account flag. The constructor sets its starting values through init.
 */
package com.nd.android.physics.entity;

import com.nd.android.physics.common.Const;

import java.io.Serializable;

public class UserInfo extends NDBaseClass implements Serializable  {
	private static final long serialVersionUID = 3393907045580344938L;
	public String USER_ID;                           
	public String USER_NAME;                           
	public String USER_PASS;                          
	public String LOGIN_TYPE;                     
	public String LAST_LOGIN_DT;                     
	public String CREATE_DT;                     
	public String USER_NICK_NAME;                     
	public String APP_SERVER_URL;                     
	public boolean ISSAVEACCOUNT;
	
    public UserInfo()
    {
        this.init();

    }

	/**
	 * Resets the text fields to empty and LOGIN_TYPE to Const.LoginType.nd as a decimal string.
	 * LAST_LOGIN_DT, CREATE_DT and ISSAVEACCOUNT are not touched, so calling init on a used object
	 * keeps them.
	 */
	public void init()
    {
        this.USER_ID = "";
        this.USER_NAME = "";
        this.USER_PASS = "";
        // Login type is kept as text.
        this.LOGIN_TYPE = Integer.toString(Const.LoginType.nd);
        this.USER_NICK_NAME = "";
        this.APP_SERVER_URL = "";
    }
	
}
