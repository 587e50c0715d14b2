/*
 * Builds and sends social actions on catalogue items: comments and likes go to a controller as
 * request params, and shares go to WhatsApp as text or as an image with text. doComment and doLike
 * use the same gate: with no active user the activity is sent to sign-in, and with a guest-like
 * name it is sent to the profile screen, both by casting the activity to HomeActivity. The share
 * methods check that WhatsApp is installed, build a message from a collection model or a product,
 * and start a send intent. The image path first writes the bitmap to an external-storage folder.
 */
package com.syvodor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.beldabex.utils.ToastUtils;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.AppSettings;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.SyvodorBaseController;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.Product;
import com.syvodor.model.UserLikeParams;
import com.syvodor.params.CommentSaveParams;
import com.syvodor.ui.activity.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class SocialActivitiesUtility {
	
	
	 /**
	  * mActivity must be a HomeActivity whenever the user is missing or a guest, or the casts
	  * below throw ClassCastException.
	  */
	 public static void doComment(FashBookCollectionModel pFbCollectionProductModel,String pcomment,int position,SyvodorBaseController mController,FragmentActivity mActivity){
		 if (SyvodorApplication.getActiveUser()!=null) {
			  // Prefers the user name and falls back to the first name only when the user name is
			  // null.
			  String name = SyvodorApplication.getActiveUser().getUserName() == null ? SyvodorApplication.getActiveUser().getFirstName(): SyvodorApplication.getActiveUser().getUserName();
				// The match ignores case and looks anywhere in the name, so "GuestUser42" and
				// "myguest" both count as guests.
				if (!name.toLowerCase().contains("guest")) {
				
					CommentSaveParams postCommentParams = new CommentSaveParams();
					postCommentParams.setItemDiscount(pFbCollectionProductModel.getDiscountPrice());
					// Uses the item id when present and otherwise the collection id, so the same
					// params serve products and collections.
					postCommentParams.setItemId(pFbCollectionProductModel.getItemID()!=null?pFbCollectionProductModel.getItemID():pFbCollectionProductModel.getCollectionID() );
					postCommentParams.setItemImageUrl(pFbCollectionProductModel.getProductImgURL());
					postCommentParams.setItemMRP(pFbCollectionProductModel.getMRP());
					postCommentParams.setItemName(pFbCollectionProductModel.getItemTypeID()==Constants.ITEM_TYPES.PRODUCT?pFbCollectionProductModel.getProductName():pFbCollectionProductModel.getmCollectionName());
					postCommentParams.setItemTypeId(pFbCollectionProductModel.getItemTypeID());
					// The one-argument URLEncoder.encode escapes the whole URL; for item "42"
					// named "Red Dress" it gives
					// "http%3A%2F%2Fwww.storefront.example%2F42%2FPD%2FRed+Dress.htm". Non-product
					// items send their collection URL unencoded.
					postCommentParams.setItemUrl(pFbCollectionProductModel.getItemTypeID()==Constants.ITEM_TYPES.PRODUCT?URLEncoder.encode( "http://www.storefront.example/"+pFbCollectionProductModel.getItemID()+"/PD/"+pFbCollectionProductModel.getProductName()+".htm"):pFbCollectionProductModel.getCollectionUrl());
					postCommentParams.setmCommentMessage(pcomment);
					postCommentParams.setmSiteId(AppSettings.SITE_ID);
					postCommentParams.setmUserId(SyvodorApplication.getActiveUser()==null?"0":SyvodorApplication.getActiveUser().getId());
					postCommentParams.setmUserName(SyvodorApplication.getActiveUser()==null?"0":SyvodorApplication.getActiveUser().getFirstName());
					// A missing vendor is sent as id "0".
					postCommentParams.setmVendorId(pFbCollectionProductModel.getVendor()==null?"0":pFbCollectionProductModel.getVendor().getVendorId());
					// The request goes to the controller under the save-comment action; any
					// response is handled there, since this method returns nothing.
					mController.getData(IAction.FASHBOOK_SAVE_COMMENT, postCommentParams);
				} else {
					// The user is told to update the profile and is then sent to the
					// profile-detail screen instead of posting.
					ToastUtils.showToast(mActivity, "You are Login As Guest Please Update Your Profile first", Toast.LENGTH_LONG);
					((HomeActivity)mActivity).performUserAction(IAction.USER_PROFILE_DETAIL, null, null);
				}
			} else {
				((HomeActivity)mActivity).onActionPerformed(IAction.SIGN_IN_BTN_CLICKED, null);
			}
	 
	 }
	 
	 /**
	  * Follows the same sign-in and guest gate as doComment, but sends a like request.
	  */
	 public static void doLike(FashBookCollectionModel pFbCollectionProductModel, int position,SyvodorBaseController mController,FragmentActivity mActivity){
			if (SyvodorApplication.getActiveUser() != null) {
				String name = SyvodorApplication.getActiveUser().getUserName() == null ? SyvodorApplication.getActiveUser().getFirstName(): SyvodorApplication.getActiveUser().getUserName();
				if (!name.toLowerCase().contains("guest")) {
					
					UserLikeParams requestData = new UserLikeParams();
					// Discount and MRP are turned into strings by concatenating with "", unlike
					// the comment params, which take them as they are.
					requestData.setmItemDiscount(pFbCollectionProductModel.getDiscountPrice()+"");
					requestData.setmItemId(pFbCollectionProductModel.getItemID()==null?pFbCollectionProductModel.getCollectionID():pFbCollectionProductModel.getItemID());
					requestData.setmItemImage(pFbCollectionProductModel.getProductImgURL());
					requestData.setmItemMRP(pFbCollectionProductModel.getMRP()+"");
					requestData.setmItemName(pFbCollectionProductModel.getItemTypeID()==Constants.ITEM_TYPES.PRODUCT?pFbCollectionProductModel.getProductName():pFbCollectionProductModel.getmCollectionName());
					requestData.setmItemPath(pFbCollectionProductModel.getItemTypeID()==Constants.ITEM_TYPES.PRODUCT?URLEncoder.encode( "http://m.storefront.example/"+pFbCollectionProductModel.getItemID()+"/PD/"+pFbCollectionProductModel.getProductName()+".htm"):pFbCollectionProductModel.getCollectionUrl());
					requestData.setmItemTypeID(pFbCollectionProductModel.getItemTypeID());
					requestData.setmUserId(SyvodorApplication.getActiveUser()==null?"0":SyvodorApplication.getActiveUser().getId());
					// Sends the user name, whereas doComment sends the first name.
					requestData.setmUserName(SyvodorApplication.getActiveUser()==null?"Guest User":SyvodorApplication.getActiveUser().getUserName() );
					requestData.setmVendorId(pFbCollectionProductModel.getVendor()==null?"0":pFbCollectionProductModel.getVendor().getVendorId());
					
					mController.getData(IAction.LIKE_BTN_CLICKED, requestData);
				} else {
					ToastUtils.showToast(mActivity, "You are Login As Guest Please Update Your Profile first", Toast.LENGTH_LONG);
					((HomeActivity)mActivity).performUserAction(IAction.USER_PROFILE_DETAIL, null, null);
				}
			} else {
				((HomeActivity)mActivity).onActionPerformed(IAction.SIGN_IN_BTN_CLICKED, null);
			}
			
		}
	 
	
	 /**
	  * With a null bitmap only the clipboard copy happens and no share is started.
	  */
	 public static void shareImageWhatsApp(Context context,Object model,Bitmap pAdvImageBitmap){
		 if (!appInstalledOrNot(context, "com.whatsapp")) {
				 ToastUtils.showToast(context, "Please install whatsapp first.", Toast.LENGTH_LONG);
		 }else{
			 String message = "";
			 // Kept as the file name, with an empty message, when the model is neither a
			 // collection model nor a Product.
			 String fileName = "texmp";
			 if (model instanceof FashBookCollectionModel) {
				 FashBookCollectionModel modelt = (FashBookCollectionModel)model;
				 message = "Do you like my "+(modelt.getItemTypeID()==Constants.ITEM_TYPES.LOOK? "look ":"collection ")+":\n" +"http://m.storefront.example/"+ (modelt.getItemTypeID() == Constants.ITEM_TYPES.LOOK ?"mylooks":"mycollection")+".aspx?"+modelt.getCollectionUrl();
				 fileName = modelt.getCollectionUrl();
			 }else if (model instanceof Product) {
				 Product modelt = (Product)model;
				 // A missing vendor or vendor name becomes "syvodor" and a missing vendor id
				 // becomes "0", as in shareTextWhatsApp.
				 message = "Check It out on SYVODOR :"+"\n"+"http://m.storefront.example/" + modelt.getId()+"/PD/app.html?vendor="+(modelt.getVendor()==null?"syvodor":modelt.getVendor().getVendorName()==null?"syvodor":modelt.getVendor().getVendorName())+"&vendorid="+(modelt.getVendor()==null?"0":modelt.getVendor().getVendorId()==null?"0":modelt.getVendor().getVendorId());
				 fileName = modelt.getId();
			 }
			 
			 if (isPackageInstalled("com.whatsapp", context)) {
			
				 // The message goes onto the clipboard whether or not an image is shared,
				 // replacing what was there.
				 copyToClipBoard(message, context);
					 Bitmap adv = pAdvImageBitmap;
					 if (adv != null) {
						 Intent share = new Intent(Intent.ACTION_SEND);
							share.setType("image/*");
							  
							  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							  // Compressed to JPEG at full quality in memory, then written to the
							  // file below.
							  adv.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
							
							 // Images go to a Syvodor folder on external storage, which needs
							 // storage write permission.
							 String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Syvodor";
							  File dir = new File(fullPath);
							  if (!dir.exists())
							  {
							    dir.mkdirs();  
							  }
							  // clear previously shared images
							  if (dir.isDirectory())
							  {
							    // Deletes every entry in the folder first, so only the newest
							    // shared image stays there.
							    String[] children = dir.list();
							    for (int i = 0; i < children.length; i++)
							    {
							      new File(dir, children[i]).delete();
							    }
							  }
							  // Named after the collection URL or product id; product id "42"
							  // gives "/Syvodor/42.jpg".
							  File f = new File(fullPath, fileName+".jpg");
							  try {
								// An IOException is only printed, and the share below still starts
								// with this file's Uri.
								f.createNewFile();
								FileOutputStream fo = new FileOutputStream(f);
								fo.write(bytes.toByteArray());
							  } catch (IOException e) {
								e.printStackTrace();
							  } 
							  
							 
							  share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
							  // Limits the send to WhatsApp, so the chooser offers only its
							  // targets.
							  share.setPackage("com.whatsapp");
							  share.putExtra(Intent.EXTRA_TEXT, message);
							  context.startActivity(Intent.createChooser(share,"Share Image"));
					 }
			 }else{
				 Toast.makeText(context, "Please Install Whatsapp",
				            Toast.LENGTH_LONG).show();
			 }
			  
		 }
	 }
	 
	 /**
	  * True only when the package manager finds the package; NameNotFoundException gives false.
	  */
	 public static boolean isPackageInstalled(String packagename, Context context) {
		    PackageManager pm = context.getPackageManager();
		    try {
		        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		        return true;
		    } catch (PackageManager.NameNotFoundException e) {
		        return false;
		    }
		}
	 
		/**
		 * Replaces the current primary clip with the message as plain text under the fixed label
		 * "label".
		 */
		public static void copyToClipBoard(String message,Context context) {
				ClipboardManager clipboard = (ClipboardManager)
				context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", message);
				clipboard.setPrimaryClip(clip);
		 }
	
	 /**
	  * Sends text only, with no image or clipboard copy. Products, and collection models of
	  * PRODUCT type, get a product link with vendor parameters; other collection items get a look
	  * or collection link. Any other model type starts nothing after the install check.
	  */
	 public static void shareTextWhatsApp(Object model,final Context c){
		 if (!appInstalledOrNot(c, "com.whatsapp")) {
			 ToastUtils.showToast(c, "Please install whatsapp first.", Toast.LENGTH_LONG);
		 } else{
			 FashBookCollectionModel modelt = null;
			 Product modelp = null;
			 if (model instanceof FashBookCollectionModel) {
				 modelt = (FashBookCollectionModel)model;
			} else if (model instanceof Product) {
				modelp = (Product)model;
			}
			 
		 	 Intent sendIntent = new Intent();
			 sendIntent.setAction(Intent.ACTION_SEND);
			 sendIntent.setType("text/plain");
			 sendIntent.setPackage("com.whatsapp");
			 
			 if (modelp != null) {
				 // A missing vendor or vendor name becomes "syvodor", and a missing vendor id
				 // becomes "0". Example: no vendor gives "?vendor=syvodor&vendorid=0".
				 sendIntent.putExtra(Intent.EXTRA_TEXT, "Check It out on SYVODOR :"+"\n"+"http://m.storefront.example/" + modelp.getId()+"/PD/app.html?vendor="+(modelp.getVendor()==null?"syvodor":modelp.getVendor().getVendorName()==null?"syvodor":modelp.getVendor().getVendorName())+"&vendorid="+(modelp.getVendor()==null?"0":modelp.getVendor().getVendorId()==null?"0":modelp.getVendor().getVendorId()));
				 c.startActivity(sendIntent);
			}else if (modelt != null){
				 // Every type other than PRODUCT takes the look or collection link, and any type
				 // other than LOOK is labelled "Collection".
				 if (modelt.getItemTypeID() != Constants.ITEM_TYPES.PRODUCT) {
					 sendIntent.putExtra(Intent.EXTRA_TEXT, "Check My "+(modelt.getItemTypeID()==Constants.ITEM_TYPES.LOOK? "Look ":"Collection ")+":"+"\n" +"http://m.storefront.example/"+ (modelt.getItemTypeID() == Constants.ITEM_TYPES.LOOK ?"mylooks":"mycollection")+".aspx?"+modelt.getCollectionUrl());
				} else{
					 sendIntent.putExtra(Intent.EXTRA_TEXT, "Check It out on SYVODOR :"+"\n"+"http://m.storefront.example/" + modelt.getItemID()+"/PD/app.html?vendor="+(modelt.getVendor()==null?"syvodor":modelt.getVendor().getVendorName()==null?"syvodor":modelt.getVendor().getVendorName())+"&vendorid="+(modelt.getVendor()==null?"0":modelt.getVendor().getVendorId()==null?"0":modelt.getVendor().getVendorId()));
				}
				 c.startActivity(sendIntent);
			}
		 }
	 }
	 
	 /**
	  * Does the same package lookup as isPackageInstalled, but is private.
	  */
	 private static boolean appInstalledOrNot(Context context,String uri) {
	        PackageManager packageManager = context.getPackageManager();
	        boolean app_installed = false;
	        try {
	            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	            app_installed = true;
	        }
	        catch (PackageManager.NameNotFoundException e) {
	            app_installed = false;
	        }
	        return app_installed ;
	    }

}
