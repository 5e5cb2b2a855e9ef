package com.ibm.spss.eas.adaptor.common;

import com.ibm.json.java.JSONObject;
import com.ibm.spss.eas.adaptor.execution.ExecutionAdaptor;
import com.ibm.spss.eas.adaptor.execution.spi.ASExtendedExecutionListener;

/**
 * Passes the Analytic Server execution events on to an AS Adaptor execution listener,
 * with the message type of each message.
 *
 */
public class ExtendedExecutionListenerAdaptor extends ExecutionListenerAdaptor {

	public ExtendedExecutionListenerAdaptor(ASExtendedExecutionListener listener, ExecutionAdaptor adaptor) {
		super(listener, adaptor);
	}

	/**
	 * Passes a JSON message {"type": ..., "message": ...} on with its type, and any other text as it is.
	 */
	public void onMessage(String data) {
		JSONObject json;
		try {
			json = JSONObject.parse(data);
		} catch (Exception e) {
			super.onMessage(data);
			return;
		}
		((ASExtendedExecutionListener) listener).onMessage((String) json.get("type"), (String) json.get("message"));
	}
}
