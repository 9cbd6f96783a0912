/*
 * Round-trip tests for the data utilities: digests and ciphers, JSON, XML editing and flattening,
 * Excel export and import, and QR and EAN-13 images. Each test writes into a per-test temporary
 * folder and checks that reading back gives what was written.
 */
package grapes;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import grapes.pack.JSON;
import grapes.pack.JXLExcel;
import grapes.pack.xml.XMLConvert;
import grapes.pack.xml.XMLOperate;
import grapes.pack.zxing.EAN13;
import grapes.pack.zxing.QRCodes;
import grapes.secret.MD5;
import grapes.secret.Secret;

public class DataTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void secrets() throws Exception {
		// The well-known MD5 of abc; the result is lowered before comparing since its letter case
		// is not asserted.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encrypt("abc").toLowerCase());
		File f = tmp.newFile("a.txt");
		java.nio.file.Files.write(f.toPath(), "abc".getBytes());
		// Hashing a file holding the same bytes must give the same digest as hashing the string.
		assertEquals(MD5.encrypt("abc"), MD5.encrypt(f));
		for (String alg : new String[] { "DES", "AES" }) {
			Secret secret = new Secret(alg);
			// Each algorithm makes its own key, and the mixed Chinese and ASCII text checks that
			// decryption restores every character.
			String key = secret.getKeygen();
			String enc = secret.encrypt("秘密 text", key);
			assertNotEquals("秘密 text", enc);
			assertEquals("秘密 text", secret.decrypt(enc, key));
		}
		Secret des = new Secret();
		assertEquals("no key: the built-in default", "秘密 text", des.decrypt(des.encrypt("秘密 text", null), null));
		// RFC 2202 test case 2
		assertEquals("efb6d5c568e984cc63f5c5328b879286a90cd6e9", Secret.getSignature("what do ya want for nothing?", "Jefe").replace(":", "").toLowerCase());
	}

	@Test
	public void json() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "grapes");
		map.put("n", 3);
		String json = JSON.toJson(map);
		Map<?, ?> back = JSON.toObject(json, Map.class);
		assertEquals("grapes", back.get("name"));
		// Numbers are expected back as Integer, not Long or Double, for the equality with 3 to
		// hold.
		assertEquals(3, back.get("n"));
		// A dotted path through an array collects the field from each element, giving the list [a,
		// b].
		assertEquals("[a, b]", JSON.readValue("{\"steps\":[{\"c\":\"a\"},{\"c\":\"b\"}]}", "steps.c").toString());
	}

	@Test
	public void xml() throws Exception {
		XMLOperate xml = new XMLOperate("<conf><db host=\"h\"><name>ix</name></db></conf>");
		assertEquals("ix", ((Element) xml.selectNode("/conf/db/name")).getText());
		xml.addNode("/conf/db", "port", "3306");
		xml.setAttribute("/conf/db", "host", "localhost");
		File f = new File(tmp.getRoot(), "c.xml");
		// Edits made in memory only reach the file through save, so the reread checks both addNode
		// and setAttribute.
		assertTrue(xml.save(f.getPath(), "UTF-8"));
		XMLOperate read = new XMLOperate(f);
		assertEquals("3306", ((Element) read.selectNode("/conf/db/port")).getText());
		assertEquals("localhost", ((Element) read.selectNode("/conf/db")).attributeValue("host"));
		Map<String, String> map = new XMLConvert(f).getMap();
		// getMap flattens elements below the root into keys joined by dots.
		assertEquals("ix", map.get("db.name"));
		List<Map<String, String>> rss = new XMLConvert("<rss><channel><item><title>T</title></item></channel></rss>").getRSS();
		assertEquals("T", rss.get(0).get("title"));
	}

	@Test
	public void excelExportImport() throws Exception {
		List<Map<Object, Object>> rows = new ArrayList<Map<Object, Object>>();
		for (String n : new String[] { "a", "b" }) {
			Map<Object, Object> row = new HashMap<Object, Object>();
			row.put("name", n);
			row.put("age", n + "1");
			rows.add(row);
		}
		String path = tmp.getRoot() + "/x.xls";
		assertTrue(new JXLExcel().exportExcel(path, new String[] { "name", "age" }, rows, null));
		// The test expects the second data row at index 1 and, at index 2, the totals row that
		// exportExcel added.
		List<Map<Object, Object>> back = new JXLExcel().importExcel(path, new String[] { "name", "age" }, null, 1);
		assertEquals("b", back.get(1).get("name"));
		assertEquals("b1", back.get(1).get("age"));
		assertEquals("Total：2", back.get(2).get("name"));
	}

	@Test
	public void qrAndEan13() {
		String qr = tmp.getRoot() + "/q.png", ean = tmp.getRoot() + "/e.png";
		// The Chinese path checks that non-ASCII content survives encoding and decoding.
		assertTrue(new QRCodes().encode(qr, "https://example.com/中文", "M", 200, 200));
		assertEquals("https://example.com/中文", new QRCodes().decode(qr));
		// 6901234567892 has a valid check digit: odd positions of the first twelve sum to 26, even
		// ones to 34, 26 + 3×34 = 128, and 10 − 8 = 2.
		assertTrue(new EAN13().encode(ean, "6901234567892", 200, 80));
		assertEquals("6901234567892", new EAN13().decode(ean));
	}
}
