/*
 * Lets the user build a new look: pick or shoot a photo, name it, choose men or women, then create
 * it on the server and upload the image over FTP. onCreate asks the controller for FTP details and
 * hash tags, and the create button only proceeds once FTP details have arrived and validation
 * passes. A successful CREATE_NEW_LOOK reply triggers createScaledAndUpload, which writes a scaled
 * JPEG and uploads it on a worker thread. The FTP listener then calls back onComplete or
 * onFailled. originalImageBitmap is the shared image state that the picker, the rotate button and
 * the upload all read and replace.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.LooksController;
import com.syvodor.listeners.MyFTPTransferListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CreateLookParams;
import com.syvodor.model.CreateLookResponseModel;
import com.syvodor.model.FTPDetailDataHandler;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.HashTagListModel;
import com.syvodor.ui.dialog.ChoosePickDialog;
import com.syvodor.ui.widgets.FlowLayout;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.StringUtils;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One click handler serves every button, and the FTP callbacks end each upload.
 */
@SuppressLint("ResourceAsColor")
public class CreateNewLookFragment extends BaseFragment implements View.OnClickListener, MyFTPTransferListener.FTPCallBack {
    public static final String TAG = "CreateNewLookFragment";
    /**
     * Tag under which the ChoosePickDialog is shown in the child fragment manager.
     */
    private final String DIALOG_FRAGMENT_TAG = "DIALOG_FRAGMENT_TAG";
    private EditText mLookName;
    private ImageView mLookImage;
    
    /**
     * Hash tags from the server, replaced wholesale each time a SYVODOR_HASH_TAGS reply arrives.
     */
    private ArrayList<String> mHashTagList;
    /**
     * Tags the user chose, kept free of case-insensitive duplicates by isContains.
     */
    private ArrayList<String> mSelectedHashTagList;
    private LooksController mControler;
    /**
     * True for a men's look; createLook sends "Men" when it is set and "Women" otherwise.
     */
    private boolean mIsMenLook;
    /**
     * Current photo; it stays null until a picker result is decoded, and isValidateData refuses to
     * create a look without it.
     */
    private Bitmap originalImageBitmap;
    /**
     * Request codes for the gallery and camera activities; onActivityResult handles both the same
     * way, except that only the camera result is rotated.
     */
    private final int TAKE_PICK=111;
	private final int CAPTURE_PICK =112;
    private final int CROP_PICK=113;
    /**
     * Public DCIM folder, used for the camera output file, the scratch temp.jpg and the upload
     * file.
     */
    private File mainDirectoryFile;
    private TextView mToggleFemale;
    private TextView mToggleMale;
    /**
     * FTP host and credentials as Base64 strings, set from the GET_FTP_DETAILS reply; until then
     * the create button does nothing.
     */
    private FTPDetailDataHandler ftpDetails;
    /**
     * JPEG written for upload and named after the new look's item ID; it is deleted after a
     * finished upload.
     */
    private File mUploadedFile;
    /**
     * Look returned by the server on creation, handed on in onComplete.
     */
    private FashBookCollectionModel newCreatedModel;
    /**
     * Made unclickable while a create is in flight and clickable again at each end of it, so one
     * look is not created twice.
     */
    private Button createButton;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Both requests go out before the view exists; their replies come back through
    	// onRequestProcessed.
    	mainDirectoryFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    	mSelectedHashTagList = new ArrayList<String>();
    	mControler = new LooksController(this, getActivity());
        mControler.getData(IAction.GET_FTP_DETAILS, null);
        mControler.getData(IAction.SYVODOR_HASH_TAGS, null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.create_look_fragment_container, container, false);
        // Gallery, camera, the empty-image area, the image itself and rotate all route to onClick.
        root.findViewById(R.id.tv_gallery).setOnClickListener(this);
        root.findViewById(R.id.tv_camera).setOnClickListener(this);
        root.findViewById(R.id.img_capture_container).setOnClickListener(this);
        root.findViewById(R.id.img_look_image).setOnClickListener(this);
        root.findViewById(R.id.img_rotate).setOnClickListener(this);
        // The men toggle is the default each time the view is created.
        mIsMenLook = true;
        mLookImage = (ImageView) root.findViewById(R.id.img_look_image);
        mLookName = (EditText) root.findViewById(R.id.et_look_name);
        mToggleMale = (TextView) root.findViewById(R.id.btn_create_look_men);
        mToggleFemale = (TextView) root.findViewById(R.id.btn_create_look_women);
        mToggleMale.setOnClickListener(this);
        mToggleFemale.setOnClickListener(this);
        createButton = (Button) root.findViewById(R.id.btn_create_look);
        createButton.setOnClickListener(this);

