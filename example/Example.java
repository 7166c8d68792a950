// Example: plays the host's part for a sample of two AMCs, then connects as a caller of Decrypt does.
import java.sql.Connection;

import org.h2.tools.Server;

import General.Decrypt;
import amc.AmcHost;

public class Example {

	public static void main(String[] args) throws Exception {
		Server server = AmcHost.Start(1521, new String[] { "101", "North", "NORTH_OWNER", "north1" }, new String[] { "102", "South", "SOUTH_OWNER", "south1" });
		// args[0] may be an AMC code, such as 101, or an AMC name, such as North.
		try (Connection con = Decrypt.GetConnection(args[0])) {
			// GetConnection gives null for an unknown AMC rather than throwing.
			if (con == null)
				System.out.println("No connection for " + args[0]);
			else
				System.out.println("AMC " + Decrypt.AmcSelected + ", schema " + Decrypt.SchemaSelected + ", connected as " + con.getMetaData().getUserName());
		} finally {
			server.stop();
		}
	}
}
