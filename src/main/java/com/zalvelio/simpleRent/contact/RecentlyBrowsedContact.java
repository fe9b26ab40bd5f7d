/*
 * Declares a recently-browsed view that receives a list of FavoriteListing. It is typed to the
 * concrete RecentlyBrowsedPresenter, not to the nested Presenter interface.
 */
package com.zalvelio.simpleRent.contact;

import com.calrerel.ddzdb.model.db.FavoriteListing;
import com.zalvelio.simpleRent.presenter.BasePresenter;
import com.zalvelio.simpleRent.presenter.RecentlyBrowsedPresenter;
import com.zalvelio.simpleRent.view.BaseView;

import java.util.List;

public class RecentlyBrowsedContact {

    public interface View extends BaseView<RecentlyBrowsedPresenter> {
        void onFavoriteListingRetrieved(List<FavoriteListing> listings);
    }

    public interface Presenter extends BasePresenter{
    }
}
