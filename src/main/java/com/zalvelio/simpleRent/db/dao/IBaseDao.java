/*
 * Generic data-access contract for an entity type T keyed by ID: writes, deletes, lookups and
 * table metadata.
 */
package com.zalvelio.simpleRent.db.dao;

import java.util.List;

public interface IBaseDao<T, ID> {

	T insert(T entity);

	T update(T entity);

	void detele(T entity);

	void deteleById(ID id);

	List<T> findAll();

	T findById(ID id);

	String getEntityClassName();

	String getTableName();

	List<T> findAll(String condition);
}
