// Stand-in for the host program that keeps the AMC profiles, for the tests and the example only: it writes the
// encrypted AMCPROFILES.XML and AMCPASSWORD.XML that Decrypt reads, and serves the AMC database through H2.
package amc;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.h2.tools.Server;

public class AmcHost {

	// Each AMC is { amccode, amcname, ownerid, ITNET password }; port 0 takes a free port.
	public static Server Start(int port, String[]... amcs) throws Exception {
		String dir = Files.createTempDirectory("amc").toString();
		try (Connection con = DriverManager.getConnection("jdbc:h2:" + dir + "/ORCL", "SYSTEM", "manager")) {
			for (String[] amc : amcs)
				con.createStatement().execute("CREATE USER ITNET_" + amc[0] + " PASSWORD '" + amc[3] + "'");
		}
		Server server = Server.createTcpServer("-tcpPort", "" + port, "-baseDir", dir).start();
		String profiles = "", passwords = "";
		for (String[] amc : amcs) {
			profiles += "<amcprofile><amcname>" + amc[1] + "</amcname><amccode>" + amc[0] + "</amccode><LIVE_IP>127.0.0.1</LIVE_IP><ORACLE_PORT>"
					+ server.getPort() + "</ORACLE_PORT><SID>ORCL</SID><ownerid>" + amc[2] + "</ownerid></amcprofile>";
			passwords += "<PASSWORD><AMCCODE>" + amc[0] + "</AMCCODE><ITNET>" + amc[3] + "</ITNET></PASSWORD>";
		}
		Write("D:\\DLL\\AMCPROFILES.XML", "<amcprofiles>" + profiles + "</amcprofiles>");
		Write("D:\\DLL\\AMCPASSWORD.XML", "<AMCPASSWORD>" + passwords + "</AMCPASSWORD>");
		return server;
	}

	private static void Write(String fileName, String xml) throws Exception {
		byte[] key = "password".getBytes("UTF-16LE");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		Files.write(Paths.get(fileName), cipher.doFinal(xml.getBytes("UTF-8")));
	}
}
