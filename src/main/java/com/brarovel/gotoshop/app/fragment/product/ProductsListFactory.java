/*
 * Maps a list mode to its presenter and binds the presenter to the fragment as its view.
 * MODE_FAVORITE and MODE_ALL have their own presenters.
 */
package com.brarovel.gotoshop.app.fragment.product;

import com.brarovel.gotoshop.app.mvp.presenter.product.AllProductListPresenter;
import com.brarovel.gotoshop.app.mvp.presenter.product.BaseProductsListPresenter;
import com.brarovel.gotoshop.app.mvp.presenter.product.DefaultProductListPresenter;
import com.brarovel.gotoshop.app.mvp.presenter.product.FavoriteProductListPresenter;

public class ProductsListFactory {
    static BaseProductsListPresenter createPresenter(@ProductListFlags.Mode int mode, ProductListFragment view) {
        switch (mode) {
            case ProductListFlags.MODE_FAVORITE:
                return new FavoriteProductListPresenter(view);
            case ProductListFlags.MODE_ALL:
                return new AllProductListPresenter(view);

            // MODE_DEFAULT, and any int outside the annotated set, gets the default presenter.
            default:
                return new DefaultProductListPresenter(view);
        }
    }
}
