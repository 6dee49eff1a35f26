/*
 * Enum singleton that creates both database helpers once per process; call init before either
 * getter, since each getter returns null until init has run.
 */
package com.norlera.dao;

import android.content.Context;

/**
 * 数据库管理类--单例
 * 1.创建数据库
 * 2.获取数据库对象
 * 3.提供对外接口
 */
public enum DataBaseManager {
	INSTANCE;
	private AntzbDB antzbDB;
	private AntzbAddrPointDB antzbAddrPointDB;
	public void init(Context context) {
		if (antzbDB==null){
			antzbDB = new AntzbDB(context);
		}
		if (antzbAddrPointDB==null){
			antzbAddrPointDB = new AntzbAddrPointDB(context);
		}
	}
	public AntzbDB getAntzbDB() {
		return antzbDB;
	}
	public AntzbAddrPointDB getAntzbAddrPointDB() {
		return antzbAddrPointDB;
	}
}
