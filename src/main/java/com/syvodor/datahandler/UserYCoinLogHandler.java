/*
 * Parses a coin-log JSON object into the SyvodorCoinLogListResponseModel held as the response. The
 * available balance is copied as text. Each object in the required Data array becomes a
 * SyvodorCoinLogModel appended to the model's log list, and entries that are not objects are
 * skipped.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.SyvodorCoinLogListResponseModel;
import com.syvodor.model.SyvodorCoinLogModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserYCoinLogHandler extends SyvodorBaseJsonDataHandler
{

	public UserYCoinLogHandler(IController pController,
			BaseJSONResponse jsonResponse) {
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception {

		if(null==dataObj)
			throw mInvalidResponseException;
		
		JSONObject jsonObject = (JSONObject)dataObj;

		// getJSONArray throws if Data is missing or is not an array, which fails the whole parse
		// before the balance is set.
		JSONArray dataArray = jsonObject.getJSONArray("Data");
				
		JSONObject jsonLog = null;
		SyvodorCoinLogModel coinLog = null;

		SyvodorCoinLogListResponseModel logListResponseModel = (SyvodorCoinLogListResponseModel) mJsonResponse;
		
		// The balance is kept as a string; a missing balance becomes "0".
		logListResponseModel.setmTotalCoins(jsonObject.optString("AvailableBalance", "0"));
		
		
		for(int i = 0; i < dataArray.length(); i++)
		{
			jsonLog = dataArray.optJSONObject(i);
			if(jsonLog != null)
			{
				coinLog = getLog(jsonLog);
				logListResponseModel.getmLogs().add(coinLog);
			}
		}

	}

	private SyvodorCoinLogModel getLog(JSONObject jsonObject)
	{
		SyvodorCoinLogModel coinLogModel = new SyvodorCoinLogModel();
		coinLogModel.setmAvailableAmount(jsonObject.optDouble("AvailableAmount", 0));
		// Credit and debit are read as ints, so a fractional value loses its fraction and a
		// missing one becomes 0.
		coinLogModel.setmCredit(jsonObject.optInt("Credit", 0));
		coinLogModel.setmDebit(jsonObject.optInt("Debit", 0));
		coinLogModel.setmDescription(jsonObject.optString("Description", "Value missing"));
		coinLogModel.setmIsLapsed(jsonObject.optBoolean("IsLapsed", false));
		// Missing dates fall back to a zero-filled placeholder string.
		coinLogModel.setmLapseDate(jsonObject.optString("LapseDate", "00-00-00 00:00:00"));
		coinLogModel.setmOrderNo(jsonObject.optString("OrderNo", "Value missing"));
		coinLogModel.setmTransactionDate(jsonObject.optString("TransactionDate", "00-00-00 00:00:00"));
		return coinLogModel;
	}

}
