/*
 * Turns a network Response into a filled BaseJSONResponse and passes it to the controller. A
 * failed response is forwarded unchanged. Otherwise the bytes are decoded as a JSON object, and
 * the status code, message and paging fields are copied into the shared model. The status code and
 * request type then decide whether the Data or ScalerData payload goes to the subclass's
 * parseData. Parse errors and unknown codes mark the response as a parsing error, but the model is
 * still attached and the controller is still called.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.beldabex.data.BaseDataHandler;
import com.beldabex.network.Response;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyvodorBaseGalleryJsonDataHandler extends BaseDataHandler {

    private String TAG = "SyvodorBaseJsonDataHandler";

    public static final String DATA_KEY = "Data";

    public static final String SCALER_DATA_KEY = "ScalerData";

    public static final String PAGE_NO_KEY = "PageNo";

    public static final String PAGE_SIZE_KEY = "PageSize";

    public static final String TOTAL_COUNT_KEY = "TotalCount";

    public static final String RESPONSE_CODE_KEY = "Code";

    public static final String RESPONSE_MESSAGE_KEY = "Message";


    public static final String FALLBACK_STRING = "Value missing";

    /**
     * Created once per handler and rethrown for every unknown code, and by subclasses when the
     * payload is missing.
     */
    protected Exception mInvalidResponseException = new Exception("Invalid Response");

    /**
     * The model is filled by handleData and by subclass parsing, then attached to the response;
     * subclasses cast it to the subtype they need.
     */
    protected BaseJSONResponse mJsonResponse;


    public SyvodorBaseGalleryJsonDataHandler(IController pController, BaseJSONResponse jsonResponse) {
        super(pController);
        // With a null argument, a subclass that casts the model to a subtype fails inside
        // parseData, and handleData reports that as a parsing error.
        if (jsonResponse == null) {
            mJsonResponse = new BaseJSONResponse();
        } else {
            mJsonResponse = jsonResponse;
        }
    }

    @Override
    public void handleData(Response response) {
        // Failed responses skip parsing entirely, and no model is attached to them.
        if (!response.isSuccess()) {
            getController().onResponse(response);
        } else {

            try {

                byte[] data = response.getResponseData();
                // Decodes with the platform default charset.
                String dataStr = new String(data);
                JSONObject jsonObj = new JSONObject(dataStr);
                Object dataObj = jsonObj.opt(DATA_KEY);
                Object scaler_dataObj = jsonObj.opt(SCALER_DATA_KEY);
                // A missing Code reads as 0, which falls to the default branch and is reported as
                // an invalid response.
                int responseCode = jsonObj.optInt(RESPONSE_CODE_KEY);
                String responseMsg = jsonObj.optString(RESPONSE_MESSAGE_KEY);
                // -1 marks a paging field that is absent from the JSON.
                int pageNo = jsonObj.optInt(PAGE_NO_KEY, -1);
                int pageSize = jsonObj.optInt(PAGE_SIZE_KEY, -1);
                int totalCount = jsonObj.optInt(TOTAL_COUNT_KEY, -1);
                mJsonResponse.setResponseCode(responseCode);
                mJsonResponse.setResponseMsg(responseMsg);
                mJsonResponse.setPageNo(pageNo);
                mJsonResponse.setPageSize(pageSize);
                mJsonResponse.setTotalCount(totalCount);

                switch (responseCode) {
                    case 100:
                        // these request types carry their payload in ScalerData
                        if (response.getDataType() == IAction.LIKE_BTN_CLICKED || response.getDataType() == IAction.UNLOVE_BTN_CLICKED || response.getDataType() == IAction.ADD_ITEM_TO_WISHLIST) {
                            parseData(scaler_dataObj, response.getDataType());
                        } else if (response.getDataType() == IAction.CHECK_TO_WISHLIST) {
                            // For a wishlist check, this code only changes the message, so callers
                            // learn membership from the message text and not from parsed data.
                            mJsonResponse.setResponseMsg("Product Already Exist In Collection");
                        } else if (response.getDataType() == IAction.CREATE_NEW_WISHLIST) {
                            mJsonResponse.setResponseMsg("SuccessFully Added");
                        } else {
                            parseData(dataObj, response.getDataType());
                        }
                        break;

                    // These codes keep only the header fields copied above.
                    case 101:
                    case 102:
                    case 107:
                        break;
                    case 103:
                        // Pairs with the code 100 branch: a wishlist check ends with either
                        // "NotExist" or the already-exists message.
                        if (response.getDataType() == IAction.CHECK_TO_WISHLIST) {
                            mJsonResponse.setResponseMsg("NotExist");
                        }
                        break;
                    case 106:
                        parseData(dataObj, response.getDataType());
                        break;
                    default:
                        throw mInvalidResponseException;
                }

            } catch (JSONException e) {
                // Both catch blocks act the same way, so malformed JSON, an unknown code and a
                // failure in parseData all end as PARSING_ERROR with the exception's message.
                response.setResponseStatusCode(Response.PARSING_ERROR);
                response.setException(e);
                response.setErrorMsg(e.getMessage());
            } catch (Exception e) {
                response.setResponseStatusCode(Response.PARSING_ERROR);
                response.setException(e);
                response.setErrorMsg(e.getMessage());
            }
            // The model is attached even after an error, so it may hold header fields or partial
            // data from a parse that threw.
            response.setResponseObject(mJsonResponse);
            getController().onResponse(response);
        }
    }

    protected abstract void parseData(Object dataObj,int action) throws Exception;
}
