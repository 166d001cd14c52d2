/*
 * Holds one ApiError result set at construction and returned by getResult.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.ApiError;

public class ResultHolder {

	private ApiError result;

	public ResultHolder(ApiError result) {
		this.result = result;
	}

	public ApiError getResult() {
		return result;
	}

}
