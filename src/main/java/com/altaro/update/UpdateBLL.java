/*
 * Fetches a JSON version descriptor over HTTP and maps it into a BusinessResult. The network
 * status is always copied; RepCode and RepDesc are read only when the network is OK, and only
 * RepCode 1000 adds a VersionInfo built from the nested "VersonInfo" object.
 */
package com.altaro.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBLL {
	public static String Update_Version_Json = "http://update.example/update_version.json";
	
	public static BusinessResult getNewVersion() {
		BusinessResult businessResult = new BusinessResult();
		HttpAccessResult result = HttpAccess.doGet(Update_Version_Json);
		businessResult.setIsNetOK(result.getIsNetOK());
		if(businessResult.getIsNetOK()) {
			// Any JSONException, such as a missing key or malformed text, sets isJsonOK to false
			// but keeps the fields already set.
			try {
				JSONObject json = new JSONObject(result.getResponseText());
				businessResult.setRepCode(json.getInt("RepCode"));
				businessResult.setRepDesc(json.getString("RepDesc"));
				if(businessResult.getRepCode() == 1000) {
					JSONObject obj = json.getJSONObject("VersonInfo");
					VersionInfo versionInfo = new VersionInfo();
					versionInfo.setAppName(obj.getString("AppName"));
					versionInfo.setApkName(obj.getString("ApkName"));
					versionInfo.setVerCode(obj.getInt("VerCode"));
					versionInfo.setVerName(obj.getString("VerName"));
					businessResult.setObj(versionInfo);
				}
			} catch (JSONException e) {
				businessResult.setIsJsonOK(false);
				e.printStackTrace();
			}
		}
		return businessResult;
	}

}
