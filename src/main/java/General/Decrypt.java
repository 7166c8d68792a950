/*
 * Resolves a profile code or name to a database connection. GetConnection clears the selection,
 * then fileProcessor decrypts a profiles XML into the shared bai stream and scans its amcprofile
 * entries. On a match it builds a thin JDBC URL, decrypts a password XML the same way and looks
 * for the entry with the same code. The matched code, name, schema and password are left in public
 * static fields, which GetConnection uses to log in, and all these values persist between calls.
 */
package General;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Decrypt {

	public static String AmcName;
	public static String AmcCode;
	/**
	 * Set only when both a profile and its password entry match; GetConnection reads null as no
	 * match.
	 */
	public static String AmcCodeSelected;
	public static String IPAddress;
	public static String OraclePort;
	public static String SID;
	public static String Connection;
	public static String AmcPassword;
	/**
	 * Holds the plaintext of the latest DecryptFile call; each decryption replaces it, so it must
	 * be parsed before the next one.
	 */
	public static ByteArrayInputStream bai;
	public static String AmcSelected;
	public static String ConnectionString;
	public static Connection con;
	private static String Schema;
	public static String SchemaSelected;		

	public static Connection GetConnection(String AmcCodeOrName) throws ClassNotFoundException {
		 // Reset so that a match from an earlier call cannot make this call look successful.
		 AmcCodeSelected = null;
		 ConnectionString = fileProcessor(AmcCodeOrName);
		 // Null means no profile and password pair matched, or fileProcessor failed before setting
		 // it.
		 if (AmcCodeSelected == null)
			 return null;
		 try {
			Class.forName("oracle.jdbc.driver.OracleDriver");			
			// Logs in as ITNET_ plus the matched code, so code 12 gives user ITNET_12, with the
			// password from the password XML.
			con=DriverManager.getConnection(Connection,"ITNET_"+AmcCodeSelected,AmcPassword); 
		    System.out.println("username=ITNET_"+AmcCodeSelected);
		     } 
	     catch (SQLException e) 
	      	{				
		    e.printStackTrace();
		 		// A database error is printed and reported as null, the same result as no match.
		 		return null;
	       	}
		return con;
	}
	
	// Decrypts inputFile into bai; the key bytes also serve as the IV. outputFile is not written.
	private static void DecryptFile(int cipherMode, String key, File inputFile, File outputFile) {
		

		try {
			System.out.println("Inside Decrypt");
			// UTF-16LE gives two bytes per character, so an 8-character key yields 16 bytes, which
			// fits AES-128 and the 16-byte CBC IV; any other byte length makes init throw.
			byte[] iv = key.getBytes("UTF-16LE") ;
			IvParameterSpec ivspec = new IvParameterSpec(iv);
			Key secretKey = new SecretKeySpec(iv, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(cipherMode, secretKey, ivspec);
			FileInputStream inputStream = new FileInputStream(inputFile);
			// The whole file is read in one call into an array sized from its length.
			byte[] inputBytes = new byte[(int) inputFile.length()];
			inputStream.read(inputBytes);
			// doFinal strips the PKCS5 padding; a wrong key or damaged file typically fails here.
			byte[] outputBytes = cipher.doFinal(inputBytes);
			bai = new ByteArrayInputStream(outputBytes);
			inputStream.close();
		} catch (Exception ex) {
			// fileProcessor's catch turns this into a returned message.
			throw new RuntimeException(ex);
		}

	}

	private static String fileProcessor(String AmcCodeOrName) {
		try {
			String key = "password";
			File inputFile = new File("D:\\DLL\\AMCPROFILES.XML");
			File decryptedFile = new File("D:\\connection\\decAMCPROFILES.XML");
			DecryptFile(Cipher.DECRYPT_MODE, key, inputFile, decryptedFile);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are switched off, so the parser does not
			// load outside content the document refers to.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	    // Must follow DecryptFile directly, since bai is the stream it just filled.
	    Document doc = dBuilder.parse(bai);
		doc.getDocumentElement().normalize();
		System.out.println("Root element :" + doc.getDocumentElement().getNodeName());
		NodeList nList = doc.getElementsByTagName("amcprofile");
		System.out.println("----------------------------");
		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				// Each field changes only when its tag is present; a missing tag keeps the value
				// from an earlier profile or earlier call.
				if (eElement.getElementsByTagName("amcname").item(0) != null)
					AmcName = eElement.getElementsByTagName("amcname").item(0).getTextContent();
				if (eElement.getElementsByTagName("amccode").item(0) != null)
					AmcCode = eElement.getElementsByTagName("amccode").item(0).getTextContent();
				if (eElement.getElementsByTagName("LIVE_IP").item(0) != null)					
					 IPAddress = eElement.getElementsByTagName("LIVE_IP").item(0).getTextContent();
				 if (eElement.getElementsByTagName("SID").item(0) != null)
					 SID = eElement.getElementsByTagName("SID").item(0).getTextContent();					
				 if (eElement.getElementsByTagName("ORACLE_PORT").item(0) != null)
					 OraclePort = eElement.getElementsByTagName("ORACLE_PORT").item(0).getTextContent();
				 if (eElement.getElementsByTagName("ownerid").item(0) != null)
					 Schema = eElement.getElementsByTagName("ownerid").item(0).getTextContent();	
			}
			           // The code is compared after trimming and the name exactly; the loop has no
			           // break, so a later matching profile repeats the lookup and can overwrite
			           // the selection.
			           if(AmcCode.trim().equals(AmcCodeOrName.trim())||AmcName.equals(AmcCodeOrName))
			        	   {
			        	      // Host H, port 1521 and SID S give jdbc:oracle:thin:@H:1521:S.
			        	      Connection="jdbc:oracle:thin:@"+IPAddress+":"+OraclePort+":"+SID;
		   				      System.out.println(Connection);
							  String key1="password";
				              File inputFile1 = new File("D:\\DLL\\AMCPASSWORD.XML");
				              File decryptedFile1 = new File("D:\\connection\\decAMCPASSWORD.XML");
				              // Replaces bai with the password document; the profiles are already
				              // parsed into doc, so the outer loop is unaffected.
				              DecryptFile(Cipher.DECRYPT_MODE, key1, inputFile1, decryptedFile1);
							  DocumentBuilderFactory dbFactory1 = DocumentBuilderFactory.newInstance();
							  dbFactory1.setFeature("http://xml.org/sax/features/external-general-entities", false);
							  dbFactory1.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							  dbFactory1.setExpandEntityReferences(false);
							  DocumentBuilder dBuilder1 = dbFactory1.newDocumentBuilder();
			    	          Document doc1 = dBuilder1.parse(bai);				
				              doc1.getDocumentElement().normalize();
				              System.out.println("Root element :" + doc1.getDocumentElement().getNodeName());
					          NodeList nList1 = doc1.getElementsByTagName("PASSWORD");
					          System.out.println("----------------------------");
					        	for (int temp1 = 0; temp1 < nList1.getLength(); temp1++) {
					        		Node nNode1 = nList1.item(temp1);
					        		
					        		if (nNode1.getNodeType() == Node.ELEMENT_NODE) {
					        			Element eElement1 = (Element) nNode1;
					        			// Matches the trimmed AMCCODE child against the current
					        			// profile's code.
					        			if(eElement1.getElementsByTagName("AMCCODE").item(0) != null && eElement1.getElementsByTagName("AMCCODE").item(0).getTextContent().trim().equals(AmcCode.trim()))
					        			{
					        				AmcPassword = eElement1.getElementsByTagName("ITNET").item(0).getTextContent();
					        				// The selected fields are copied together so they all
					        				// describe the same profile.
					        				AmcCodeSelected=AmcCode;
					        				AmcSelected=AmcName;
					        				SchemaSelected=Schema;
					        				break;
					        			}	
					        			
								     }
					           }
			        	}
				    }		    	
			} 		
	    catch (Exception ex) 
	    	{
		  // Errors come back as message text in place of a URL; GetConnection tells them apart
		  // only through AmcCodeSelected.
		  return ex.getMessage();
	        }
	    // With no match this is whatever Connection held before, possibly from an earlier call, or
	    // null.
	    return Connection;
} 
	}
