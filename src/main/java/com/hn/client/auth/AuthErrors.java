/*
 * Treats server codes 401001 to 401004 as authentication failures. For those codes it also posts a
 * type-8 event, which AppActivity shows as a login-expired dialog.
 */
package com.hn.client.auth;

import com.hn.app.event.ActivityResultBridge;

public class AuthErrors {
	public static boolean isAuthError(int code) {
		boolean error = false;
		switch (code) {
		// 鉴权未通过
		case 401001:
		case 401002:
		case 401003:
		case 401004:
			error = true;
			break;
		}

		if (error) {
			ActivityResultBridge.getInstance().post("", 8);
		}

		return error;
	}
}
