/*
 * Shows the user's addresses as tappable rows, plus a form for a new address, and reports the
 * chosen address to the target fragment, which must be a PCFragment for the cast in
 * onAddressSelected. onCreateView builds either the list or, when there are no addresses, the
 * form. onClick swaps between the two, picks a row, or validates the form and sends the new
 * address through AddressController. onRequestProcessed adds the saved address to mList and passes
 * on the result of Address.getCopy, as row taps do.
 */
package com.syvodor.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.AddressController;
import com.syvodor.model.Address;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.ui.fragments.PCFragment;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.StringUtils;

import java.util.ArrayList;

public class AddressDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private ViewGroup mRoot;
	private LinearLayout mListCntr;
	private ArrayList<Address> mList;
	private LinearLayout mNewAddrCntr;
	private View mAddNewAddress_View;
	/**
	 * Passed back unchanged to onAddressSelected. It comes from the constructor or, on
	 * re-creation, from the target request code.
	 */
	protected int mAction;
	private AddressController mController;
	private String mSelectedId;
	private LinearLayout mListCntrParent;

	/**
	 * For the system's re-creation after a rotation or a process restore: onCreateView then makes
	 * the controller, and the action is the target request code the order summary set.
	 */
	public AddressDialog() {
		mList = new ArrayList<Address>();
	}

	/**
	 * The controller is created here, so onCreateView keeps this action instead of reading the
	 * target request code.
	 */
	public AddressDialog(ArrayList<Address> list, int action,
			FragmentActivity activity, String seletedId) {
		mList = list;
		mAction = action;
		mController = new AddressController(this, activity);
		mSelectedId = seletedId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = (LinearLayout) inflater.inflate(
				R.layout.address_list_dialog_root_view, container, false);
		// A null controller means the no-argument constructor ran. The controller and action are
		// rebuilt, and because mList is empty the form is shown.
		if (mController == null) {
			mController = new AddressController(this, getActivity());
			mAction = getTargetRequestCode();
		}
		mListCntr = (LinearLayout) mRoot.findViewById(R.id.address_list_cntr);
		mListCntrParent = (LinearLayout) mRoot
				.findViewById(R.id.address_list_cntr1);
		int count = mList.size();
		mNewAddrCntr = (LinearLayout) inflater.inflate(
				R.layout.addr_form_view, mRoot, false);
		mNewAddrCntr.findViewById(R.id.back_vw).setOnClickListener(this);
		mNewAddrCntr.findViewById(R.id.save_addr_txtvw).setOnClickListener(this);
		mAddNewAddress_View = mRoot.findViewById(R.id.add_new_addr_txtvw);
		mAddNewAddress_View.setOnClickListener(this);
		if (count > 0) {
			// add list;
			int i = 0;
			Address addr = null;
			while (i < count) {
				addr = mList.get(i);
				View addrView = getAddrView(i, addr, inflater, mListCntr);
				mListCntr.addView(addrView);
				i++;
			}
		} else {
			// With no addresses the form replaces the list, and its back view is made invisible
			// because there is no list to go back to.
			mRoot.removeView(mListCntrParent);
			mRoot.addView(mNewAddrCntr);
			mNewAddrCntr.findViewById(R.id.back_vw).setVisibility(View.INVISIBLE);
		}
		return mRoot;
	}

	private View getAddrView(int index, Address addr, LayoutInflater inflater,
			ViewGroup root) {
		View view = inflater.inflate(R.layout.address_view, root, false);
		TextView addr1_View = (TextView) view.findViewById(R.id.addr1_txvw);
		TextView addr2_View = (TextView) view.findViewById(R.id.addr2_txvw);
		TextView city_View = (TextView) view.findViewById(R.id.city_txvw);
		TextView state_View = (TextView) view.findViewById(R.id.state_txvw);
		TextView contactNo_View = (TextView) view
				.findViewById(R.id.contactNo_txvw);
		addr1_View.setText(addr.getAddress1());
		addr2_View.setText(addr.getAddress2());
		city_View.setText(addr.getCity());
		state_View.setText(addr.getAppendedStateString());
		contactNo_View.setText(addr.getAlternatePhNo());
		// The row itself is the click target and carries its Address as tag, which onClick reads
		// when the view's id is change_addr_btn_addr1.
		view.setOnClickListener(this);
		view.setTag(addr);
		CheckedTextView title_View = (CheckedTextView) view
				.findViewById(R.id.addr_title_txvw);
		// Titles are numbered from 1, so index 0 shows the address label followed by 1. The row
		// whose id equals mSelectedId starts checked.
		title_View.setText(getString(R.string.lbl_address) + " " + (index + 1));
		if (addr.getId().equals(mSelectedId)) {
			title_View.setChecked(true);
		}

		return view;
	}

	@Override
	public void onRequestProcessed(Response response) {
		stopProgressDialog();
		if (response.isSuccess()) {
			BaseJSONResponse jsonResponse = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResponse.isSuccess()) {
				// The saved address is added to mList, but no row is added to the list on screen.
				mList.add((Address) jsonResponse.getDataObj());
				Address addrCopy = Address.getCopy((Address) jsonResponse
						.getDataObj());
				onAddressSelected(addrCopy);
			} else {
				AlertBuilder.showAlert(jsonResponse.getResponseMsg(),
						getActivity(), true);
			}
		} else {
			AlertBuilder.showAlert(response.getErrorMsg(), getActivity(), true);
		}
	}

	@Override
	public void onClick(final View view) {
		if (view == mAddNewAddress_View) {
			// The dialog is hidden, the list removed, and 10 ms later the form is added and the
			// dialog shown. The dialog is captured first so that run shows the same one.
			getDialog().hide();
			mRoot.removeView(mListCntrParent);
			final Dialog d = getDialog();
			mRoot.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRoot.addView(mNewAddrCntr);
					d.show();
				}
			}, 10);

		} else if (view.getId() == R.id.back_vw) {
			// The reverse swap: the form is removed and the list is put back after the same 10 ms
			// post.
			getDialog().hide();
			mRoot.removeView(mNewAddrCntr);
			final Dialog d = getDialog();
			mRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					mRoot.addView(mListCntrParent);
					d.show();
				}
			}, 10);
		} else if (view.getId() == R.id.change_addr_btn_addr1) {
			CheckedTextView checkView = (CheckedTextView) view
					.findViewById(R.id.addr_title_txvw);
			// Only this row's title is checked; other rows' titles are not cleared.
			checkView.setChecked(true);
			Address addrCopy = Address.getCopy((Address) view.getTag());
			onAddressSelected(addrCopy);
		} else if (view.getId() == R.id.save_addr_txtvw) {
			Address addr = new Address();
			TextView addr1_bo = (TextView) mNewAddrCntr
					.findViewById(R.id.addr1_txvw);
			TextView city_bo = (TextView) mNewAddrCntr
					.findViewById(R.id.city_txvw);
			TextView state_bo = (TextView) mNewAddrCntr
					.findViewById(R.id.state_txvw);
			TextView pincode_bo = (TextView) mNewAddrCntr
					.findViewById(R.id.pincode_txvw);
			TextView contactNo_bo = (TextView) mNewAddrCntr
					.findViewById(R.id.contactNo_txvw);
			addr.setAddress1(addr1_bo.getText().toString());
			addr.setCity(city_bo.getText().toString());
			// Country id and id are set to fixed values for every new address, and address2 is
			// left unset.
			addr.setCountryId("104");
			addr.setId("0");
			addr.setPinNo(pincode_bo.getText().toString());
			addr.setState(state_bo.getText().toString());
			addr.setAlternatePhNo(contactNo_bo.getText().toString());
			if (isValidInput(addr)) {
				// add the new address
				ServiceRequest request = mController.getData(
						IAction.SAVE_NEW_ADDRESS, addr);
				// Handing the request to the progress dialog lets a cancel invalidate the
				// request's sync agent.
				startProgressDialog(request);
			}
		}
	}

	/**
	 * Collects every failing field into one alert. The pincode needs at least 6 characters and the
	 * phone at least 10. For example, an empty city and a 5-character pincode give City, Pincode,
	 * then the closing sentence, and the method returns false.
	 */
	private boolean isValidInput(Address addr) {
		boolean valid = true;
		StringBuffer errorMsg = new StringBuffer();
		if (StringUtils.isEmpty(addr.getAddress1())) {
			errorMsg.append("Address\n");
		}
		if (StringUtils.isEmpty(addr.getCity())) {
			errorMsg.append("City\n");
		}
		if (StringUtils.isEmpty(addr.getState())) {
			errorMsg.append("State\n");
		}
		if (StringUtils.isEmpty(addr.getPinNo())
				|| addr.getPinNo().length() < 6) {
			errorMsg.append("Pincode\n");
		}
		if (StringUtils.isEmpty(addr.getAlternatePhNo())
				|| addr.getAlternatePhNo().length() < 10) {
			errorMsg.append("Phone no.\n");
		}
		if (!StringUtils.isEmpty(errorMsg.toString())) {
			valid = false;
			errorMsg.append("must have valid input.");
			AlertBuilder.showAlert(errorMsg, getActivity(), true);
		}
		return valid;
	}

	/**
	 * Hands the chosen or saved address to the order summary that opened the dialog.
	 */
	protected void onAddressSelected(Address mAddress) {
		((PCFragment) getTargetFragment()).onAddressSelected(mAction, mAddress);
	}
}
