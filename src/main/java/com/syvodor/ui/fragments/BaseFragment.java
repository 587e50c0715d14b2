package com.syvodor.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.custom.flipViewer.FlipImageView;
import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.beldabex.utils.ConnectivityUtils;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.listeners.IUserActionListener;
import com.syvodor.receivers.ConnectivityChangeReceiver;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.widgets.SyvodorProgressDialog;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.ProjectUtils;

import java.util.ArrayList;

/**
 * Base for the app's screens. It tracks requested actions, shows empty and loading views, and
 * listens for connectivity changes while its view exists.
 */
public abstract class BaseFragment extends Fragment implements IScreen {

	private FlipImageView flipImageView;
	private ConnectivityChangeLocalReceiver mConnectivityChangeReceiver;
	private boolean mPrevReqFailed;
	protected IUserActionListener mUserActionListener;
	private static final int PROGRESS_UPDATE_TIME = 520;
	private int progressCounter;
	private boolean isProgressPaused;
	private SyvodorProgressDialog mProgressDialog;
	private Runnable progressRunnable;
	private Handler progressHandler;
	/**
	 * Drawables the loading icon cycles through, in this order; progressCounter indexes into it.
	 */
	private int[] progressIds = { R.drawable.progress__women_bag,
			R.drawable.progress_jeans, R.drawable.progress_men_clothing,
			R.drawable.progress_men_shoes, R.drawable.progress_sunglasses,
			R.drawable.progress_watches, R.drawable.progress_women_clothing,
			R.drawable.progress_women_shoes };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener and the progress state are set only when the host activity implements
		// IUserActionListener.
		if (activity instanceof IUserActionListener) {

			mUserActionListener = (IUserActionListener) activity;
			progressCounter = 0;
			isProgressPaused = true;
		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void handleUiUpdate(Response response) {
		/*
		 * if not finishing && it is valid response then only propagate this to
		 * the sub class
		 */
		mPendingActions.clear();

		// Every response clears the pending actions. It reaches the subclass only while the
		// fragment is attached and its sync agent is still valid, so a request cancelled through
		// the progress dialog is dropped here.
		if (getActivity() != null && response.getSyncAgent().isValid()) {

			// Only a network error sets this flag. Any other status, success included, clears it,
			// and onViewCreated reads it to decide whether to retry.
			mPrevReqFailed = response.getResponseStatusCode() == Response.NETWORK_ERROR ? true
					: false;
			if (mPrevReqFailed) {
				/*
				 * enable the reciever so that it can now request for data as
				 * soon the network is available
				 */
				ProjectUtils.changeComponentStatus(getActivity(),
						ConnectivityChangeReceiver.class, true);
			}
			onRequestProcessed(response);
		}

	}

	@Override
	public SyncAgent getSyncAgent() {
		return null;
	}

	@Override
	public void setSyncAgent(SyncAgent syncAgent) {

	}

	protected void toggleEmptyView(String message, boolean toShow,
			View mContentView) {

		if (mContentView != null) {

			TextView emptyView = (TextView) mContentView
					.findViewById(R.id.empty_view);
			if (emptyView != null) {
				if (message == null) {
					emptyView.setText(R.string.empty_view_default_text);
				} else {
					emptyView.setText(message);
				}
				if (toShow) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}

			}
		}
	}

	/** whether the data for this fragment is already available */
	protected abstract boolean isDataExists();

	/** Handle the response here total control is provided to the sub classes */
	public abstract void onRequestProcessed(Response response);

	protected abstract void populateViews(View mainView);

