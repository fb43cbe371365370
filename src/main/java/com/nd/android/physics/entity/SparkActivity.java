/*
 * Title and URL pair, both set to empty strings on construction.
 */
package com.nd.android.physics.entity;

public class SparkActivity {
	public String	Title;
	public String	Url;
	
	public SparkActivity() {
		Title 	= "";
		Url 	= "";
	}
}
