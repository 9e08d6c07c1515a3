/*
 * Wraps a server reply as an immutable code, message and data triple, built either field by field
 * through Builder or by parsing a raw JSON body with build(api, response_str). The parsing path
 * reads code and msg and returns any non-"0" reply at once. For two endpoint paths it then
 * extracts an isAuth value, or stores a returned token in shared preferences under TOKEN_KEY. A
 * body that fails to parse becomes code "CLS007" with the raw body as the message.
 */
package com.briradex.eic.model;

import android.text.TextUtils;

import com.briradex.eic.ParaFaceSdk;
import com.briradex.eic.utils.LogPrintUtils;
import com.briradex.idl.face.platform.ui.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonRespons {

    public static final String TOKEN_KEY = "PARA_FACE_TOKEN_KEY";
    /**
     * Only this exact string lets build(api, response_str) go on to the endpoint-specific
     * handling.
     */
    public static final String API_SUCCESS_CODE = "0";

    private final String code;
    private final String msg;
    private final String data;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    private CommonRespons(Builder builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.data = builder.data;
    }

    public static final class Builder {
        private String code;
        private String msg;
        private String data;

        public CommonRespons build() {
            return new CommonRespons(this);
        }

        public Builder code(String code) {
            this.code = code;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        private Builder() {
        }

        /**
         * optString yields an empty string for absent keys, so a body without code leaves through
         * the early exit with an empty code. data is not reset here, so a value set earlier via
         * data() survives unless the authRecord branch overwrites it.
         */
        public CommonRespons build(String api, String response_str) {
            try {
                JSONObject json = new JSONObject(response_str);
                this.code = json.optString("code");
                this.msg = json.optString("msg");
                // Non-success responses are returned as they came in
                if (!API_SUCCESS_CODE.equals(this.code)) {
                    return new CommonRespons(this);
                }
                if ("/esc-idm/api/v1/user/authRecord".equals(api)) {
                    this.data = json.optString("isAuth");
                } else if ("/esc-idm/recognition/ztlsit".equals(api)) {
                    // A code of "0" with success false or missing is downgraded to "CLS007" while
                    // msg keeps the server text; e.g. {"code":"0","msg":"ok"} on this path yields
                    // code CLS007, msg ok.
                    boolean success = json.optBoolean("success");
                    if (success) {
                        SharedPreferencesUtil sharedPref = new SharedPreferencesUtil(ParaFaceSdk.getApplicationContext());
                        String token = json.optString("token");
                        if (!TextUtils.isEmpty(token)) {
                            sharedPref.put(TOKEN_KEY, token);
                        }
                    } else {
                        this.code = "CLS007";
                    }
                }
            } catch (JSONException e) {
                this.code = "CLS007";
                this.msg = response_str;
                LogPrintUtils.e(e);
            }
            if (TextUtils.isEmpty(code)) {
                this.code = "CLS007";
                this.msg = response_str;
            }
            return new CommonRespons(this);
        }
    }
}
