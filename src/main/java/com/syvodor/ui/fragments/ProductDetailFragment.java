/*
 * Shows one product's detail page. The product comes from the fragment arguments, and
 * ProductDetailController is asked for the full record with FETCH_PRODUCT_DETAIL. When the answer
 * reaches onRequestProcessed, the screen fills the image slider, prices, vendor line, sizes,
 * offers and HTML description. The arguments bundle is the shared store: the loaded product and
 * its title are written back there, so a rebuilt view reads the latest copy. Clicks on buy, wish
 * list, like, share, image and pager arrows become host actions, wish-list requests or dialogs,
 * and the fetchingWishList flag keeps one wish-list fetch in flight at a time. Inside a
 * ProductDetailPagerFragment it also asks that parent to page, hide its list items and take
 * updated data.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.facebook.Session;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.ProductDetailController;
import com.syvodor.controller.WishListController;
import com.syvodor.datahandler.SaveRedirectParams;
import com.syvodor.listeners.ILoveStatusListener;
import com.syvodor.listeners.IOnWishlistStatusListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MantraItem;
import com.syvodor.model.Product;
import com.syvodor.model.ProductImage;
import com.syvodor.model.ProductOffer;
import com.syvodor.model.TargetMantraList;
import com.syvodor.model.TargetMyntraRecordModel;
import com.syvodor.model.TargetMyntraRequestModel;
import com.syvodor.model.WishList;
import com.syvodor.model.WishListModel;
import com.syvodor.model.WishListRequestParams;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.dialog.AddTOWishListDialog;
import com.syvodor.ui.dialog.BuyNowSkipDialog;
import com.syvodor.ui.dialog.WhatsAppDialog;
import com.syvodor.ui.widgets.ImageSlider;
import com.syvodor.ui.widgets.SyvodorScrollView;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.FBPublishStoryCallback;
import com.syvodor.util.FBUtil;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SocialActivitiesUtility;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One handler per role serves the whole screen: onClick takes every button, onItemClick takes size
 * picks, the wish-list and like callbacks update the shown product, and onScrollChanged watches
 * the scroll view.
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, IOnWishlistStatusListener, ILoveStatusListener,
        SyvodorScrollView.ScrollViewListener {

    /**
     * Also used as the page name that onStart logs as a page view.
     */
    public static final String TAG = "ProductDetail";
    /**
     * mContentView and mEmptyView are switched by toggleContentView so that exactly one of them is
     * visible.
     */
    private View mContentView;
    /**
     * Null from refreshData until the next product response arrives, and isDataExists reports that
     * state.
     */
    private Product mProduct;
    private View mEmptyView;
    private TextView mSyvodorCoinValue;

    /**
     * Set in populateViews and refilled with a new ImageSlider on each call.
     */
    private LinearLayout sliderContainer;

    private TextView mLikeCountTxt;

    /**
     * Created in onCreate, before onCreateView calls requestData through it.
     */
    private ProductDetailController mController;
    private View mSizesSpinner;
    /**
     * Replaced by the result list of a non-empty PURCHASE_SIMILAR response.
     */
    private ArrayList<MantraItem> recomendedItems;
    /**
     * Made visible only when PURCHASE_SIMILAR returns at least one item.
     */
    private View bestSellerView;
    private View btnBuy;
    /**
     * True from the moment a wish-list request is sent until its FETCH_WISHLIST response arrives.
     */
    private boolean fetchingWishList = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller gets this fragment, so its responses come back to onRequestProcessed.
        mController = new ProductDetailController(this, getActivity());

        // A new instance starts unblocked, so the first wishlist tap can send a request.
        fetchingWishList = false;

        // The product comes from the "product" argument. Opened with the product's id and title
        // alone (actions 1030 and 1031), the screen makes the product from them and loads it by
        // that id.
        mProduct = (Product) getArguments().getSerializable("product");
        if (mProduct == null) {
            mProduct = new Product();
            mProduct.setId(getArguments().getString("product_id"));
            mProduct.setTitle(getArguments().getString("product_title"));
            // Storing the built product under "product" lets onCreateView and refreshData find it,
            // since they read only that argument.
            getArguments().putSerializable("product", mProduct);
        }
        // mProduct is never null at this point because of the fallback above, so the screen name
        // always carries a product id.
        Tracker mTracker = SyvodorApplication.getTracker();
        if (mTracker != null) {
            mTracker.setScreenName("Product Detail:" + (mProduct != null ? mProduct.getId() : 0));
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View root = inflater.inflate(R.layout.product_detail_fragment_root_view, container, false);
        // Reads the copy that onCreate or an earlier product response stored in the arguments.
        mProduct = (Product) getArguments().getSerializable("product");

        mContentView = root.findViewById(R.id.content_container);
        mEmptyView = root.findViewById(R.id.empty_view);

        recomendedItems = new ArrayList<MantraItem>();
        bestSellerView = root.findViewById(R.id.ll_best_seller_items);

        btnBuy = root.findViewById(R.id.buy_now_btn);
        btnBuy.setOnClickListener(this);

        root.findViewById(R.id.previous_product).setOnClickListener(this);
        root.findViewById(R.id.next_product).setOnClickListener(this);

        root.findViewById(R.id.btn_more_share).setOnClickListener(this);
        root.findViewById(R.id.like_image_view).setOnClickListener(this);
        root.findViewById(R.id.wishlist_btn).setOnClickListener(this);
        mSyvodorCoinValue = (TextView) root.findViewById(R.id.product_desc_syvodor_coin_gain);
        mLikeCountTxt = (TextView) root.findViewById(R.id.like_count);

        if (mProduct != null) {
            // updateSubHeader reads the header text from the "title" argument.
            getArguments().putString("title", mProduct.getTitle());
        }
        // populateViews and updateSubHeader draw onto getView(), so they run here only when
        // isCreated() reports an existing view.
        if (isCreated()) {
            populateViews(getView());
            updateSubHeader(getView());
        }

        final TargetMyntraRecordModel targetMyntraRecordModel = new TargetMyntraRecordModel();
        targetMyntraRecordModel.setProductId(mProduct.getId());
        if (SyvodorApplication.getActiveUser() != null) {
            targetMyntraRecordModel.setUserId(SyvodorApplication.getActiveUser().getId());
        }

        // Starts the product load; the answer is handled in onRequestProcessed, which fills the
        // views.
        requestData(IAction.FETCH_PRODUCT_DETAIL, mProduct);
        recomendedItems = new ArrayList<MantraItem>();
        final ScrollView scrollView = (ScrollView) root.findViewById(R.id.scroll_view);
        ((SyvodorScrollView) scrollView).setScrollViewListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // A touch-down inside a pager parent asks the pager to hide its list items;
                // returning false leaves the scroll view free to handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN && getParentFragment() instanceof ProductDetailPagerFragment) {
                    ((ProductDetailPagerFragment) getParentFragment()).showHideListItems(false);
                }
                return false;

            }
        });
        SyvodorApplication.broadCastToToggleWhatsAppShare(true);
        return root;
    }

    private void showHideListItems(final boolean isShow) {
    }

    /**
     * The header text is always the "title" argument, which onCreateView and each product response
     * refresh.
     */
    private void updateSubHeader(final View rootView) {
        ((TextView) rootView.findViewById(R.id.subheader_text_view)).setText(getArguments().getString("title"));

    }

    @Override
    public boolean isDataExists() {
        return mProduct != null;
    }

    @Override
    public void refreshData(final View rootView) {
        super.refreshData(rootView);
        // Clearing the product makes isDataExists false until the FETCH_PRODUCT_DETAIL response arrives.
        mProduct = null;
        // The request uses the argument copy because mProduct was just cleared.
        requestData(IAction.FETCH_PRODUCT_DETAIL, getArguments().getSerializable("product"));
        updateSubHeader(rootView);
    }

    /**
     * Convenience overload that refreshes against the fragment's current view.
     */
    public void refreshData() {
        refreshData(getView());
    }

    @SuppressWarnings("deprecation")
    @TargetApi(11)
    @Override
    protected void populateViews(final View rootView) {
        try {
            final int fontSize = 12;
            final RelativeLayout productImageViewContainer = (RelativeLayout) mContentView
                    .findViewById(R.id.product_image_view_container);
            if (mProduct.getTitle() != null) {
                ((TextView) mContentView.findViewById(R.id.product_name_tx_vw)).setText(mProduct.getTitle()
                        .toUpperCase());
            }
            // The image area is 65% of the screen height, e.g. a 1920 px tall display gives
            // (int)(1920 * 0.65) = 1248 px.
            final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            productImageViewContainer.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.65);

            sliderContainer = (LinearLayout) productImageViewContainer.findViewById(R.id.product_image_view);
            // A tap on the image area is handled in onClick, which opens the image gallery.
            productImageViewContainer.setOnClickListener(this);

            // The previous and next arrows are hidden at the first and last pager items, and on a
            // page outside a product pager (an offers page).
            if (!(getParentFragment() instanceof ProductDetailPagerFragment) || ((ProductDetailPagerFragment) getParentFragment()).isFirstItem(mProduct)) {
                mContentView.findViewById(R.id.previous_product).setVisibility(View.INVISIBLE);
            }

            if (!(getParentFragment() instanceof ProductDetailPagerFragment) || ((ProductDetailPagerFragment) getParentFragment()).isLastItem(mProduct)) {
                mContentView.findViewById(R.id.next_product).setVisibility(View.INVISIBLE);
            }

            final TextView listPriceVw = (TextView) mContentView.findViewById(R.id.list_price_tx_vw);
            // The list price is always set; whether it is shown depends on the price comparison
            // further down.
            listPriceVw.setText("Rs. " + mProduct.getFormattedListPrice());

            // A vendor name of literally "null", ignoring case, counts as no vendor. The activated
            // state set here is what onClick checks before allowing a purchase.
            if (mProduct.getVendor() != null && mProduct.getVendor().getVendorName() != null
                    && !mProduct.getVendor().getVendorName().equalsIgnoreCase("null")) {
                mContentView.findViewById(R.id.buy_now_btn).setActivated(true);
                mContentView.findViewById(R.id.tv_sold_by).setVisibility(View.VISIBLE);
                ((TextView) mContentView.findViewById(R.id.tv_sold_by)).setText("Sold By "
                        + mProduct.getVendor().getVendorName());
            } else {
                mContentView.findViewById(R.id.tv_sold_by).setVisibility(View.INVISIBLE);
                mContentView.findViewById(R.id.buy_now_btn).setActivated(false);
            }
            mProduct.isInWishList();

            // Only a liked product changes the count text and heart icon here; an unliked one
            // keeps what the layout shows.
            if (mProduct.isLiked()) {
                ((TextView) mContentView.findViewById(R.id.like_count)).setText(mProduct.getTotalLikedCount());
                ((ImageView) mContentView.findViewById(R.id.like_image_button))
                        .setImageResource(R.drawable.favourite_onclick);
            }
            ((TextView) mContentView.findViewById(R.id.your_price_tx_vw)).setText("Rs. "
                    + mProduct.getFormattedDiscountedPrice());
            // Shows the coin reward the product earns when bought.
            mSyvodorCoinValue.setText("Buy it & Get " + mProduct.getYCoins() + " Coins.");
            // The list price is struck through and shown only above the discounted price, e.g. 999
            // against 799 shows both, while equal prices hide it.
            if (mProduct.getListPrice() > mProduct.getDiscountedPrice()) {
                listPriceVw.setVisibility(View.VISIBLE);
                ProjectUtils.applyStrikeThruFlag(listPriceVw, true);
            } else {
                listPriceVw.setVisibility(View.GONE);
            }

            // Both branches need a non-null size list. When the first size is named "as shown",
            // ignoring case, the grid is made visible at once; otherwise the grid gets its adapter
            // but keeps its layout visibility until tv_sizes_title toggles it.
            if (mProduct.getSizeList() != null && !mProduct.getSizeList().isEmpty() && mProduct.getSizeList().get(0) != null
                    && mProduct.getSizeList().get(0).getDisplayName().equalsIgnoreCase("as shown")) {
                mContentView.findViewById(R.id.grid_sizes).setVisibility(View.VISIBLE);
                ((GridView) mContentView.findViewById(R.id.grid_sizes)).setAdapter(new ArrayAdapter<Product.Size>(
                        getActivity(), R.layout.sizes_text_item, mProduct.getSizeList()));
                mContentView.findViewById(R.id.tv_sizes_title).setOnClickListener(this);
            } else if (mProduct.getSizeList() != null) {
                ((GridView) mContentView.findViewById(R.id.grid_sizes)).setAdapter(new ArrayAdapter<Product.Size>(
                        getActivity(), R.layout.sizes_text_item, mProduct.getSizeList()));
                mContentView.findViewById(R.id.tv_sizes_title).setOnClickListener(this);
            }

            // Offer rows are rebuilt on every call after removeAllViews, so repeated populateViews
            // calls do not stack duplicates.
            if (mProduct.getProductOffers() != null && mProduct.getProductOffers().size() > 0) {
                mContentView.findViewById(R.id.tv_offers_title).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.product_offers_web_view_parent).setVisibility(View.VISIBLE);
                final LinearLayout productOfferParent = (LinearLayout) mContentView
                        .findViewById(R.id.product_offers_web_view_parent);
                productOfferParent.removeAllViews();
                for (final ProductOffer offer : mProduct.getProductOffers()) {
                    final TextView offersView = new TextView(getActivity());
                    productOfferParent.addView(offersView);
                    offersView.setTextSize(fontSize);
                    // Each offer becomes an underlined, bold text row; a tap sends its offer URL
                    // to the host as WEB_URL_HANDLE.
                    offersView.setText(Html.fromHtml("<u>" + offer.getOfferDesc() + "</u>"));
                    offersView.setPadding(20, 10, 20, 10);
                    offersView.setTextAppearance(getActivity(), R.style.boldText);
                    // The view was added to the LinearLayout first, so it already has layout
                    // params to change here.
                    final ViewGroup.LayoutParams params = offersView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    offersView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {

                            ((HomeActivity) getActivity()).performUserAction(IAction.WEB_URL_HANDLE, null, offer.getOfferURL());
                        }
                    });
                }

            }

            // A null or whitespace-only description leaves the description area untouched.
            if (mProduct.getDescription() != null && mProduct.getDescription().trim().length() > 0) {
                // Encoding to Base64 and passing "base64" to loadData keeps characters such as #
                // and % in the HTML from being parsed as part of a data URL.
                final byte[] encodedDescription = Base64.encode(mProduct.getDescription().getBytes(), Base64.DEFAULT);
                final String base64str = new String(encodedDescription);
                final WebView productDescriptionView = new WebView(getActivity());
                // The id lets onDestroyView find this WebView and destroy it.
                productDescriptionView.setId(R.id.product_desc_view);
                mContentView.findViewById(R.id.tv_description_title).setOnClickListener(this);
                final LinearLayout productDescParent = (LinearLayout) mContentView
                        .findViewById(R.id.product_desc_web_view_parent);
                // Clears the WebView added by an earlier call before adding the new one.
                productDescParent.removeAllViews();
                productDescParent.addView(productDescriptionView);

                productDescriptionView.getSettings().setDefaultFontSize(fontSize);
                productDescriptionView.loadData(base64str, "text/html", "base64");

            }

            // With no image list, the product gets a one-item list built from its main image URL
            // and title, so the slider and the gallery click both have an entry.
            if (mProduct.getImagesList() == null || mProduct.getImagesList().size() == 0) {
                final ArrayList<ProductImage> images = new ArrayList<ProductImage>();
                final ProductImage image = new ProductImage();
                image.setUrl(mProduct.getImgUrl());
                image.setTitle(mProduct.getTitle());
                images.add(image);
                mProduct.setImagesList(images);
            }

            sliderContainer.setVisibility(View.VISIBLE);
            // The slider is given the same height as the image area set above.
            final ImageSlider imageSlider = new ImageSlider(getActivity(), mProduct.getImagesList(),
                    productImageViewContainer.getLayoutParams().height, getChildFragmentManager());
            imageSlider.setId(R.id.image_slider);
            // The slider itself takes no focus or clicks, so taps reach only the item listener
            // below.
            imageSlider.setFocusable(false);
            imageSlider.setClickable(false);
            // A tap on an image counts as a tap on the image area, which opens the gallery.
            imageSlider.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    productImageViewContainer.performClick();
                }
            });
            // Replaces the slider from any earlier call.
            sliderContainer.removeAllViews();
            sliderContainer.addView(imageSlider);

            // The progress view is hidden before the content is shown.
            toggleInterestialView(false, rootView);

            toggleContentView(true);

        } catch (final Exception e) {
            // On failure the progress view is hidden and the empty view replaces the content.
            toggleInterestialView(false, rootView);
            toggleContentView(false);
            toggleEmptyView(null, true, rootView);
        }
    }

    @Override
    protected void toggleContentView(final boolean isVisible) {
        if (isVisible) {
            mContentView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void requestData(final int dataType, final Object data) {
        super.requestData(dataType, data);
        mController.getData(dataType, data);

        final TargetMyntraRequestModel model = new TargetMyntraRequestModel();
        if (SyvodorApplication.getActiveUser() != null) {
            model.setCid(SyvodorApplication.getActiveUser().getId());
        } else {
            model.setCid("0");
        }
        model.setPid(getArguments().getString("product_id"));

    }

    @Override
    public void onRequestProcessed(final Response response) {
        showHideProgressDialog(false);
        // A finished wish-list fetch, failed or not, lets the next wishlist tap send a new one.
        if (response.getDataType() == IAction.FETCH_WISHLIST) {
            fetchingWishList = false;
        }
        // The transport succeeded; the parsed JSON body carries its own success flag, checked
        // next.
        if (response.isSuccess()) {
            final BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
            if (jsonResp.isSuccess()) {

                // FETCH_WISHLIST is the wish-list fetch started from the wishlist button. Clearing the flag
                // lets the next tap send a new request. The product comes from the request params
                // because the dialog needs the product that was asked for.
                if (response.getDataType() == IAction.FETCH_WISHLIST) {
                    fetchingWishList = false;
                    // The wish-list response object is read as a WishListModel, whose lists fill
                    // the dialog.
                    WishListModel model = (WishListModel) response.getResponseObject();
                    addToWishList(((Product) ((WishListRequestParams) response.getRequestData()).getData()),
                            model.getWishList());
                    return;
                }

                // PURCHASE_SIMILAR fills the recommendations. An empty result leaves the best-seller section
                // hidden, and a failed PURCHASE_SIMILAR request shows no error (see the else branch below).
                if (response.getDataType() == IAction.PURCHASE_SIMILAR) {
                    final TargetMantraList respObj = (TargetMantraList) response.getResponseObject();
                    if (respObj.getResultsList().size() > 0) {
                        recomendedItems = respObj.getResultsList();
                        bestSellerView.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                // Any successful response that is neither FETCH_WISHLIST nor PURCHASE_SIMILAR is taken as the product
                // load. The product goes back into the arguments so that onCreate and onCreateView
                // read the latest copy when the view is rebuilt.
                mProduct = (Product) ((BaseJSONResponse) response.getResponseObject()).getDataObj();
                mProduct.getTitle();
                final Bundle bundle = getArguments();
                bundle.putSerializable("product", mProduct);
                bundle.putString("title", mProduct.getTitle());
                if (isCreated()) {
                    populateViews(getView());
                    updateSubHeader(getView());
                }

                // time to initiate evnolia event log

                logEvnoliaEvent();

            } else {
                // A JSON failure stops the progress dialog but shows no error message.
                stopProgressDialog();
            }

        } else {
            // Transport failures show an error for every type except PURCHASE_SIMILAR.
            if (response.getDataType() != IAction.PURCHASE_SIMILAR) {
                handleError(response.getErrorMsg(), null, true, true);
            }
        }

        // Responses that reach this point, failed or not, end with a redraw when a view exists; if
        // mProduct is still null, populateViews falls into its catch and shows the empty view.
        if (isCreated()) {
            populateViews(getView());
            updateSubHeader(getView());
        }

    }

    /**
     * Builds the product-view event for EvnoliaEventLogger. Every failure is swallowed, so logging
     * can never break the screen.
     */
    private void logEvnoliaEvent() {

        try {

            final HashMap<String, String> evnoliaEventLogHashMap = new HashMap<String, String>();
            // Fixed values that mark this event as a level-1, section-1 product view.
            evnoliaEventLogHashMap.put("param", "e300");
            evnoliaEventLogHashMap.put("level", "1");
            evnoliaEventLogHashMap.put("section", "1");
            // User id and hashed email are added only for a logged-in user.
            if (SyvodorApplication.getActiveUser() != null) {
                evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getId());
                evnoliaEventLogHashMap.put("emid", SyvodorApplication.getActiveUser().getEmailMD5());
            }

            evnoliaEventLogHashMap.put("pid", mProduct.getId());
            evnoliaEventLogHashMap.put("pname", mProduct.getTitle());
            evnoliaEventLogHashMap.put("image", mProduct.getImgUrl());
            // Prices are turned into strings by concatenating with "", as the map holds only
            // strings.
            evnoliaEventLogHashMap.put("old", "" + mProduct.getListPrice());
            evnoliaEventLogHashMap.put("new", "" + mProduct.getDiscountedPrice());
            evnoliaEventLogHashMap.put("curr", "INR");

            // The "uri" argument goes in as misc1 only when it is non-null and non-empty.
            final String uri = getArguments().getString("uri");

            if (uri != null && !uri.equals("")) {
                evnoliaEventLogHashMap.put("misc1", uri);
            }

            EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);

        } catch (Exception e) {

        }
    }

    /**
     * Opens the add-to-wish-list dialog with the user's lists; the product travels in its
     * "product_data" argument. It is shown through the child fragment manager under the tag
     * "dialog".
     */
    private void addToWishList(final Product product, final ArrayList<WishList> list) {

        final AddTOWishListDialog mDialog = new AddTOWishListDialog(list);

        final Bundle args = new Bundle();
        args.putSerializable("product_data", product);
        mDialog.setArguments(args);
        mDialog.show(getChildFragmentManager(), "dialog");

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(final View view) {
        SaveRedirectParams buyNowParam;
        buyNowParam = new SaveRedirectParams();
        switch (view.getId()) {
        // The email to save as preference is carried in the clicked view's tag. The buy then goes
        // ahead with skip set to false.
        case R.id.tv_notify_submit:
            SyvodorApplication.saveEmailPreference((String) view.getTag());
            buyNowParam.setProductId(mProduct.getId());
            buyNowParam.setVendorName(mProduct.getVendor().getVendorName());
            buyNowParam.setSkip(false);
            buyNowParam.setyCoins(mProduct.getYCoins());
            // Any open BuyNowSkipDialog is removed before the buy action is passed to the host.
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            final Fragment prevDf = getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog");
            if (prevDf != null) {
                ft.remove(prevDf);
            }
            ft.commit();

            mUserActionListener.performUserAction(IAction.BUY_NOW_BTN_CLICKED, view, buyNowParam);
            break;
        // Same as the email submit, but with no email saved, skip set to true, and nothing done
        // while mProduct is null.
        case R.id.tv_skip:
            if (mProduct != null) {
                buyNowParam.setProductId(mProduct.getId());
                buyNowParam.setVendorName(mProduct.getVendor().getVendorName());
                buyNowParam.setSkip(true);
                buyNowParam.setyCoins(mProduct.getYCoins());
                ft = getChildFragmentManager().beginTransaction();
                final Fragment prevDf2 = getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog");
                if (prevDf2 != null) {
                    ft.remove(prevDf2);
                }
                ft.commit();
                mUserActionListener.performUserAction(IAction.BUY_NOW_BTN_CLICKED, view, buyNowParam);
            }
            break;
        case R.id.wishlist_btn:
            // A product with a brand set is treated as ready; otherwise the tap only shows the
            // wait toast.
            if (mProduct.getBrand() != null) {
                // A guest is sent to the login screen, added to the home container, instead of
                // fetching wish lists.
                if (SyvodorApplication.getActiveUser() == null) {
                    ((HomeActivity) getActivity()).setHeaderCouponVisibility(View.GONE);
                    final Fragment frg = new LoginFragment();
                    final Bundle bundle = new Bundle();
                    ((HomeActivity) getActivity()).addFragment(R.id.home_frgment_container_vwgrp, frg, "Login");
                } else if (!fetchingWishList) {
                    WishListRequestParams params = new WishListRequestParams();

                    // The request is sent with page number 0 and page size 0, and carries the
                    // product so the response can name it.
                    params.setPageNo(0);
                    params.setPageSize(0);
                    params.setData(mProduct);
                    // The flag is set before the request goes out, so taps made before the FETCH_WISHLIST
                    // response arrives only show the wait toast.
                    fetchingWishList = true;
                    params.setUserName(SyvodorApplication.getActiveUser().getId());
                    new WishListController(this, getActivity()).getData(IAction.FETCH_WISHLIST, params);
                } else {
                    ToastUtils.showToast(getActivity(), "Wait Please...", Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.showToast(getActivity(), "Wait Please...", Toast.LENGTH_SHORT);
            }

            break;
        case R.id.like_image_view:
            // when user clicks on like
            if (!mProduct.isLiked()) {
                showHideProgressDialog(true);
                mUserActionListener.performUserAction(IAction.LIKE_BTN_CLICKED, null, mProduct);
            }
            break;
        case R.id.btn_more_share:
            // Sharing needs a product path; without one the tap does nothing.
            if (mProduct.getProductPath() != null) {

                final Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The display code is preferred as the share name, with the title as fallback.
                final String shareName = mProduct.getDisplayCode() != null ? mProduct.getDisplayCode() : mProduct
                        .getTitle();
                // Share text is the display code (or the title) followed by a product URL. Spaces in
                // the title become dashes and the title and vendor are URL-encoded, e.g. id 42 and
                // "Blue Shirt" give ".../42/PD/Blue-Shirt.html?vendor=...". With no vendor, the
                // link names "syvodor" and vendor id 0, as the WhatsApp share does.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        shareName + "-" + "http://www.storefront.example/" + mProduct.getId() + "/PD/"
                                + Uri.encode(mProduct.getTitle().replace(" ", "-")) + ".html?vendor="
                                + Uri.encode(mProduct.getVendor() == null ? "syvodor" : mProduct.getVendor().getVendorName()) + "&vendorid="
                                + Uri.encode(mProduct.getVendor() == null ? "0" : mProduct.getVendor().getVendorId()));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
            break;

        case R.id.product_image_view_container:
            // The gallery receives the URLs of all product images; populateViews has already made
            // sure the list has at least one entry.
            final ArrayList<String> imageUrls = new ArrayList<String>();
            for (final ProductImage image : mProduct.getImagesList()) {
                imageUrls.add(image.getUrl());
            }
            mUserActionListener.performUserAction(IAction.PRODUCT_IMAGE_CLICKED, view, imageUrls);
            break;

        // The arrows are hidden outside a pager, and these casts rely on the parent being a
        // ProductDetailPagerFragment.
        case R.id.previous_product:
            ((ProductDetailPagerFragment) getParentFragment()).goPreviousItem();
            break;

        case R.id.next_product:

            ((ProductDetailPagerFragment) getParentFragment()).goNextItem();

            break;

        case R.id.tv_sizes_title:

            // Each title tap flips the size grid between VISIBLE and GONE, focusing it when it
            // opens.
            if (mContentView.findViewById(R.id.grid_sizes).getVisibility() != View.VISIBLE) {
                mContentView.findViewById(R.id.grid_sizes).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.grid_sizes).requestFocus();
            } else {
                mContentView.findViewById(R.id.grid_sizes).setVisibility(View.GONE);
            }

            break;

        case R.id.tv_description_title:

            // Same toggle for the description container.
            if (mContentView.findViewById(R.id.product_desc_web_view_parent).getVisibility() != View.VISIBLE) {
                mContentView.findViewById(R.id.product_desc_web_view_parent).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.product_desc_web_view_parent).requestFocus();
            } else {
                mContentView.findViewById(R.id.product_desc_web_view_parent).setVisibility(View.GONE);
            }

            break;

        case R.id.buy_now_btn:

            // populateViews activates the button only for a product with a vendor to buy from.
            if (mProduct != null && view.isActivated()) {

                // A guest with no saved email gets the skip dialog; the tag lookup keeps a second
                // copy from opening while one is shown.
                if ((SyvodorApplication.getActiveUser() == null) && (SyvodorApplication.getEmailPreference() == null)) {

                    final Fragment prevDf3 = getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog");
                    if (prevDf3 == null) {
                        new BuyNowSkipDialog(this).show(getChildFragmentManager(), "BuyNowSkipDialog");
                    }

                } else {
                    // A logged-in user, or a guest with a saved email, goes straight to the buy
                    // action with skip set to false.
                    buyNowParam.setProductId(mProduct.getId());
                    buyNowParam.setVendorName(mProduct.getVendor().getVendorName());
                    buyNowParam.setSkip(false);
                    buyNowParam.setyCoins(mProduct.getYCoins());
                    mUserActionListener.performUserAction(IAction.BUY_NOW_BTN_CLICKED, view, buyNowParam);
                }
            }
            break;
        case R.id.tv_whatsapp_text_share:

            SocialActivitiesUtility.shareTextWhatsApp(mProduct, getActivity());
            break;
        case R.id.tv_whatsapp_image_share:

            // Shares a bitmap taken from the current image area along with the product.
            SocialActivitiesUtility.shareImageWhatsApp(
                    getActivity(),
                    mProduct,
                    ProjectUtils.getBitmapFromView(getView().findViewById(R.id.product_image_view_container)));
            break;

        }
    }

    /**
     * Opens a Facebook session that asks only for the "email" read permission and makes it the
     * active session.
     */
    public void fbLogIn() {

        // start Facebook Login
        Session session = new Session(getActivity());
        session = new Session(getActivity());
        final Session.OpenRequest openRequest = new Session.OpenRequest(getActivity());
        final List<String> readPermissions = new ArrayList<String>();
        readPermissions.add("email");
        openRequest.setPermissions(readPermissions);
        session.openForRead(openRequest);

        Session.setActiveSession(session);
    }

    /**
     * Publishes the product title, path and image URL to the Facebook feed. Success shows a toast;
     * errors are ignored.
     */
    public void shareOnFb() {
        final FBPublishStoryCallback callback = new FBPublishStoryCallback() {
            @Override
            public void onError(final int errorCode) {
            }

            @Override
            public void onSuccess(final String id) {

                AlertBuilder.showToast(ProductDetailFragment.this.getString(R.string.fb_story_success_msg));

            }
        };

        SyvodorLog.i("devuser", "mProduct.getTitle()" + mProduct.getTitle());

        FBUtil.publishFeed(getActivity(), mProduct.getTitle(), "", "", mProduct.getProductPath(), mProduct.getImgUrl(),
                callback);
    }

    public void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
    }

    @Override
    public void onStart() {
        // The page view is logged each time the fragment starts, before the base class's onStart
        // runs.
        AnalyticsUtil.logPageView(TAG);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        final WebView productDescWebView = (WebView) mContentView.findViewById(R.id.product_desc_view);
        if (productDescWebView != null) {
            productDescWebView.clearHistory();
            productDescWebView.clearCache(true);
            productDescWebView.destroy();
        }
        final android.webkit.WebView brandDescWebView = (android.webkit.WebView) mContentView.findViewById(R.id.brand_desc);
        if (brandDescWebView != null) {
            brandDescWebView.clearHistory();
            brandDescWebView.clearCache(true);
            brandDescWebView.destroy();
        }

        // Removes the click listener that populateViews set on the image area.
        mContentView.findViewById(R.id.product_image_view_container).setOnClickListener(null);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateLikeCount(final Product likedProduct) {
        mProduct.setLiked(true);
        mContentView.findViewById(R.id.like_image_view).setSelected(true);
        mProduct.setTotalLikedCount(likedProduct.getTotalLikedCount());
        mLikeCountTxt.setText(mProduct.getTotalLikedCount());
        ((ImageView) mContentView.findViewById(R.id.like_image_button)).setImageResource(R.drawable.favourite_onclick);
    }

    @Override
    public void setInCollectionAddedSuccessfully(final Product product) {
        mProduct.setInWishList(true);
        mProduct.setTotalWishListCount(Integer.parseInt(mProduct.getTotalWishListCount()) + 1);
        ((ProductDetailPagerFragment) getParentFragment()).updateData(mProduct);

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Product.Size size = (Product.Size) parent.getAdapter().getItem(position);
        mSizesSpinner.setTag(size.getSizeId());
    }

    @Override
    public void onScrollChanged(final SyvodorScrollView scrollView, final int x, final int y, final int oldX,
            final int oldY) {
        if (scrollView.getChildCount() > 0) {
            final View view = scrollView.getChildAt(0);
            final int diff = (view.getTop() - (scrollView.getScrollY()));
            if (view.getTop() == 0 && oldY < y && getParentFragment() instanceof ProductDetailPagerFragment) {
                ((ProductDetailPagerFragment) getParentFragment()).showHideListItems(false);
            }
        }
    }

    /**
     * The progress state is shown by toggling the base class's interstitial view on the current
     * root view.
     */
    public void showHideProgressDialog(final boolean showHide) {
        toggleInterestialView(showHide, getView());
    }

    /**
     * Opens the WhatsApp share dialog through the fragment's own manager; the dialog gets this
     * fragment as its target.
     */
    public void whatssAppShare() {
        final WhatsAppDialog whatsAppDialog = new WhatsAppDialog(this);
        whatsAppDialog.show(this.getFragmentManager(), "WHATS_APP");
    }
}
