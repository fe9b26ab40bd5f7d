/*
 * Declares the callbacks a building-detail view receives: a wrapped Listing, a network-failure
 * message or a throwable. Its presenter adds nothing to BasePresenter.
 */
package com.zalvelio.simpleRent.contact;

import com.calrerel.common.model.entity.EntityWrapper;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.presenter.BasePresenter;

/**
 * desc   :发现小区详情
 */

public class BuildingDetailContract {

    public interface View{
        void onListingRetrieved(EntityWrapper<Listing> listingEntityWrapper);
        void onNetworkFailed(String msg);
        void onError(Throwable t);
    }

    public interface Presenter extends BasePresenter {

    }
}
