package com.zalvelio.simpleRent.event;

import com.calrerel.ddzdb.model.db.FavoriteItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A favourite was added (addFavorite) or removed; favorite is the listing or house row.
 */
@Getter
@AllArgsConstructor
public class FavoriteActionEvent {
    private FavoriteItem favorite;
    private boolean addFavorite;
}
