package com.norlera.dao;

import java.util.List;

/**
 * Contract wrapped by DbHelp.create, so each call runs in a transaction when a database is open.
 */
public interface IDao<T> {
	/**
	 * 添加
	 * @param t
	 * @return
	 */
	int insert(T t);
	/**
	 * 删除
	 * @param t
	 * @return
	 */
	int delete(T t);
	/**
	 * 根据id删除
	 * @param id
	 * @return
	 */
	int delete(int id);
	/**
	 * 更新
	 * @param t
	 * @return
	 */
	int update(T t);
	/**
	 * 查询
	 * @param str
	 * @return
	 */
	List<T> query(String str);
	/**
	 * 根据id查询
	 * @param id
	 * @return
	 */
	T queryById(int id);
}
