/*
 * Tests MyPhoner against an in-process HTTP server on the loopback address that records the last
 * request URI and answers every request with a fixed body and a settable status. Each test calls
 * MyPhoner methods and checks both the query each call produced and that the reply body comes back
 * unchanged. Null optional arguments are left out of the query. testFailure checks that a 500
 * status and a stopped server both yield the same failure JSON.
 */
package tab;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class MyPhonerTest
{
	private static final String	BODY = "{\"Sender\":\"Test\",\"Value\":0}";
	private static final String	FAILURE = "{\"Sender\":\"Network\",\"Value\":-1,\"Reason\":\"The httpclient failed!\"}";
	private HttpServer				server_;
	private MyPhoner				phoner_;
	private String					sRequest_;
	/**
	 * Starts at 200 for each test; only testFailure changes it, before its first call.
	 */
	private int						nStatus_ = 200;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 makes the system choose a free port, so tests never clash over a fixed one.
		server_ = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server_.createContext("/", exchange -> {
			// Overwritten on every request, so assertSent always sees the query of the most recent
			// call.
			sRequest_ = exchange.getRequestURI().toString();
			byte[] body = BODY.getBytes("UTF-8");
			exchange.sendResponseHeaders(nStatus_, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server_.start();
		// Uses the host and port the server actually bound, since port 0 is only known after
		// binding.
		phoner_ = new MyPhoner(server_.getAddress().getHostString(), server_.getAddress().getPort());
	}

	@After
	public void tearDown()
	{
		server_.stop(0);
	}

	private void assertSent(String sQuery, String sReply)
	{
		assertEquals("/MyCallProxy?MyLibrary=" + sQuery, sRequest_);
		assertEquals(BODY, sReply);
	}

	@Test
	public void testAgent()
	{
		assertSent("Login&Agent=7&Groups=G1&Extension=101", phoner_.Login("7", "G1", "101"));
		// A null Groups drops the whole Groups parameter rather than sending it empty.
		assertSent("Login&Agent=7&Extension=101", phoner_.Login("7", null, "101"));
		assertSent("Ready&Status=1&Extension=101", phoner_.Ready(1, "101"));
		assertSent("NotReady&Status=2&Extension=101", phoner_.NotReady(2, "101"));
		assertSent("Logout&Extension=101", phoner_.Logout("101"));
	}

	@Test
	public void testCall()
	{
		assertSent("Answer&Extension=101", phoner_.Answer("101"));
		assertSent("Hold&Extension=101", phoner_.Hold("101"));
		assertSent("Unhold&Extension=101", phoner_.Unhold("101"));
		assertSent("Hangup&Extension=101", phoner_.Hangup("101"));
		assertSent("TransferCall&Extension=101", phoner_.TransferCall("101"));
		assertSent("ConferenceCall&Extension=101", phoner_.ConferenceCall("101"));
	}

	@Test
	public void testPhoneAndData()
	{
		assertSent("Dial&Phone=555&Data=x&Extension=101", phoner_.Dial("555", "x", "101"));
		assertSent("Dial&Phone=555&Extension=101", phoner_.Dial("555", null, "101"));
		assertSent("MakeCall&Phone=555&Data=x&Extension=101", phoner_.MakeCall("555", "x", "101"));
		assertSent("MakeCall&Phone=555&Extension=101", phoner_.MakeCall("555", null, "101"));
		assertSent("Transfer&Phone=555&Data=x&Extension=101", phoner_.Transfer("555", "x", "101"));
		assertSent("Transfer&Phone=555&Extension=101", phoner_.Transfer("555", null, "101"));
		assertSent("Conference&Phone=555&Data=x&Extension=101", phoner_.Conference("555", "x", "101"));
		assertSent("Conference&Phone=555&Extension=101", phoner_.Conference("555", null, "101"));
	}

	@Test
	public void testCallbackAndForward()
	{
		// Callback is sent under the method name Call and adds a Local parameter.
		assertSent("Call&Phone=555&Local=777&Extension=101", phoner_.Callback("555", "777", "101"));
		assertSent("Forward&Phone=555&Extension=101", phoner_.Forward("555", "101"));
	}

	@Test
	public void testFailure()
	{
		nStatus_ = 500;
		// The server still sends BODY, yet a 500 status makes Answer return FAILURE instead.
		assertEquals(FAILURE, phoner_.Answer("101"));
		server_.stop(0);
		// With the server stopped the connection fails, and a fresh MyPhoner on the same address
		// gets the identical FAILURE text.
		assertEquals(FAILURE, new MyPhoner(server_.getAddress().getHostString(), server_.getAddress().getPort()).Answer("101"));
	}
}
