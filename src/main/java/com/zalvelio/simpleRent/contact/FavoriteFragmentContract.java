/*
 * Declares the callbacks a favorites view receives: the full retrieved list, or one entry that was
 * removed or added. Its presenter adds nothing to BasePresenter.
 */
package com.zalvelio.simpleRent.contact;

import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.zalvelio.simpleRent.presenter.BasePresenter;

import java.util.List;

public interface FavoriteFragmentContract {

    interface View{
        void onFavoriteItemRetrieved(List<? extends FavoriteItem> items);
        void onFavoriteEntryDel(FavoriteItem listing);
        void onFavoriteEntryAdd(FavoriteItem listing);
    }

    interface Presenter extends BasePresenter{

    }
}
