/*
 * Lists the user's coin ledger entries. onCreate asks UserYCoinsLogControler for the log through
 * requestData, and onCreateView shows a loading state until a response arrives. onRequestProcessed
 * then builds a YCoinLogAdapter from the returned list and attaches it. The adapter is kept in a
 * field so that a recreated view can reuse it, and isDataExists reports whether it has been built.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.UserYCoinsLogControler;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.GiftVouchersRequestParams;
import com.syvodor.model.SyvodorCoinLogListResponseModel;
import com.syvodor.model.SyvodorCoinLogModel;
import com.syvodor.ui.adapters.YCoinLogAdapter;

import java.util.ArrayList;

public class UserCoinLogDetailFragment extends BaseFragment {
	public static final String TAG = "UserCoinLogDetailFragment";
	private UserYCoinsLogControler mController;
	private ListView mLogssListView;
	private ArrayList<SyvodorCoinLogModel> mLogList;
	private YCoinLogAdapter logAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller must exist before requestData runs, since requestData calls it.
		mController = new UserYCoinsLogControler(this, getActivity());
		requestData(IAction.USER_WALLET_YCOIN_LOG, null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.gift_voucher_fragment_root_view,
				container, false);
		mLogssListView = (ListView) root.findViewById(R.id.gift_vouchers_list);
		// A view recreated after the data has arrived gets the existing adapter straight away,
		// with no loading state.
		if (logAdapter != null) {
			mLogssListView.setAdapter(logAdapter);
		} else {
			toggleInterestialView(true, root);
			toggleEmptyView("Fetching Data...", true, root);
		}

		return root;
	}

	@Override
	public void onRequestProcessed(Response response) {
		// The loading view is hidden for every outcome; a failed request, a failed JSON result or
		// an empty list each show the empty-ledger message.
		toggleInterestialView(false, getView());
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResp.isSuccess()) {
				toggleEmptyView("No User Log Found", false, getView());
				if (response.getDataType() == IAction.USER_WALLET_YCOIN_LOG) {
					// Without a list view the response is dropped, and neither the list nor the
					// adapter is kept.
					if (mLogssListView != null) {
						mLogssListView.setVisibility(View.VISIBLE);
						mLogList = ((SyvodorCoinLogListResponseModel) response
								.getResponseObject()).getmLogs();
						if (mLogList.size() > 0) {
							logAdapter = new YCoinLogAdapter(
									getActivity(), mLogssListView,
									R.layout.progress_view,
									mLogList);
							mLogssListView.setAdapter(logAdapter);
						} else {
							toggleEmptyView("No User Ledger Log Found.", true,
									getView());
						}
					}
				}
			} else {
				toggleEmptyView("No User Ledger Log Found.", true, getView());
			}
		} else {
			toggleEmptyView("No User Ledger Log Found.", true, getView());
		}
	}

	@Override
	protected void requestData(int requestType, Object data) {
		super.requestData(requestType, data);
		// An arguments bundle must be present and a user must be signed in, or this throws;
		// missing page keys read as 0.
		Bundle args = getArguments();
		GiftVouchersRequestParams request = new GiftVouchersRequestParams();
		request.setPageNo(args.getInt("page_no"));
		request.setPageSize(args.getInt("page_size"));
		mController.getData(IAction.USER_WALLET_YCOIN_LOG, SyvodorApplication.getActiveUser()
				.getEmailId());

	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		View view = getView();
		if (view != null) {
			// Content and the empty message are opposites: showing content hides the message, and
			// hiding content sets the list to GONE.
			toggleEmptyView("No Coin Log Found", !isVisible, view);
			view.findViewById(R.id.gift_vouchers_list).setVisibility(
					!isVisible ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		toggleEmptyView("No Coin Log Found", true, root);
		requestData(IAction.USER_WALLET_YCOIN_LOG, null);

	}

	@Override
	protected boolean isDataExists() {
		return logAdapter != null;
	}

	@Override
	protected void populateViews(View root) {
		// A refresh_data argument forces a new fetch; otherwise the existing adapter is
		// reattached, and its count decides whether the content or the empty message is shown.
		if (getArguments().getBoolean("refresh_data")) {
			refreshData(root);
		} else {
			mLogssListView.setAdapter(logAdapter);
			toggleInterestialView(false, getView());
			if (logAdapter.getCount() > 0) {
				toggleContentView(true);
			} else {
				toggleEmptyView("No Looks Found", true, root);
			}
		}
	}

}
