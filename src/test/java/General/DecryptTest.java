/*
 * Checks that Decrypt.GetConnection finds an AMC by code or by name from the files AmcHost writes,
 * sets the static AmcSelected and SchemaSelected, and returns null for an unknown AMC or once the
 * password file is deleted.
 */
package General;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;

import amc.AmcHost;

public class DecryptTest {

	@Test
	public void GetConnectionFindsAmcByCodeOrName() throws Exception {
		// Alpha's code 1101 ends in 101 and is listed first, so looking up 101 checks that it is
		// not matched inside 1101.
		Server server = AmcHost.Start(0, new String[] { "1101", "Alpha", "ALPHA_OWNER", "alpha1" }, new String[] { "101", "Beta", "BETA_OWNER", "beta1" });
		try {
			try (Connection con = Decrypt.GetConnection("101")) {
				assertEquals("ITNET_101", con.getMetaData().getUserName());
			}
			assertEquals("Beta", Decrypt.AmcSelected);
			assertEquals("BETA_OWNER", Decrypt.SchemaSelected);
			try (Connection con = Decrypt.GetConnection("Alpha")) {
				assertEquals("ITNET_1101", con.getMetaData().getUserName());
			}
			assertEquals("ALPHA_OWNER", Decrypt.SchemaSelected);
			assertNull(Decrypt.GetConnection("999"));
			// This comes after the successful lookups because it removes the file they read.
			new File("D:\\DLL\\AMCPASSWORD.XML").delete();
			assertNull(Decrypt.GetConnection("101"));
			assertTrue(Decrypt.ConnectionString.contains("AMCPASSWORD.XML"));
		} finally {
			server.stop();
		}
	}
}
