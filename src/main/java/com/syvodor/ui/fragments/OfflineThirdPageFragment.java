/*
 * Shows the third offline page, which offers two actions. Shop online tells the controller and
 * scrolls the parent ViewPager back to its first page. Notify me opens an OfflineNotifyDialog that
 * is given this fragment. The same click handler also handles the submit and skip ids: it thanks
 * the user and jumps the pager back to page 0. The IScreen callbacks do nothing, and no sync agent
 * is kept.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.OfflineController;
import com.syvodor.ui.dialog.OfflineNotifyDialog;

public class OfflineThirdPageFragment extends Fragment  implements View.OnClickListener,IScreen{
	private final String DIALOG_FRAGMENT_TAG ="DIALOG_FRAGMENT_TAG";
	private ViewPager parrent;
	private OfflineController mController;
	
	/**
	 * For the framework, which re-creates fragments with no arguments.
	 */
	public OfflineThirdPageFragment() {
	}

	/**
	 * Clicks that move the pager use the ViewPager passed here; the no-argument constructor leaves
	 * it unset.
	 */
	public OfflineThirdPageFragment(ViewPager container) {
		this.parrent = container;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mController = new OfflineController(this, getActivity());
		super.onCreate(savedInstanceState);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.offline_third_screen_root_view, container, false);
		root.findViewById(R.id.tv_notify_me).setOnClickListener(this);
		root.findViewById(R.id.tv_shop_online).setOnClickListener(this);
		return root;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_online:
			mController.getData(IAction.OFFLINE_GO_SHOP_ONLINE, null);
			// Scrolls to the first page with animation; submit and skip jump to it without
			// animation.
			parrent.setCurrentItem(0,true);
			break;
		case R.id.tv_notify_me:
			OfflineNotifyDialog notifyDialog = new OfflineNotifyDialog(this);
			// The dialog is shown through the child fragment manager under DIALOG_FRAGMENT_TAG.
			notifyDialog.show(getChildFragmentManager(), DIALOG_FRAGMENT_TAG);
			break;
		case R.id.tv_notify_submit:
		case R.id.tv_skip:
			ToastUtils.showToast(getActivity(), "Thank you", Toast.LENGTH_LONG);
			parrent.setCurrentItem(0);
			break;

		default:
			break;
		}
	}
	@Override
	public void handleUiUpdate(Response response) {
		
	}
	@Override
	public SyncAgent getSyncAgent() {
		// No sync agent is kept: this returns null, and setSyncAgent ignores its argument.
		return null;
	}
	@Override
	public void setSyncAgent(SyncAgent syncAgent) {
		
	}


}
