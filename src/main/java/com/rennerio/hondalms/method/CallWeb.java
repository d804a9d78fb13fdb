/*
 * Calls the Mob_GetSurveyPG SOAP 1.1 operation at Constants.servPath with one string parameter,
 * pBranch. It returns the primitive result, or null when the call fails.
 */
package com.rennerio.hondalms.method;

import com.rennerio.hondalms.utils.Constants;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallWeb {
	public CallWeb() {
	}
	
	public SoapPrimitive CallGetSurveyPG(String pBranch) {
		SoapPrimitive response = null;
		String SOAP_ACTION="http://tempuri.org/Mob_GetSurveyPG";
		String OPERATION_NAME="Mob_GetSurveyPG";
		String WSDL_TARGET_NAMESPACE="http://tempuri.org/";
		String SOAP_ADDRESS = Constants.servPath;

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
		PropertyInfo pi=new PropertyInfo();
		pi.setName("pBranch");
		pi.setValue(pBranch);
		pi.setType(String.class);
		request.addProperty(pi);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 encode the request in the style expected by .NET web services.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		
		// Any failure is caught and leaves response null, so callers must check for null. This
		// includes a network error or a response that is not a SoapPrimitive.
		try
		{
			androidHttpTransport.call(SOAP_ACTION, envelope);
			response = (SoapPrimitive) envelope.getResponse();
		}
		catch (Exception exception)
		{
		}
		
		return response;		
	}
}
