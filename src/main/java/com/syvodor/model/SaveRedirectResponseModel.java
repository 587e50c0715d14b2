package com.syvodor.model;

/**
 * Reply of save-and-redirect (1082); the URL is the data object.
 */
public class SaveRedirectResponseModel extends BaseJSONResponse {
}
