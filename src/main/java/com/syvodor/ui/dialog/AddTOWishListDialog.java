/*
 * Runs a chain of controller requests whose results all come back through onRequestProcessed,
 * which switches on the response's data type. onCreate fetches the lists and tapping a list sends
 * a check; a failed check reveals the add button, which sends the add request. Creating a list
 * instead sends a create request, followed by a fresh fetch. selectedItemParam carries the chosen
 * list and product from each click into the later requests and responses, and the interstitial
 * view serves as the progress indicator.
 */
package com.syvodor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.WishListController;
import com.syvodor.listeners.IUserActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.WishList;
import com.syvodor.model.WishListModel;
import com.syvodor.model.WishListRequestParams;
import com.syvodor.ui.adapters.WishListSpinnerAdapter;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.StringUtils;

import java.util.ArrayList;

/**
 * Lists the user's wish lists and adds the product from the "product_data" argument to one, or
 * creates a new list. A successful add closes it and raises action 1034 with the product.
 */
public class AddTOWishListDialog extends BaseDialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View mContentContainer;
	private TextView wishListStatus;
	private WishListController mController;
	/**
	 * Used as the page name logged in onStart.
	 */
	public static String TAG = "AddTOWishList";
	private ToggleButton createToggle;
	private EditText wishListName;
	private ArrayList<WishList> mWishLists;
	private ListView mWishListView;
	private WishListRequestParams selectedItemParam;
	private View addButton;

	/**
	 * The lists passed here are shown from onCreateView until the fetch started in onCreate
	 * replaces them.
	 */
	public AddTOWishListDialog(ArrayList<WishList> wishLists) {
		mWishLists = wishLists;
	}

	public AddTOWishListDialog() {
		mWishLists = new ArrayList<WishList>();
	}

	public static AddTOWishListDialog getWishListDialog(
			ArrayList<WishList> wishLists) {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new WishListController(this, getActivity());
		requestData();
	}

	private void requestData() {
		WishListRequestParams request = new WishListRequestParams();
		// Page number and size are both 0, and the user name field carries the active user's id.
		// The check and create requests put the first name there instead.
		request.setPageNo(0);
		request.setPageSize(0);
		request.setUserName(SyvodorApplication.getActiveUser().getId());
		// fetch all wish lists
		mController.getData(IAction.FETCH_WISHLIST, request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View root = inflater.inflate(R.layout.add_to_wishlist_fragment_view, container, false);
		wishListStatus = (TextView) root.findViewById(R.id.tv_wish_list_status);
		addButton = root.findViewById(R.id.btn_add_to_wish_list);
		addButton.setOnClickListener(this);
		mWishListView = (ListView) root.findViewById(R.id.wishlist_spinner);
		mWishListView.setOnItemClickListener(this);
		wishListName = (EditText) root.findViewById(R.id.wishlist_txvw);
		createToggle = (ToggleButton) root.findViewById(R.id.list_toggle_btn);
		// Checking the toggle shows the name field and clears it, and unchecking hides it. A
		// successful create unchecks it in code, which also hides the field.
		createToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					root.findViewById(R.id.edittext_parent).setVisibility(
							View.VISIBLE);
					wishListName.setText("");
				} else
					root.findViewById(R.id.edittext_parent).setVisibility(
							View.GONE);
			}
		});
		root.findViewById(R.id.create_btn).setOnClickListener(this);

		mContentContainer = root.findViewById(R.id.content_container);

		// With the no-argument constructor the list is empty here, so the placeholder row shows
		// until the fetch response fills the list again.
		if (mWishLists != null) {
			populateViews(root);
		}

		return root;
	}

	@Override
	public void onClick(View v) {
		Bundle args = super.getArguments();
		switch (v.getId()) {
		// Sends whatever selectedItemParam the last list tap or create stored.
		case R.id.btn_add_to_wish_list:
			visibleProgressView(true);
			// add item to the selected wish list
			mController.getData(IAction.ADD_ITEM_TO_WISHLIST,
					selectedItemParam);
			break;
		case R.id.create_btn:
			// The params hold the product and the typed name but no list id. They are stored as
			// selectedItemParam so the create response can reuse the product when it fetches
			// again.
			if (!StringUtils.isEmpty(wishListName.getText().toString())) {
				WishListRequestParams wishListRequestParams = new WishListRequestParams();
				wishListRequestParams.setData(args
						.getSerializable("product_data"));
				wishListRequestParams.setUserName(SyvodorApplication
						.getActiveUser().getFirstName());
				wishListRequestParams.setWishlistName(wishListName.getText()
						.toString());
				selectedItemParam = wishListRequestParams;
				visibleProgressView(true);
				// create wish list and add item
				mController.getData(
						IAction.CREATE_NEW_WISHLIST,
						wishListRequestParams);
			} else {
				AlertBuilder.showAlert(
						getString(R.string.msg_pls_enter_wishlist_name),
						getActivity(), true);
			}

			break;
		}

	}

	@Override
	public void onRequestProcessed(Response response) {
		// Progress is hidden first for every response; branches that start another request show it
		// again.
		visibleProgressView(false);
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResp.isSuccess()) {
				switch (response.getDataType()) {
				case IAction.FETCH_WISHLIST:
					// The same response object is cast to BaseJSONResponse above and to
					// WishListModel here, so a fetch response must be a WishListModel.
					WishListModel mWishListModel = (WishListModel) response
							.getResponseObject();
					mWishLists = mWishListModel.getWishList();
					populateViews(getView());
					break;
				case IAction.ADD_ITEM_TO_WISHLIST:
					stopProgressDialog();
					String msg = jsonResp.getResponseMsg();
					// Only a message equal to Success, ignoring case, counts as added; any other
					// message is toasted and the dialog stays open.
					if (msg.equalsIgnoreCase("Success"))
						onProductAdded((Product) this.getArguments()
								.getSerializable("product_data"));
					else
						AlertBuilder.showToast(jsonResp.getResponseMsg());
					break;
				case IAction.CHECK_TO_WISHLIST:
					// A successful check shows the server message followed by the list name in
					// red, and leaves the add button hidden by the tap.
					wishListStatus.setText(jsonResp.getResponseMsg() + " "
							+ selectedItemParam.getWishlistName());
					wishListStatus.setTextColor(getActivity()
							.getResources().getColor(
									R.color.primary_color_red));
					break;
				case IAction.CREATE_NEW_WISHLIST:
					if (selectedItemParam != null) {
						wishListStatus.setText(jsonResp.getResponseMsg());
						// Fetches the lists again so the new one appears, with page number and
						// size 0 as in requestData.
						WishListRequestParams request = new WishListRequestParams();
						request.setPageNo(0);
						request.setPageSize(0);
						request.setData(selectedItemParam.getData());
						createToggle.setChecked(false);
						request.setUserName(SyvodorApplication.getActiveUser()
								.getId());
						visibleProgressView(true);
						mController
								.getData(
										IAction.FETCH_WISHLIST,
										request);
					}
					break;
				}
			} else {
				// A failed check with a selection shows the add button and the list name in black,
				// which is the route to adding the product.
				if (response.getDataType() == IAction.CHECK_TO_WISHLIST && selectedItemParam != null) {
					addButton.setVisibility(View.VISIBLE);
					wishListStatus.setText(selectedItemParam
							.getWishlistName());
					wishListStatus.setTextColor(getActivity()
							.getResources().getColor(
									R.color.primary_color_black));
				} else {
					AlertBuilder
					.showToast(jsonResp != null ? jsonResp
							.getResponseMsg() : "Error");
				}
			}
		} else {
			AlertBuilder.showToast(response != null ? response.getErrorMsg()
					: "ERROR");
		}
	}

	private void populateViews(View root) {
		String[] wishLists = null;
		// An empty list shows a single placeholder row and disables the list.
		if (mWishLists.size() == 0) {
			wishLists = new String[] { "No collection found." };
			mWishListView.setEnabled(false);
		} else {
			mWishListView.setEnabled(true);
			wishLists = new String[mWishLists.size()];
			int i = 0;
			for (WishList item : mWishLists) {
				wishLists[i] = item.getWishListName();
				i++;
			}
		}
		// More than four names set the list height to 250 pixels; four or fewer keep the layout's
		// height.
		if (wishLists.length > 4) {
			mWishListView.getLayoutParams().height = 250;
		}

		if (wishLists == null) {
			wishLists = new String[] { "No collection found." };
		}
		mWishListView.setAdapter(new WishListSpinnerAdapter(getActivity(),
				wishLists));
		this.toggleContentView(true);
		this.toggleInterestialView(false, root);
	}

	/**
	 * Does nothing when the root view or the interstitial view is absent, for example before
	 * onCreateView has run.
	 */
	protected void toggleInterestialView(boolean visible, View view) {
		if (view != null) {
			View interestialView = view.findViewById(R.id.interestial_view);
			if (interestialView != null) {
				if (visible) {
					interestialView.setVisibility(View.VISIBLE);
				} else {
					interestialView.setVisibility(View.GONE);
				}
			}

		}

	}

	protected void toggleContentView(boolean visible) {
		if (visible) {
			mContentContainer.setVisibility(View.VISIBLE);
		} else {
			mContentContainer.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The add button stays hidden until the check response decides whether to show it.
		addButton.setVisibility(View.GONE);
		// With no lists and an empty name field the tap only alerts. With no lists but a typed
		// name, the check goes out without a list id or name.
		if (mWishLists.size() == 0
				&& StringUtils.isEmpty(wishListName.getText().toString())) {
			AlertBuilder.showAlert("Please create the new Collection",
					getActivity(), true);
		} else {
			WishListRequestParams request = new WishListRequestParams();
			request.setData(getArguments().getSerializable(
					"product_data"));
			request.setUserName(SyvodorApplication.getActiveUser().getFirstName());
			if(mWishLists.size()>0){
				// The position indexes both mWishLists and the adapter, which populateViews filled
				// with the names in the same order.
				request.setWishlistID(mWishLists.get(position).getWishListID());
				request.setWishlistName(mWishListView.getAdapter().getItem(position).toString());
			}
			selectedItemParam = request;
			visibleProgressView(true);
			mController
					.getData(
							IAction.CHECK_TO_WISHLIST,
							selectedItemParam);
		}
	}

	/**
	 * Goes through getView, so it has no effect before the view exists.
	 */
	public void visibleProgressView(boolean show) {
		toggleInterestialView(show, getView());
	}

	/**
	 * Dismisses first, then casts the host activity, which must implement IUserActionListener or
	 * the cast throws.
	 */
	public void onProductAdded(Product dataObj) {
		dismiss();
		((IUserActionListener) getActivity()).performUserAction(IAction.PRODUCT_ADDED_IN_WISHLIST, null, dataObj);
	}
}
