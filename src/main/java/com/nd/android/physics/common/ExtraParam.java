/*
 * Shared key strings, each equal to its field name except DICT_ID, whose value is "IDICTID".
 * Senders and receivers must both use the constant rather than the literal "DICT_ID".
 */
package com.nd.android.physics.common;

public class ExtraParam {
	public final static String UPDATE_URL = "UPDATE_URL";
	public final static String WORD = "WORD";
	public final static String WORDSSIZE = "WORDSSIZE";
	public final static String LEARN_TYPE = "LEARN_TYPE";
	public final static String REMEMBERSIZE = "REMEMBERSIZE";
	public final static String OPERATOR_FROM = "OPERATOR_FROM";
	public final static String OPERATOR = "OPERATOR";
	public final static String EXIT_CONFIRM = "EXIT_CONFIRM";
	public final static String FAVOURITES = "FAVOURITES";
	public final static String DOWNLOAD = "DOWNLOAD";
	public final static String DICT = "DICT";
	public final static String DICT_ID = "IDICTID";
	public  final static String BOOK_NAME = "BOOK_NAME";
	public final static String CLASS_NAME = "CLASS_NAME";
	public final static String USERNAME = "USERNAME";
	
	public final static String AUTOPLAYINTERVAL_TEXT = "AUTOPLAYINTERVAL_TEXT";
	public final static String AUTOPLAYINTERVAL_VALUES = "AUTOPLAYINTERVAL_VALUES";
}
