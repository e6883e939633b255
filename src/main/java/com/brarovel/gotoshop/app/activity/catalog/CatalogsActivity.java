/*
 * Shows catalogues in a staggered grid and asks CatalogsHandler for them, passing loadedCount with
 * each request. loadedCount and totalCount drive the paging: the scroll listener asks for more
 * only while fewer items are loaded than the server's total. setCatalogs, the callback of each
 * request, adds the items, updates both counts and closes the list when a page is empty or the
 * total is reached. The shop list passed as the shops extra goes to the adapter once, at creation.
 */
package com.brarovel.gotoshop.app.activity.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.adapters.action.CatalogsAdapter;
import com.brarovel.gotoshop.api.handler.CatalogsHandler;
import com.brarovel.gotoshop.api.model.catalog.Catalog;
import com.brarovel.gotoshop.api.model.catalog.Catalogs;
import com.brarovel.gotoshop.api.model.shop.Shop;
import com.brarovel.gotoshop.app.activity.base.NavigationActivity;
import com.brarovel.gotoshop.app.fragment.product.ProductListFragmentHelper;
import com.brarovel.gotoshop.app.view.endless.EndlessRecyclerViewScrollListener;
import com.brarovel.gotoshop.globals.GlobalIntent;
import com.brarovel.gotoshop.utils.FullScreenImageUtils;

import java.util.List;

/**
 * Catalogues (leaflets) of all shops of the current city, loaded page by page.
 */
public class CatalogsActivity extends NavigationActivity implements CatalogsHandler.OnActionsInCatalogListener {

    private static final String EXTRA_SHOPS = "shops";

    private CatalogsHandler catalogsHandler;
    private CatalogsAdapter adapter;
    private View noItemsText;
    private int loadedCount = 0;
    /**
     * -1 until the first response, so loadedCount < totalCount is false and the scroll listener
     * loads nothing before then.
     */
    private int totalCount = -1;

    /**
     * Starts the screen with every extra in data; a shops extra, if present, reaches the adapter.
     */
    public static void start(Activity activity, Bundle data) {
        Intent intent = new Intent(activity, CatalogsActivity.class);
        intent.putExtras(data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogs);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setTitle(R.string.title_catalogs);
        initMenuHeader();
        initProgress();

        noItemsText = findViewById(R.id.noItemsText);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_catalogs);
        StaggeredGridLayoutManager layoutManager =
                CatalogsActivityHelper.getCurrentLayoutManager(ProductListFragmentHelper.isViewSmall(this));
        recyclerView.setLayoutManager(layoutManager);
        // The shops extra is cast unchecked; when it is missing the adapter gets null.
        adapter = new CatalogsAdapter(this, null, (List<Shop>) getIntent().getSerializableExtra(EXTRA_SHOPS));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Stops requests after the last page; with totalCount 45 and loadedCount 45 no
                // further call is made.
                if (loadedCount < totalCount) {
                    loadCatalogs();
                }
            }
        });

        catalogsHandler = new CatalogsHandler(this);
        showProgress(true);
        loadCatalogs();
    }

    private void loadCatalogs() {
        // Passes loadedCount along with the current city's id, so each request follows on from the
        // items already shown.
        catalogsHandler.getCatalogList(GlobalIntent.getCity().getId(), null, this, loadedCount);
    }

    @Override
    public void setCatalogs(Catalogs catalogs) {
        showProgress(false);
        // A null result closes the list and leaves both counts unchanged.
        if (catalogs == null) {
            adapter.endList();
        } else {
            List<Catalog> items = catalogs.getCatalogs();
            loadedCount += items.size();
            // totalCount arrives as a string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            totalCount = Integer.parseInt(catalogs.getTotalCount());
            adapter.addItems(items);
            // With pages of 20, 20 and 5 and a total of 45, loadedCount reaches 45 on the third
            // call and the list ends; an empty page ends it whatever the total says.
            if (items.isEmpty() || loadedCount >= totalCount) {
                adapter.endList();
            }
        }
        // The empty text shows only when nothing has loaded, including after a null first
        // response.
        noItemsText.setVisibility(loadedCount == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first goes to FullScreenImageUtils, and the screen is left only when that returns
        // false.
        if (!FullScreenImageUtils.onBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
