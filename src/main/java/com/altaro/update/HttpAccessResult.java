/*
 * Pairs a network flag with an HTTP response entity, and reads that entity into text on demand.
 */
package com.altaro.update;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class HttpAccessResult {
	/**
	 * Starts false, so a result counts as OK only after a setter marks it.
	 */
	private Boolean isNetOK = false;
	private HttpEntity httpEntity = null;
	
	public Boolean getIsNetOK() {
		return isNetOK;
	}
	public void setIsNetOK(Boolean isNetOK) {
		this.isNetOK = isNetOK;
	}
	
	public HttpEntity getHttpEntity() {
		return httpEntity;
	}
	public void setHttpEntity(HttpEntity httpEntity) {
		this.httpEntity = httpEntity;
	}
		
	public String getResponseText(){
		String str = "";
		
		//得到服务器响应
		if (httpEntity != null) {
			try {
				// Reading consumes the entity's stream, so a second call on a non-repeatable
				// entity fails and returns "". Without a declared charset, EntityUtils falls back
				// to ISO-8859-1.
				str = EntityUtils.toString(httpEntity);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		// Returns "" when there is no entity or when reading fails.
		return str;
	}
}
