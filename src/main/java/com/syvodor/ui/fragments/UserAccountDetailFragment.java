/*
 * Shows the signed-in user's greeting and coin balance, sends taps on the account menu to the
 * host's action listener, and uploads a picked profile photo. On creation it asks
 * UserYCoinsLogControler for the coin ledger. onRequestProcessed stores the returned total on the
 * active user, and populateViews then redraws the balance. A photo tap opens an image picker with
 * request code 111. onActivityResult scales, rotates and writes the image to a DCIM file, and
 * uploadFile sends it over FTP on a worker thread. onComplete deletes that file once the transfer
 * listener reports success.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.LooksController;
import com.syvodor.controller.UserYCoinsLogControler;
import com.syvodor.listeners.MyFTPTransferListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.User;
import com.syvodor.model.SyvodorCoinLogListResponseModel;
import com.syvodor.ui.activity.HomeActivity;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UserAccountDetailFragment extends BaseFragment implements
		View.OnClickListener, MyFTPTransferListener.FTPCallBack {

	public static String TAG = "UserAccountDetailFragment";
	/**
	 * Created in onCreate before any request is made; because the controller is given this
	 * fragment, its results come back through onRequestProcessed.
	 */
	private UserYCoinsLogControler mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new UserYCoinsLogControler(this, getActivity());
		// With no user signed in there is no ledger to ask for; onCreateView handles the guest.
		if (SyvodorApplication.getActiveUser() != null) {
			mController.getData(IAction.USER_WALLET_YCOIN_LOG, SyvodorApplication.getActiveUser()
					.getEmailId());
		}
		requestData(IAction.USER_WALLET_YCOIN_LOG, null);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A guest is popped off this screen, but inflation below still runs, so the method always
		// returns a view; any failure of the pop is ignored.
		if(SyvodorApplication.getActiveUser()==null){
			try{
				getActivity().getSupportFragmentManager()
				.popBackStackImmediate();
			}
			catch(Exception e){}
		}
		View root = inflater.inflate(
				R.layout.user_account_profile_fragment_root_view, container,
				false);
		String userName;
		// The greeting and the balance text both fall back for a guest: the balance shows "0", and
		// appending "" turns whatever getSyvodorCoin returns into a string.
		if (SyvodorApplication.getActiveUser() != null) {
			userName = "Hello, "
					+ SyvodorApplication.getActiveUser().getFirstName();
		} else {
			userName = "Hello, Guest!";
		}

		((TextView) root.findViewById(R.id.user_ycoins_value))
				.setText((SyvodorApplication.getActiveUser() != null ? SyvodorApplication
						.getActiveUser().getSyvodorCoin() : "0") + "");
		((TextView) root.findViewById(R.id.user_name_txt)).setText(userName);
		// Every tappable row sends its clicks to onClick on this fragment, which tells them apart
		// by view id.
		root.findViewById(R.id.user_ycoin_container).setOnClickListener(
				UserAccountDetailFragment.this);
		root.findViewById(R.id.user_offers).setOnClickListener(this);
		root.findViewById(R.id.user_vouchers).setOnClickListener(this);
		root.findViewById(R.id.user_change_password).setOnClickListener(this);
		root.findViewById(R.id.about).setOnClickListener(this);
		root.findViewById(R.id.privacy_policy).setOnClickListener(this);
		root.findViewById(R.id.user_name_txt).setOnClickListener(this);
		root.findViewById(R.id.tv_sign_out).setOnClickListener(this);
		root.findViewById(R.id.user_collections).setOnClickListener(this);
		root.findViewById(R.id.user_looks).setOnClickListener(this);
		root.findViewById(R.id.user_photo).setOnClickListener(this);

		SyvodorApplication.broadCastToToggleLeftMenu(true);
		return root;
	}

	@Override
	public void onRequestProcessed(Response response) {
		// Only a transport success whose JSON body also reports success changes anything; any
		// failure leaves the balance as it is already shown.
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResp.isSuccess()) {
				toggleEmptyView("No User Log Found", false, getView());
				if (response.getDataType() == IAction.USER_WALLET_YCOIN_LOG) {
					User user = SyvodorApplication.getActiveUser();
					if (user != null) {
						// The same response object is read as the ledger model, and its total
						// replaces the stored coin count; a null object keeps the old count. For
						// example, a returned total of 40 becomes the user's balance, is saved
						// with updateUserDetails, and is then drawn by populateViews.
						user.setSyvodorCoin(response.getResponseObject() != null ? ((SyvodorCoinLogListResponseModel) response
								.getResponseObject()).getmTotalCoins() : user
								.getSyvodorCoin());
						SyvodorApplication.updateUserDetails(user);
					}
					populateViews(getView());
				}
			}
		}

	}

	@Override
	protected void toggleContentView(boolean isVisible) {
	}

	@Override
	protected boolean isDataExists() {
		return false;
	}

	@Override
	protected void populateViews(View root) {
		// getView() is null when a response arrives after the view is gone, and then the redraw is
		// skipped.
		if (root != null) {
			((TextView) root.findViewById(R.id.user_ycoins_value))
					.setText(""
							+ (SyvodorApplication.getActiveUser() != null ? SyvodorApplication
									.getActiveUser().getSyvodorCoin() : "0"));
		}
	}

	public void refreshData() {

	}

	@Override
	public void onClick(View v) {
		// Most rows hand an action constant to mUserActionListener, which does the navigation; the
		// third argument is set only for collections and looks, where it passes the item type.
		switch (v.getId()) {
		case R.id.user_name_txt: {
			mUserActionListener.performUserAction(
					IAction.USER_PROFILE_DETAIL, null, null);
		}
			break;
		case R.id.user_offers: {
			mUserActionListener.performUserAction(
					IAction.USER_OFFERS, null, null);
		}
			break;
		case R.id.user_vouchers: {
			mUserActionListener.performUserAction(
					IAction.PURCHASED_COUPONS, null, null);
		}
			break;
		case R.id.user_change_password: {
			mUserActionListener.performUserAction(
					IAction.CHANGE_PASSWORD, null, null);
		}
			break;
		case R.id.tv_sign_out: {
			// Sign-out is sent only for a signed-in user and goes straight to the host activity,
			// which must be a HomeActivity or the cast throws.
			if (SyvodorApplication.getActiveUser() != null) {
				((HomeActivity)getActivity()).onActionPerformed(IAction.SIGN_OUT_MENU_ITEM_CLICKED, null);
			}

		}
			break;
		case R.id.user_ycoin_container: {
			mUserActionListener.performUserAction(
					IAction.USER_WALLET_YCOIN_LOG, null, null);
		}
			break;
		case R.id.user_collections: {
			mUserActionListener.performUserAction(
					IAction.GET_MY_COLLECTIONS, null, Constants.ITEM_TYPES.COLLECTION);
		}
			break;
		case R.id.user_looks: {
			mUserActionListener.performUserAction(
					IAction.GET_MY_LOOKS, null, Constants.ITEM_TYPES.LOOK);
		}
			break;
		case R.id.about: {
			mUserActionListener.performUserAction(
					IAction.SHOW_ABOUT_FRAGMENT, null, null);
		}
			break;
		case R.id.privacy_policy: {
			mUserActionListener.performUserAction(
					IAction.SHOW_PRIVACY_FRAGMENT, null, null);
		}
			break;
		case R.id.user_photo: {
			// onActivityResult matches the request code 111 to recognise the returned image.
			startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 111);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		switch (requestCode) {

		case 111:
			// A cancelled pick does nothing, and so does any other request code.
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri selectedImageUri = imageReturnedIntent.getData();
					final InputStream imageStream = getActivity()
							.getContentResolver().openInputStream(
									selectedImageUri);
					Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
					Bitmap bm = selectedImage;
					// scale down to a width of 200, keeping the aspect ratio
					if (bm.getWidth() > 200) {
						// This uses integer maths: an 800x600 image becomes 200 wide and
						// 200*600/800 = 150 high, while images 200 wide or less keep their size.
						bm = Bitmap.createScaledBitmap(bm, 200, 200
								* bm.getHeight() / bm.getWidth(), false);
					}
					new LooksController(UserAccountDetailFragment.this,
							getActivity());
					// The image goes to a fixed file name in the public DCIM folder, the same path
					// that onComplete deletes after a successful upload.
					File dir = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					File file = new File(dir, "a002" + ".jpg");
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(file);
						Matrix matrix = new Matrix();
						// The angle comes from the picked image's EXIF data, read through its
						// file-system path, so a photo stored sideways is turned upright before it
						// is saved.
						matrix.postRotate(getCameraPhotoOrientation(
								getActivity(), selectedImageUri,
								getRealPathFromURI(getActivity(),
										selectedImageUri)));
						bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
								bm.getHeight(), matrix, true);
						bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
						fOut.close();
						// Both bitmaps are recycled only after the compressed bytes have been
						// flushed and the stream closed.
						selectedImage.recycle();
						bm.recycle();
					} catch (Exception e) {
						// A photo that could not be rotated or written is not sent.
						e.printStackTrace();
						ToastUtils.showToast(getActivity(), "Unable to upload the photo.", Toast.LENGTH_LONG);
						break;
					}
					// The upload goes over the network, so it runs off the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							uploadFile(file);
						}
					}).start();
					break;
				} catch (FileNotFoundException e) {
					// If the picked URI cannot be opened, the stack trace is printed and nothing
					// else happens.
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}
	}

	// function to get exact angle from EXIF orientation
	public static int getCameraPhotoOrientation(Context context, Uri imageUri,
			String imagePath) {
		// The angle stays 0 for any orientation other than the three rotations, including normal
		// and mirrored values, and for any failure reading the file; the caller then rotates by
		// nothing.
		int rotate = 0;
		try {

			context.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imagePath);

			final ExifInterface exif = new ExifInterface(
					imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Reads the MediaStore DATA column for the URI to get a file path; if the provider returns no
	 * cursor, the URI's own path is used instead, and the finally block always closes the cursor.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null,
					null, null);
			if (cursor == null) {
				return contentUri.getPath();
			}
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Runs on the thread started in onActivityResult and blocks until the transfer ends; progress
	 * and completion reach this fragment through MyFTPTransferListener's callbacks.
	 */
	public void uploadFile(File fileName) {
		FTPClient client = new FTPClient();

		try {

			// The FTP host and account are settings; runs here point the host at this machine.
			client.connect(System.getProperty("syvodor.ftp.host", "203.0.113.10"));
			client.login(System.getProperty("syvodor.ftp.user", "ftp_user"),
					System.getProperty("syvodor.ftp.password", "FTP_PASSWORD"));
			// Binary mode keeps the image bytes unchanged in transit, and the file is stored in
			// the server's root directory under its local name.
			client.setType(FTPClient.TYPE_BINARY);
			client.changeDirectory("/");

			client.upload(fileName, new MyFTPTransferListener(this));
		} catch (Exception e) {
			// On any failure the connection is dropped with disconnect(true), and an error from
			// that step is only logged.
			e.printStackTrace();
			try {
				client.disconnect(true);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public void onComplete() {
		// Deletes the same DCIM file that onActivityResult wrote, so the image is not kept after
		// it has been sent.
		ToastUtils.showToast(getActivity(), "Uploaded SuccessFully", Toast.LENGTH_LONG);
		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file = new File(dir + "/a002.jpg");
		file.delete();

	}

	@Override
	public void onFailled() {
	}

}
