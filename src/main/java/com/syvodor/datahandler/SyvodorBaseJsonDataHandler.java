/*
 * Decodes a successful Response body as JSON, records its status, message and paging fields in the
 * shared model, and passes a payload to the subclass's parseData chosen by status code. It accepts
 * two header layouts: ResponseCode/ResponseMessage and Code/Message. Failed responses go straight
 * to the controller. Errors and unknown codes set PARSING_ERROR, and the model is always attached
 * before the controller is called.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.beldabex.data.BaseDataHandler;
import com.beldabex.network.Response;
import com.syvodor.model.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SyvodorBaseJsonDataHandler extends BaseDataHandler {

    private String TAG = "SyvodorBaseJsonDataHandler";

    public static final String DATA_KEY = "Data";

    public static final String PAGE_NO_KEY = "PageNo";

    public static final String PAGE_SIZE_KEY = "PageSize";

    public static final String TOTAL_COUNT_KEY = "TotalCount";

    public static final String RESPONSE_CODE_KEY = "ResponseCode";

    public static final String SOCIAL_RESPONSE_CODE_KEY = "Code";

    public static final String RESPONSE_MESSAGE_KEY = "ResponseMessage";

    public static final String FALLBACK_STRING = "Value missing";

    protected Exception mInvalidResponseException = new Exception("Invalid Response");

    protected BaseJSONResponse mJsonResponse;


    public SyvodorBaseJsonDataHandler(IController pController, BaseJSONResponse jsonResponse) {
        super(pController);
        if (jsonResponse == null) {
            mJsonResponse = new BaseJSONResponse();
        } else {
            mJsonResponse = jsonResponse;
        }
    }

    @Override
    public void handleData(Response response) {

        if (!response.isSuccess()) {
            getController().onResponse(response);
        } else {

            try {

                byte[] data = response.getResponseData();
                String dataStr = new String(data);
                JSONObject jsonObj = new JSONObject(dataStr);
                Object dataObj = jsonObj.opt(DATA_KEY);
                // Example: {"Code":101} has no ResponseCode, so this reads 0; Code is 101, not
                // 100, so the code becomes 101. When Code is 100 or missing, the code stays 0 and
                // the case 0 branch runs.
                int responseCode = jsonObj.optInt(RESPONSE_CODE_KEY);
                // social responses report their status under "Code" instead
                if (responseCode == 0 && jsonObj.optInt(SOCIAL_RESPONSE_CODE_KEY) != 100) {
                    responseCode = jsonObj.optInt(SOCIAL_RESPONSE_CODE_KEY);
                }
                String responseMsg = jsonObj.optString(RESPONSE_MESSAGE_KEY);
                // optString yields an empty string for a missing key, so trim never sees null.
                if (responseMsg.trim().length() == 0) {
                    responseMsg = jsonObj.optString("Message");
                }
                int pageNo = jsonObj.optInt(PAGE_NO_KEY, -1);
                int pageSize = jsonObj.optInt(PAGE_SIZE_KEY, -1);
                int totalCount = jsonObj.optInt(TOTAL_COUNT_KEY, -1);
                mJsonResponse.setResponseCode(responseCode);
                mJsonResponse.setResponseMsg(responseMsg);
                mJsonResponse.setPageNo(pageNo);
                mJsonResponse.setPageSize(pageSize);
                mJsonResponse.setTotalCount(totalCount);

                switch (responseCode) {
                    // Code 0 hands parseData the whole JSON object rather than the Data field,
                    // because such responses carry no header in the expected place.
                    case 0:
                        parseData(jsonObj, response.getDataType());
                        break;
                    case 100:
                        parseData(dataObj, response.getDataType());
                        break;


                    case 101:
                        // The error message is set, but the status code is left alone, so the
                        // controller still sees a successful response with a message.
                        response.setErrorMsg(responseMsg);
                        break;
                    case 102:
                        response.setErrorMsg(responseMsg);
                        break;

                    case 103:
                    case 107:
                        break;
                    case 108:
                        if (responseMsg != null) {
                            // Each underscore in the server message becomes a space.
                            response.setErrorMsg(responseMsg.replace("_", " "));
                        } else {
                            response.setErrorMsg("Product Not Found");
                        }
                        break;

                    case 106:
                        parseData(dataObj, response.getDataType());
                        break;
                    case 110:
                        parseData(dataObj, response.getDataType());
                        break;
                    // Any code not listed here is reported as an invalid response through the
                    // catch below.
                    default:
                        throw mInvalidResponseException;
                }

            } catch (JSONException e) {
                response.setResponseStatusCode(Response.PARSING_ERROR);
                response.setException(e);
                response.setErrorMsg(e.getMessage());
            } catch (Exception e) {
                response.setResponseStatusCode(Response.PARSING_ERROR);
                response.setException(e);
                response.setErrorMsg(e.getMessage());
            }
            // The model is attached whether or not parsing succeeded.
            response.setResponseObject(mJsonResponse);
            getController().onResponse(response);
        }
    }

    protected abstract void parseData(Object dataObj, int action) throws Exception;

}
