/*
 * Holds a user's id, mobile number, headerUrl and password as public fields with no behavior.
 */
package com.galdarix.cabinet.postman.entity;

/** 
* 类名称：HaierUser
*/
public class HaierUser {
	public int id;
	public String mobile;
	public String headerUrl;
	public String password;
}
