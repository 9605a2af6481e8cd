/*
 * Sends call-control commands for a phone extension to an HTTP proxy and returns the server's
 * reply as a raw string. Each public method builds a command string, made of a command name
 * followed by optional "&key=value" pairs, and passes it with the extension to Method. Method
 * issues a single GET to /MyCallProxy on the host fixed at construction, using one HTTP client
 * shared by every call. A non-200 status or an I/O error yields a fixed JSON error string instead
 * of an exception.
 */
package tab;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class MyPhoner
{
	/**
	 * One client, created with the object, is reused by every request.
	 */
	private CloseableHttpClient		httpclient_ = HttpClients.createDefault();
	private HttpHost				target_;
	
	/* private method */
	private String Method(String sMethod, String sExtension)
	{
		// Returned unchanged when the request throws an IOException or the status is not 200.
		String sRet = "{\"Sender\":\"Network\",\"Value\":-1,\"Reason\":\"The httpclient failed!\"}";
		StringBuilder sb = new StringBuilder();
		// Query shape: Method("Hold","1001") requests /MyCallProxy?MyLibrary=Hold&Extension=1001,
		// and a command such as "Login&Agent=7" contributes its pairs as extra query parameters.
		sb.append("/MyCallProxy?");
		sb.append("MyLibrary=");
		sb.append(sMethod);
		sb.append("&Extension=");
		sb.append(sExtension);
		HttpGet httpget = new HttpGet(sb.toString());

		try
		{
			CloseableHttpResponse response = httpclient_.execute(target_, httpget);  // connect to the server to get a response
			try
			{
				// A status line "HTTP/1.1 200 OK" splits into ["HTTP/1.1","200","OK"]; the length
				// check needs a third token, so a line without a reason phrase keeps the error
				// string.
				String[] Result = response.getStatusLine().toString().split(" ");

				if (Result.length>2) {

					if (Result[1].equals("200"))	    // verifying status code "200"
						sRet = EntityUtils.toString(response.getEntity());
				}
				// Drains any unread body so the connection can be reused; after toString the
				// entity has already been read.
				EntityUtils.consume(response.getEntity());
			}
			finally
			{
				// Closing in finally releases the connection even when reading the body throws.
				response.close();
			}
		}
		catch(IOException ex) { }

		// If consume throws after the body was read, the body is still returned, because sRet was
		// already assigned.
		return sRet;
	}

	/* public interface */
	public MyPhoner(String sIpaddress, int nPort)
	{
		// Plain HTTP only; host and port stay fixed for the object's lifetime.
		target_ = new HttpHost(sIpaddress, nPort, "http");
	}
	
	public String Login(String sAgent, String sGroups, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("Login&Agent=");
		sMethod.append(sAgent);
		
		// Groups is sent only when non-null, while a null sAgent is appended as the text "null".
		if (sGroups!=null) {
			sMethod.append("&Groups=");
			sMethod.append(sGroups);
		}
		return Method(sMethod.toString(), sExtension);
	}

	public String Ready(int nStatus, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("Ready&Status=");
		sMethod.append(nStatus);

		return Method(sMethod.toString(), sExtension);
	}

	public String NotReady(int nStatus, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("NotReady&Status=");
		sMethod.append(nStatus);

		return Method(sMethod.toString(), sExtension);
	}
	
	public String Logout(String sExtension)
	{
		return Method("Logout", sExtension);
	}
	
	// Call
	public String Answer(String sExtension)
	{
		return Method("Answer", sExtension);
	}

	public String Hold(String sExtension)
	{
		return Method("Hold", sExtension);
	}
	
	public String Unhold(String sExtension)
	{
		return Method("Unhold", sExtension);
	}
	
	public String Hangup(String sExtension)
	{
		return Method("Hangup", sExtension);
	}
	
	public String Dial(String sPhoneNumber, String sData, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("Dial&Phone=");
		sMethod.append(sPhoneNumber);
		
		// Data is added only when non-null; both branches then send the request the same way.
		if (sData!=null) {
			sMethod.append("&Data=");
			sMethod.append(sData);
			return Method(sMethod.toString(), sExtension);
		}
		return Method(sMethod.toString(), sExtension);
	}
	
	public String MakeCall(String sPhoneNumber, String sData, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("MakeCall&Phone=");
		sMethod.append(sPhoneNumber);
		
		if (sData!=null) {
			sMethod.append("&Data=");
			sMethod.append(sData);
			return Method(sMethod.toString(), sExtension);
		}
		return Method(sMethod.toString(), sExtension);
	}
	public String Transfer(String sPhoneNumber, String sData, String sExtension )
	{
		StringBuffer sMethod = new StringBuffer("Transfer&Phone=");
		sMethod.append(sPhoneNumber);
		
		if (sData!=null) {
			sMethod.append("&Data=");
			sMethod.append(sData);
			return Method(sMethod.toString(), sExtension);
		}
		return Method(sMethod.toString(), sExtension);
	}
	
	public String Conference(String sPhoneNumber, String sData, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("Conference&Phone=");
		sMethod.append(sPhoneNumber);
		
		if (sData!=null) {
			sMethod.append("&Data=");
			sMethod.append(sData);
			return Method(sMethod.toString(), sExtension);
		}
		return Method(sMethod.toString(), sExtension);
	}
	
	public String TransferCall(String sExtension)
	{
		return Method("TransferCall", sExtension);
	}

	public String ConferenceCall(String sExtension)
	{
		return Method("ConferenceCall", sExtension);
	}

	public String Callback(String sPhoneNumber, String sLocalNumber, String sExtension)
	{
		// Sends the command name "Call", not "Callback", along with the Phone and Local
		// parameters.
		StringBuffer sMethod = new StringBuffer("Call&Phone=");
		sMethod.append(sPhoneNumber);
		sMethod.append("&Local=");
		sMethod.append(sLocalNumber);

		return Method(sMethod.toString(), sExtension);
	}

	public String Forward(String sPhoneNumber, String sExtension)
	{
		StringBuffer sMethod = new StringBuffer("Forward&Phone=");
		sMethod.append(sPhoneNumber);

		return Method(sMethod.toString(), sExtension);
	}
}
