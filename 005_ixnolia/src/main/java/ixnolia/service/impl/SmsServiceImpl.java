/*
 * Sends SMS through an HTTP gateway whose URL, method, charset, parameter names and success marker
 * all come from config read once at construction. A send builds a parameter map and then either
 * calls the gateway once per number split on the separator, or once for the whole batch. Each
 * response goes to parseResponse, which records failures in the shared errors list. sender clears
 * that list at the start and returns true only if it is still empty at the end, so getError should
 * be read after one send and before the next.
 */
package ixnolia.service.impl;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.pack.JSON;
import grapes.pack.xml.XMLConvert;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.service.SmsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsServiceImpl implements SmsService {

    private Logger log = LoggerFactory.getLogger(getClass().getName());

    private Map<String, Object> config;
    
    private String timezoneId = null;

    /**
     * Callers separate several numbers with this value. In the batch case it is also used as a
     * regex in replaceAll, where ";" has no special meaning.
     */
    private String separator = ";";

    private String url;
    private String method;
    private String charset;

    private String usernameKey;
    private String usernameValue;
    private String passwordKey;
    private String passwordValue;
    private String mobileKey;
    private String mobileGap;
    private String contentKey;
    private String timeKey;
    private String timeFormat;
    private String returnFormat;
    private String returnKey;
    private String returnValue;

    private String sign;

    private boolean smsStatus;
    private boolean mobileBatch;

    /**
     * Each entry pairs the mobile string with the reason, such as a raw response or an exception
     * message.
     */
    private List<String[]> errors = new ArrayList<String[]>();

    public SmsServiceImpl() {

        config = ActionContext.getContext().getConfig();
        timezoneId = ActionContext.getContext().getTimezoneid();

        // Both status flags here and sms.mobile@batch must be Booleans in config; a missing value
        // throws on unboxing.
        smsStatus = (Boolean) config.get("sms@status");
        url = (String) config.get("sms.url");
        method = (String) config.get("sms.method");
        charset = (String) config.get("sms.charset");

        usernameKey = (String) config.get("sms.username.key");
        usernameValue = (String) config.get("sms.username.value");
        passwordKey = (String) config.get("sms.password.key");
        passwordValue = (String) config.get("sms.password.value");
        mobileBatch = (Boolean) config.get("sms.mobile@batch");
        mobileKey = (String) config.get("sms.mobile.key");
        mobileGap = (String) config.get("sms.mobile.gap");
        contentKey = (String) config.get("sms.content.key");
        timeKey = (String) config.get("sms.time.key");
        timeFormat = (String) config.get("sms.time.format");
        returnFormat = (String) config.get("sms.return.format");
        returnKey = (String) config.get("sms.return.key");
        returnValue = (String) config.get("sms.return.value");

        sign = (String) config.get("sms.sign");

    }

    /**
     * Returns the live list, which the next send clears.
     */
    public List<String[]> getError() {
        return errors;
    }

    public boolean sender(String mobile, String content, long time, boolean withSign) {

        // getError holds the errors of this send only
        errors.clear();
        if (!smsStatus) {
            log.error("SMS status is false,please check the config file[ixnolia-config.xml].");
            errors.add(new String[] {mobile, "status: " + smsStatus});
            return false;
        }

        if (Grapes.isEmpty(url)) {
            errors.add(new String[] {mobile, "url:" + url});
            return false;
        }

        // Unlike mail, the signature goes in front of the content.
        if (withSign && Grapes.isNotEmpty(sign)) {
            content = sign + content;
        }

        try {
        	
        	// timeText stays null when time is zero or negative or no format is set, so the time
        	// key is then mapped to null.
        	String timeText = null;
            if(time > 0 && Grapes.isNotEmpty(timeFormat)) {            	
            	timeText = Dates.parseString(time, timeFormat, timezoneId);
            }
            
            // The map keeps insertion order, so fields go out in the order they are put. In the
            // per-number loop the same map is reused and only the mobile entry is overwritten.
            Map<String,Object> params = new LinkedHashMap<>();
            params.put(usernameKey, usernameValue);
            params.put(passwordKey, passwordValue);
            params.put(contentKey, content);
            params.put(timeKey, timeText);
           

            // For example, "138;139" gives two requests here, each carrying one number. In batch
            // mode with gap "," it becomes one request with "138,139".
            if (!mobileBatch) {
                String[] mobileArray = mobile.split(separator);
                for (String m : mobileArray) {
                	params.put(mobileKey, m);
                    if ("get".equalsIgnoreCase(method))
                        parseResponse(m, HTTP.get(url, params, charset));
                    else
                        parseResponse(m, HTTP.post(url, params, charset));
                }

            } else {
                // The rewrite is skipped when the gap is empty or already equals the separator.
                if (Grapes.isNotEmpty(mobileGap) && !mobileGap.equals(separator)) {
                    mobile = mobile.replaceAll(separator, mobileGap);
                }
                params.put(mobileKey, mobile);

                if ("get".equalsIgnoreCase(method))
                    parseResponse(mobile, HTTP.get(url, params, charset));
                else
                    parseResponse(mobile, HTTP.post(url, params, charset));
            }
        } catch (Exception e) {
            // An exception ends the loop, so later numbers are not sent, and the whole mobile
            // string is recorded.
            errors.add(new String[] {mobile, e.getMessage()});
        }
        // A single failed number makes the whole send false, even if other numbers were already
        // delivered.
        if (getError().size() == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean sender(String mobile, String content, long time) {
        // The three-argument form always requests the signature.
        return this.sender(mobile, content, time, true);
    }

    private void parseResponse(String mobile, String response) {

        // An empty response is a failure, and it is logged against that mobile.
        if (Grapes.isEmpty(response)) {
            errors.add(new String[] {mobile, response});
            return;
        }

        try {
            // For xml the value under returnKey replaces the response only when it is present and
            // non-empty; otherwise the raw body is checked.
            if ("xml".equalsIgnoreCase(returnFormat)) {
                Map<String, String> map = new XMLConvert(response).getMap();
                if (map != null && Grapes.isNotEmpty(map.get(returnKey)))
                    response = map.get(returnKey);
            } else if ("json".equalsIgnoreCase(returnFormat)) {
                // For json the first element is taken; an empty list makes get(0) throw, and the
                // catch below records it.
                List<String> list = JSON.readValue(response, returnKey);
                if (list != null)
                    response = list.get(0);
            }

            // Success means the extracted text starts with returnValue; for example, with
            // returnValue "0", "0:ok" passes and "1:fail" is recorded.
            if (Grapes.isEmpty(response))
                errors.add(new String[] {mobile, response});
            else if (!response.startsWith(returnValue)) {
                errors.add(new String[] {mobile, response});
            }
        } catch (Exception e) {
            errors.add(new String[] {mobile, e.getMessage()});
        }

    }

}
