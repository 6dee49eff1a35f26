/*
 * Wraps any IDao in a dynamic proxy so each DAO call runs inside a SQLite transaction on the
 * database that Antzb holds. When that database is null, the call goes straight to the wrapped
 * DAO.
 */
package com.norlera.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norlera.Antzb;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DbHelp {

	public static <T> IDao<T> create(IDao<T> dao) {
		DaoInvocationHandler<T> invocationHandler = new DaoInvocationHandler<T>(dao);
		// The proxy implements only the interfaces declared directly by the DAO's class, so the
		// cast holds only when that class names IDao itself.
		return (IDao<T>) Proxy.newProxyInstance(dao.getClass().getClassLoader(), dao.getClass().getInterfaces(), invocationHandler);
	}

	public static class DaoInvocationHandler<T> implements InvocationHandler{
		private IDao<T> mIDao;
		public DaoInvocationHandler(IDao<T> iDao) {
			this.mIDao = iDao;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			SQLiteDatabase sqLiteDatabase = Antzb.getInstance().getDb();
			if (sqLiteDatabase==null){
				return method.invoke(mIDao, args);
			}else{
				try {
					// If the DAO call throws, setTransactionSuccessful is skipped and
					// endTransaction in finally rolls the work back.
					sqLiteDatabase.beginTransaction();
					Object result = method.invoke(mIDao, args);
					sqLiteDatabase.setTransactionSuccessful();
					return result;
				}finally {
					sqLiteDatabase.endTransaction();
				}
			}
		}
	}
}
