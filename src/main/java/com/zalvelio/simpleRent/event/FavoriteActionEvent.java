package com.zalvelio.simpleRent.event;

import com.calrerel.ddzdb.model.db.FavoriteItem;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A favourite was added (addFavorite) or removed; favorite is the listing or house row, null when
 * the sender only tells that the favourites changed.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class FavoriteActionEvent {
    private FavoriteItem favorite;
    private boolean addFavorite;
}
