/* One agent's round through MyPhoner, after the build:
   java -cp "target/classes:target/lib/*" examples/AgentRound.java HOST PORT EXTENSION */
import tab.MyPhoner;

public class AgentRound
{
	public static void main(String[] args)
	{
		// Host and port come from the first two arguments; a non-numeric port throws
		// NumberFormatException before any request.
		MyPhoner phoner = new MyPhoner(args[0], Integer.parseInt(args[1]));
		String sExtension = args[2];

		// Each step uses the same extension and prints the reply string as returned, running from
		// login through a dialled call to logout.
		System.out.println("Login: " + phoner.Login("1001", "Sales", sExtension));
		System.out.println("Ready: " + phoner.Ready(0, sExtension));
		System.out.println("Dial: " + phoner.Dial("5550100", "order42", sExtension));
		System.out.println("Hold: " + phoner.Hold(sExtension));
		System.out.println("Unhold: " + phoner.Unhold(sExtension));
		System.out.println("Hangup: " + phoner.Hangup(sExtension));
		System.out.println("NotReady: " + phoner.NotReady(1, sExtension));
		System.out.println("Logout: " + phoner.Logout(sExtension));
	}
}
