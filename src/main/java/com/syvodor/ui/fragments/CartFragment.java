/*
 * Shows the shopping cart as a list and lets the user remove items, undo a removal, continue
 * shopping or go to payment. onCreate builds the CartController and asks it for the cart right
 * away. The reply comes back through onRequestProcessed, which builds or refills the list adapter,
 * shows the list or the empty view, and updates the app-wide cart count. Removing an item
 * remembers it in lastRemovedItem so that the undo banner can add it back. After an add, the same
 * banner reports it and lastRemovedItem is cleared.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.CartController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.CartItemListAdapter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.MenuUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Purpose : Fragment to show user's Cart.
 * @Input_Parameters : NA
 * @Output_Parameters : NA
 */

public class CartFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Also used as the page name sent to analytics in onStart.
	 */
	public static String TAG = "Cart";

	/**
	 * Controller Controller responsible for making request for cart data and
	 * processesing the response to cart items data .
	 */
	private CartController mCartController;

	/** List that displays the cart items . */
	private ListView mListView;

	/** Container of the cart content */
	private View mContentView;

	/**
	 * ListAdapter that will provide the cart items to {@link #mListView}
	 */
	private CartItemListAdapter mListAdapter;
	/**
	 * Banner for "removed" and "added to cart" messages; showUndoMessage and onRequestProcessed
	 * change its colour and whether the UNDO link shows.
	 */
	LinearLayout actionMessages;

	// last removed item o show in undo message
	private Product lastRemovedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller must exist before requestData, because this class's requestData override
		// passes the action to mCartController.
		mCartController = new CartController(this, getActivity());
		// Because this adds a pending action, the base onViewCreated does not show the empty view
		// while the first fetch is still running.
		requestData(IAction.FETCH_CART_ITEMS, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout rootView = (LinearLayout) inflater.inflate(
				R.layout.cart_fragment_root_view, container, false);

		mListView = (ListView) rootView.findViewById(R.id.cart_items_list);
		mContentView = rootView.findViewById(R.id.content_container);
		actionMessages = (LinearLayout) rootView
				.findViewById(R.id.content_container_message);

		rootView.findViewById(R.id.continue_shopping_btn)
				.setOnClickListener(this);
		rootView.findViewById(R.id.proceed_to_pay_txtvw).setOnClickListener(
				this);

		return rootView;
	}

	@Override
	protected void populateViews(View mainView) {

		// Only reached when isDataExists is true, so mListAdapter is not null here.
		mListView.setAdapter(mListAdapter);
		toggleInterestialView(false, mainView);

		if (mListAdapter.isEmpty()) {
			toggleEmptyView(null, true, mainView);
		} else {
			toggleContentView(true);
		}

	}

	private void logEvnoliaEvents() {
		HashMap<String, String> evnoliaEventLogHashMap = new HashMap<String, String>();
		try {
			evnoliaEventLogHashMap.put("param", "e400");
			evnoliaEventLogHashMap.put("level", "1");
			evnoliaEventLogHashMap.put("section", "1");
			if (SyvodorApplication.getActiveUser() != null) {
				evnoliaEventLogHashMap.put("crmid",
						SyvodorApplication.getActiveUser().getId());
				evnoliaEventLogHashMap.put("emid",
						SyvodorApplication.getActiveUser().getEmailMD5());
			}
			// Logs the first three cart items as pid1..3, quantity1..3 and price1..3, each with a
			// fixed quantity of "1". If reading an item throws, the catch drops the error and the
			// finally still logs the keys put so far, without "curr".
			for (int i = 0; i <= 2; i++) {
				String productIdKey, quantityKey, priceKey;
				if (i == 0) {
					productIdKey = "pid1";
					quantityKey = "quantity1";
					priceKey = "price1";
					Product product = mListAdapter.getItem(i);
					evnoliaEventLogHashMap.put(productIdKey, mListAdapter
							.getItem(i).getId());
					evnoliaEventLogHashMap.put(quantityKey, "1");
					evnoliaEventLogHashMap.put(priceKey, product
							.getDiscountedPrice() + "");
				} else if (i == 1) {
					productIdKey = "pid2";
					quantityKey = "quantity2";
					priceKey = "price2";
					Product product = mListAdapter.getItem(i);
					evnoliaEventLogHashMap.put(productIdKey, product.getId());
					evnoliaEventLogHashMap.put(quantityKey, "1");
					evnoliaEventLogHashMap.put(priceKey, product
							.getDiscountedPrice() + "");
				} else {
					productIdKey = "pid3";
					quantityKey = "quantity3";
					priceKey = "price3";
					Product product = mListAdapter.getItem(i);
					evnoliaEventLogHashMap.put(productIdKey, product.getId());
					evnoliaEventLogHashMap.put(quantityKey, "1");
					evnoliaEventLogHashMap.put(priceKey, product
							.getDiscountedPrice() + "");
				}
			}
			evnoliaEventLogHashMap.put("curr", "INR");
		} catch (Exception e) {

		} finally {
			EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);
		}

	}

	@Override
	public boolean isDataExists() {
		// A null adapter means no cart has arrived yet, or refreshData has just thrown the old one
		// away.
		return mListAdapter != null;
	}

	@Override
	public void refreshData(View targetView) {
		super.refreshData(targetView);
		// Clearing the adapter makes isDataExists false, so a view created before the new reply
		// arrives is not filled with the old list.
		mListAdapter = null;
		requestData(IAction.FETCH_CART_ITEMS, null);
	}

	protected void toggleEmptyView(String message, boolean toShow,
			View mainView) {
		super.toggleEmptyView(message, toShow, mainView);

		// Shows or hides the container around the empty text along with the text itself.
		if (toShow) {
			mainView.findViewById(R.id.empty_view_cntr).setVisibility(
					View.VISIBLE);
		} else {
			mainView.findViewById(R.id.empty_view_cntr).setVisibility(View.GONE);

		}

	}

	@Override
	protected void toggleContentView(boolean toShow) {

		// The total and count are read from mListAdapter, so the adapter must already be set
		// before this is called with true; a 3-item cart shows "3 ".
		if (toShow) {

			((TextView) mContentView.findViewById(R.id.total_amount_txvw))
					.setText(mListAdapter.getFormattedTotalAmount() + " ");
			((TextView) mContentView.findViewById(R.id.cart_count_txtvw))
					.setText(mListAdapter.getCount() + " ");
			mContentView.setVisibility(View.VISIBLE);
		} else {

			mContentView.setVisibility(View.GONE);

		}

	}

	@Override
	public void onRequestProcessed(Response response) {
		/* hide the interstitial message */
		if (isCreated()) {
			// The base handleUiUpdate calls this only while the activity exists and the request's
			// sync agent is still valid.
			toggleInterestialView(false, getView());
		}
		if (response.isSuccess()) {

			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResp.isSuccess()) {
				// Replies to an add request show the banner with the restored item's title.
				// lastRemovedItem must still be set at this point.
				if (response.getDataType() == IAction.ADD_TO_CART_BTN_CLICKED) {
					actionMessages.setVisibility(View.VISIBLE);
					actionMessages
							.setBackgroundResource(R.color.cart_undo_msg_back);
					actionMessages.findViewById(R.id.tv_message_undo)
							.setVisibility(View.GONE);
					setActionMessage(lastRemovedItem.getTitle(), "ADDED TO CART");
					lastRemovedItem = null;
				} else {
					@SuppressWarnings("unchecked")
					ArrayList<Product> productList = (ArrayList<Product>) jsonResp
							.getDataObj();

					// The first reply creates the adapter. Later replies, such as the one after a
					// removal, only replace its list.
					if (mListAdapter == null) {
						mListAdapter = new CartItemListAdapter(productList);

						mListAdapter.setOnRemoveClickListener(this);
					} else {
						mListAdapter.setList(productList);
					}

					if (isCreated()) {
						mListView.setAdapter(mListAdapter);

						if (mListAdapter.isEmpty()) {
							toggleEmptyView(getString(R.string.empty_cart_msg),
									true, getView());
						} else {
							toggleEmptyView(getString(R.string.empty_cart_msg),
									false, getView());
							toggleContentView(true);
						}

					}

					// Runs on every successful list reply, even when the view is gone.
					logEvnoliaEvents();
					/*
					 * update the cart product count and the YCoin details
					 */
					SyvodorApplication.UpdateCartCount(productList.size());
					((HomeActivity) getActivity()).updateYCoinDetail();
				}

			} else {

				handleError(jsonResp.getResponseMsg(), null, true, true);
			}
		} else {
			handleError(response.getErrorMsg(), null, true, true);
		}

	}

	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);

		// The base keeps the action in its pending list first, then the controller sends the
		// request.
		mCartController.getData(action, data);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.continue_shopping_btn:

			// Both buttons only pass an action to the hosting activity; the activity does the
			// navigation.
			mUserActionListener.performUserAction(IAction.CONTINUE_SHOPPING_CLICKED, null, null);
			break;

		case R.id.proceed_to_pay_txtvw:

			mUserActionListener.performUserAction(IAction.PAY_NOW_CLICKED, null, null);
			break;
		default:

			break;

		}

	}

	private void setActionMessage(String productName, String actionName) {
		// Titles longer than 10 characters are cut to 8 plus "...", e.g. "Denim Jacket Blue" (17)
		// shows as "Denim Ja...". A 10-character title is kept whole. Either way the result is
		// wrapped in quotes.
		if (productName.length() > 10)
			productName = "\"" + productName.substring(0, 8) + "..." + "\"";
		else
			productName = "\"" + productName + "\"";

		((TextView) actionMessages.findViewById(R.id.tv_message_itemname))
				.setText(productName);
		((TextView) actionMessages.findViewById(R.id.tv_message_action))
				.setText(actionName.toUpperCase());
	}

	public void showUndoMessage() {

		actionMessages.setVisibility(View.VISIBLE);
		// Uses the removal colour; an add reply switches it to the undo colour and hides the UNDO
		// link.
		actionMessages.setBackgroundResource(R.color.cart_item_remove_msg_back);

		actionMessages.findViewById(R.id.tv_message_undo).setVisibility(
				View.VISIBLE);
		((TextView) actionMessages.findViewById(R.id.tv_message_undo))
				.setText(Html.fromHtml("<u><b>UNDO</b></u>"));

		actionMessages.findViewById(R.id.tv_message_undo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						undoRemoveItem();
					}
				});

		setActionMessage(lastRemovedItem.getTitle(), "REMOVED");
	}

	/**
	 *@Purpose Restore the removed item again. 
	 */
	public void undoRemoveItem() {
		// Asks the activity to add the removed item back by its id, then fetches the cart again so
		// the list shows it.
		mUserActionListener.performUserAction(IAction.ADD_TO_CART_BTN_CLICKED, null,
				lastRemovedItem.getId());
		requestData(IAction.FETCH_CART_ITEMS, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion,
			long id) {
		// Kept for the undo banner and the later "added" message.
		lastRemovedItem = mListAdapter.getItem(postion);

		String cartItemId = mListAdapter.getItem(postion).getCartItemId();
		toggleContentView(false);
		
        toggleInterestialView(true, getView());
        // The cart item id goes to the controller as the request data, and the reply comes back as
        // a cart list. The list is hidden and the loading view shown until then.
        requestData(IAction.FETCH_CART_ITEMS,cartItemId);
		showUndoMessage();
	}

	@Override
	public void onStart() {
		// Logs the page view before the base onStart.
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public ArrayList<Integer> getMenuItemsIds() {
		ArrayList<Integer> mIds = super.getMenuItemsIds();
		
		// The cast to Integer makes remove match by value, not by position; a plain int would
		// remove by index.
		mIds.remove((Integer) MenuUtils.MENU_ITEM_MY_ACCOUNT);
		mIds.remove((Integer) MenuUtils.MENU_ITEM_SIGN_OUT);
		return mIds;
	}

	@Override
	public void onResume() {
		((HomeActivity) getActivity()).setHeaderCouponVisibility(View.VISIBLE);
		// The base onResume then sets its own toggles. CartFragment is in none of its type lists,
		// so the left menu is turned off and the coupon icon is shown.
		super.onResume();
	}
}