	/**
	 * Picks the first view state: cached data is shown, a previous network failure is retried when
	 * online, and the empty view appears only if nothing is pending.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		if (isDataExists()) {

			populateViews(view);

		} else if (mPrevReqFailed) {

			if (ConnectivityUtils.isNetworkEnabled(getActivity())) {

				refreshData(view);

			} else {
				// network not available empty view
				toggleContentView(false);
				toggleEmptyView(null, true, view);
				toggleInterestialView(false, view);

			}

		} else {
			// check whether any queued requests data are pending
			if (mPendingActions.size() <= 0) {

				/* sub class has not requested any data and has no prev data */
				toggleContentView(false);
				toggleEmptyView(null, true, view);
				toggleInterestialView(false, view);
			}

		}
		// Registered on every view creation and unregistered in onDestroyView, so each
		// registration is paired with one view.
		IntentFilter filter = new IntentFilter();
		filter.addAction("connectivity_changed");
		/**
		 * register connectivity receiver to listen to network change
		 */
		mConnectivityChangeReceiver = new ConnectivityChangeLocalReceiver();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mConnectivityChangeReceiver, filter);
	}

	protected abstract void toggleContentView(boolean toShow);

	protected void toggleInterestialView(boolean toShow, View mainView) {

		// Hiding stops the spinner also when the view is already gone (a reply after leaving).
		if (!toShow && progressHandler != null) {
			isProgressPaused = true;
			progressHandler.removeCallbacks(progressRunnable);
		}
		if (mainView != null) {

			View interestialView = mainView
					.findViewById(R.id.interestial_view);

			if (interestialView != null) {

				if (toShow) {
					// The icon is looked up once per view; onDestroyView forgets it, so a new view
					// animates its own icon.
					if (flipImageView == null) {
						flipImageView = (FlipImageView) interestialView
								.findViewById(R.id.loading_icon);
					}

					// The first call for a view builds the runnable and starts it after 100 ms.
					// Later calls reuse it and restart it after PROGRESS_UPDATE_TIME.
					if (progressHandler == null) {
						isProgressPaused = false;
						flipImageView.setDuration(500);
						flipImageView.setRotationXEnabled(false);
						flipImageView.setRotationYEnabled(true);
						flipImageView.setRotationZEnabled(false);
						flipImageView.setRotationReversed(false);
						progressHandler = new Handler();
						progressRunnable = new Runnable() {

							@Override
							public void run() {

								try {

									flipImageView
											.start(getResources()
													.getDrawable(
															progressIds[progressCounter]));
									// While not paused, the runnable reposts itself every 520 ms.
									// Once paused, it shows one more frame, stops the flip and
									// stops posting.
									if (!isProgressPaused) {
										progressHandler.postDelayed(
												progressRunnable, PROGRESS_UPDATE_TIME);
									} else {
										flipImageView.stop();
									}

									// Wraps the index: with 8 drawables it runs 0 to 7 and then
									// back to 0.
									if (progressCounter < progressIds.length - 1) {
										progressCounter = progressCounter + 1;
									} else if (progressCounter >= progressIds.length - 1) {
										progressCounter = 0;
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						};
						// Removing before posting keeps a single chain of callbacks running.
						progressHandler.removeCallbacks(progressRunnable);
						progressHandler.postDelayed(progressRunnable, 100);
					} else {
						isProgressPaused = false;
						progressHandler.removeCallbacks(progressRunnable);
						progressHandler.postDelayed(progressRunnable,PROGRESS_UPDATE_TIME);
					}
					interestialView.setVisibility(View.VISIBLE);

				} else {
					// The pause flag alone would still let an already posted callback run one last
					// time, so pending callbacks are also removed.
					isProgressPaused = true;
					if (progressHandler != null) {
						progressHandler.removeCallbacks(progressRunnable);
					}
					interestialView.setVisibility(View.GONE);
				}

			}
		}
	}

	protected void handleError(String errorMsg, String emptyViewMsg,
			boolean showAlert, boolean showEmptyView) {

		if (showAlert) {
			AlertBuilder.showAlert(errorMsg, getActivity(), true);
		}

		// View toggles run only while a view exists; the dialog is dismissed either way.
		if (isCreated()) {
			if (showEmptyView) {
				toggleEmptyView(emptyViewMsg, true, getView());
			}
			toggleInterestialView(false, getView());
			// Content is shown only when the empty view is not.
			toggleContentView(showEmptyView ? false : true);
		}

		// dismiss the progress dialog if one is shown
		if (mProgressDialog != null) {
			stopProgressDialog();
		}

	}

	/**
	 * Cancelling the dialog clears pending actions and invalidates the request's sync agent, so
	 * handleUiUpdate ignores its late response.
	 */
	protected void startProgressDialog(final ServiceRequest request) {

		mProgressDialog = new SyvodorProgressDialog(getActivity()
				.getSupportFragmentManager());
		if (request != null) {
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					mPendingActions.clear();
					request.getSyncAgent().setValid(false);
				}
			});

		}
		mProgressDialog.show();

	}

	@Override
	public void onResume() {
		// These screens enable the left menu; every other screen disables it.
		if (this instanceof SubHomeFragment
				|| this instanceof SearchResultsFragment
				|| this instanceof UserAccountDetailFragment
				|| this instanceof GiftVouchersFragment
				|| this instanceof PurchasedCouponsFragment
				|| this instanceof MiddleBannerCouponFragment
				|| this instanceof HomeFragment || this instanceof HomeNewFragment
				|| this instanceof CollectionsFragment
				|| this instanceof MyFollowsFragment
				|| this instanceof ProductILoveFragment
				|| this instanceof ProductDetailFragment
				|| this instanceof ProductDetailPagerFragment
				|| this instanceof ChooseCategoryFragment
				|| this instanceof WebUrlHandlerFragment
				||this instanceof FashbookFragment
				||this instanceof MyLookMyCollectionsFragment
				||this instanceof CreateNewLookFragment
				||this instanceof CollectionLookDetailFragment
				||this instanceof AddItemToLookFragment
				||this instanceof DashBoardFragment
				||this instanceof UnAvailablityFragment
				) {
			SyvodorApplication.broadCastToToggleLeftMenu(true);

		} else {

			SyvodorApplication.broadCastToToggleLeftMenu(false);
		}

		if (this instanceof LoginFragment
				|| this instanceof UserProfileDetailFragment
				|| this instanceof SignUpFragment
				|| this instanceof UserAccountDetailFragment
				|| this instanceof PurchasedCouponsFragment
				|| this instanceof GiftVouchersFragment
				|| this instanceof AboutFragment
				|| this instanceof ChangePasswordFragment
				|| this instanceof PrivacyFragment
				|| this instanceof CreateNewLookFragment
				|| this instanceof MiddleBannerCouponFragment) {
			((HomeActivity) getActivity()).hideShowCouponIcon(false);

		} else {

			((HomeActivity) getActivity()).hideShowCouponIcon(true);
		}

		// Need to broadcast hide show the WhatsApp share option
		if (this instanceof ProductDetailFragment
				|| this instanceof CollectionLookDetailFragment
				|| this instanceof ProductDetailPagerFragment) {
			SyvodorApplication.broadCastToToggleWhatsAppShare(true);
		} else {
			SyvodorApplication.broadCastToToggleWhatsAppShare(false);
		}

		if (this instanceof LoginFragment || this instanceof SplashFragment) {
			((HomeActivity) getActivity()).hideShowActionBar(false);
		} else {

			((HomeActivity) getActivity()).hideShowActionBar(true);

		}
		// The host activity is cast to HomeActivity above, so these fragments only work inside it.
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		/* stop listening to the network connection changes now */
		super.onDestroyView();
		// Pairs with the registration in onViewCreated.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mConnectivityChangeReceiver);
		mConnectivityChangeReceiver = null;
		// The loading animation belongs to this view: it stops here, and the next view shown
		// loading builds its own.
		isProgressPaused = true;
		if (progressHandler != null) {
			progressHandler.removeCallbacks(progressRunnable);
		}
		progressHandler = null;
		flipImageView = null;
	}

	protected boolean isCreated() {

		return getView() != null;

	}

	protected void stopProgressDialog() {
		try {
			// Exceptions from dismiss are swallowed.
			mProgressDialog.dismiss();
		} catch (Exception e) {

		}

	}

	/**
	 * Base ids are 1, 4 and 3; 5 is added only when a user is logged in.
	 */
	public ArrayList<Integer> getMenuItemsIds() {

		ArrayList<Integer> mIds = new ArrayList<Integer>();
		mIds.add(1);
		mIds.add(4);
		mIds.add(3);

		if (SyvodorApplication.getActiveUser() != null) {
			mIds.add(5);
		}
		return mIds;
	}

	/**
	 * Keeps track of pending actions when re-created , so that these can be
	 * re-requested again
	 */
	private ArrayList<Integer> mPendingActions = new ArrayList<Integer>();

	/**
	 * Request the data of the specified action type from the corresponding
	 * controller. The data will be used
	 * by this fragment once it is available.
	 * 
	 * @param action
	 */

	protected void requestData(int action, Object data) {
		// A non-empty list stops onViewCreated from showing the empty view while a response is
		// awaited.
		mPendingActions.add(action);
	}

	class ConnectivityChangeLocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Once the network is back, the manifest receiver is disabled again and the screen
			// reloads.
			if (ConnectivityUtils.isNetworkEnabled(context)) {
				/*
				 * unregister the connectivity change receiver in the manifest
				 */
				ProjectUtils.changeComponentStatus(context,
						ConnectivityChangeReceiver.class, false);
				refreshData(getView());
			}

		}
	}

	/**
	 * Used to refresh the content of this fragment, the default implementation
	 * toggles the display status of the
	 * content and other views such as empty and interstitial views.
	 * Sub classes can modify this as by calling {@link #requestData(int, Object)}
	 * for populating the fragment with
	 * latest data.
	 * 
	 * @see #onViewCreated(View, Bundle)
	 */
	public void refreshData(View targetView) {

		// Hides content and the empty view and starts the loading animation; subclasses add the
		// actual request.
		toggleContentView(false);
		toggleEmptyView(null, false, targetView);
		toggleInterestialView(true, targetView);

	}

}
