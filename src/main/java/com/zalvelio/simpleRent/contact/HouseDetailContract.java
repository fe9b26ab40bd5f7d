/*
 * Declares the callbacks a house-detail view receives: a wrapped HouseDetail, a network-error
 * message or a throwable. Its presenter adds nothing to BasePresenter.
 */
package com.zalvelio.simpleRent.contact;

import com.calrerel.common.model.entity.EntityWrapper;
import com.zalvelio.simpleRent.model.http.entity.HouseDetail;
import com.zalvelio.simpleRent.presenter.BasePresenter;

/**
 * desc   :发现房源详情
 */

public class HouseDetailContract {

    public interface View{
        void onHouseDetailRetrieved(EntityWrapper<HouseDetail> detailEntityWrapper);
        void onNetError(String msg);
        void onError(Throwable t);
    }

    public interface Presenter extends BasePresenter {

    }
}
