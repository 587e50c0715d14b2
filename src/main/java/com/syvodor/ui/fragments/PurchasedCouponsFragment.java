/*
 * Lists the coupons the active user has bought, fetched by user id when the fragment is created or
 * refreshed. Responses come back to onRequestProcessed: a coupon list replaces the adapter, and a
 * redeem result is shown as an alert. Tapping a row's vendor area copies that coupon's code to the
 * clipboard and asks the host to open the vendor's domain. The nested dialog fragment confirms a
 * redeem before handing the voucher to the redeem controller.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.GiftVoucherControler;
import com.syvodor.controller.RedeemCoupenController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.GiftVoucher;
import com.syvodor.model.PurchasedCouponModel;
import com.syvodor.model.PurchasedCouponsListModel;
import com.syvodor.ui.adapters.PurchagedCouponListAdapter;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SocialActivitiesUtility;

import java.util.ArrayList;

public class PurchasedCouponsFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	public static String TAG = "PurchasedCouponsFragment";

	private ListView mCouponsListView;
	private PurchagedCouponListAdapter mGiftVoucherListAdapter;
	private GiftVoucherControler mController;
	private ArrayList<GiftVoucher> itemList;
	/**
	 * Placeholder view inside the layout that is hidden once the list is shown.
	 */
	private View emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mController = new GiftVoucherControler(this, getActivity());

		requestData(IAction.PURCHASED_COUPONS,
				null);
	}

	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		// A "Fetching..." message occupies the empty view until the response replaces it with the
		// list or a not-found message.
		toggleEmptyView("Fetching...", true, getView());
		// Requests are keyed by the active user's id, so a signed-in user is a precondition for
		// any fetch.
		mController.getData(action, SyvodorApplication.getActiveUser().getId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.gift_voucher_fragment_root_view, container, false);

		TextView text = (TextView) root.findViewById(R.id.subheader_text_view);

		text.setText("Purchased Coupons");

		mCouponsListView = (ListView) root.findViewById(R.id.gift_vouchers_list);
		emptyView = root.findViewById(R.id.empty_view);
		toggleInterestialView(true, root);

		return root;
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		mGiftVoucherListAdapter = null;
		requestData(IAction.PURCHASED_COUPONS, null);
	}

	@Override
	public void onRequestProcessed(Response response) {

		toggleInterestialView(false, getView());
		if (response.isSuccess()) {

			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();

			toggleInterestialView(false, getView());
			if (jsonResp.isSuccess()) {
				final int action = response.getDataType();

				switch (action) {
				case IAction.PURCHASED_COUPONS:
					PurchasedCouponsListModel respObj = (PurchasedCouponsListModel) response
							.getResponseObject();

					ArrayList<PurchasedCouponModel> responeList = respObj
							.getGiftVoucherList();

					// Each list response builds a new adapter rather than appending, so the list
					// always reflects exactly the latest response.
					mGiftVoucherListAdapter = new PurchagedCouponListAdapter(
							responeList, getActivity(), mCouponsListView, this);
					mCouponsListView.setAdapter(mGiftVoucherListAdapter);
					mGiftVoucherListAdapter.setOnClickListener(this);
					if (responeList.size() == 0) {
						toggleEmptyView("No Redeemed Voucher Found", true,
								getView());
					} else
						toggleContentView(true);
					
					break;

				// Redeem responses only show the server's message; the coupon list is left as it
				// is.
				case IAction.REDEEM_COUPEN:
					AlertBuilder.showAlert(jsonResp.getResponseMsg(),
							getActivity(), true);

					break;
				}

			}
			else{
				// Both a failed request and a server-side failure fall back to the not-found
				// message instead of an error alert.
				toggleEmptyView("No Redeemed Vouchers Found", true, getView());
			}
		}
		else
			toggleEmptyView("No Redeemed Vouchers Found", true, getView());

	}

	@Override
	protected boolean isDataExists() {
		return (mGiftVoucherListAdapter != null) ? true : false;
	}

	@Override
	protected void populateViews(View root) {

		// The fragment must be created with arguments holding the "refresh_data" key; when it is
		// true the data is reloaded from scratch instead of reusing the current adapter.
		if (this.getArguments().getBoolean("refresh_data"))

			refreshData(root);
		else {

			mCouponsListView.setAdapter(mGiftVoucherListAdapter);
			toggleInterestialView(false, root);

			if (mGiftVoucherListAdapter.getCount() > 0)

				toggleContentView(true);
			else
				toggleEmptyView("", true, root);

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_redeem) {
		} else if (v.getId() == R.id.ll_vendor_click) {
			if (v.getTag() != null) {
				// The tag holds the row position as an Integer. It is replaced with the vendor
				// domain before the view is passed on, and put back after, so a second tap finds
				// the position again.
				final int position = (Integer) v.getTag();
				// The swapped-in tag carries the vendor domain, so the host can read the target
				// from the view as well as from the data argument.
				v.setTag(mGiftVoucherListAdapter.getItem(position).getmVendorDomain());

				// copy the coupon code to the clipboard
				SocialActivitiesUtility.copyToClipBoard(mGiftVoucherListAdapter.getItem(position).getCouponCode(), this.getActivity());
				ToastUtils.showToast(this.getActivity(), "Coupon code has been copied.", Toast.LENGTH_LONG);
				mUserActionListener.performUserAction(IAction.WEB_URL_HANDLE, v,mGiftVoucherListAdapter.getItem(position).getmVendorDomain());
				v.setTag(position);
			}
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class MyAlertDialogFragment extends DialogFragment {

		/**
		 * Both fields are set only by newInstance and are not kept across a system recreation of
		 * the dialog.
		 */
		public RedeemCoupenController controller;
		public GiftVoucher giftVoucher;

		public static MyAlertDialogFragment newInstance(
				RedeemCoupenController couponController, Object object) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();

			frag.controller = couponController;
			frag.giftVoucher = (GiftVoucher) object;
			return frag;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Recreated by the system (rotation), it has no voucher or controller: it goes, and
			// Redeem opens it again.
			if (giftVoucher == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setIcon(R.drawable.syvodor)
					.setTitle(" ")
					.setMessage(
							"Redeeming use your " + giftVoucher.getyPoints()
									+ " Syvodor Conins.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Redeeming happens only on OK; the request goes out through
									// the controller passed to newInstance.
									ProjectUtils.redeemVoucher(controller,
											giftVoucher);

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								// Cancel does nothing more, and the dialog closes on its own as
								// for any AlertDialog button.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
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
	protected void toggleContentView(boolean isVisible) {

		// Showing the list also hides the loading and empty views, while hiding it leaves those
		// views as they are.
		if (isVisible) {
			mCouponsListView.setVisibility(View.VISIBLE);
			toggleInterestialView(false, getView());
			emptyView.setVisibility(View.GONE);
		} else
			mCouponsListView.setVisibility(View.GONE);

	}

}
