/* A stand-in for the call proxy, which commands the phone switch and is not rebuilt here.
   Run: java stubs/MyCallProxy.java PORT. It answers each method that MyPhoner sends, with a
   non-empty Extension, by status 200 and the query it received as Reason; anything else by 400. */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

public class MyCallProxy
{
	private static final Set<String>	NAMES = Set.of("Login", "Ready", "NotReady", "Logout", "Answer", "Hold", "Unhold",
		"Hangup", "Dial", "MakeCall", "Transfer", "Conference", "TransferCall", "ConferenceCall", "Call", "Forward");

	public static void main(String[] args) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/MyCallProxy", exchange -> {
			String sQuery = exchange.getRequestURI().getRawQuery();
			System.out.println(sQuery);
			Map<String, String> mapParams = new HashMap<>();
			for (String sPair : String.valueOf(sQuery).split("&")) {
				String[] pair = sPair.split("=", 2);
				mapParams.put(pair[0], pair.length>1 ? pair[1] : "");
			}
			String sName = mapParams.getOrDefault("MyLibrary", "");
			String sExtension = mapParams.getOrDefault("Extension", "");
			byte[] body = new byte[0];
			int nStatus = 400;
			if (NAMES.contains(sName) && !sExtension.isEmpty()) {
				nStatus = 200;
				body = ("{\"Sender\":\"" + sName + "\",\"Value\":0,\"Reason\":\"" + sQuery + "\"}").getBytes("UTF-8");
			}
			exchange.sendResponseHeaders(nStatus, body.length>0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