        return root;
    }

    /**
     * Dispatches controller replies by data type. A transport failure and a reply the server
     * marked unsuccessful are both handled only for CREATE_NEW_LOOK; failures of other requests
     * change nothing.
     */
    @Override
    public void onRequestProcessed(Response response) {
    	 toggleInterestialView(false, getView());
        if(response.isSuccess())
        {
        	 toggleInterestialView(false, getView());
            BaseJSONResponse jsonResponse = (BaseJSONResponse) response.getResponseObject();
             
            if(jsonResponse.isSuccess())
            {
	            if(response.getDataType() == IAction.GET_FTP_DETAILS)
	            {
	            	ftpDetails  = (FTPDetailDataHandler) jsonResponse;
	            	getEncodedData(ftpDetails.getmUserName());
	            }
                else if(response.getDataType() == IAction.SYVODOR_HASH_TAGS)
                {
                    // The list is cleared and refilled, so a repeated reply does not duplicate
                    // tags.
                    if(mHashTagList == null)
                    {
                        mHashTagList = new ArrayList<String>(); 
                    }
                    else
                    {
                        mHashTagList.clear();
                    }
                    HashTagListModel mTagModel =(HashTagListModel) jsonResponse;
                    mHashTagList.addAll(mTagModel.getHashTagList());
                }
	            else if(response.getDataType() == IAction.CREATE_NEW_LOOK)
	            {
	            	// The item ID in this model names the upload file, so it must be set before
	            	// createScaledAndUpload runs.
	            	newCreatedModel = ((CreateLookResponseModel)jsonResponse).getItemModel();
	            	createScaledAndUpload();
	            }
            }
            else if(response.getDataType() == IAction.CREATE_NEW_LOOK){
            	// The server declined the create, which the alert treats as a duplicate name; the
            	// button is released so the user can rename and retry.
            	createButton.setClickable(true);
            	AlertBuilder.showAlert("Same Name look Already exist please change look Name.", getActivity(), true);
            }
        }
        else if(response.getDataType() == IAction.CREATE_NEW_LOOK){
        	// A create request that failed on the way is told, and the button taken again.
        	createButton.setClickable(true);
        	AlertBuilder.showAlert(response.getErrorMsg(), getActivity(), true);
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
        
    }

    /**
     * One handler for every clickable view, switched on the view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_look_image:
        case R.id.img_capture_container:
		
			// Tapping either the placeholder or the current image opens the chooser dialog.
			ChoosePickDialog choosePickDialog = new ChoosePickDialog(CreateNewLookFragment.this);
			choosePickDialog.show(getChildFragmentManager(),
					DIALOG_FRAGMENT_TAG);
			break;

		case R.id.tv_camera:
			 // The camera is told to write its photo to DCIM/temp_click.jpg; onActivityResult
			 // reads that same file when the result intent carries no URI.
			 Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		     File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		     File mainfile = new File(dcimDirectory, "temp_click.jpg");
		     Uri myImageUri = Uri.fromFile(mainfile);
		     intent.putExtra(MediaStore.EXTRA_OUTPUT, myImageUri);
		     startActivityForResult(intent,CAPTURE_PICK);
			break;
			case R.id.tv_gallery:
				// Any image type from a picker; the chosen URI comes back in onActivityResult.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		        photoPickerIntent.setType("image/*");
		        startActivityForResult(photoPickerIntent, TAKE_PICK);
		        break;
			case R.id.img_rotate:
				  // Each tap turns the image a further 90 degrees clockwise and replaces
				  // originalImageBitmap, so four taps return to the start; the JPEG written to
				  // temp.jpg is deleted straight after.
				  File mainfile1 = new File(mainDirectoryFile, "temp.jpg");
			        FileOutputStream fOut;
					try {
						fOut = new FileOutputStream(mainfile1);
						Matrix matrix = new Matrix();
						matrix.postRotate(90);
						originalImageBitmap = Bitmap.createBitmap(originalImageBitmap, 0, 0,
								originalImageBitmap.getWidth(),
						originalImageBitmap.getHeight(), matrix, true);
						
						 originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
					        fOut.flush();
					        fOut.close();
					        mainfile1.delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mLookImage.setImageBitmap(originalImageBitmap);
				
				break;
		case R.id.btn_create_look_men:
			mIsMenLook = true;
			mToggleMale.setTextColor(Color.parseColor("#ffffff"));
			mToggleMale.setBackgroundResource(R.color.primary_button_color_black_selected);
			mToggleFemale.setBackgroundResource(R.color.primary_button_color_black);
			mToggleFemale.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.btn_create_look_women:
			mIsMenLook = false;
			mToggleFemale.setTextColor(Color.parseColor("#ffffff"));
			mToggleFemale.setBackgroundResource(R.color.primary_button_color_black_selected);
			mToggleMale.setBackgroundResource(R.color.primary_button_color_black);
			mToggleMale.setTextColor(Color.parseColor("#000000"));
			break;
		case R.id.btn_create_look:
			// Creation needs valid input and FTP details; without the details the tap does
			// nothing. Otherwise the button stays locked until a reply or the upload ends.
			if(isValidateData()){
				if(ftpDetails!= null){
					toggleInterestialView(true, getView());
					createButton.setClickable(false);
				createLook();
				}
			}

			break;
        default:
            break;
        }
    }

    /**
     * Builds the create request from the form: extension .jpg, Men or Women from the toggle, a
     * fixed site ID, the active user's ID or "0" if there is none, the typed name and an empty
     * description. The reply arrives as CREATE_NEW_LOOK in onRequestProcessed.
     */
    private void createLook() {
    	CreateLookParams requestData = new CreateLookParams();
    	requestData.setmImageExtention(".jpg");
		if (mIsMenLook) {
			requestData.setmLookFor("Men");
		} else {
			requestData.setmLookFor("Women");
		}
		requestData.setmSiteId("84");
		requestData.setmUserId((SyvodorApplication.getActiveUser()!=null)?SyvodorApplication.getActiveUser().getId():"0");
		requestData.setmLookName(mLookName.getText().toString());
		requestData.setmDescription("");
		toggleInterestialView(true, getView());
		mControler.getData(IAction.CREATE_NEW_LOOK, requestData);
	}

	/**
	 * Only the first problem is reported, so an empty name hides a missing image; any message
	 * shows an alert and yields false.
	 */
	private boolean isValidateData()
    {
        boolean valid = true;
        StringBuffer msg = new StringBuffer();
        if(StringUtils.isEmpty(mLookName.getText()))
        {
        	msg.append("Please Enter Your Look Name\n");
        }
        else if(originalImageBitmap == null)
        {
        	msg.append("Please Add Your Look Image.");
        }
        if(!StringUtils.isEmpty(msg.toString())){
        	AlertBuilder.showAlert(msg, getActivity(), true);
        	valid = false;
        }
        return valid;
    }
    
    /**
     * Gallery and camera results share one path: hide the placeholder, show the image container,
     * decode the picked or captured image into originalImageBitmap, then re-encode it once through
     * temp.jpg. Cancelled results and other request codes leave everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
    		Intent imageReturnedIntent) {
    	  switch (requestCode)   
    	  {   
    	  	case TAKE_PICK:
    		case CAPTURE_PICK:
    	        if (resultCode == Activity.RESULT_OK) 
    	        {
    	            try 
    	            {
    	            	Uri selectedImage;
    	            	this.getView().findViewById(R.id.img_capture_container).setVisibility(View.GONE);
    	    			this.getView().findViewById(R.id.img_view_container).setVisibility(View.VISIBLE);
    	            	File mainfile = new File(mainDirectoryFile, "temp_click.jpg");
    	        	    // A camera given an output file may answer with an intent that carries no
    	        	    // data; the photo is then in that file.
    	        	    if(imageReturnedIntent!=null && imageReturnedIntent.getData()!=null){
    		    			selectedImage = imageReturnedIntent.getData();
    		    		}else{
    		    			selectedImage = Uri.fromFile(mainfile);
    		    		} 
    	                // A missing or unreadable URI throws FileNotFoundException, caught below;
    	                // the old bitmap is kept, but the containers have already been switched.
    	                InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
    	                originalImageBitmap = BitmapFactory.decodeStream(imageStream);
    	                try {
							imageStream.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
    	                
    	                if(selectedImage!=null){
    	                	 File mainfile1 = new File(mainDirectoryFile, "temp.jpg");
    	     		        FileOutputStream fOut;
    						try {
    							fOut = new FileOutputStream(mainfile1);
    							Matrix matrix = new Matrix();
    							// The angle is read from the file's EXIF data before the next line
    							// deletes the camera file, so this order matters.
    							matrix.postRotate(getCameraPhotoOrientation(getActivity(), selectedImage, getRealPathFromURI( getActivity(),selectedImage)));
    							mainfile.delete();
							 // Only camera shots are rotated; a gallery image keeps the
							 // orientation it was decoded with, although the angle was still
							 // computed.
							 if(CAPTURE_PICK == requestCode){
								 originalImageBitmap = Bitmap.createBitmap(originalImageBitmap, 0, 0,
											originalImageBitmap.getWidth(),
							    		originalImageBitmap.getHeight(), matrix, true);
							 }
							 
    							
	 					        originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
    					        fOut.flush();
    					        fOut.close();
    					        mainfile1.delete();
    						} catch (IOException e) {
    							e.printStackTrace();
    						}
    						
    						mLookImage.setImageBitmap(originalImageBitmap);
    	                }else{
    	                	ToastUtils.showToast(getActivity(), "Please re select your pick",Toast.LENGTH_LONG);
    	                }
    	                
    	            } 
    	            catch (FileNotFoundException e) 
    	            {
    	                e.printStackTrace();
    	            }
    	        } 
    	        break;   
    	  }
    }
    
    
    
    /**
     * Maps the EXIF orientation of the file at imagePath to degrees: 180, 270 and 90 for the
     * matching tags, and the value 4 also to 270. Any other value, or any exception such as an
     * unreadable file, gives 0. If the CameraInfo's facing field reads front, the EXIF value is
     * replaced by the 180-degree tag.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri,
            String imagePath){
       int rotate = 0;
       try {
    	   // Observers of the URI are told it changed before the file is read.
    	   context.getContentResolver().notifyChange(imageUri, null);
          File imageFile = new File(imagePath);

          ExifInterface exif = new ExifInterface(
                imageFile.getAbsolutePath());
          int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
          Camera.CameraInfo info = new Camera.CameraInfo();
   		      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
   		    	 orientation = ExifInterface.ORIENTATION_ROTATE_180;}
   	          switch (orientation) {
   	          case ExifInterface.ORIENTATION_ROTATE_180:
   	             rotate = 180;
   	             break;
   	          case ExifInterface.ORIENTATION_ROTATE_270:
   	         	 rotate = 270;
   	             break;
   	          case 4:
   	         	 rotate = 270;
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
     * Looks up the file path in the MediaStore DATA column for the URI. If the resolver returns no
     * cursor, the URI's own path is used instead. The cursor is closed in finally on every path.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
   		Cursor cursor = null;
   		try { 
   			String[] proj = { MediaStore.Images.Media.DATA };
   			cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
   			if(cursor==null){
   				return contentUri.getPath();
   			}
   			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
   			cursor.moveToFirst();
   			return cursor.getString(column_index);
   		} finally {
   			if (cursor != null) {
   				cursor.close();
   			}
   		}
   }
   
   // Decodes a Base64 encoded string.
 public String getEncodedData(String string)
    {
 	   // The decoded bytes become text in the platform's default charset.
 	   byte[] valueDecoded = Base64.decode(string, Base64.DEFAULT);
 	   return new String(valueDecoded);
    }
    
    
  /**
   * Writes the image as DCIM/<itemID>.jpg and starts uploadFile on a new thread, so the network
   * work stays off the main thread.
   */
  public void createScaledAndUpload(){
	  toggleInterestialView(true, getView());
	  // The width becomes 400 and the aspect ratio is kept with integer division, e.g. 1200x1600
	  // gives 1600*400/1200 = 533, so 400x533.
	  originalImageBitmap = Bitmap.createScaledBitmap(originalImageBitmap, 400, (originalImageBitmap.getHeight()*400) / originalImageBitmap.getWidth(), false);
	  mUploadedFile = new File(mainDirectoryFile, newCreatedModel.getItemID()+".jpg");
      FileOutputStream fOut;
		try {
			fOut = new FileOutputStream(mUploadedFile);
			originalImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	        fOut.flush();
	        fOut.close();
	        Thread mThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					uploadFile();
				}
			});
	        mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Writing the file failed, so no upload starts; the alert and the released button let
			// the user try again.
			AlertBuilder.showAlert("Unable create connection please retry.", getActivity(), true);
			createButton.setClickable(true);
		}
  }
  
  /**
   * Runs on the worker thread. It connects with the decoded host, user and password, switches to
   * binary mode and the root folder, and uploads mUploadedFile. The end of the transfer goes to a
   * MyFTPTransferListener built on this fragment.
   */
  public  void uploadFile ( ){
	 if(ftpDetails != null){
      FTPClient client = new FTPClient();
      try {
          client.connect(getEncodedData(ftpDetails.getmPath()));
          client.login(getEncodedData(ftpDetails.getmUserName()), getEncodedData(ftpDetails.getmPassword()));
          client.setType(FTPClient.TYPE_BINARY);
          client.changeDirectory("/");
          MyFTPTransferListener listener = new MyFTPTransferListener(this);
          client.upload(mUploadedFile,listener);
      } catch (Exception e) {
          e.printStackTrace();
          // Tells the screen on the main thread, as a failed transfer does.
          new MyFTPTransferListener(this).failed();
          try {
              client.disconnect(true);
          } catch (Exception e2) {
              e2.printStackTrace();
          }
      }
	 }else{
		 // With no FTP details the file is not sent, so it is removed and the field cleared.
		 mUploadedFile.delete();
		 mUploadedFile = null;
	 }
  }

	/**
	 * After a finished upload, the local JPEG is removed and the button released. The new look,
	 * given empty comment and item lists, is then passed on as ADD_PRODUCT_TO_LOOK.
	 */
	@Override
	public void onComplete() {
		if(mUploadedFile != null){
			mUploadedFile.delete();
		}
		createButton.setClickable(true);
		 newCreatedModel.setmComment(new ArrayList<>());
		 newCreatedModel.setmCollectionItems(new ArrayList<>());
        mUserActionListener.performUserAction(IAction.ADD_PRODUCT_TO_LOOK, null, newCreatedModel);
	}

	/**
	 * Hides the progress view, releases the button and asks the user to recreate the look.
	 */
	@Override
	public void onFailled() {
		toggleInterestialView(false, getView());
		createButton.setClickable(true);
		ToastUtils.showToast(getActivity(), "Unable to Create Due to Some Internal Issues Please Recreate", Toast.LENGTH_LONG);
	}
	
	/**
	 * Adds a removable chip for the tag to viewGroup unless that tag is already chosen, ignoring
	 * case. The view's ID comes from the tag's hashCode, and its view tag holds the text that the
	 * click handler reads back.
	 */
	private void addSelectedFilterView(final ViewGroup viewGroup, String tag) {
        if(!isContains(mSelectedHashTagList,tag)){
            mSelectedHashTagList.add(tag);
            View view = View.inflate(getActivity(), R.layout.filter_remove_button, null);
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            textView.setText(tag);
            view.setBackgroundResource(R.color.grey);
            view.setId(tag.hashCode());
            view.setTag(tag);

            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Remove this tag view, reset the container height if it shrank
                    // below the filter container size, and drop the tag from the list.
                    String mTagString = ((String)v.getTag());
                    v.setVisibility(View.GONE);
                    FlowLayout parent = (FlowLayout)v.getParent();
                    parent.removeView(v);
                    // Below the filter container's size, the grandparent LinearLayout is given
                    // match-width and wrap-height parameters so it shrinks with the chips.
                    if(parent.getMeasuredHeight() < getResources().getDimensionPixelOffset( R.dimen.filters_cntr_size)) {
                      
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout grandParent = (LinearLayout) parent.getParent();
                        grandParent.setLayoutParams(params);
                        parent.getParent().requestLayout();
                    }
                    int count = 0;
                    boolean removeRequired = false;
                    // The search here ignores case, while the removal that follows goes by the
                    // exact text.
                    for(String string : mSelectedHashTagList){
                    	if(string.equalsIgnoreCase(mTagString)){
                    		removeRequired = true;
                    		break;
                    	}
                    	count++;
                    }
                    if(removeRequired){
                    	mSelectedHashTagList.remove(mTagString);
                    }
                      
                    mSelectedHashTagList.size();
                }
            });

            viewGroup.addView(view);
        }
    
    }
	
	 /**
	  * Linear case-insensitive search, so "Red" and "red" count as the same tag.
	  */
	 private boolean isContains(ArrayList<String> selectedTags, String tag) {
		for(String string : selectedTags ){
			if(string.equalsIgnoreCase(tag)){
				return true;
			}
		}
		return false;
	}
}
