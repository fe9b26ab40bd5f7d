/*
 * Marker interface with no members, implemented by BaseRepository.
 */
package com.calrerel.common.model.repository;

public interface Repository {
}
